package com.solbevo.clipindia.data.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A clip not uploaded yet: its video, the thumbnail made from it and the song it goes with ("" when none).
 */
@Entity
public class Draft {
    /**
     * 0 until inserted; Room then assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String videoPath;
    public String thumbnailPath;
    public String audioPath;
}
