package com.solbevo.clipindia.data.models;

/**
 * An ad from the app's own server, shown at a location ("news", "search"...) as a type ("banner"...).
 */
public class Advertisement {
    public int id;
    public String location;
    public String type;
    public String logo;
    public String link;
    public int interval;

    /**
     * The same value as the field, for code that needs a getter.
     */
    public int getInterval() {
        return interval;
    }
}
