package com.renbevia.slotes.entities;

/**
 * Clock format used for dates shown in the app.
 */
public enum FormatTypes {
    HOURS12,
    HOURS24
}
