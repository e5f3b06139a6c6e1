/*
 * Shows a plain tool page using the shared tool_text layout, with one label used twice: as the
 * window title and as the text of the tool_text view.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "王者荣耀壁纸" screen; its pictures are saved through SaveListener.
 */
public class WzbzActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("王者荣耀壁纸");
        ((TextView) findViewById(R.id.tool_text)).setText("王者荣耀壁纸");
    }
}
