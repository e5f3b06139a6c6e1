package app.ads.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import app.session2.Holder;

import device.Device;
import device.SubscribeActivity;

import constants.UpnpTypes;

import util.Checks;
import util.Registry;

import reporting.PlaybackStatusReporter;
import reporting.ProgressReporter;

import client.Session;

public class AdInitializer
{
    private PlaybackStatusReporter bannerLoader;
    private ProgressReporter interstitialLoader;

    public void release()
    {
        if (Checks.isPresent(bannerLoader))
        {
            bannerLoader.stop();
        }
        if (Checks.isPresent(interstitialLoader))
        {
            interstitialLoader.stop();
        }
    }

    public void initBanner(@NonNull Holder<Device> deviceHolder, @NonNull Context context)
    {
        if (Checks.isPresent(bannerLoader))
        {
            bannerLoader.stop();
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        Device device = deviceHolder.get();
        SubscribeActivity service = device.lookup(UpnpTypes.PRIMARY);
        bannerLoader = new PlaybackStatusReporter(service, context);
        session.register(bannerLoader);
    }

    public void initInterstitial(@NonNull Holder<Device> deviceHolder, @NonNull Context context)
    {
        if (Checks.isPresent(interstitialLoader))
        {
            interstitialLoader.stop();
        }
        Session session = Registry.getSession();
        if (Checks.isAbsent(session))
        {
            return;
        }
        Device device = deviceHolder.get();
        SubscribeActivity service = device.lookup(UpnpTypes.SECONDARY);
        interstitialLoader = new ProgressReporter(service, context);
        session.register(interstitialLoader);
    }
}
