/*
 * A redemption of an item, with its status kept as a string.
 */
package com.solbevo.clipindia.data.models;

public class Redemption {
    public int id;
    public Item item;
    public String status;
}
