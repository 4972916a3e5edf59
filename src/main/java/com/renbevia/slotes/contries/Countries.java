/*
 * Jackson fills countriesItems from the file; other top-level keys are skipped, and the list stays
 * null when its key is absent.
 */
package com.renbevia.slotes.contries;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The content of assets/countries.json: {"countriesItems": [...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Countries {
    private List<CountriesItem> countriesItems;

    public List<CountriesItem> getCountriesItems() {
        return countriesItems;
    }
}
