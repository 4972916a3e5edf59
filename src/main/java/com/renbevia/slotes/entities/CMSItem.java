package com.renbevia.slotes.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A CMS page reply: {"status": "...", "page": {...}}. A status of "-1" means no page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CMSItem {
    private String status;
    private Page page;

    public String getStatus() {
        return status;
    }

    public Page getPage() {
        return page;
    }
}
