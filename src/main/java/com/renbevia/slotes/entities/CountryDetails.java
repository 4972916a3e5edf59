package com.renbevia.slotes.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The geo lookup reply, e.g. {"countryCode": "AM"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryDetails {
    private String countryCode;

    public CountryDetails() {
    }

    public String getCountryCode() {
        return countryCode;
    }
}
