/*
 * Wires the save button of an already shown cover dialog. A tap closes the dialog and shows the
 * spinner, then has Glide decode the picture named by the cover map's "pic" entry into a bitmap
 * for CoverTarget.
 */
package com.app.main.DialogHolder;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * The cover dialog's save button: fetches the cover picture as a bitmap and hands it to CoverTarget.
 */
public class CoverShowListener implements DialogInterface.OnShowListener {
    public final HtmlUtils$36$1 outer;
    public final AlertDialog dialog;
    public final HashMap<String, Object> cover;

    public CoverShowListener(HtmlUtils$36$1 outer, AlertDialog dialog, HashMap<String, Object> cover) {
        this.outer = outer;
        this.dialog = dialog;
        this.cover = cover;
    }

    @Override
    public void onShow(DialogInterface d) {
        // The button exists only once the dialog is shown. A listener set this way replaces the
        // default one, so the dialog no longer closes by itself and is dismissed explicitly.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            HtmlUtils.showLoading((Activity) outer.outer.context);
            Glide.with(outer.outer.context).asBitmap().load(cover.get("pic").toString()).into(new CoverTarget(outer.outer.context));
        });
    }
}
