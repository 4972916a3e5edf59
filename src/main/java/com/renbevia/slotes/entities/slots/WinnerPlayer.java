/*
 * Jackson fills one winners-list row by field name and drops unknown keys; a key missing from the
 * reply leaves its getter returning null.
 */
package com.renbevia.slotes.entities.slots;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A row of the winners lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WinnerPlayer {
    private String playerUserName;
    private String gameName;
    /**
     * Kept as the text sent, not parsed to a number.
     */
    private String winAmount;

    public String getPlayerUserName() {
        return playerUserName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getWinAmount() {
        return winAmount;
    }
}
