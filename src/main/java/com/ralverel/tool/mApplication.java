/*
 * Sets up process-wide services when the app process starts: an optional auto-trace session, MMKV
 * storage, Umeng pre-initialisation and the ad SDK, then applies the saved night-mode choice. It
 * then installs a default uncaught-exception handler. That handler turns the crash into text with
 * ZERO, schedules DebugActivity through an alarm so it opens with the error, passes the crash to
 * any earlier handler and ends the process.
 */
package com.ralverel.tool;

import autotrace.sdk.core.AppKeyReader;
import autotrace.sdk.core.AutoTrace;
import autotrace.sdk.core.TraceConfig;
import autotrace.sdk.core.TraceLauncher;
import autotrace.sdk.core.TraceLogger;
import autotrace.sdk.core.TraceSession;
import autotrace.sdk.core.TraceState;
import autotrace.sdk.core.TraceTracker;
import autotrace.sdk.core.TrackMode;
import autotrace.sdk.core.TrackModeLock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import pro.elrevio.ad.AdSdk;

public class mApplication extends Application
{
    /**
     * Handler that was installed before this class's own, kept so that a crash still reaches it;
     * it is null when none existed.
     */
    public Thread.UncaughtExceptionHandler previousExceptionHandler;
    @Override
    public void onCreate()
    {
        Objects.requireNonNull(TraceConfig.getInstance());
        TraceConfig.autoTraceEnabled = true;
        // Tracing starts only if the SDK agrees to start and is not disabled for this context;
        // otherwise the whole block is skipped and the rest of startup still runs.
        if (AutoTrace.shouldStart(this, "autoTrace(...)") && !AutoTrace.isDisabled(this)) {
            String appKey = AppKeyReader.getInstance().readAppKey(this);
            // TextUtils.isEmpty covers both a null and an empty key; the warning is logged at
            // priority 6, the value of Log.ERROR.
            if (TextUtils.isEmpty(appKey)) {
                TraceLogger.instance.log(6, "[WARNING] AppKey is invalid, auto trace will do not take effect");
            } else {
                TraceState.enabled = true;
                TraceSession session = TraceSession.INSTANCE;
                session.appKey = appKey;
                session.debugMode = false;
                // The flag makes the track mode be chosen once per process; it is set even when
                // the lock keeps the tracker's existing mode.
                if (!AutoTrace.trackModeInitialized) {
                    TrackMode trackMode = TrackMode.TRACK_ALL;
                    if (!TrackModeLock.instance.locked) {
                        TraceTracker.INSTANCE.trackMode = trackMode;
                    }
                    AutoTrace.trackModeInitialized = true;
                }
                TraceLauncher.getInstance().start(this);
            }
        }
        MMKV.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "官方");
        AdSdk.init(this, "YOUR_ADSDK_APP_ID", new AdSdk.OnAdSdkInitListener() {
            @Override
            public void onFailed() {
                Log.e("广告","初始化失败");
            }

            @Override
            public void onSuccess() {

                Log.e("广告","初始化成功");
            }
        });
        // A missing preference reads as false, so light mode is used until the user has stored a
        // choice.
        if(getApplicationContext().getSharedPreferences("Night_Mode", MODE_PRIVATE).getBoolean("Is_Night_Mode", false))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Intent intent = new Intent(mApplication.this.getApplicationContext(), DebugActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // 将异常信息传递给DebugActivity
                String ZERO = mApplication.this.ZERO(e);//不过滤Android那一堆乱七八糟的东西了QAQ
                intent.putExtra("error", ZERO);
                // FLAG_ONE_SHOT lets this pending intent be sent only once; the request code
                // together with the intent identifies it to the system.
                PendingIntent restartIntent = PendingIntent.getActivity(mApplication.this.getApplicationContext(), 11111, intent, PendingIntent.FLAG_ONE_SHOT);
                // 重启应用
                AlarmManager mgr = (AlarmManager) mApplication.this.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, restartIntent);

                // 结束当前进程
                if (mApplication.this.previousExceptionHandler != null) {
                    mApplication.this.previousExceptionHandler.uncaughtException(thread, e);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(2);
            }
        });
        super.onCreate();
    }
    //把throwable转为字符串,包含全部的异常堆栈信息
    private String ZERO(Throwable throwable) {
        // For A caused by B, the text holds A's full trace and then B's, because each throwable in
        // the chain is printed in turn until getCause returns null.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        Throwable cause = throwable;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();
        return result;
    }
    public static final int ZERO = 0;
}
