/*
 * Shows an image in a dialog for the tapped item, chosen by the label at this position in the
 * host's labels array. Four labels each build the same dialog layout and differ only in the
 * drawable placed in it. A fifth label shows a short toast instead, and any other label does
 * nothing. The labels are distinct literals, so at most one branch runs per tap.
 */
package app.ui.main.page;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorralin.plus.R;

import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public final class PaymentDialogListener implements View.OnClickListener {
    public final ChipAdapter9 adapter;
    public final int position;

    public PaymentDialogListener(ChipAdapter9 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ChipAdapter9 chipAdapter9 = this.adapter;
        int i = this.position;
        Context context = view.getContext();
        // position must be a valid index into host.labels, or this line throws before any dialog
        // is built.
        String label = chipAdapter9.host.labels[i];
        String sharedText = HtmlUtils.sharedText;
        AlertDialog create;
        View inflate;
        ImageView imageView;
        if (label.equals("支付宝天天领红包")) {
            create = new AlertDialog.Builder(context).create();
            inflate = View.inflate(context, R.layout.dialog_jzt, null);
            create.setView(inflate);
            // The dialog is shown first, and only then is its image set up and its window
            // attributes adjusted. prepareImageDialog receives the image view, the drawable and
            // the dialog, and returns the layout parameters that are changed next.
            create.show();
            imageView = (ImageView) inflate.findViewById(R.id.tp1);
            WindowManager.LayoutParams attributes = AppUtils.prepareImageDialog(imageView, R.drawable.zfb_hb, create);
            // The width is four fifths of the screen, divided before multiplying. With a
            // 1080-pixel screen, 1080 / 5 = 216 and 216 * 4 = 864. With 1082 pixels the integer
            // division still gives 216, so the width is again 864.
            attributes.width = (context.getResources().getDisplayMetrics().widthPixels / 5) * 4;
            create.getWindow().setAttributes(attributes);
        }
        if (label.equals("支付宝")) {
            create = new AlertDialog.Builder(context).create();
            inflate = View.inflate(context, R.layout.dialog_jzt, null);
            create.setView(inflate);
            create.show();
            imageView = (ImageView) inflate.findViewById(R.id.tp1);
            WindowManager.LayoutParams attributes2 = AppUtils.prepareImageDialog(imageView, R.drawable.zfb, create);
            attributes2.width = (context.getResources().getDisplayMetrics().widthPixels / 5) * 4;
            create.getWindow().setAttributes(attributes2);
        }
        if (label.equals("微信")) {
            create = new AlertDialog.Builder(context).create();
            inflate = View.inflate(context, R.layout.dialog_jzt, null);
            create.setView(inflate);
            create.show();
            imageView = (ImageView) inflate.findViewById(R.id.tp1);
            WindowManager.LayoutParams attributes3 = AppUtils.prepareImageDialog(imageView, R.drawable.weixin, create);
            attributes3.width = (context.getResources().getDisplayMetrics().widthPixels / 5) * 4;
            create.getWindow().setAttributes(attributes3);
        }
        if (label.equals("QQ")) {
            create = new AlertDialog.Builder(context).create();
            inflate = View.inflate(context, R.layout.dialog_jzt, null);
            create.setView(inflate);
            create.show();
            imageView = (ImageView) inflate.findViewById(R.id.tp1);
            WindowManager.LayoutParams attributes4 = AppUtils.prepareImageDialog(imageView, R.drawable.qqq, create);
            attributes4.width = (context.getResources().getDisplayMetrics().widthPixels / 5) * 4;
            create.getWindow().setAttributes(attributes4);
        }
        if (label.equals("捐赠榜单")) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, "敬请期待", 0).show();
        }
    }
}
