package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One input of a payment method's form. type is "select", "country", "number", "time", "hidden"
 * or anything else for plain text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentField {

    private String type;
    private String key;
    private String title;
    private String value;
    private Opts[] opts;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public Opts[] getOpts() {
        return opts;
    }

    /**
     * The titles of getOpts(), in the same order, so a spinner position picks the matching option.
     */
    public String[] getOptsTitles() {
        return Opts.titles(opts);
    }
}
