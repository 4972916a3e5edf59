package com.renbevia.slotes.entities;

/**
 * The player shown in the drawer header.
 */
public class Player {
    private String userName;
    private String id;

    public Player() {
    }

    public String getUserName() {
        return userName;
    }

    public String getId() {
        return id;
    }
}
