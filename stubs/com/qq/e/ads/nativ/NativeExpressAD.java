// Stand-in for the GDT ad SDK (com.qq.e): loads native express ads. With no ad service, every load
// answers onNoAD later on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);
    }

    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noAd()));
    }

    public String getAdNetWorkName() {
        return null;
    }
}
