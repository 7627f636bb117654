/*
 * Tests the location module's country lookups against a live database. Before each test the ZT1
 * and ZT2 rows are inserted into country_table, and afterwards ZT1 to ZT3 are deleted and the
 * CountryEmbed cache lifetime goes back to 600 seconds. It covers the static CountryEmbed cache,
 * the ui CountryEmbed and Country classes, CountryService, CountryDao and the CommonDao helpers.
 * The tests share CommonDao.dao and the static cache, so they rely on that cleanup to stay
 * independent.
 */
package net.velrelio.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.velrelio.service.location.api.Country;
import net.velrelio.service.location.country.CountryEmbed;
import net.velrelio.service.location.dao.CommonDao;
import net.velrelio.service.location.dao.CountryDao;
import net.velrelio.service.location.service.CountryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the location database set up as in README: Databases.
 */
public class LocationTest {
    /**
     * Covers every code the tests insert, so rows left by a failed run are removed too.
     */
    static final String DELETE = "delete from country_table where code in ('ZT1','ZT2','ZT3')";

    @Before
    public void insertCountries() {
        // Deleting first means exactly one ZT1 and one ZT2 row exist, which the count of 1 later
        // relies on.
        CommonDao.dao.delete(DELETE);
        CommonDao.dao.executeNonQuery("insert into country_table (code,name) values (?,?),(?,?)", "ZT1", "测试一", "ZT2", "测试二");
    }

    @After
    public void deleteCountries() {
        CommonDao.dao.delete(DELETE);
        // Restores the lifetime, so a zero set by one test does not carry into the next.
        CountryEmbed.setCacheSeconds(600);
    }

    static boolean hasCode(List<Country> countries, String code) {
        // Calling equals on the argument makes a country with a null code simply not match.
        return countries.stream().anyMatch(c -> code.equals(c.getCode()));
    }

    @Test
    public void getAllIsCachedUntilExpiry() throws InterruptedException {
        // A zero lifetime plus a 5 ms pause makes any cached list stale, so this getAll must load
        // from the table and include ZT1 and ZT2.
        CountryEmbed.setCacheSeconds(0);
        Thread.sleep(5);
        List<Country> all = CountryEmbed.getAll();
        assertTrue(hasCode(all, "ZT1") && hasCode(all, "ZT2"));

        CountryEmbed.setCacheSeconds(600);
        CommonDao.dao.executeNonQuery("insert into country_table (code,name) values (?,?)", "ZT3", "测试三");
        // With 600 seconds the same list object must come back, and ZT3, inserted after the load,
        // stays unseen until expiry.
        assertSame(all, CountryEmbed.getAll());
        assertFalse(hasCode(CountryEmbed.getAll(), "ZT3"));

        // Expiring again forces a reload, which now includes ZT3.
        CountryEmbed.setCacheSeconds(0);
        Thread.sleep(5);
        assertTrue(hasCode(CountryEmbed.getAll(), "ZT3"));
    }

    @Test
    public void lookupsByCodeDropBlankAndUnknownCodes() {
        assertEquals("测试一", CountryEmbed.getCountryByCode("ZT1").getName());
        assertNull(CountryEmbed.getCountryByCode("ZZ9"));
        // Of five inputs, null, the blank string and the unknown ZZ9 are dropped, leaving ZT1 and
        // ZT2, so the size is 2; a list of only null or blank codes gives an empty list, not null.
        List<Country> found = CountryEmbed.getCountriesByCodes(Arrays.asList("ZT1", null, " ", "ZZ9", "ZT2"));
        assertEquals(2, found.size());
        assertTrue(hasCode(found, "ZT1") && hasCode(found, "ZT2"));
        assertTrue(CountryEmbed.getCountriesByCodes(Arrays.asList(null, "", "  ")).isEmpty());
    }

    @Test
    public void uncachedServicesAndDetail() {
        // Fully qualified because the ui package has its own CountryEmbed and Country, distinct
        // from the cached CountryEmbed and the api Country imported above.
        net.velrelio.service.location.ui.CountryEmbed ui = new net.velrelio.service.location.ui.CountryEmbed();
        assertEquals("测试二", ui.getCountryByCode("ZT2").getName());
        assertEquals(2, ui.getCountriesByCodes(Arrays.asList("ZT1", "ZT2")).size());
        net.velrelio.service.location.ui.Country uiCountry = new net.velrelio.service.location.ui.Country();
        assertEquals("ZT1", uiCountry.getCountriesByCodes(Arrays.asList("ZT1")).get(0).getCode());
        CountryService service = new CountryService();
        Country zt1 = service.getCountryByCode("ZT1");
        assertEquals(1, service.getCountriesByCodes(Arrays.asList("ZT1")).size());

        // detail takes the numeric id read through CountryService; -1 matches no row and gives
        // null.
        CountryDao dao = new CountryDao();
        assertEquals("ZT1", dao.detail(zt1.getId()).getCode());
        assertNull(dao.detail(-1));
    }

    @Test
    public void unreachableDatabaseGivesNoRows() {
        String url = System.getProperty("location.db.url");
        // Nothing is expected to listen on loopback port 1: getDataList must give null and getAll
        // an empty list rather than throw; finally restores the URL for the other tests.
        System.setProperty("location.db.url", "jdbc:mysql://127.0.0.1:1/location");
        try {
            assertNull(new CommonDao().getDataList("select * from country_table"));
            assertTrue(new CountryDao().getAll().isEmpty());
        } finally {
            System.setProperty("location.db.url", url);
        }
    }

    @Test
    public void commonDaoCountsUpdatesAndDeletes() {
        CommonDao dao = CommonDao.dao;
        // Takes SQL with ? placeholders followed by the values in order; executeNonQuery returns
        // the affected row count, 1 for ZT1.
        assertEquals(Integer.valueOf(1), dao.getCount("select count(*) from country_table where code=?", "ZT1"));
        assertEquals(Integer.valueOf(1), dao.executeNonQuery("update country_table set name=? where code=?", "改名", "ZT1"));
        assertEquals("改名", dao.getDataRow("select * from country_table where code=?", "ZT1").get("name"));
        // delete reports success as a boolean, after which the ZT1 count is 0.
        assertTrue(dao.delete("delete from country_table where code=?", "ZT1"));
        assertEquals(Integer.valueOf(0), dao.getCount("select count(*) from country_table where code=?", "ZT1"));
    }
}
