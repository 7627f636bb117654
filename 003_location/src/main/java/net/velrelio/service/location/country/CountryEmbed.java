/*
 * Offers the country lookups as static calls for in-process use. Code lookups go to a shared
 * CountryDao on every call. getAll serves the full list from CountryCache and reloads it from the
 * database only when the cache is empty or expired.
 */
package net.velrelio.service.location.country;

import java.util.List;

import net.velrelio.service.location.api.Country;
import net.velrelio.service.location.dao.CountryDao;

/**
 * 内嵌使用国家服务
 */
public class CountryEmbed {
    static CountryDao countryDao = new CountryDao();

    public static List<Country> getCountriesByCodes(List<String> codes) {
        return countryDao.getCountriesByCodes(codes);
    }

    public static Country getCountryByCode(String code) {
        return countryDao.detailByCode(code);
    }

    public static List<Country> getAll() {
        List<Country> cache = CountryCache.getCache();
        if (cache == null) {
            List<Country> all = countryDao.getAll();
            // A failed query yields an empty list, which is cached like any other result and
            // served until it expires.
            CountryCache.setCache(all);
            return all;
        }
        return cache;
    }


    /**
     * 设置获取国家列表缓存的时间
     */
    public static void setCacheSeconds(int seconds) {
        CountryCache.setCacheSeconds(seconds);
    }

}
