package com.ralverel.tool;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

/**
 * The toolbox's "隐藏图制作" screen: its progress bar shows how far ProgressHolder's picture is.
 */
public class HideActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_hide);
        setTitle("隐藏图制作");
    }
}
