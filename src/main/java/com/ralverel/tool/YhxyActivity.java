/*
 * Shows a plain tool page: the shared tool_text layout, with the same label set as the window
 * title and in its tool_text view.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "用户协议" screen.
 */
public class YhxyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("用户协议");
        ((TextView) findViewById(R.id.tool_text)).setText("用户协议");
    }
}
