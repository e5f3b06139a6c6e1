// Stand-in for the GDT ad SDK (com.qq.e): the view of one native express ad. The stand-in never loads
// an ad, so it never makes one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract int getECPM();

    public abstract String getECPMLevel();

    public abstract void setDownloadConfirmListener(DownloadConfirmListener listener);
}
