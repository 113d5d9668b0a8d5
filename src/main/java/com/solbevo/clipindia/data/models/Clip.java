/*
 * A clip as the server sends it. It is Serializable, and so is its Song, so a whole clip can go
 * into fragment arguments, as the edit screen reads it under "clip".
 */
package com.solbevo.clipindia.data.models;

import java.io.Serializable;
import java.util.List;

public class Clip implements Serializable {
    public int id;
    public String description;
    public String video;
    public String screenshot;
    public List<String> hashtags;
    public Song song;
    public boolean liked;
    public int likesCount;
    public int commentsCount;
    public boolean isPrivate;
    public boolean commentsOff;
    public String preview;
    public int viewsCount;
    /**
     * The id of the user whose clip it is.
     */
    public int user;
}
