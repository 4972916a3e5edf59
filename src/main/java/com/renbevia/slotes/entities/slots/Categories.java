package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A game category. The id is sent in the category filter, the title is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
