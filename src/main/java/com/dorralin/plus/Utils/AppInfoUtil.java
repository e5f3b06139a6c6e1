/*
 * Reads facts about the running app and its device through a Context: build flags, package
 * metadata, a hex fingerprint of the signing certificate, the installed APK's size, a
 * TV-or-landscape test, and whether a named service or activity is running. Every method is static
 * and stands alone with no shared state, so they can be called in any order. Most failures are
 * caught and turned into a fallback value such as false, null, an empty string or 0.
 */
package com.dorralin.plus.Utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.signing.ScreenUtil;

/**
 * 文件描述：获取APK信息的工具类。
 */
public class AppInfoUtil {
    /*
    * 判断当前应用是否是debug状态
    */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is one bit of the flags mask, so the test is non-zero only when the
            // app is marked debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取应用的签名
     */
    public static String getSignature(Context context) {
        try {
            // API 28 and later read signers through signingInfo fetched with
            // GET_SIGNING_CERTIFICATES, while older releases use the signatures array fetched with
            // GET_SIGNATURES; both branches then hash the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                @SuppressLint("PackageManagerGetSignatures") @SuppressWarnings("all") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
                // Only the signer at index 0 is hashed, so when there are several signers the
                // result reflects that one alone.
                Signature sig = signatures[0];
                byte[] derEncoded = sig.toByteArray();
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                byte[] digest = messageDigest.digest(derEncoded);
                StringBuilder hexString = new StringBuilder();
                for (byte digestByte : digest) {
                    // Masking with 0xFF turns the signed byte into 0 to 255 before hex conversion,
                    // so byte -13 becomes 243, giving "f3" and then "F3"; without the mask it
                    // would print as "fffffff3".
                    String byteString = Integer.toHexString(0xFF & digestByte).toUpperCase(Locale.US);
                    // A value below 16, such as 0x0A, yields the single character "A", so the
                    // decoded string is appended first to keep every byte's output the same width.
                    if (byteString.length() == 1)
                        hexString.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    hexString.append(byteString);
                }
                return hexString.toString();
            } else {
                @SuppressLint("PackageManagerGetSignatures") @SuppressWarnings("all") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                Signature sig = signatures[0];
                byte[] derEncoded = sig.toByteArray();
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                byte[] digest = messageDigest.digest(derEncoded);
                StringBuilder hexString = new StringBuilder();
                for (byte digestByte : digest) {
                    String byteString = Integer.toHexString(0xFF & digestByte).toUpperCase(Locale.US);
                    if (byteString.length() == 1)
                        hexString.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    hexString.append(byteString);
                }
                return hexString.toString();
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached when the package lookup or the digest algorithm fails, so callers must handle
        // null.
        return null;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that cannot be found gives an empty string instead of the version name.
            return "";
        }
        return info.versionName;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 when the lookup fails, so 0 doubles as the failure value.
        int versionCode = 0;
        try {
            versionCode = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取APK文件大小
     */
    public static String getFileLength(Context context) {
        File apkfile = new File(context.getPackageCodePath());

        int length = 0;
        try {
            FileInputStream fis = new FileInputStream(apkfile);
            // available() reports the bytes readable without blocking, and that count is used here
            // as the APK size; being an int, it tops out at Integer.MAX_VALUE.
            length = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened gives an empty string rather than "0".
            return "";
        }
        return String.valueOf(length);
    }

    //判断当前设备是否为电视
    public static boolean isAndroidTV(Context context) {
        // A device reporting the decoded system feature counts as a TV at once; otherwise the
        // screen shape decides.
        if (context.getPackageManager().hasSystemFeature(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            return true;
        } else {
            int screenheight = ScreenUtil.getScreenHeight(context);
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // Any landscape screen, such as 1920 wide by 1080 high, also returns true, while equal
            // sides return false.
            if (screenWidth > screenheight) {
                return true;
            }
        }
        return false;
    }

    //根据判断指定服务是否正在运行
    public static boolean serviceIsRunning(Context context, String className) {

        // 获取一个ActivityManager管理类对象 需要借助Context
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        /*
        参数的意义,限制获取的返回的结合的长度，比如我要获取已经运行的service,
         那么100代表返回的集合中的长度最多是100;
         用于获取系统中所有正在运行的服务列表的方法
        */
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(100);

        // At most 100 entries were requested, so a service beyond that cap is not seen; an empty
        // list returns false.
        Iterator<ActivityManager.RunningServiceInfo> iterator = serviceInfos.iterator();

        /*
        是否存在当前我们传入的进程名称中的一个服务
        */
        Boolean isRun = false;
        /*
            1.判断当前集合中是否包含拥有的数据
            2.取出当前服务的消息，最后的这个className进行比较
            3.存在
        */
        ActivityManager.RunningServiceInfo serviceInfo = null;
        while (iterator.hasNext()) {
            //取出一个RunningServiceInfo 服务信息的消息
            serviceInfo = iterator.next();
            // Exact, case-sensitive match against the class name of each running service's
            // component; the first match returns at once.
            isRun = className.equals(serviceInfo.service.getClassName());
            if (isRun) {
                return true;
            }
        }
        return false;
    }

    //根据判断activity界面是否正在运行
    public static boolean activityIsRunning(Context context, String className) {
        try {
            // 获取一个ActivityManager管理类对象 需要借助Context
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));


            //判断系统安卓版本是否是6.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // From API 23 on, up to 25 running tasks are scanned and each task's root activity
                // class is compared with className.
                for (ActivityManager.RunningTaskInfo info : activityManager.getRunningTasks(25)) {

                    if (className.equals(info.baseActivity.getClassName())) {

                        return true;

                    }

                }
            } else {
                // Below API 23 the tasks from getAppTasks are scanned instead, again comparing
                // each root activity's class name.
                for (ActivityManager.AppTask info : activityManager.getAppTasks()) {
                    if (className.equals(info.getTaskInfo().baseActivity.getClassName())) {

                        return true;


                    }


                }

            }
        } catch (NoSuchFieldError e) {
            // A NoSuchFieldError is caught so that it logs a trace and falls through to false
            // instead of propagating.
            e.printStackTrace();
        }


        return false;

    }
}
