package com.solbevo.clipindia.data.models;

import java.io.Serializable;

public class User implements Serializable {
    public int id;
    public String name;
    public String username;
    public String photo;
    public boolean verified;
    public int followersCount;
    public int followingCount;

    /**
     * Whether this is the signed-in user.
     */
    public boolean me;

    /**
     * Whether the signed-in user follows this one.
     */
    public boolean followed;

    /**
     * Whether the signed-in user blocks this one.
     */
    public boolean blocking;

    public boolean followed() {
        return followed;
    }
}
