/*
 * Reacts to permission results on the voice screen. updatePermissionStatus may first open a
 * floating window that lists the files in the QQ voice folder. It then recolors the storage and
 * overlay cards by whether each permission appears in the reported list. onPermissionsDenied sends
 * the user to the settings page only when the system will no longer prompt. The activity's
 * floatShowing flag is set when the window is built and cleared by its close button, and while it
 * is set no second window is built here.
 */
package app.tools.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ralverel.tool.VoiceActivity;
import com.dorralin.plus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.floatwindow.core.FloatWindow;
import app.floatwindow.core.config.FloatWindowConfig;
import app.floatwindow.core.listener.FloatViewInitializer;
import app.floatwindow.core.manager.FloatWindowManager;
import app.floatwindow.core.pattern.ShowMode;
import app.floatwindow.core.pattern.SideMode;
import app.floatwindow.core.permission.OverlayPermissionChecker;
import app.floatwindow.core.permission.OverlayPermissionFragment;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionSettings;
import app.storage.util.FileUtil;
import kotlin.Pair;

public class VoicePermissionPanel implements PermissionCallback {
    public final VoiceActivity activity;

    public VoicePermissionPanel(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updatePermissionStatus(List<String> permissions, boolean isAllGranted) {
        // The window is built only when every permission is granted and the "qq" preference holds
        // a value other than the default "无", so a missing key counts as unset. The flag is raised
        // before building, so repeated callbacks skip this block until the window is closed.
        if (isAllGranted && !this.activity.preferences.getString("qq", "无").equals("无") && !this.activity.floatShowing) {
            this.activity.floatShowing = true;
            FloatWindow.Builder builder = new FloatWindow.Builder(this.activity);
            FloatViewInitializer listener = new FloatViewInitializer() {
                @Override
                public void onViewCreated(View view) {
                    MaterialCardView moreCardView = (MaterialCardView) view.findViewById(R.id.card1);
                    MaterialCardView cardListView = (MaterialCardView) view.findViewById(R.id.card2);
                    MaterialButton brec = (MaterialButton) view.findViewById(R.id.shut);
                    RecyclerView listViews = (RecyclerView) view.findViewById(R.id.rv);
                    // Emptying the shared list before refilling means reopening the window does
                    // not duplicate entries.
                    VoicePermissionPanel.this.activity.itemMap.clear();
                    VoicePermissionPanel.this.activity.itemList.clear();
                    // This relies on listFiles returning an ArrayList; the raw cast only silences
                    // the generic type check.
                    Iterator<File> it = ((ArrayList<File>) (ArrayList) VoiceActivity.listFiles(FileUtil.getBaseDir() + "/SN加/QQ语音")).iterator();
                    while (it.hasNext()) {
                        File object = it.next();
                        // A fresh map per file is needed because the list stores references;
                        // reusing one map would leave every row holding the last path. The "name"
                        // value is the file's full path string.
                        VoicePermissionPanel.this.activity.itemMap = new HashMap<>();
                        VoicePermissionPanel.this.activity.itemMap.put("name", object.toString());
                        VoicePermissionPanel.this.activity.itemList.add(VoicePermissionPanel.this.activity.itemMap);
                        // A new adapter is set on each pass, and the last one covers the whole
                        // list. With an empty folder the loop never runs and no adapter is set.
                        listViews.setAdapter(VoicePermissionPanel.this.activity.new VoiceAdapter(VoicePermissionPanel.this.activity.itemList));
                        listViews.getAdapter().notifyDataSetChanged();
                    }
                    brec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the flag lets the next all-granted callback build the
                            // window again.
                            FloatWindowManager.INSTANCE.dismiss(null, false);
                            VoicePermissionPanel.this.activity.floatShowing = false;
                        }
                    });
                    // Collapsing the list makes the window draggable again
                    moreCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            // Toggles on the list card's visibility: when it reads 0, the list and
                            // close button are hidden and dragging is re-enabled; any other value
                            // shows both and locks dragging.
                            if (cardListView.getVisibility() == 0) {
                                cardListView.setVisibility(View.GONE);
                                brec.setVisibility(View.GONE);
                                FloatWindow.setDragEnabled(true);
                                return;
                            }
                            cardListView.setVisibility(View.VISIBLE);
                            brec.setVisibility(View.VISIBLE);
                            FloatWindow.setDragEnabled(false);
                        }
                    });
                }
            };
            // The config gets the layout, the view initializer, the ALL_TIME show mode, horizontal
            // side mode, and gravity 16 with a (0, 0) offset.
            builder.config.layoutId = R.layout.voice_xfc;
            builder.config.viewInitializer = listener;
            ShowMode allTime = ShowMode.ALL_TIME;
            FloatWindowConfig newWaitScreenBuilder1 = builder.config;
            newWaitScreenBuilder1.showMode = allTime;
            SideMode resultHorizontal = SideMode.RESULT_HORIZONTAL;
            FloatWindowConfig newWaitScreenBuilder12 = builder.config;
            newWaitScreenBuilder12.sideMode = resultHorizontal;
            FloatWindowConfig newWaitScreenBuilder2 = builder.config;
            newWaitScreenBuilder2.gravityEnabled = true;
            newWaitScreenBuilder2.gravity = 16;
            Pair<Integer, Integer> pair = new Pair<>(0, 0);
            newWaitScreenBuilder2.offset = pair;
            // The layout and ALL_TIME mode are set just above, so the first two branches are not
            // taken. The window is created at once if overlay permission is held; otherwise the
            // permission is requested from the host activity.
            FloatWindowConfig config = builder.config;
            if (config.layoutId == null) {
                builder.onCreateFailed("No layout exception. You need to set up the layout file.");
            } else if (config.showMode == ShowMode.CURRENT_ACTIVITY) {
                builder.createWindow();
            } else if (OverlayPermissionChecker.hasPermission(builder.context)) {
                builder.createWindow();
            } else {
                Context context = builder.context;
                if (context instanceof Activity) {
                    Activity hostActivity = (Activity) context;
                    // The overlay permission is requested through a headless fragment that reports back to the builder
                    OverlayPermissionFragment.resultListener = builder;
                    hostActivity.getFragmentManager().beginTransaction()
                            .add(new OverlayPermissionFragment(), hostActivity.getLocalClassName()).commitAllowingStateLoss();
                } else {
                    builder.onCreateFailed("Context exception. Request Permission need to pass in a activity context.");
                }
            }
        }
        // Card state depends only on membership in the reported list, not on isAllGranted, so each
        // card updates on its own. One stroke color marks granted and the other marks missing.
        if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            this.activity.storageCard.setStrokeColor(-11751600);
            this.activity.storageText.setText("已获取储存权限");
            this.activity.storageButton.setVisibility(View.GONE);
            this.activity.storageGrantedView.setVisibility(View.VISIBLE);
        } else {
            this.activity.storageCard.setStrokeColor(-769226);
            this.activity.storageText.setText("未获取储存权限");
            this.activity.storageButton.setVisibility(View.VISIBLE);
            this.activity.storageGrantedView.setVisibility(View.GONE);
        }
        // The return skips the missing-permission branch below; the storage card has already been
        // handled by then.
        if (permissions.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
            this.activity.overlayCard.setStrokeColor(-11751600);
            this.activity.overlayText.setText("已获取悬浮窗权限");
            this.activity.overlayButton.setVisibility(View.GONE);
            this.activity.overlayGrantedView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.overlayCard.setStrokeColor(-769226);
        this.activity.overlayText.setText("未获取悬浮窗权限");
        this.activity.overlayButton.setVisibility(View.VISIBLE);
        this.activity.overlayGrantedView.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionsDenied(List<String> deniedPermissions, boolean isDoNotAsk) {
        // When isDoNotAsk is false nothing happens here, and the cards keep the state last set by
        // updatePermissionStatus.
        if (isDoNotAsk) {
            PermissionSettings.open(this.activity, deniedPermissions);
        }
    }
}
