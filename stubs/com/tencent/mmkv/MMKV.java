// Stand-in for MMKV (com.tencent.mmkv): the served AAR's native library does not load on a desktop JVM. Only
// initialize is called: it makes the folder the key-value files live in and returns its path.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
