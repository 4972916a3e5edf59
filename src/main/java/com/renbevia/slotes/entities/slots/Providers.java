package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A game provider. The name is sent in the provider filter, the title is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Providers {
    private String name;
    private String title;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
