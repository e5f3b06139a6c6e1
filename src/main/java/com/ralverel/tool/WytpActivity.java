/*
 * Shows a plain tool page: it inflates the shared tool_text layout, then puts the same label in
 * the window title and in the layout's tool_text view.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "网页图片提取" screen; its pictures are saved through ActivityRef.
 */
public class WytpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("网页图片提取");
        ((TextView) findViewById(R.id.tool_text)).setText("网页图片提取");
    }
}
