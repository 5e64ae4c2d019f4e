package com.dravotor.retricacamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravotor.retricacamera.data.MainActivity;

import unnamed.BaseActivity;

/**
 * Launcher screen: its start control opens the home screen. Back keeps the platform's behaviour,
 * which leaves the app from this screen.
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing finishes this screen, so it stays under the home screen, and back from there
        // returns here.
        setContentView(R.layout.activity_start);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });
    }
}
