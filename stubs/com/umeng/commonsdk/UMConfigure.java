// Stand-in for Umeng's analytics SDK (com.umeng.commonsdk), which no registry serves: it records nothing, and asked
// for the device's advertising id (OAID) it answers through the listener with an empty id.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
