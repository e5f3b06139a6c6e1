package app.tools.common;

import android.content.DialogInterface;

import com.ralverel.tool.TpwzActivity;

/**
 * The colour dialog's cancel: puts the background back to the colour it had before.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final TpwzActivity activity;

    public CancelClickListener(TpwzActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.playIcon.setBackgroundColor(activity.backgroundColor);
        dialog.dismiss();
    }
}
