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

    /**
     * The titles of the options, in the same order, so a spinner position picks the matching option.
     */
    static String[] titles(Opts[] opts) {
        String[] titles = new String[opts.length];
        for (int i = 0; i < opts.length; i++) {
            titles[i] = opts[i].getTitle();
        }
        return titles;
    }
}
