/*
 * Passes country lookups, by a list of codes or by one code, straight to a CountryService that
 * each instance creates for itself.
 */
package net.velrelio.service.location.ui;

import java.util.List;

import net.velrelio.service.location.api.Country;
import net.velrelio.service.location.service.CountryService;

public class CountryEmbed {
	
	/**
	 * Package-private and not final, so code in the same package can swap in another service after
	 * construction.
	 */
	CountryService countryService = new CountryService();
	
	public List<Country> getCountriesByCodes(List<String> codes){
		return countryService.getCountriesByCodes(codes);
	}
	
	public Country getCountryByCode(String code){
		return countryService.getCountryByCode(code);
		
	}
	
	

}
