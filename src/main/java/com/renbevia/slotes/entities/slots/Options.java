/*
 * Jackson fills both filter lists straight from the getOptions reply; a key absent from the reply
 * leaves its list null rather than empty.
 */
package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The getOptions reply: {"providers": [...], "categories": [...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Options {
    private List<Providers> providers;
    private List<Categories> categories;

    public List<Providers> getProviders() {
        return providers;
    }

    public List<Categories> getCategories() {
        return categories;
    }
}
