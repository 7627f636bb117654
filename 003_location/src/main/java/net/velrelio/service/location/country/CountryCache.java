/*
 * Keeps one process-wide, time-limited copy of the country list in static fields. setCache stores
 * a list and stamps the current time, and getCache returns it only while its age is within
 * cacheMillis, dropping it once expired. clearCache drops the list but leaves the time stamp.
 */
package net.velrelio.service.location.country;

import java.util.Date;
import java.util.List;

import net.velrelio.service.location.api.Country;

public class CountryCache {
    /**
     * Cache lifetime in milliseconds: 600000 is ten minutes.
     */
    static Integer cacheMillis = 600000;
    static List<Country> cache = null;
    static Date cacheTime = null;

    protected static List<Country> getCache() {
        if (cache == null) {
            return null;
        }
        // An expired list is released here, so later calls return null until setCache stores a new
        // one.
        if (!checkCacheTime()) {
            cache = null;
        }
        return cache;
    }

    protected static void setCache(List<Country> lst) {
        cache = lst;
        cacheTime = new Date();
    }

    private static boolean checkCacheTime() {
        if (cacheTime == null) {
            return false;
        }
        // The comparison is strict: with the default 600000, a list 600000 ms old is still fresh
        // and one 600001 ms old is not.
        if ((new Date().getTime() - cacheTime.getTime()) > cacheMillis) {
            return false;
        }
        return true;
    }

    protected static void clearCache() {
        cache = null;
    }

    protected static void setCacheSeconds(int seconds) {
        cacheMillis = 1000 * seconds;
    }

}
