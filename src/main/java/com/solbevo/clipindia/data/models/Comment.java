package com.solbevo.clipindia.data.models;

import java.util.Date;

/**
 * A comment on a clip: a text, or a sticker (then the text is null).
 */
public class Comment {
    public int id;
    public User user;
    /**
     * Check for null before showing: a sticker comment has no text.
     */
    public String text;
    public Sticker sticker;
    public Date createdAt;
}
