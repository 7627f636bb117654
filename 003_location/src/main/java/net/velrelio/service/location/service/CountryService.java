/*
 * Provides instance-based country lookups that forward to the service's own CountryDao on every
 * call, with no caching. Unlike CountryEmbed, it has no full-list method.
 */
package net.velrelio.service.location.service;

import java.util.List;

import net.velrelio.service.location.api.Country;
import net.velrelio.service.location.dao.CountryDao;

public class CountryService {
    CountryDao countryDao = new CountryDao();

    public List<Country> getCountriesByCodes(List<String> codes) {
        return countryDao.getCountriesByCodes(codes);
    }

    public Country getCountryByCode(String code) {
        return countryDao.detailByCode(code);
    }
}
