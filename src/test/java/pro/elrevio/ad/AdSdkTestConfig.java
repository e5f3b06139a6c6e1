package pro.elrevio.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import pro.elrevio.ad.bean.AdSdkConfigBean;

/** What the ad wrapper's tests share: a config as the server sends it, a fresh AdSdk, waiting on the main looper. */
final class AdSdkTestConfig {
    private AdSdkTestConfig() {
    }

    /** A config reply (before encryption) with code 0: every string field "" and every number 0 unless given. */
    static String json(Object... fieldsAndValues) {
        JsonObject data = new JsonObject();
        for (Field field : AdSdkConfigBean.Data.class.getDeclaredFields()) {
            if (field.getType() == String.class) data.addProperty(field.getName(), "");
        }
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Object value = fieldsAndValues[i + 1];
            if (value instanceof Number) data.addProperty((String) fieldsAndValues[i], (Number) value);
            else data.addProperty((String) fieldsAndValues[i], (String) value);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("code", 0);
        bean.addProperty("message", "");
        bean.add("data", data);
        return bean.toString();
    }

    /** AdSdk keeps its state in statics, which outlive a test: each test starts from an AdSdk never initialised. */
    static void reset() throws Exception {
        for (String name : new String[]{"isInited", "isInitFailed", "isCalledInit"}) {
            Field field = AdSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        Field listeners = AdSdk.class.getDeclaredField("list_onInitLis");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        AdSdk.Companion.setSConfig(null);
    }

    /** Runs the main looper until done (HTTP answers arrive from okhttp's threads). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
