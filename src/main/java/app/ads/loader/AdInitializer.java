/*
 * Keeps at most one playback-status reporter and one progress reporter running against a device.
 * Each init method ends the reporter it replaces, finds a service on the held device (the primary
 * type for the banner, the secondary type for the interstitial), wraps it in a new reporter and
 * runs it on the shared control point from Registry. release ends whichever reporters exist.
 */
package app.ads.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import app.session2.Holder;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

import constants.UpnpTypes;

import util.Checks;
import util.Registry;

import reporting.PlaybackStatusReporter;
import reporting.ProgressReporter;

import org.fourthline.cling.controlpoint.ControlPoint;

public class AdInitializer
{
    /**
     * Reporter on the device's primary service; it is replaced on each initBanner call that finds
     * a session.
     */
    private PlaybackStatusReporter bannerLoader;
    /**
     * Reporter on the device's secondary service, managed by initInterstitial the same way.
     */
    private ProgressReporter interstitialLoader;

    public void release()
    {
        if (Checks.isPresent(bannerLoader))
        {
            bannerLoader.end();
        }
        if (Checks.isPresent(interstitialLoader))
        {
            interstitialLoader.end();
        }
    }

    public void initBanner(@NonNull Holder<Device> deviceHolder, @NonNull Context context)
    {
        if (Checks.isPresent(bannerLoader))
        {
            bannerLoader.end();
        }
        ControlPoint session = Registry.getSession();
        // With no session, nothing new starts and the field keeps the reporter that was just
        // ended.
        if (Checks.isAbsent(session))
        {
            return;
        }
        Device device = deviceHolder.get();
        Service service = device.findService(UpnpTypes.PRIMARY);
        bannerLoader = new PlaybackStatusReporter(service, context);
        session.execute(bannerLoader);
    }

    public void initInterstitial(@NonNull Holder<Device> deviceHolder, @NonNull Context context)
    {
        if (Checks.isPresent(interstitialLoader))
        {
            interstitialLoader.end();
        }
        ControlPoint session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        Device device = deviceHolder.get();
        Service service = device.findService(UpnpTypes.SECONDARY);
        interstitialLoader = new ProgressReporter(service, context);
        session.execute(interstitialLoader);
    }
}
