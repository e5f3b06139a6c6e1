package app.tools.common;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.MainActivity;

import java.util.HashMap;

/**
 * The update dialog's browser link: reads the update address from the configuration again and opens it.
 */
public final class ConfigLinkCallback extends HttpCallback {
    public final MainActivity.UpdateDialog host;

    public ConfigLinkCallback(MainActivity.UpdateDialog host) {
        this.host = host;
    }

    @Override
    public void onResult(String result, Exception e) {
        try {
            HashMap<String, Object> info = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            host.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.get("更新地址").toString())));
        } catch (Exception ignored) {
            // no configuration: nothing to open
        }
    }
}
