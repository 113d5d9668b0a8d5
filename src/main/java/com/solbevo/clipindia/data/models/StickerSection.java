package com.solbevo.clipindia.data.models;

/**
 * A group of stickers, shown as a tab of the sticker picker.
 */
public class StickerSection {
    public int id;
    /**
     * The tab's label.
     */
    public String name;
}
