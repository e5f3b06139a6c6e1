package com.dorralin.plus.Projection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.loader.AdInitializer;
import app.ads.loader.AdLoader;
import app.session2.Binding;
import app.session2.EntryRegistry;
import app.session2.Holder;
import app.session2.ItemEntry;
import app.session2.SessionHolder;
import callback.AdCallback;
import constants.UpnpTypes;
import devicelistener.DeviceCallback;
import devicelistener.DeviceRegistryListener;
import util.Registry;

import com.dorralin.plus.R;

import org.fourthline.cling.UpnpServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The program's link to a TV. Its UPnP control point (app.ads.loader) finds the renderers on the network; one of
 * them is linked (picked on the casting screen, or named by a scanned code) and the addresses are cast to it.
 * Screens hand their listener to init; the latest one is told of the link, on the main thread, and a listener that
 * is also a DeviceCallback is told of each renderer found or gone.
 */
public class ProjectionManager {

    static final AdLoader loader = new AdLoader();
    private static final AdInitializer initializer = new AdInitializer();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    static Context context;
    private static ProjectionListener listener;
    private static UpnpServiceImpl upnpService;
    private static String wantedId;

    /** Starts the control point (once), takes the screen's listener and searches the network for renderers */
    public static void init(Context context, ProjectionListener listener) {
        ProjectionManager.context = context.getApplicationContext();
        ProjectionManager.listener = listener;
        if (upnpService == null) {
            DeviceRegistryListener registryListener = new DeviceRegistryListener();
            registryListener.setListener(new DeviceCallback() {
                @Override
                public void onRemoved(Holder entry) {
                    handler.post(() -> removed((ItemEntry) entry));
                }

                @Override
                public void onAdded(Holder entry) {
                    handler.post(() -> added((ItemEntry) entry));
                }
            });
            upnpService = new UpnpServiceImpl(registryListener);
        }
        SessionHolder.getInstance().setValue(upnpService.getControlPoint());
        upnpService.getControlPoint().search();
    }

    public static boolean isConnected() {
        return Registry.find(UpnpTypes.PRIMARY) != null;
    }

    /** Links to the renderer the info names: now if it has been found, else when a search finds it */
    public static void startBackgroundService(ProjectionDeviceInfo info) {
        wantedId = info.getId();
        for (ItemEntry entry : entries()) {
            connectIfWanted(entry);
        }
    }

    /** Tells the listener what the linked TV is set to */
    public static void resume() {
        if (listener != null && isConnected()) {
            listener.onConfigLoaded(new ProjectionConfig(ProjectionSettings.load()));
        }
    }

    /** Casts the data's address to the linked TV, to play there from the data's start position */
    public static void castInApp(ProjectionData data) {
        cast(data, data.getTimestamp());
    }

    /** Casts the data's address to the linked TV, to play there from the beginning */
    public static void castToDevice(ProjectionData data) {
        cast(data, 0);
    }

    private static void cast(ProjectionData data, int position) {
        if (!isConnected()) {
            error(R.string.cast_not_linked);
            return;
        }
        loader.loadWithRetry(data.getSubtitle(), new AdCallback() {
            @Override
            public void onSuccess(Binding binding) {
                if (position > 0) {
                    loader.loadById(position, null);
                }
            }

            @Override
            public void onFailure(Binding binding) {
                handler.post(() -> error(R.string.cast_refused));
            }
        });
    }

    static void error(int message) {
        if (listener != null) {
            listener.onError(context.getString(message));
        }
    }

    static void event(ProjectionEvents.ProjectionEvent event) {
        if (listener != null) {
            listener.onReady(event);
        }
    }

    static List<ItemEntry> entries() {
        Collection<ItemEntry> entries = EntryRegistry.getInstance().getEntries();
        return entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    private static void added(ItemEntry entry) {
        if (listener instanceof DeviceCallback) {
            ((DeviceCallback) listener).onAdded(entry);
        }
        connectIfWanted(entry);
    }

    private static void removed(ItemEntry entry) {
        if (listener instanceof DeviceCallback) {
            ((DeviceCallback) listener).onRemoved(entry);
        }
        if (entry.isEnabled()) {
            entry.setEnabled(false);
            initializer.release();
            event(ProjectionEvents.ProjectionEvent.DISCONNECTED);
        }
    }

    private static void connectIfWanted(ItemEntry entry) {
        if (!entry.get().getIdentity().getUdn().getIdentifierString().equals(wantedId)) {
            return;
        }
        wantedId = null;
        for (ItemEntry other : entries()) {
            other.setEnabled(other == entry);
        }
        initializer.initBanner(entry, context);
        initializer.initInterstitial(entry, context);
        event(ProjectionEvents.ProjectionEvent.CONNECTED);
        resume();
    }
}
