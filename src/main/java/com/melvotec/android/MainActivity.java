/*
 * Shows activity_main and adds a Weather fragment to its container only on first creation, since
 * on recreation the fragment manager restores the existing one.
 */
package com.melvotec.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import UI.Weather;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Weather()).commit();
    }
}
