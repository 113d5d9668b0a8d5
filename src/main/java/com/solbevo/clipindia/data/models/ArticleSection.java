package com.solbevo.clipindia.data.models;

/**
 * A section of the news, shown as a chip.
 */
public class ArticleSection {
    public int id;
    /**
     * The chip's label, as the server sends it.
     */
    public String name;
}
