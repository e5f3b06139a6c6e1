// Stand-in for the camera QR-code scanner com.yzq.zxinglibrary, which no registry serves; a camera can't be had
// here, so the scan screen closes at once with no result.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
