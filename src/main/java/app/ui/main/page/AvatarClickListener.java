/*
 * Shows the tapped picture large in a dialog and, on confirm, saves it. Each adapter constructor
 * only passes that adapter's item list on to the list constructor. onClick reads the "img" address
 * of the entry at the stored position at tap time. The save path shows a loading indicator and
 * hands the decoded bitmap to AvatarSaveHandler.
 */
package app.ui.main.page;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.app.main.DialogHolder.HtmlUtils;
import com.bumptech.glide.Glide;
import com.ralverel.tool.TxxqActivity;

import java.util.HashMap;
import java.util.List;

import app.tools.common.AvatarSaveHandler;

/**
 * A tap on a picture of the avatar screen: shows it large and offers to save it.
 */
public final class AvatarClickListener implements View.OnClickListener {
    public final List<HashMap<String, Object>> items;
    public final int position;

    public AvatarClickListener(AvatarFragment.AvatarAdapter adapter, int position) {
        this(adapter.items, position);
    }

    public AvatarClickListener(app.module.feature.avatar.AvatarFragment.AvatarAdapter adapter, int position) {
        this(adapter._data, position);
    }

    public AvatarClickListener(app.ui.main.avatar.LoveFragment.EntryAdapter adapter, int position) {
        this(adapter.items, position);
    }

    public AvatarClickListener(WallpaperFragment.ItemAdapter adapter, int position) {
        this(adapter.items, position);
    }

    public AvatarClickListener(app.main.core.fragment.ImageListFragment.ItemAdapter adapter, int position) {
        this(adapter.data, position);
    }

    public AvatarClickListener(List<HashMap<String, Object>> items, int position) {
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The view's context must be a TxxqActivity, or this cast throws ClassCastException; the
        // activity then serves Glide, the dialog and the save handler.
        final TxxqActivity activity = (TxxqActivity) view.getContext();
        // The entry's "img" value must be a String or null; the list is read at tap time, so a
        // list now shorter than position makes get throw IndexOutOfBoundsException.
        final String img = (String) items.get(position).get("img");
        ImageView picture = new ImageView(activity);
        picture.setAdjustViewBounds(true);
        Glide.with(activity).load(img).into(picture);
        new AlertDialog.Builder(activity).setView(picture).setNegativeButton("取消", null)
                .setPositiveButton("保存到本地", (dialog, which) -> {
                    HtmlUtils.showLoading(activity);
                    // The image is loaded a second time, now as a bitmap, because the preview went
                    // straight into the ImageView.
                    Glide.with(activity).asBitmap().load(img).into(new AvatarSaveHandler(activity));
                }).show();
    }
}
