/*
 * Shows a picture in the tool_image layout. Saving shows the loading indicator first, then runs
 * SaveRoundImageTask with the whole activity on its own thread, so the main thread is not blocked.
 */
package com.ralverel.tool;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;

import app.tools.common.SaveRoundImageTask;

/**
 * The toolbox's "圆角图片生成" screen: its save button stores the shown picture with SaveRoundImageTask.
 */
public class TpyjActivity extends AppCompatActivity {
    public ImageView imageView;
    /**
     * Not assigned in this class; the task is given the activity and can reach this public field,
     * as well as imageView.
     */
    public String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_image);
        setTitle("圆角图片生成");
        imageView = findViewById(R.id.tool_image);
        findViewById(R.id.tool_save).setOnClickListener(v -> {
            HtmlUtils.showLoading(this);
            new Thread(new SaveRoundImageTask(this)).start();
        });
    }
}
