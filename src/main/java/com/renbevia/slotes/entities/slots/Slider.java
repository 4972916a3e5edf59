package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A lobby slider.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Slider {
}
