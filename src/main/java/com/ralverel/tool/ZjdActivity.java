/*
 * Shows the tool_zjd layout under its title, keeps its tool_note view in the public noteView field
 * (null until onCreate runs), and hands clicks on tool_edit to an EditSheetClickListener built on
 * this activity.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

import app.tools.common.EditSheetClickListener;

/**
 * "文本编辑": a note written in the bottom-sheet editor.
 */
public class ZjdActivity extends AppCompatActivity {
    public TextView noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_zjd);
        setTitle("文本编辑");
        noteView = findViewById(R.id.tool_note);
        findViewById(R.id.tool_edit).setOnClickListener(new EditSheetClickListener(this));
    }
}
