/*
 * An item offered as a gift, with how many are in stock.
 */
package com.solbevo.clipindia.data.models;

public class Gift {
    public Item item;
    public int stock;
}
