package net.velrelio.service.location.ui;

import java.util.List;

import net.velrelio.service.location.service.CountryService;

public class Country {

    CountryService countryService = new CountryService();

    public List<Country> getCountriesByCodes(List<String> codes) {
        // Raw cast is unchecked, so element types are not verified here.
        return (List) countryService.getCountriesByCodes(codes);
    }
}
