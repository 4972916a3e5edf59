package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One option of a "select" field: key is what is sent, title what is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Opts {

    private String key;
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
