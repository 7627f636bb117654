/*
 * Passes country-code lookups from the UI layer straight to a CountryService it creates itself.
 */
package net.velrelio.service.location.ui;

import java.util.List;

import net.velrelio.service.location.service.CountryService;

public class Country {

    CountryService countryService = new CountryService();

    /**
     * Returns api Country objects rather than this class, so the element type is fully qualified.
     */
    public List<net.velrelio.service.location.api.Country> getCountriesByCodes(List<String> codes) {
        return countryService.getCountriesByCodes(codes);
    }
}
