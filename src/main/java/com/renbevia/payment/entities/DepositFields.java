package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One key and value to send to the payment page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositFields {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
