package com.solbevo.clipindia.data.models;

/**
 * A hashtag, without its '#'.
 */
public class Hashtag {
    /**
     * Prefix the '#' when showing it.
     */
    public String hashtag;
}
