/*
 * Displays a static no-network screen from activity_no_net, with no logic or listeners of its own.
 */
package com.pellevel.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellevel.app.R;

public class NoNetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_net);
    }
}
