package com.solbevo.clipindia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The upload screen, opened with the path of a video file under the extra "video".
 */
public class UploadActivity extends AppCompatActivity {

    /**
     * The video to upload.
     */
    public String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("video");
    }
}
