package com.solbevo.clipindia.data.models;

/**
 * A conversation of the signed-in user with another user, and its latest message (or null).
 */
public class Thread {
    public int id;
    public User user;
    /**
     * Check for null before showing a thread's latest message.
     */
    public Message latest;
}
