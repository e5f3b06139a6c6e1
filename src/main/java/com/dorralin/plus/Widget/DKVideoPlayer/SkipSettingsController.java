/*
 * Drives a video player's on-screen controls: it assembles title, bottom bar, play bar and center
 * components plus either a definition component or a full control component, then sends clicks
 * through a single onClick switch. The player callbacks (play state, player state, lock and
 * visibility) toggle the lock button, loading indicator, tiny button and overlay panels. A
 * settings panel collects skip-start and skip-end times along with speed and scale choices, and
 * holding a finger on the screen temporarily raises the playback speed. Results go back to the
 * caller through the listener interfaces declared at the bottom. initControls or
 * initControlsWithTips must run before the setters, because most view fields are only looked up
 * there and stay null until then.
 */
package com.dorralin.plus.Widget.DKVideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duma.ld.mylibrary.SwitchView;
import com.google.android.flexbox.FlexboxLayout;
import com.dorralin.plus.R;
import com.dorralin.plus.Widget.DKVideoPlayer.component.BottomBarComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.CenterComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.DefinitionComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.FullControlComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.PlayBarComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.StatusComponent;
import com.dorralin.plus.Widget.DKVideoPlayer.component.TitleBarComponent;
import com.wang.avi.AVLoadingIndicatorView;

import app.codec.StringDecoderHelper;
import app.storage.XmlSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Acts both as the gesture-aware controller and as its own click listener, so every button it
 * creates or finds is routed back into onClick.
 */
public class SkipSettingsController extends GestureVideoController implements View.OnClickListener, IControlComponent {

    protected ImageView lockButton;
    protected AVLoadingIndicatorView loadingIndicator;
    private ImageView timeUpButton, timeDownButton;
    private LinearLayout itemMenuLayout;
    private GridLayout itemMenuGrid;
    private TextView itemMenuButton;
    private ImageView nextButton;
    private TextView titleView;
    private TextView videoSizeView;
    private Button tinyButton;
    private LinearLayout settingsLayout;
    private LinearLayout definitionLayout;

    /**
     * Labels for the six scale buttons; buildComponents reads indexes 0 to 5 from this array.
     */
    public static final String[] scaleLabels = {};
    /**
     * Both values are final and read from preferences once, in the constructor, so a preference
     * change only takes effect on a new controller instance.
     */
    private final boolean doubleTapEnabled;
    private final float longPressSpeed;
    /**
     * scaleIndex and playbackSpeed are read when the buttons are built to decide which one starts
     * highlighted; setScale and setSpeed only store them and do not repaint existing buttons.
     */
    private int scaleIndex = 0;
    private float playbackSpeed = 1f;
    private int definitionIndex = 0;
    private DefinitionListener definitionListener;
    private OnNextListener nextListener;
    private ItemMenuOpenListener itemMenuListener;
    private OnTinyListener tinyListener;
    /**
     * A new Timer is created on each ACTION_DOWN; cancelLongPress cancels the most recent one.
     */
    private Timer pressTimer;
    private TextView speedTipsView;
    /**
     * Speed in effect before a long-press boost, restored by resetLongPressSpeed.
     */
    private float previousSpeed;
    /**
     * True while a long-press boost is running; it stops finger movement from cancelling the boost
     * and decides whether cancelLongPress must restore the speed.
     */
    private boolean speedBoostActive;
    private float touchDownX;
    private float touchMoveX;
    private float touchDownY;
    private float touchMoveY;
    private EditText skipStartMinuteInput, skipStartSecondInput;
    private EditText skipEndMinuteInput, skipEndSecondInput;
    /**
     * Last committed skip times; applySkipSettings notifies listeners only when the entered values
     * differ from these.
     */
    private int skipStartMinute, skipStartSecond;
    private int skipEndMinute, skipEndSecond;
    private OnSkipStartListener skipStartListener;
    private OnProgressChangeListener progressListener;
    private OnSkipEndListener skipEndListener;
    private SwitchView switchView;
    /**
     * Set by buildComponents; in definition mode the next, menu and seek buttons are never looked
     * up, so methods touching them return early on this flag.
     */
    private boolean definitionMode;
    private TextView definitionTipsView;
    /**
     * Only read when player state 11 arrives in definition mode, to reveal the definition tips
     * view.
     */
    private boolean showDefinitionTips;
    private OnRotateScreenListener rotateListener;
    private boolean isLandscape;

    public SkipSettingsController(@NonNull Context context) {
        this(context, null);
    }

    public SkipSettingsController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkipSettingsController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Opens the preference store once and reads the long-press speed (default 3.0) and the
        // double-tap flag (default true) from it.
        SharedPreferences sharedPreferences = XmlSharedPreferences.open(context, StringDecoderHelper.decodeString(
                new byte[]{},
                new byte[]{}
        ));
        longPressSpeed = sharedPreferences.getFloat(StringDecoderHelper.decodeString(
                new byte[]{},
                new byte[]{}
        ), 3.0f);
        doubleTapEnabled = sharedPreferences.getBoolean(StringDecoderHelper.decodeString(
                new byte[]{},
                new byte[]{}
        ), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_dkplayer_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // The lock button starts unselected; its selection state mirrors the lock and is reset in
        // several play-state cases.
        lockButton = findViewById(R.id.lock);
        lockButton.setSelected(false);
        lockButton.setOnClickListener(this);
        loadingIndicator = findViewById(R.id.loading);
    }

    /**
     * Builds all child components and overlay panels for one of two layouts: definition mode adds
     * a DefinitionComponent, otherwise a FullControlComponent with seek, next and item-menu
     * buttons. Each interactive view gets this controller as its listener, and the view fields are
     * cached for later use. It must run once before anything that uses those fields.
     */
    @SuppressLint("ResourceType")
    private void buildComponents(String videoTitle, boolean isDefinitionMode) {
        definitionMode = isDefinitionMode;

        StatusComponent statusComponent = new StatusComponent(getContext());
        BottomBarComponent bottomComponent = new BottomBarComponent(getContext(), isDefinitionMode);
        PlayBarComponent playBarComponent = new PlayBarComponent(getContext());
        playBarComponent.setup();
        TitleBarComponent titleComponent = new TitleBarComponent(getContext());
        titleComponent.setTitle(videoTitle);
        // The title and size views are taken from the title component so setTitle and setVideoSize
        // can update them later.
        titleView = (TextView) titleComponent.findViewById(R.id.title);
        videoSizeView = (TextView) titleComponent.findViewById(R.id.video_size);
        addControlComponent(statusComponent, bottomComponent, playBarComponent, titleComponent);
        if (isDefinitionMode) {
            DefinitionComponent definitionComponent = new DefinitionComponent(getContext());
            addControlComponent(definitionComponent);
            definitionComponent.findViewById(R.id.fullscreen).setOnClickListener(this);
            definitionTipsView = definitionComponent.findViewById(R.id.definition_tips);
            definitionTipsView.setOnClickListener(this);
        } else {
            FullControlComponent fullControlComponent = new FullControlComponent(getContext());
            addControlComponent(fullControlComponent);
            fullControlComponent.findViewById(R.id.fullscreen).setOnClickListener(this);
            timeUpButton = fullControlComponent.findViewById(R.id.time_up);
            timeDownButton = fullControlComponent.findViewById(R.id.time_down);
            nextButton = fullControlComponent.findViewById(R.id.iv_next);
            itemMenuButton = fullControlComponent.findViewById(R.id.item_menu);
            timeUpButton.setOnClickListener(this);
            timeDownButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            itemMenuButton.setOnClickListener(this);

            // When this preference flag is true (default false), the bottom progress view is
            // collapsed to 0 by 0 instead of being removed, so the layout keeps its structure
            // while the bar takes no space.
            if (XmlSharedPreferences.open(getContext(), StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            )).getBoolean(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            ), false)) {
                View bottomProgress = fullControlComponent.findViewById(R.id.bottom_progress);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomProgress.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.width = 0;
                bottomProgress.setLayoutParams(layoutParams);
            }
        }

        addControlComponent(new CenterComponent(getContext()));
        // Position-change gestures are only allowed outside definition mode.
        setCanChangePosition(!isDefinitionMode);

        tinyButton = findViewById(R.id.tinny);
        tinyButton.setOnClickListener(this);

        definitionLayout = findViewById(R.id.player_definition);
        switchView = (SwitchView) titleComponent.findViewById(R.id.switch_view);

        definitionLayout = findViewById(R.id.player_definition);
        speedTipsView = findViewById(R.id.long_touch_speed_tips);
        settingsLayout = findViewById(R.id.player_setting);
        skipStartMinuteInput = findViewById(R.id.skip_minutes);
        skipStartSecondInput = findViewById(R.id.skip_seconds);
        skipEndMinuteInput = findViewById(R.id.skip_end_minutes);
        skipEndSecondInput = findViewById(R.id.skip_end_seconds);
        ImageButton closeSettingsButton = findViewById(R.id.player_close_setting);
        closeSettingsButton.setOnClickListener(this);

        // The skip layouts, speed buttons and speed tips are only shown outside definition mode;
        // the scale buttons below are built in both modes.
        if (!isDefinitionMode) {
            findViewById(R.id.skip_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.jump_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.skip_tips).setVisibility(View.VISIBLE);
            FlexboxLayout speedLayout = settingsLayout.findViewById(R.id.layout_speed);
            // The first and last steps are shown as 0.5x and 3x
            for (float speed = 0.75f; speed < 2.75f; speed += 0.25f) {
                Button speedButton = new Button(getContext());
                speedButton.setBackgroundColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
                float displaySpeed;
                if (speed == 0.75f) {
                    displaySpeed = 0.5f;
                } else if (speed == 2.5f) {
                    displaySpeed = 3f;
                } else {
                    displaySpeed = speed;
                }
                speedButton.setText(displaySpeed + StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                ));
                // The starting highlight compares the loop value with playbackSpeed, while later
                // highlighting in updateSpeedButtons compares the tag, which holds the display
                // speed.
                if (speed != playbackSpeed) {
                    speedButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                            new byte[]{},
                            new byte[]{}
                    )));
                } else {
                    speedButton.setTextColor(Color.WHITE);
                }
                // Every speed button shares this id so onClick can handle them in one case; the
                // tag holds the speed to apply.
                speedButton.setId(1212123);
                speedButton.setTag(displaySpeed);
                speedButton.setOnClickListener(this);
                speedLayout.addView(speedButton);
            }
            settingsLayout.findViewById(R.id.speed_tips).setVisibility(View.VISIBLE);
        }

        FlexboxLayout scaleLayout = settingsLayout.findViewById(R.id.layout_scale);
        // Six scale buttons are created, each tagged with its index; onClick passes that index
        // straight to setScreenScaleType.
        for (int i = 0; i < 6; i++) {
            String label = scaleLabels[i];
            Button scaleButton = new Button(getContext());
            scaleButton.setBackgroundColor(Color.parseColor(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            )));
            scaleButton.setText(label);
            // This id is shared by all scale buttons and matched in onClick; the tag carries the
            // index.
            scaleButton.setId(232345);
            scaleButton.setTag(i);
            scaleButton.setOnClickListener(this);
            if (i != scaleIndex) {
                scaleButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
            } else {
                scaleButton.setTextColor(Color.WHITE);
            }
            scaleLayout.addView(scaleButton);
        }

        TextView settingButton = titleComponent.findViewById(R.id.setting);
        settingButton.setOnClickListener(this);

        itemMenuLayout = findViewById(R.id.item_menu_layout);
        itemMenuGrid = findViewById(R.id.item_menu_grid);
        itemMenuLayout.setOnClickListener(this);
        // The item menu grid uses four columns; its cells are filled on demand by
        // ItemMenuOpenListener in showItemMenu.
        itemMenuGrid.setColumnCount(4);

        ImageView rotateScreenButton = findViewById(R.id.iv_rotate_screen);
        rotateScreenButton.setOnClickListener(this);
    }

    /**
     * Returns false without changing anything when there is no activity or it is finishing;
     * otherwise it requests user landscape before asking the wrapper to enter full screen.
     */
    @Override
    protected boolean startFullScreen() {
        if (mActivity == null || mActivity.isFinishing()) return false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        mControlWrapper.startFullScreen();
        return true;
    }

    /**
     * Mirrors startFullScreen: it forces portrait orientation and then leaves full screen, and
     * does nothing if the activity is missing or finishing.
     */
    @Override
    protected boolean stopFullScreen() {
        if (mActivity == null || mActivity.isFinishing()) return false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mControlWrapper.stopFullScreen();
        return true;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        super.onLockStateChanged(isLocked);
        if (isLocked) {
            lockButton.setSelected(true);
            hide();
        } else {
            lockButton.setSelected(false);
            showView(tinyButton);
        }
    }

    @Override
    public void onOrientationChanged(int sensorOrientation) {
        if (isLocked()) return;
        super.onOrientationChanged(sensorOrientation);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (mControlWrapper.isFullScreen()) {
            if (isVisible) {
                if (lockButton.getVisibility() == View.GONE) {
                    lockButton.setVisibility(View.VISIBLE);
                    if (anim != null) {
                        lockButton.startAnimation(anim);
                    }
                }
            } else {
                lockButton.setVisibility(View.GONE);
                if (anim != null) {
                    lockButton.startAnimation(anim);
                }
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (!doubleTapEnabled) {
            return true;
        }
        if (loadingIndicator.getVisibility() == View.GONE) {
            if (mControlWrapper.isPlaying()) {
                mControlWrapper.pause();
            } else if (!isLocked() || lockButton.getVisibility() != View.VISIBLE) {
                mControlWrapper.start();
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX(0);
            touchDownY = event.getY(0);
            // A down event starts a 300 ms timer. If the finger is still down, not moved, the
            // controller is not locked and not in definition mode, the boost starts. The timer
            // runs on its own thread, so startSpeedBoost is posted to the UI thread through
            // speedTipsView.
            pressTimer = new Timer();
            // Holding a finger down for a moment raises the playback speed
            pressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!definitionMode && !mControlWrapper.isLocked()) {
                        speedTipsView.post(() -> startSpeedBoost());
                    }
                }
            }, 300L);
        } else if (action == MotionEvent.ACTION_UP) {
            cancelLongPress();
        } else if (action == MotionEvent.ACTION_MOVE) {
            touchMoveX = event.getX(0);
            touchMoveY = event.getY(0);
            // Moving more than 20 px on either axis before the boost starts counts as a drag and
            // cancels the pending boost; once the boost is active, movement no longer cancels it.
            if ((Math.abs(touchMoveX - touchDownX) > 20f || Math.abs(touchMoveY - touchDownY) > 20f) && !speedBoostActive) {
                cancelLongPress();
            }
        }
        // Every single-pointer event is still passed to the base class, so normal gestures work
        // alongside the long press.
        return super.onTouch(v, event);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            // State 0 clears the lock selection and then falls through to hide the loading
            // indicator, like the states below it.
            case 0:
                lockButton.setSelected(false);
                // fall through
            case -1:
            case 2:
            case 3:
            case 4:
            case 7:
                loadingIndicator.setVisibility(View.GONE);
                break;
            case 1:
            case 6:
                loadingIndicator.setVisibility(View.VISIBLE);
                break;
            // State 5 also hides the lock button and clears its selection.
            case 5:
                loadingIndicator.setVisibility(View.GONE);
                lockButton.setVisibility(View.GONE);
                lockButton.setSelected(false);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            case 10:
                setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                lockButton.setVisibility(View.GONE);
                if (!definitionMode) {
                    setOnNextViewVisible(false);
                    setOnMenuViewVisible(false);
                    timeDownButton.setVisibility(View.GONE);
                    timeUpButton.setVisibility(View.GONE);
                }
                hideView(tinyButton);
                hideView(settingsLayout);
                hideView(definitionLayout);
                itemMenuLayout.setVisibility(View.GONE);
                break;
            case 11:
                if (isShowing()) {
                    lockButton.setVisibility(View.VISIBLE);
                } else {
                    lockButton.setVisibility(View.GONE);
                }
                if (!definitionMode) {
                    setOnNextViewVisible(true);
                    setOnMenuViewVisible(true);
                    timeDownButton.setVisibility(View.VISIBLE);
                    timeUpButton.setVisibility(View.VISIBLE);
                } else if (showDefinitionTips) {
                    definitionTipsView.setVisibility(View.VISIBLE);
                }

                if (mShowing) {
                    showView(tinyButton);
                }
                break;
        }
        // Margins depend on the requested orientation: portrait and reverse landscape use 24 dp on
        // both sides, landscape adds the cutout height to each side. For example, at a density of
        // 3 with an 80 px cutout, landscape gives 72 + 80 = 152 px margins.
        if (mActivity != null && hasCutout()) {
            int orientation = mActivity.getRequestedOrientation();
            int padding = PlayerUtils.dp2px(getContext(), 24f);
            int cutoutHeight = getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
                lblp.setMargins(padding, 0, padding, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
                lblp.setMargins(cutoutHeight + padding, 0, cutoutHeight + padding, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
                lblp.setMargins(padding, 0, padding, 0);
            }
        }
    }

    /**
     * Returns true only when the menu was actually closed, so a caller can tell whether a back
     * action was used up.
     */
    public boolean hideItemMenu() {
        if (itemMenuLayout.getVisibility() != View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.item_menu_exit);
            itemMenuLayout.startAnimation(anim);
            itemMenuLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Saves the current speed before applying the long-press speed, so resetLongPressSpeed can
     * restore it. Both methods touch views and must run on the UI thread.
     */
    private void startSpeedBoost() {
        speedBoostActive = true;
        previousSpeed = mControlWrapper.getSpeed();
        mControlWrapper.setSpeed(longPressSpeed);
        speedTipsView.setText(String.valueOf(longPressSpeed));
        Animation entryAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        speedTipsView.startAnimation(entryAnim);
        speedTipsView.setVisibility(View.VISIBLE);
    }

    private void resetLongPressSpeed() {
        speedBoostActive = false;
        mControlWrapper.setSpeed(previousSpeed);
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        speedTipsView.startAnimation(exitAnim);
        speedTipsView.setVisibility(View.GONE);
    }

    /**
     * Closes the controls, opens the settings panel and fills the four skip inputs with hints. The
     * start hint comes from the current position and the end hint from the remaining time, each
     * formatted with two date formats. A fixed decoded hint is used instead once a value passes
     * 600000 ms, which is ten minutes.
     */
    private void showSkipSettings() {
        hide();
        Animation entryAnim = AnimationUtils.loadAnimation(getContext(), R.anim.item_menu_entry);
        settingsLayout.startAnimation(entryAnim);
        settingsLayout.setVisibility(View.VISIBLE);
        long totalDuration = mControlWrapper.getDuration();
        long currentPos = mControlWrapper.getCurrentPosition();
        SimpleDateFormat minuteFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(
                new byte[]{},
                new byte[]{}
        ), Locale.getDefault());
        SimpleDateFormat secondFormat = new SimpleDateFormat(StringDecoderHelper.decodeString(
                new byte[]{},
                new byte[]{}
        ), Locale.getDefault());
        if (currentPos <= 600000) {
            skipStartMinuteInput.setHint(minuteFormat.format(currentPos));
            skipStartSecondInput.setHint(secondFormat.format(currentPos));
        } else {
            skipStartMinuteInput.setHint(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            ));
            skipStartSecondInput.setHint(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            ));
        }
        // If the duration is unknown or smaller than the position, remaining can be zero or
        // negative and still takes the formatted branch.
        long remaining = totalDuration - currentPos;
        if (remaining <= 600000) {
            skipEndMinuteInput.setHint(minuteFormat.format(remaining));
            skipEndSecondInput.setHint(secondFormat.format(remaining));
        } else {
            skipEndMinuteInput.setHint(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            ));
            skipEndSecondInput.setHint(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Validates and commits the skip times, then closes the panel. It returns false without action
     * when the panel is already hidden, and false with a toast when a time exceeds ten minutes,
     * leaving the panel open. The start time is committed and reported before the end time is
     * checked, so a rejected end time leaves an accepted start change in place.
     */
    public boolean applySkipSettings() {
        if (settingsLayout.getVisibility() == View.GONE) return false;
        String startMinText = skipStartMinuteInput.getText().toString();
        String startSecText = skipStartSecondInput.getText().toString();
        // Empty fields are replaced by a decoded default before parsing; text that is not an
        // integer makes Integer.parseInt throw.
        if (TextUtils.isEmpty(startMinText)) {
            startMinText = StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            );
        }
        if (TextUtils.isEmpty(startSecText)) {
            startSecText = StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            );
        }
        int newMin = Integer.parseInt(startMinText);
        int newSec = Integer.parseInt(startSecText);
        if (newMin != skipStartMinute || newSec != skipStartSecond) {
            // Minutes and seconds become milliseconds: 2 min 30 s gives (2*60+30)*1000 = 150000,
            // which is accepted, while 10 min 1 s gives 601000, which is rejected.
            int skipDuration = (newMin * 60 + newSec) * 1000;
            // Skip times are limited to ten minutes
            if (skipDuration > 600000) {
                Toast.makeText(getContext(), StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                ), Toast.LENGTH_SHORT).show();
                return false;
            }
            skipStartMinute = newMin;
            skipStartSecond = newSec;
            if (skipStartListener != null) {
                skipStartListener.onSkipStartChanged(skipDuration);
            }
        }
        String endMinText = skipEndMinuteInput.getText().toString();
        String endSecText = skipEndSecondInput.getText().toString();
        if (TextUtils.isEmpty(endMinText)) {
            endMinText = StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            );
        }
        if (TextUtils.isEmpty(endSecText)) {
            endSecText = StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            );
        }
        int endMin = Integer.parseInt(endMinText);
        int endSec = Integer.parseInt(endSecText);
        // The end time follows the same ten-minute rule. When it changed, the panel closes and
        // true is returned right here. When it is unchanged, the code falls through to the common
        // close below.
        if (endMin != skipEndMinute || endSec != skipEndSecond) {
            int endDuration = (endMin * 60 + endSec) * 1000;
            if (endDuration <= 600000) {
                skipEndMinute = endMin;
                skipEndSecond = endSec;
                if (skipEndListener != null) {
                    skipEndListener.onSkipEndChanged(endDuration);
                }
                Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.item_menu_exit);
                settingsLayout.startAnimation(exitAnim);
                settingsLayout.setVisibility(View.GONE);
                return true;
            } else {
                Toast.makeText(getContext(), StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                ), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.item_menu_exit);
        settingsLayout.startAnimation(exitAnim);
        settingsLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * The grid is populated through the listener only while it has no children, so later openings
     * reuse the same cells. The menu button is only made visible once a listener is set.
     */
    public void showItemMenu() {
        if (itemMenuLayout.getVisibility() != View.VISIBLE) {
            if (itemMenuGrid.getChildCount() == 0) {
                itemMenuListener.populateItemMenu(itemMenuGrid);
            }
            Animation entryAnim = AnimationUtils.loadAnimation(getContext(), R.anim.item_menu_entry);
            itemMenuLayout.startAnimation(entryAnim);
            itemMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (progressListener != null) {
            progressListener.onProgressChanged(duration, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Resource ids cover the fixed views. The three numeric cases are the ids that
        // populateDefinitions and buildComponents assign to every definition, speed and scale
        // button, and each of those handlers reads the button's tag.
        switch (v.getId()) {
            case R.id.lock:
                mControlWrapper.toggleLockState();
                break;
            case R.id.time_up:
                // Seeks 30 s forward, clamped to the end: at position 100000 of 120000 only 20000
                // remain, so it seeks to 120000.
                long forwardTime = mControlWrapper.getDuration() - mControlWrapper.getCurrentPosition() <= 30000
                        ? mControlWrapper.getDuration()
                        : mControlWrapper.getCurrentPosition() + 30000;
                mControlWrapper.seekTo(forwardTime);
                break;
            case R.id.time_down:
                // Seeks 30 s back, clamped to 0: 20000 goes to 0 and 50000 goes to 20000.
                long backTime = mControlWrapper.getCurrentPosition() <= 30000
                        ? 0
                        : mControlWrapper.getCurrentPosition() - 30000;
                mControlWrapper.seekTo(backTime);
                break;
            case R.id.fullscreen:
                // Records the current orientation before toggling full screen through the
                // overridden start and stop methods.
                int orientation = getContext().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape = true;
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isLandscape = false;
                }
                if (mControlWrapper.isFullScreen()) {
                    stopFullScreen();
                } else {
                    startFullScreen();
                }
                break;
            case R.id.setting:
                showSkipSettings();
                break;
            case R.id.player_close_setting:
                applySkipSettings();
                break;
            case 225588:
                definitionIndex = (int) v.getTag();
                selectDefinition(definitionIndex);
                break;
            case 1212123:
                // The tag is the display speed, so the buttons labelled 0.5 and 3 apply exactly
                // those speeds; the same value drives the highlight update.
                playbackSpeed = (float) v.getTag();
                mControlWrapper.setSpeed(playbackSpeed);
                updateSpeedButtons(playbackSpeed);
                break;
            case 232345:
                // Choosing a scale closes the definition panel first, then applies the index and
                // moves the highlight.
                hideView(definitionLayout);
                scaleIndex = (int) v.getTag();
                mControlWrapper.setScreenScaleType(scaleIndex);
                updateScaleButtons(scaleIndex);
                break;
            case R.id.item_menu:
                hide();
                showItemMenu();
                break;
            case R.id.item_menu_layout:
                hideItemMenu();
                break;
            case R.id.iv_next:
                if (nextListener != null) {
                    nextListener.onNextClick();
                }
                break;
            case R.id.iv_rotate_screen:
                rotateListener.onRotateClick();
                break;
            case R.id.definition_tips:
                // The definition tips view toggles the definition panel and always closes the
                // settings panel, so the two panels never overlap.
                hideView(settingsLayout);
                if (definitionLayout.getVisibility() == View.VISIBLE) {
                    hideView(definitionLayout);
                } else {
                    showView(definitionLayout);
                }
                break;
            case R.id.tinny:
                if (tinyListener != null) {
                    tinyListener.onTinyClick();
                }
                break;
        }
    }

    @Override
    public void hide() {
        super.hide();
        hideView(settingsLayout);
        hideView(definitionLayout);
        hideView(tinyButton);
    }

    @Override
    public void show() {
        super.show();
        // The tiny button only comes back in full screen and while unlocked, matching
        // onPlayerStateChanged state 11.
        if (!mControlWrapper.isLocked() && mControlWrapper.isFullScreen()) {
            showView(tinyButton);
        }
    }

    /**
     * Highlights the button whose tag, the display speed, equals selectedSpeed and dims the
     * others; if no tag matches, every button is dimmed.
     */
    public void updateSpeedButtons(float selectedSpeed) {
        FlexboxLayout speedLayout = settingsLayout.findViewById(R.id.layout_speed);
        for (int i = 0; i < speedLayout.getChildCount(); i++) {
            Button speedButton = (Button) speedLayout.getChildAt(i);
            if ((float) speedButton.getTag() != selectedSpeed) {
                speedButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
            } else {
                speedButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * The highlight follows child position, which matches the index tag because buttons are added
     * in index order.
     */
    public void updateScaleButtons(int selectedScale) {
        FlexboxLayout scaleLayout = settingsLayout.findViewById(R.id.layout_scale);
        for (int i = 0; i < scaleLayout.getChildCount(); i++) {
            Button scaleButton = (Button) scaleLayout.getChildAt(i);
            if (i != selectedScale) {
                scaleButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
            } else {
                scaleButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Highlights the button at selectedIndex, copies its label into the tips view and reports it
     * to the listener. An index outside the children leaves all buttons dimmed and triggers no
     * callback.
     */
    public void selectDefinition(int selectedIndex) {
        FlexboxLayout defLayout = definitionLayout.findViewById(R.id.layout_definition);
        for (int i = 0; i < defLayout.getChildCount(); i++) {
            Button defButton = (Button) defLayout.getChildAt(i);
            if (i != selectedIndex) {
                defButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
            } else {
                defButton.setTextColor(Color.WHITE);
                String selectedDef = defButton.getText().toString();
                definitionTipsView.setText(selectedDef);
                if (definitionListener != null) {
                    definitionListener.onDefinitionSelected(selectedDef);
                }
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setVideoSize(String sizeText) {
        if (videoSizeView != null) {
            videoSizeView.setText(sizeText);
        }
    }

    /**
     * Setting the listener also reveals the next button; outside definition mode
     * setOnNextViewVisible shows it only when the listener is non-null.
     */
    public void setOnNextListener(OnNextListener listener) {
        this.nextListener = listener;
        setOnNextViewVisible(true);
    }

    @SuppressLint("ResourceType")
    public void populateDefinitions(Set<String> definitions, DefinitionListener definitionListener, int selectedIndex) {
        this.definitionListener = definitionListener;
        definitionTipsView.setVisibility(View.VISIBLE);
        FlexboxLayout defLayout = definitionLayout.findViewById(R.id.layout_definition);
        defLayout.removeAllViews();
        int index = 0;
        for (String definitionLabel : definitions) {
            Button defButton = new Button(getContext());
            defButton.setBackgroundColor(Color.parseColor(StringDecoderHelper.decodeString(
                    new byte[]{},
                    new byte[]{}
            )));
            defButton.setText(definitionLabel);
            defButton.setId(225588);
            defButton.setTag(index);
            defButton.setOnClickListener(this);
            if (index == selectedIndex) {
                defButton.setTextColor(Color.WHITE);
                definitionTipsView.setText(definitionLabel);
                definitionListener.onDefinitionSelected(definitionLabel);
            } else {
                defButton.setTextColor(Color.parseColor(StringDecoderHelper.decodeString(
                        new byte[]{},
                        new byte[]{}
                )));
            }
            index++;
            defLayout.addView(defButton);
        }
    }

    /**
     * Shows the switch and installs the listener only when enabled; disabling hides it but keeps
     * any earlier listener. Nothing happens before buildComponents has found the switch.
     */
    public void setSwitchListener(boolean enableSwitch, SwitchView.OnClickCheckedListener listener) {
        if (enableSwitch && switchView != null) {
            switchView.setVisibility(View.VISIBLE);
            switchView.setOnClickCheckedListener(listener);
            return;
        }
        if (!enableSwitch && switchView != null) {
            switchView.setVisibility(View.GONE);
        }
    }

    /**
     * In definition mode the menu button was never looked up, so this returns at once; otherwise
     * the button is shown only when asked and a listener exists.
     */
    public void setOnMenuViewVisible(boolean visible) {
        if (definitionMode) return;
        if (visible && itemMenuListener != null) {
            itemMenuButton.setVisibility(View.VISIBLE);
        } else {
            itemMenuButton.setVisibility(View.GONE);
        }
    }

    public void setOnNextViewVisible(boolean visible) {
        if (definitionMode) return;
        if (visible && nextListener != null) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    public void setOnOpenItemMenuListener(ItemMenuOpenListener listener) {
        this.itemMenuListener = listener;
        setOnMenuViewVisible(true);
    }

    /**
     * The tips flag is stored before building so state 11 can read it later; the title starts as
     * null.
     */
    public void initControlsWithTips(boolean isDefinitionMode, boolean showTips) {
        showDefinitionTips = showTips;
        buildComponents(null, isDefinitionMode);
    }

    /**
     * Cancels the pending boost timer and, if a boost is running, restores the saved speed on the
     * UI thread. It relies on an earlier ACTION_DOWN having created the timer.
     */
    public void cancelLongPress() {
        pressTimer.cancel();
        if (speedBoostActive) {
            speedTipsView.post(() -> {
                resetLongPressSpeed();
            });
        }
    }

    public void setScale(int scaleIndex) {
        this.scaleIndex = scaleIndex;
    }

    public int getScale() {
        return scaleIndex;
    }

    public void setSpeed(float speed) {
        this.playbackSpeed = speed;
    }

    public float getSpeed() {
        return playbackSpeed;
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    /**
     * Fades in only views that are GONE, so repeated calls on a visible view do not restart the
     * animation; a null view is ignored.
     */
    public void showView(View view) {
        if (view != null && view.getVisibility() == View.GONE) {
            Animation fadeAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            view.startAnimation(fadeAnim);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades out only views that are VISIBLE; INVISIBLE or GONE views and null are left untouched.
     */
    public void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Animation fadeAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            view.startAnimation(fadeAnim);
            view.setVisibility(View.GONE);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
        this.progressListener = progressChangeListener;
    }

    /**
     * Stores the committed start time and listener, and fills the inputs only for a nonzero time
     * so a zero time leaves the hints visible. The inputs come from buildComponents, which must
     * have run.
     */
    public void setSkipStart(int minute, int second, OnSkipStartListener startListener) {
        this.skipStartMinute = minute;
        this.skipStartSecond = second;
        this.skipStartListener = startListener;
        if (minute != 0 || second != 0) {
            skipStartMinuteInput.setText(String.valueOf(minute));
            skipStartSecondInput.setText(String.valueOf(second));
        }
    }

    /**
     * Same as setSkipStart for the end time; applySkipSettings compares new input against these
     * stored values.
     */
    public void setSkipEnd(int minute, int second, OnSkipEndListener endListener) {
        this.skipEndMinute = minute;
        this.skipEndSecond = second;
        this.skipEndListener = endListener;
        if (minute != 0 || second != 0) {
            skipEndMinuteInput.setText(String.valueOf(minute));
            skipEndSecondInput.setText(String.valueOf(second));
        }
    }

    public void setOnTinyListener(OnTinyListener listener) {
        this.tinyListener = listener;
    }

    public void setOnRotateScreenListener(OnRotateScreenListener listener) {
        this.rotateListener = listener;
    }

    public void initControls(boolean isDefinitionMode) {
        buildComponents(null, isDefinitionMode);
    }

    /**
     * The controller adds no separate component view through this hook.
     */
    @Nullable
    @Override
    public View getView() {
        return null;
    }

    @Override
    public void attach(@NonNull ControlWrapper wrap) {

    }

    /**
     * Receives the label text of the chosen definition button, both on the first build and on
     * every later pick.
     */
    public interface DefinitionListener {
        void onDefinitionSelected(String definition);
    }

    /**
     * Called at most once per empty grid to fill the four-column item menu.
     */
    public interface ItemMenuOpenListener {
        void populateItemMenu(GridLayout menuGrid);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int duration, int position);
    }

    public interface OnRotateScreenListener {
        void onRotateClick();
    }

    public interface OnTinyListener {
        void onTinyClick();
    }

    public interface OnNextListener {
        void onNextClick();
    }

    /**
     * Both skip callbacks receive milliseconds, never more than 600000.
     */
    public interface OnSkipEndListener {
        void onSkipEndChanged(int endTimeMs);
    }

    public interface OnSkipStartListener {
        void onSkipStartChanged(int startTimeMs);
    }
}
