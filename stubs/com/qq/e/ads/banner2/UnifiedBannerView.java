// Stand-in for the GDT ad SDK (com.qq.e): a banner view. It stays empty: with no ad service, every
// load answers onNoAD later on the main looper.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noAd()));
    }

    public void setRefresh(int seconds) {
    }

    public void destroy() {
        removeAllViews();
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public String getAdNetWorkName() {
        return null;
    }
}
