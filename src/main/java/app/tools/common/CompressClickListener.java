/*
 * Handles the compress button on TpysActivity: it checks that an image was picked, compresses the
 * source file to JPEG at the preview's size and the seek bar's quality, shows the result with its
 * size and then offers it for sharing. It reads and writes the activity's fields directly, storing
 * the compressed file in outputFile and creating shareHelper on first use.
 */
package app.tools.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.ralverel.tool.TpysActivity;

import app.dialog.core.ResultDialog;
import app.storage.util.FileUtil;
import app.ui.base.share.ShareHelper;

public final class CompressClickListener implements View.OnClickListener {
    public final TpysActivity activity;

    public CompressClickListener(TpysActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A null previewView is treated as no image picked, so the user gets a hint and nothing
        // else runs.
        if (activity.previewView == null) {
            ResultDialog hint = ResultDialog.create(activity);
            hint.setTitle("温馨提示");
            hint.setMessage("请先选择图片");
            hint.setColor(Color.parseColor("#F44336"));
            hint.show();
            return;
        }
        // Any exception ends the click with an error dialog; the steps after it do not run.
        try {
            String name = activity.sourceFile.getName();
            TpysActivity.Compressor compressor = new TpysActivity.Compressor(activity, null);
            compressor.width = activity.previewView.getWidth();
            compressor.height = activity.previewView.getHeight();
            compressor.quality = activity.qualitySeekBar.getProgress();
            compressor.format = Bitmap.CompressFormat.JPEG;
            // The output keeps the source's file name, so the saved path is the folder below plus
            // that name, which is also the path the success message shows.
            compressor.fileName = name;
            compressor.dirPath = FileUtil.getBaseDir().concat("/SN加/图片压缩/");
            activity.outputFile = compressor.compress(activity.sourceFile);
            activity.resultView.setImageBitmap(BitmapFactory.decodeFile(activity.outputFile.getAbsolutePath()));
            activity.sizeView.setText(String.format("Size : %s", activity.formatSize(activity.outputFile.length())));
            ResultDialog success = ResultDialog.create(activity);
            success.setTitle("压缩成功");
            success.setMessage("已保存到：" + FileUtil.getBaseDir().concat("/SN加/图片压缩/") + name);
            success.setColor(Color.parseColor("#4CAF50"));
            success.show();

            // shareHelper is created once and kept on the activity, so later compressions reuse
            // it.
            if (activity.shareHelper == null) activity.shareHelper = new ShareHelper(activity);
            activity.shareHelper.shareFile(activity.outputFile.getAbsolutePath(), "image/*");
        }
        catch (Exception e) {
            ResultDialog failure = ResultDialog.create(activity);
            failure.setTitle("压缩失败");
            failure.setMessage(String.valueOf(e.getMessage()));
            failure.setColor(Color.parseColor("#F44336"));
            failure.show();
        }
    }
}
