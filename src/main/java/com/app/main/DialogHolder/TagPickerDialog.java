/*
 * Turns a JSON response into a dialog with no buttons, holding one chip per string in its "trans"
 * array, laid out by an AutoFlowLayout at four fifths of the screen width. The parsed map replaces
 * the shared HtmlUtils.coverData. The shared HtmlUtils.dialog is dismissed before parsing, so it
 * closes even when the toast path runs.
 */
package com.app.main.DialogHolder;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.main.adapter.TagAdapter;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.widget.AutoFlowLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Callback that parses the response and lays out its "trans" entries as chips; every failure ends
 * in the catch, which shows a short message instead of a dialog.
 */
public final class TagPickerDialog extends HttpCallback {
    public final Context context;

    public TagPickerDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String result, Exception e) {
        HtmlUtils.dialog.dismiss();
        try {
            String show_pic = result;
            Gson gson = new Gson();
            // the response is wrapped in one extra character on each side
            show_pic = show_pic.substring(1, show_pic.length() - 1);
            HtmlUtils.coverData = gson.fromJson(show_pic, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            gson = new Gson();
            // A missing "trans" key gives null, which round-trips through Gson as null and then
            // fails at toArray; a value that is not a list fails this cast.
            ArrayList transs = (ArrayList) HtmlUtils.coverData.get("trans");
            String transJson = gson.toJson(transs);
            ArrayList<String> trans = gson.fromJson(transJson, new TypeToken<ArrayList<String>>() {
            }.getType());
            String[] tags = trans.toArray(new String[trans.size()]);
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            View view = View.inflate(context, R.layout.dialog_hhsh1, null);
            dialog.setView(view);
            AutoFlowLayout flowLayout = view.findViewById(R.id.flow1);
            // Unlike TagChipAdapter, each chip here gets its own long-click listener that carries
            // the whole tags array and its position, instead of the shared click listener.
            flowLayout.setAdapter(new TagAdapter(Arrays.asList(tags)) {

                @Override
                public View getView(int position) {
                    View view = View.inflate(TagPickerDialog.this.context, R.layout.item_gn, null);
                    Chip chip = view.findViewById(R.id.chip);
                    chip.setText(tags[position]);
                    chip.setOnLongClickListener(new TagLongClickListener(TagPickerDialog.this.context, tags, position));
                    return view;
                }
            });
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // This uses the same integer width rule as the cover dialog: a screen 720 px wide
            // gives 720 / 5 * 4 = 576.
            params.width = context.getResources().getDisplayMetrics().widthPixels / 5 * 4;
            dialog.getWindow().setAttributes(params);
        } catch (Exception ex) {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
