package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category a game belongs to, an element of the game's "cats".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cat {
    private String id;
    private String title;

    public Cat() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
