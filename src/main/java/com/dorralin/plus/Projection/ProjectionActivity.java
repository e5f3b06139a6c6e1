/*
 * Lists the renderers ProjectionManager has found and controls the linked one. onResume registers
 * this screen as the manager's listener and starts a search. Found or lost renderers, link events
 * and errors then come back on the main thread and redraw the list and the status line. Tapping a
 * row asks the manager to link that renderer. The buttons and the seek bar send their actions
 * through ProjectionManager.loader, each with a Reply that writes the outcome to the status line.
 */
package com.dorralin.plus.Projection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.session2.Binding;
import app.session2.Holder;
import app.session2.ItemEntry;
import app.ui.BaseActivity;
import callback.AdCallback;
import compat.CompatOverlayBase;
import devicelistener.DeviceCallback;

import com.dorralin.plus.R;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The casting screen: the TVs (UPnP renderers) found on the network. Picking one links to it; the buttons play, pause
 * and stop what the linked TV plays and open its settings. The bar, shown where the length of what is cast is known
 * (UpnPActivity), seeks it.
 */
public class ProjectionActivity extends BaseActivity implements ProjectionListener, DeviceCallback,
        AdapterView.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected TextView titleView;
    protected TextView statusView;
    protected SeekBar seekBar;
    private ListView deviceList;
    private ArrayAdapter<String> adapter;
    /**
     * Parallels the adapter rows: row i shows devices.get(i), which onItemClick relies on to map a
     * tap back to its renderer.
     */
    private final List<ItemEntry> devices = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_projection);
        titleView = findViewById(R.id.cast_title);
        statusView = findViewById(R.id.cast_status);
        seekBar = findViewById(R.id.cast_seek);
        deviceList = findViewById(R.id.cast_devices);
        // Single-choice rows let the check mark show which renderer is linked.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.cast_play).setOnClickListener(this);
        findViewById(R.id.cast_pause).setOnClickListener(this);
        findViewById(R.id.cast_stop).setOnClickListener(this);
        findViewById(R.id.cast_settings).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on each resume so this screen is again the listener after another screen took over,
        // and so a fresh search runs.
        ProjectionManager.init(this, this);
        showDevices();
    }

    private void showDevices() {
        // The list and the rows are rebuilt from a new snapshot each time, so an addition or
        // removal simply redraws everything.
        devices.clear();
        devices.addAll(ProjectionManager.entries());
        adapter.clear();
        for (ItemEntry entry : devices) {
            adapter.add(entry.get().getDetails().getFriendlyName());
        }
        for (int i = 0; i < devices.size(); i++) {
            deviceList.setItemChecked(i, devices.get(i).isEnabled());
        }
        // When linked, the status is left as it is. Otherwise it reads cast_searching while
        // nothing has been found, and cast_pick once at least one renderer is listed.
        if (!ProjectionManager.isConnected()) {
            statusView.setText(devices.isEmpty() ? R.string.cast_searching : R.string.cast_pick);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = devices.get(position).get();
        // Only names the wanted renderer; the link itself is reported later through onReady with
        // CONNECTED. The friendly name is passed as the key and the port is 0.
        ProjectionManager.startBackgroundService(new ProjectionDeviceInfo(device.getIdentity().getUdn().getIdentifierString(),
                device.getDetails().getFriendlyName(), 0));
    }

    @Override
    public void onClick(View v) {
        // While unlinked, every button, settings included, only shows cast_not_linked.
        if (!ProjectionManager.isConnected()) {
            statusView.setText(R.string.cast_not_linked);
        } else if (v.getId() == R.id.cast_play) {
            ProjectionManager.loader.loadInterstitial(new Reply(R.string.cast_playing, null));
        } else if (v.getId() == R.id.cast_pause) {
            ProjectionManager.loader.loadBanner(new Reply(R.string.cast_paused, null));
        } else if (v.getId() == R.id.cast_stop) {
            // Only the stop reply carries an event. On success it passes STOPPED to
            // ProjectionManager.event, which onReady below ignores because the status already
            // reads cast_stopped.
            ProjectionManager.loader.loadFullscreen(new Reply(R.string.cast_stopped, ProjectionEvents.ProjectionEvent.STOPPED));
        } else if (v.getId() == R.id.cast_settings) {
            startActivity(new Intent(this, CompatOverlayBase.class));
        }
    }

    /** Sends the TV an address, which it then plays */
    protected void send(String url) {
        // Protected so screens extending this one can cast an address. Success shows cast_playing
        // and a refusal shows cast_refused.
        ProjectionManager.loader.loadWithRetry(url, new Reply(R.string.cast_playing, null));
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Sent once on release rather than on every progress change. The bar's progress goes to
        // loadById, the same call ProjectionManager.cast makes with a start position in ms.
        if (ProjectionManager.isConnected()) {
            ProjectionManager.loader.loadById(bar.getProgress(), new Reply(R.string.cast_moved, null));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onReady(ProjectionEvents.ProjectionEvent event) {
        if (event != ProjectionEvents.ProjectionEvent.STOPPED) {
            // The list is redrawn first because showDevices may itself set the status when
            // unlinked. Writing the status afterwards keeps cast_gone from being replaced by
            // cast_searching, for example.
            showDevices();
            statusView.setText(event == ProjectionEvents.ProjectionEvent.CONNECTED ? R.string.cast_linked : R.string.cast_gone);
        }
    }

    @Override
    public void onConfigLoaded(ProjectionConfig config) {
    }

    @Override
    public void onError(String message) {
        // The message arrives as text already, resolved by ProjectionManager.error.
        statusView.setText(message);
    }

    @Override
    public void onAdded(Holder entry) {
        // Reached through ProjectionManager.added and removed, which call it because this screen
        // is a DeviceCallback.
        showDevices();
    }

    @Override
    public void onRemoved(Holder entry) {
        showDevices();
    }

    /** Shows how an action sent to the TV went */
    private class Reply implements AdCallback {
        /**
         * done is the string shown on success. event, when not null, is passed on to the manager
         * after that.
         */
        private final int done;
        private final ProjectionEvents.ProjectionEvent event;

        Reply(int done, ProjectionEvents.ProjectionEvent event) {
            this.done = done;
            this.event = event;
        }

        @Override
        public void onSuccess(Binding binding) {
            // Both callbacks hop to the UI thread before touching views, so they work whichever
            // thread the loader calls them on.
            runOnUiThread(() -> {
                statusView.setText(done);
                if (event != null) {
                    ProjectionManager.event(event);
                }
            });
        }

        @Override
        public void onFailure(Binding binding) {
            runOnUiThread(() -> statusView.setText(R.string.cast_refused));
        }
    }
}
