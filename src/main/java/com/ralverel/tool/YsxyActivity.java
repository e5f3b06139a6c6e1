/*
 * Shows a plain tool page: the shared tool_text layout, with one label set as the window title and
 * as the tool_text view's text.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "隐私协议" screen.
 */
public class YsxyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("隐私协议");
        ((TextView) findViewById(R.id.tool_text)).setText("隐私协议");
    }
}
