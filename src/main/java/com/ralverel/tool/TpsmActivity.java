/*
 * Shows a picture in the tool_image layout. The save button puts up the loading indicator, then
 * hands the whole activity to TpsmBitmapSaveTask on a new thread, keeping that work off the main
 * thread.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;

import app.tools.common.TpsmBitmapSaveTask;

/**
 * The toolbox's "图片转素描图" screen: its save button stores the shown picture with TpsmBitmapSaveTask.
 */
public class TpsmActivity extends AppCompatActivity {
    public ImageView imageView;
    /**
     * Not assigned in this class; it is public and the save task gets the activity, so the task
     * can reach it.
     */
    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_image);
        setTitle("图片转素描图");
        imageView = findViewById(R.id.tool_image);
        findViewById(R.id.tool_save).setOnClickListener(v -> {
            HtmlUtils.showLoading(this);
            new Thread(new TpsmBitmapSaveTask(this)).start();
        });
    }
}
