package com.renbevia.slotes.contries;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A country: ISO alpha-2 code, name and dialing code, e.g. "AM", "Armenia", "+374".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountriesItem {
    private String countyCode;
    private String name;
    private String callingCode;

    public String getCountyCode() {
        return countyCode;
    }

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }
}
