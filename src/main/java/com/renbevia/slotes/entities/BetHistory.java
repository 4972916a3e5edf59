package com.renbevia.slotes.entities;

/**
 * The player's bet history, held by DataController.
 */
public class BetHistory {
}
