package com.brirolio.caramaps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen, opened by the entry, login and register screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
