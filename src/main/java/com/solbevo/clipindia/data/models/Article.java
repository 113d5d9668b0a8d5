package com.solbevo.clipindia.data.models;

import java.util.Date;

/**
 * A news article; a row that shows a native ad instead when {@code ad} is set.
 */
public class Article {
    public int id;
    public String title;
    public String snippet;
    public String image;
    public String link;
    public String source;
    public Date publishedAt;
    /**
     * A row with ad set is drawn as an ad, not from these fields.
     */
    public boolean ad;
}
