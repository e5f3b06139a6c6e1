// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a loaded feed ad. The stand-in never loads one.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {
    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    View getFeedView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);
}
