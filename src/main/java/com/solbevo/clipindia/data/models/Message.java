package com.solbevo.clipindia.data.models;

import java.util.Date;

/**
 * A message of a thread: a text, or a sticker.
 */
public class Message {
    public int id;
    public User user;
    /**
     * Either the body or the sticker carries the message.
     */
    public String body;
    public Sticker sticker;
    public Date createdAt;
}
