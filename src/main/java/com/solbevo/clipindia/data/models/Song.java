/*
 * A song and its audio URL; Serializable because a Clip carries one.
 */
package com.solbevo.clipindia.data.models;

import java.io.Serializable;

public class Song implements Serializable {
    public int id;
    public String title;
    public String audio;
}
