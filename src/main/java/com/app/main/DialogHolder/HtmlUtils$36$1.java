/*
 * Handles an HTTP page response by cutting a JSON object out of an embedded script assignment,
 * storing it in the shared HtmlUtils.coverData, and showing the "pic" image of its "data" entry in
 * a two-button dialog. The shared dialog is dismissed first, so when any exception is swallowed (a
 * missing marker, malformed JSON or an absent "pic") nothing is shown at all.
 */
package com.app.main.DialogHolder;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.dorralin.plus.R;

import java.util.HashMap;

public class HtmlUtils$36$1 extends HttpCallback {
    public final HtmlUtils.CoverTool outer;
    public final View anchorView;

    public HtmlUtils$36$1(HtmlUtils.CoverTool outer, View anchorView) {
        this.outer = outer;
        this.anchorView = anchorView;
    }

    @Override
    public void onResult(String data, Exception e) {
        HtmlUtils.dialog.dismiss();
        try {
            Gson gson = new Gson();
            String json = HtmlUtils.extract(data, "var bpic=(", "}}})");
            // the end marker is cut off by the extraction, so the closing braces are put back
            json += "}}}";
            HtmlUtils.coverData = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // Gson parses the nested "data" object into its own map type, so serializing it and
            // parsing it again yields a HashMap.
            gson = new Gson();
            Object o = HtmlUtils.coverData.get("data");
            String jsonCover = gson.toJson(o);
            HashMap<String, Object> hashMap = gson.fromJson(jsonCover, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            AlertDialog dialog = new AlertDialog.Builder(anchorView.getContext())
                    .setPositiveButton("保存到本地", null)
                    .setNegativeButton("取消", null).create();
            View v = View.inflate(outer.context, R.layout.dialog_bili1, null);
            dialog.setView(v);
            ImageView im = v.findViewById(R.id.imageview);
            Glide.with(outer.context).load(hashMap.get("pic").toString()).into(im);
            dialog.setOnShowListener(new CoverShowListener(this, dialog, hashMap));
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The width is four fifths of the screen, with the division done first: 1080 px gives
            // 1080 / 5 * 4 = 864, and 1079 px gives 215 * 4 = 860.
            params.width = outer.context.getResources().getDisplayMetrics().widthPixels / 5 * 4;
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }
}
