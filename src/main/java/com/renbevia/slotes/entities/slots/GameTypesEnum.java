package com.renbevia.slotes.entities.slots;

/**
 * The game lists the app shows: all casino games, jackpot games and the local favourites.
 */
public enum GameTypesEnum {
    CASINO,
    JACKPOT,
    FAVORITE
}
