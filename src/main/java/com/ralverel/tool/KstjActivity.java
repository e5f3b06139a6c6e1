/*
 * Sets the screen title and writes the same string into the shared tool_text layout's only text
 * view; the screen does nothing else.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "快手图集下载" screen; its pictures are saved through KstjImageHolder.
 */
public class KstjActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_text);
        setTitle("快手图集下载");
        ((TextView) findViewById(R.id.tool_text)).setText("快手图集下载");
    }
}
