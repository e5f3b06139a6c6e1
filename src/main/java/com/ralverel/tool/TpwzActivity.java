package com.ralverel.tool;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

import app.tools.common.BackgroundColorClickListener;

/**
 * "图片文字": a preview whose background colour is chosen in the colour dialog.
 */
public class TpwzActivity extends AppCompatActivity {
    public View playIcon;
    /** The kept background colour (the dialog's cancel goes back to it). */
    public int backgroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_tpwz);
        setTitle("图片文字");
        playIcon = findViewById(R.id.tool_preview);
        backgroundColor = getResources().getColor(R.color.itemBackColor);
        findViewById(R.id.tool_color).setOnClickListener(new BackgroundColorClickListener(this));
    }
}
