package app.signing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.codec.StringDecoderHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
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
}
