package com.solbevo.clipindia.data.models;

/**
 * A section of clips on the discover screen.
 */
public class ClipSection {
    public int id;
    public String name;
    /**
     * The number of clips the server counts in the section.
     */
    public int clipsCount;
}
