package com.solbevo.clipindia.data.models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so a user can be passed whole; UserLink must stay Serializable for the same reason.
 */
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

    /**
     * The same value as the field, for code that needs a method.
     */
    public boolean followed() {
        return followed;
    }

    public String email;
    public String phone;
    public String bio;
    /**
     * The birth date, as yyyy-MM-dd.
     */
    public String dob;
    public String location;
    /**
     * Boxed, so a user without a location can leave these null.
     */
    public Double latitude;
    public Double longitude;
    /**
     * How the user takes gifts (a code of R.array.redemption_mode_codes; none when empty) and their id there.
     */
    public String redemptionMode;
    public String redemptionAddress;
    public List<UserLink> links;

    /**
     * A link to the user's page on another site ("facebook", "instagram"...).
     */
    public static class UserLink implements Serializable {
        public String type;
        public String url;
    }
}
