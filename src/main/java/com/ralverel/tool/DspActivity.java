package com.ralverel.tool;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;

import java.util.HashMap;

import app.tools.common.VideoDownloadClickListener;

/**
 * The toolbox's "短视频解析" screen: the parsed video (params "url") is downloaded by its button.
 */
public class DspActivity extends AppCompatActivity {
    public final HashMap<String, Object> params = new HashMap<>();

    /** The parse result the download button works on. */
    public static class Result {
        public final DspActivity activity;

        public Result(DspActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_dsp);
        setTitle("短视频解析");
        findViewById(R.id.tool_download).setOnClickListener(new VideoDownloadClickListener(new Result(this)));
    }
}
