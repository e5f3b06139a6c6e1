/*
 * Sets the screen title and repeats it in the tool_text layout's text view; nothing else happens
 * on this screen.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "影视搜索" screen.
 */
public class Sou1Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("影视搜索");
        ((TextView) findViewById(R.id.tool_text)).setText("影视搜索");
    }
}
