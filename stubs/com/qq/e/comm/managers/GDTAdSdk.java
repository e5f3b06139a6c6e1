// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: no registry serves it and ad services are not rebuilt.
// init has no callback in this shape, so there is nothing to report; every ad load answers "no ad".
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
