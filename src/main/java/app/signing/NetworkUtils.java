/*
 * Answers questions about the device's network through NetworkInterface and ConnectivityManager,
 * and shows small prompts. showTipDialog colours its buttons from the PlaceholderTable row picked
 * by theme and forwards clicks to TipCallback. The reward and sign-in prompts call onDismiss
 * straight away, so onRewarded is never called here.
 */
package app.signing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import app.codec.StringDecoderHelper;
import app.strings.PlaceholderTable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * Goes through interfaces and their addresses in enumeration order and returns the first IPv4
     * address that is not loopback, without checking whether the interface is up; null when none
     * is found.
     */
    public static String getLocalIpAddress() throws SocketException {
        Enumeration<NetworkInterface> networkInterfaceEnumeration =
                NetworkInterface.getNetworkInterfaces();
        while (networkInterfaceEnumeration.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
            Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
            while (inetAddressEnumeration.hasMoreElements()) {
                InetAddress ia = inetAddressEnumeration.nextElement();
                if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                    return ia.getHostAddress();
                }
            }
        }
        return null;
    }

    /**
     * A null context gives false, and so does the lack of an active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity;
        if (null == context) {
            return false;
        }
        connectivity = (ConnectivityManager)context.getSystemService(StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{}));
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (null == networkInfo) {
            return false;
        }
        return networkInfo.isAvailable();
    }

    public static boolean isWifiConnected(Context context){
        // Unlike isNetworkAvailable it has no null check, so a null context throws. True only for
        // the Wi-Fi type, whatever the connection state, so Ethernet or mobile give false.
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(StringDecoderHelper.decodeString(
                        new byte[]{}, new byte[]{}));
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (null == info) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /** Whether the active network is connected. */
    public static boolean isReady(Context context) {
        // getSystemService(Class) needs API level 23 or later, and a null context throws here.
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The allowance of a locked user; no allowance is kept here, so none is given. */
    public static boolean isAllowed(Context context) {
        return false;
    }

    /** A confirm/cancel dialog in the theme's colours showing the message (none when null). */
    public static void showTipDialog(Activity activity, int theme, String message, TipCallback callback) {
        // The lambdas call the callback on each click without a null check, so callback must not
        // be null.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
                .show();
        // getButton returns null before show, so colouring must follow it; theme selects the row,
        // columns 1 and 2 give the positive and negative colours, and a theme outside the table
        // throws.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor((int) PlaceholderTable.entries[theme][1]);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor((int) PlaceholderTable.entries[theme][2]);
    }

    /** A rewarded ad to unlock; no ad can be had (the ad SDKs answer "no ad"), so it ends unrewarded. */
    public static void showRewardDialog(Activity activity, int theme, LinearLayout container, Callback callback) {
        // callback must not be null here, unlike in showLoginPrompt.
        callback.onDismiss();
    }

    /** The sign-in prompt; no sign-in service is rebuilt, so it ends as dismissed. */
    public static void showLoginPrompt(Activity activity, int theme, Callback callback) {
        if (callback != null) callback.onDismiss();
    }

    public interface TipCallback {
        void onCancel();

        void onConfirm();
    }

    public interface Callback {
        void onDismiss();

        void onRewarded();
    }
}
