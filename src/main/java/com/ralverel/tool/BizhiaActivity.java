/*
 * Shows a screen with a fixed title, with the same text in the shared text layout.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "壁纸大全" screen; its pictures are saved through WallpaperCallback.
 */
public class BizhiaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the text view is looked up, or the lookup finds nothing.
        setContentView(R.layout.tool_text);
        setTitle("壁纸大全");
        ((TextView) findViewById(R.id.tool_text)).setText("壁纸大全");
    }
}
