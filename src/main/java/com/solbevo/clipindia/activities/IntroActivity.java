package com.solbevo.clipindia.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevo.clipindia.R;

/**
 * Shown once at the first start; its button goes back to the splash screen, which goes on.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The splash screen lies below this one, so finishing shows it again and it goes on.
        findViewById(R.id.start).setOnClickListener(v -> finish());
    }
}
