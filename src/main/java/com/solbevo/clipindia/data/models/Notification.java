package com.solbevo.clipindia.data.models;

/**
 * What another user did that concerns the signed-in user: a comment on their clip, or a follow.
 */
public class Notification {
    /**
     * A string id, unlike the int ids of the other models.
     */
    public String id;

    /**
     * "comment" or "follow".
     */
    public String type;

    /**
     * The user who commented or followed.
     */
    public User user;

    /**
     * The clip commented on.
     */
    public int clip;

    /**
     * The comment's text (none for a sticker).
     */
    public String text;
    public boolean read;
}
