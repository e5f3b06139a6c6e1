package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * Shows the stack trace of the crash that restarted the toolbox (mApplication passes it as "error").
 */
public class DebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        ((TextView) findViewById(R.id.tool_text)).setText(getIntent().getStringExtra("error"));
    }
}
