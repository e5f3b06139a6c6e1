/*
 * Shows a picture in the tool_image layout. Its save button first puts up the loading indicator,
 * then runs LowBitmapSaveTask on a new thread so the saving stays off the main thread.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;

import app.tools.common.LowBitmapSaveTask;

/**
 * The toolbox's "低像素图片生成" screen: its save button stores the shown picture with LowBitmapSaveTask.
 */
public class LowActivity extends AppCompatActivity {
    public ImageView imageView;
    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_image);
        setTitle("低像素图片生成");
        imageView = findViewById(R.id.tool_image);
        findViewById(R.id.tool_save).setOnClickListener(v -> {
            HtmlUtils.showLoading(this);
            new Thread(new LowBitmapSaveTask(this)).start();
        });
    }
}
