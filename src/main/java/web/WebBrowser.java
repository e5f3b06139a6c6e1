package web;

import android.app.Activity;
import android.content.Intent;

import compat.CompatReceiverBase;

/** Opens the program's own web page screen (the one nothing else starts) over the given activity. **/
public class WebBrowser {

    public WebBrowser(Activity activity) {
        activity.startActivity(new Intent(activity, CompatReceiverBase.class));
    }
}
