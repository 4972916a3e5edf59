package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One input of a withdraw's second form; the same types as PaymentField, with label as the hint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawFields {

    private String type;
    private String key;
    private String label;
    private String value;
    private Opts[] opts;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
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
