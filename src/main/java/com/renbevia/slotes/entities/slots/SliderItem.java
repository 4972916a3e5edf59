package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A CMS sidebar widget shown as a lobby slide:
 * {"instance": {"image": "...", "custom_fields": {"id": ["gameId"]}}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SliderItem {
    private Instance instance;

    public Instance getInstance() {
        return instance;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Instance {
        private String image;
        @JsonProperty("custom_fields")
        private CustomFields customFieldsInstance;

        public String getImage() {
            return image;
        }

        public CustomFields getCustomFieldsInstance() {
            return customFieldsInstance;
        }
    }

    /**
     * id holds the ids of the games the slide opens; the first one is used.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomFields {
        private List<String> id;

        public List<String> getId() {
            return id;
        }
    }
}
