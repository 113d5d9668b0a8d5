package com.solbevo.clipindia.data.models;

/**
 * An item the users vote on, and the thing a gift or a redemption is of.
 */
public class Item {
    /**
     * Shared by gifts and redemptions, so changes here reach both.
     */
    public int id;
    public String name;
    public String image;
    public int votes;

    /**
     * The signed-in user's vote: 1, -1, or 0 for none.
     */
    public int vote;
}
