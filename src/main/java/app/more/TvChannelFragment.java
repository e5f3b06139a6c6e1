/*
 * Shows a TV channel list in two forms. Items that match a fixed field value become rows with a
 * logo, counts and an expandable EPG; all other items become gradient chips in a flow layout
 * folded to two lines. A load comes from LazyLoadFragment's first visible load or from a swipe
 * refresh, fetches a JSON array through WebCodeManager, and renderChannels rebuilds both areas
 * from it. Opening a row's EPG sends a request through RequestSender with that row's container as
 * payload, and the EventBus success event lets renderEpg fill it. The unfolded field ties together
 * the fold button, the flow layout's line limit and the orientation handling.
 */
package app.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.JsonArrayCallback;

import app.codec.StringDecoderHelper;

import app.image.AppConfig;

import app.storage.XmlSharedPreferences;

import app.json.WebCodeManager;

import app.strings.PlaceholderTable;

import app.signing.DisplayUtil;
import app.signing.ScreenUtil;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import com.dorralin.plus.R;
import com.dorralin.plus.Widget.FlexBoxLayoutMaxLines;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import compat.CompatRequestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TvChannelFragment extends LazyLoadFragment implements View.OnClickListener {

    private static final String TAG = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    private LinearLayout rootLayout;

    private TextView unfoldButton;
    private RequestSender reporter;
    private LinearLayout normalContainer;
    private FlexBoxLayoutMaxLines flowLayout;
    private LinearLayout errorTips;
    /**
     * Set by startLoad and cleared by both callbacks, so a swipe during a running request is
     * ignored; the first load, reached through tryLoadData, does not set it.
     */
    private boolean loading;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Chosen once in initView and used as the starting colour row for every render, so chips keep
     * their colours across rebuilds.
     */
    private int randomOffset;
    /**
     * Cursor into gradientColors, advanced once per chip by applyGradientBackground and wrapped
     * back to 0 past the end.
     */
    private int gradientIndex;
    private ImageLoader imageLoader;
    /**
     * Row of PlaceholderTable.entries read from preferences; columns 1 and 2 of that row serve as
     * the theme colours throughout.
     */
    private int themeIndex;
    private boolean useCustomColors;
    /**
     * null means no overflow has been found for the current data, false means some chips are
     * hidden behind the fold button, and true means every line is shown.
     */
    private Boolean unfolded = null;
    /**
     * Keeps the chip views in order so refreshFlowViews can re-add them after removeAllViews
     * whenever the line limit changes.
     */
    private final LinkedList<View> flowViews = new LinkedList<>();
    /**
     * Last array rendered; each new result is compared with it to choose between a full rebuild
     * and only collapsing.
     */
    private JSONArray channelData;

    /**
     * Each row holds two colour strings for Color.parseColor; element 1 becomes the first gradient
     * colour and element 0 the second.
     */
    private final String[][] gradientColors = {

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv;
    }

    @Override
    protected void loadData() {
        // Either callback turns the spinner off and clears loading, so each request ends with the
        // refresh state reset.
        swipeLayout.setRefreshing(true);
        // Hidden up front and shown again only by a failure or an empty result.
        errorTips.setVisibility(View.GONE);

        WebCodeManager.getInstance(getActivity()).request(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new JsonArrayCallback() {
            @Override
            public void onFailure(String error) {
                swipeLayout.setRefreshing(false);
                loading = false;
                errorTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONArray result) {
                // An empty array still goes on to render, which clears both containers.
                if (result.length() == 0) errorTips.setVisibility(View.VISIBLE);
                // unfolded must be null before renderChannels, because scheduleUnfoldCheck only
                // measures in that state; it brings the hidden fold button back if the chips
                // overflow.
                if (channelData == null || !channelData.equals(result)) {
                    channelData = result;
                    unfolded = null;
                    unfoldButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    unfoldButton.setVisibility(View.GONE);
                    renderChannels(channelData);
                } else if (unfolded != null && unfolded) {
                    setExpanded(false);
                }

                swipeLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    private void startLoad() {
        if (loading) return;
        loading = true;
        loadData();
    }

    /**
     * Runs once, from onCreateView before the first tryLoadData, so every view that loadData
     * touches (swipeLayout, errorTips, unfoldButton) exists before any request; the EventBus
     * registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void initView(View rootView) {
        // Receive the web code events posted for the EPG requests
        EventBus.getDefault().register(this);
        rootLayout = rootView.findViewById(R.id.fragment_tv_parent);
        normalContainer = rootView.findViewById(R.id.fragment_tv_linear_layout);
        errorTips = rootView.findViewById(R.id.fragment_tv_error_tips);
        flowLayout = rootView.findViewById(R.id.fragment_tv_flow_layout);
        // Starts folded; the overflow check runs only while getMaxLines() is 2.
        flowLayout.setMaxLine(2);
        unfoldButton = rootView.findViewById(R.id.fragment_tv_notepg_unfold);
        unfoldButton.setOnClickListener(this);
        reporter = new RequestSender(this, getContext());

        SharedPreferences spfReader = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        themeIndex = spfReader.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        useCustomColors = spfReader.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        unfoldButton.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);

        ImageLoaderConfiguration config = AppConfig.createLoaderConfig(getContext());
        imageLoader = ImageLoader.getInstance();
        // The loader is a shared singleton and must be initialised before renderChannels calls
        // displayImage.
        imageLoader.init(config);

        LinearLayout actionBarLinearLayout = rootView.findViewById(R.id.fragment_tv_actionbar_container);
        // Top padding equal to the status bar height keeps the action bar below it.
        actionBarLinearLayout.setPadding(0, (int) DisplayUtil.getStatusBarHeight(requireContext()), 0, 0);
        TextView titleText = actionBarLinearLayout.findViewById(R.id.normal_actionbar_name);
        titleText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        swipeLayout = rootView.findViewById(R.id.fragment_tv_swipe_layout);
        swipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // The refresh spinner alternates the theme's two colours twice.
        swipeLayout.setColorSchemeColors((int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1], (int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1]);
        swipeLayout.setOnRefreshListener(this::startLoad);


        // Gives a start row from 0 up to length minus one; for example, with 8 rows and
        // Math.random() returning 0.6, it is (int) 4.8 = 4.
        randomOffset = (int) (Math.random() * gradientColors.length);
    }

    public void scheduleUnfoldCheck() {
        // Once unfolded has a value, or the limit is not 2, later calls do nothing.
        if (unfolded == null && flowLayout.getMaxLines() == 2) {
            // Posting defers the count until after the pending layout pass, when the flex lines
            // reflect the new children.
            flowLayout.post(this::updateUnfoldVisibility);
        }
    }

    private void updateUnfoldVisibility() {
        int lineItemCount = 0;
        // Sums the items that fit in the laid-out lines, which the line limit caps.
        for (com.google.android.flexbox.FlexLine line : flowLayout.getFlexLines()) {
            lineItemCount += line.getItemCount();
        }

        // Zero means layout has produced no lines yet, so no decision is made and unfolded stays
        // null.
        if (lineItemCount == 0) return;
        int totalItemCount = flowLayout.getFlexItemCount();
        // Example: 12 chips with lines holding 5 and 4 leave 12 - 9 = 3 hidden, so the fold button
        // is shown.
        int hiddenCount = totalItemCount - lineItemCount;

        if (hiddenCount > 0) {
            unfolded = false;
            unfoldButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("")
    public void renderChannels(JSONArray dataList) {
        // Both containers and the chip list are cleared first so a rebuild never doubles views,
        // and the colour cursor restarts at randomOffset.
        flowLayout.removeAllViews();
        flowViews.clear();
        gradientIndex = randomOffset;

        normalContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < dataList.length(); i++) {
            try {
                final JSONObject item = dataList.getJSONObject(i);
                // A fixed field compared with a fixed value splits the items: matches become rows
                // in normalContainer and the rest become chips.
                if (item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        .equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    View v = inflater.inflate(R.layout.item_tv_normal, normalContainer, false);
                    ImageView imageView = v.findViewById(R.id.item_tv_normal_image);
                    applyCircleBackground(imageView);
                    String imageUrl = item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    // A URL lacking the expected prefix gets it prepended before loading.
                    if (!imageUrl.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        imageUrl = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + imageUrl;
                    }
                    imageLoader.displayImage(imageUrl, imageView, AppConfig.displayOptions(AppConfig.Placeholder.LOGO));

                    TextView textView = v.findViewById(R.id.item_tv_normal_name);
                    textView.setText(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    // The whole item's JSON text is kept on the name view for the row click to
                    // open.
                    textView.setTag(item.toString());
                    TextView srcInfo = v.findViewById(R.id.item_tv_normal_source_info);
                    // Shows a label followed by the length of one of the item's array fields.
                    srcInfo.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + item.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).length());
                    TextView defInfo = v.findViewById(R.id.item_tv_definition_info);
                    // Reads a field from the first element of an array field; an empty array
                    // throws JSONException, which skips this item.
                    defInfo.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + item.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONObject(0).getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    LinearLayout epgContainer = v.findViewById(R.id.item_tv_normal_epg_container);
                    // The tag is later joined with the current date to build the EPG request URL.
                    epgContainer.setTag(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));

                    Button expandButton = v.findViewById(R.id.item_tv_normal_button);
                    // The button carries its own EPG container, so onClick needs no lookup.
                    expandButton.setTag(epgContainer);
                    expandButton.setOnClickListener(this);

                    View parent = v.findViewById(R.id.item_tv_normal_parent);
                    parent.setOnClickListener(this);

                    normalContainer.addView(v);
                } else {
                    View v = inflater.inflate(R.layout.item_flow, flowLayout, false);
                    TextView tv = v.findViewById(R.id.item_flow_name);
                    tv.setText(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    applyGradientBackground(tv);
                    // The chip keeps the JSONObject itself; openChannel later gets its toString(),
                    // the same JSON text a row stores.
                    tv.setTag(item);
                    tv.setOnClickListener(this);
                    flowLayout.addView(v);
                    flowViews.add(v);
                }
                // Runs once per item; each call posts a check while unfolded is still null.
                scheduleUnfoldCheck();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void applyCircleBackground(ImageView imageView) {
        GradientDrawable drawable = new GradientDrawable();
        int height = imageView.getLayoutParams().height;
        // Half the layout height as corner radius rounds the view into a circle or pill; for
        // example, height 96 gives 48 by integer division.
        drawable.setCornerRadius(height / 2);
        drawable.setColor(getResources().getColor(R.color.backgroundCircleColor));
        imageView.setBackground(drawable);
    }
    public void applyGradientBackground(View view) {

        if (gradientIndex >= gradientColors.length) {
            gradientIndex = 0;
        }

        int[] colors;
        int alpha;

        // Custom colours come from gradientColors at alpha 200 of 255; otherwise the theme's two
        // colours are used fully opaque.
        if (useCustomColors) {
            colors = new int[]{

                    Color.parseColor(gradientColors[gradientIndex][1]),
                    Color.parseColor(gradientColors[gradientIndex][0])
            };
            alpha = 200;
        } else {
            colors = new int[]{
                    (int) PlaceholderTable.entries[themeIndex][2],
                    (int) PlaceholderTable.entries[themeIndex][1]
            };
            alpha = 255;
        }

        // TR_BL runs the gradient from the top-right corner to the bottom-left.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                colors
        );
        drawable.setCornerRadius(15);
        drawable.setAlpha(alpha);
        view.setBackground(drawable);
        // Advancing per chip gives neighbouring chips consecutive colour rows.
        gradientIndex++;
    }

    public void openChannel(String channelId) {
        // Starts CompatRequestBase with four extras: a fixed string, the channel's JSON text and
        // two fixed booleans.
        Intent intent = new Intent(getActivity(), CompatRequestBase.class);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), channelId);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        startActivity(intent);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_tv_normal_button:
                LinearLayout EpgContainer = (LinearLayout) v.getTag();
                Button expandButton = (Button) v;
                // The open state is read from the button's label, so the labels this method sets
                // must stay consistent with this check.
                boolean expanded = expandButton.getText().toString().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (expanded) {
                    EpgContainer.removeAllViews();
                    EpgContainer.setVisibility(View.GONE);
                    expandButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                } else {
                    // Every row's button is reset and its container hidden before one opens, so at
                    // most one EPG shows; hidden containers keep their old rows until renderEpg
                    // clears them.
                    for (int i = 0; i < normalContainer.getChildCount(); i++) {
                        View child = normalContainer.getChildAt(i);
                        Button button = child.findViewById(R.id.item_tv_normal_button);
                        button.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                        LinearLayout epgContainer = child.findViewById(R.id.item_tv_normal_epg_container);
                        epgContainer.setVisibility(View.GONE);
                    }
                    String tag = (String) EpgContainer.getTag();
                    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
                    // The current date in a fixed pattern is appended to the container's tag to
                    // form the URL.
                    String cateId = sdf.format(new Date());
                    String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + tag + cateId;
                    // The container goes along as payload; renderEpg casts the success event's
                    // payload back to a LinearLayout and fills it.
                    reporter.send(2302753, url, EpgContainer);
                    expandButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                }
                break;
            case R.id.item_tv_normal_parent:
                // The channel data is stored on the name view of the row
                v = v.findViewById(R.id.item_tv_normal_name);
            // The row case falls through here with v swapped for the name view, whose tag is the
            // item's JSON text; a chip's tag is the JSONObject, and toString() gives the same form
            // for both.
            case R.id.item_flow_name:
                openChannel(v.getTag().toString());
                break;
            case R.id.fragment_tv_notepg_unfold:
                // Unboxes unfolded; in this class the button is made visible only after unfolded
                // has a value.
                setExpanded(!unfolded);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Shrink the content width by 5% for each whole inch of screen diagonal from 6 to 14
            double horizontalPadding = 1.0;
            double diagonalInches = ScreenUtil.getScreenDiagonalInches(requireContext());
            // Example: an 8.3 inch diagonal passes i = 6, 7 and 8 and stops at 9, leaving about
            // 0.85; on a 1000 px wide screen each side gets (1000 - 850) / 2 = 75 px. Diagonals of
            // 14 inches or more take all nine steps, about 0.55.
            for (int i = 6; i < 15; i++) {
                if (!(diagonalInches < i)) {
                    horizontalPadding -= 0.05;
                } else {
                    break;
                }
            }
            double width = ScreenUtil.getScreenWidth(requireContext());
            int newPadding = (int) ((width - (width * horizontalPadding)) / 2.0);
            rootLayout.setPadding(newPadding, 0, newPadding, 0);
            flowLayout.setJustifyContent(1);
            // -1 is the limit setExpanded uses for the unfolded state; views are re-added only
            // when the limit actually changes.
            if (flowLayout.getMaxLines() != -1) {
                flowLayout.setMaxLine(-1);
                refreshFlowViews();
            }
            // Landscape shows every chip, so the button is hidden and any known fold state is
            // reset to folded for the return to portrait.
            unfoldButton.setVisibility(View.GONE);

            if (unfolded != null) {
                unfolded = false;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setPadding(0, 0, 0, 0);
            flowLayout.setJustifyContent(0);
            if (flowLayout.getMaxLines() != 2) {
                flowLayout.setMaxLine(2);
                refreshFlowViews();
            }
            // If overflow had been found before, the button comes back with its folded label.
            if (unfolded != null) {
                unfolded = false;
                unfoldButton.setVisibility(View.VISIBLE);
                unfoldButton.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
        }
    }

    private void refreshFlowViews() {
        // Re-adding the kept views makes the flow layout lay them out under the new limit, after
        // which overflow is checked again if still eligible.
        flowLayout.removeAllViews();
        for (View view : flowViews) {
            flowLayout.addView(view);
        }
        scheduleUnfoldCheck();
    }

    private void setExpanded(boolean expanded) {
        // Setting unfolded before refreshFlowViews makes its scheduleUnfoldCheck do nothing, so
        // the button keeps the label set here.
        unfolded = expanded;
        flowLayout.setMaxLine(expanded ? -1 : 2);
        unfoldButton.setText(expanded ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        refreshFlowViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        event.showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        // Events with another owner are ignored, so replies meant for other subscribers never fill
        // this fragment's containers.
        if (event.getOwner() != this) return;
        renderEpg(event);
    }

    public void renderEpg(WebCodeSuccessEvent event) {
        LinearLayout container = (LinearLayout) event.getPayload();
        // The container is cleared and shown before parsing, so a parse failure leaves it visible
        // with whatever rows were already added.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        String result = event.getBody();
        try {
            long now = new Date().getTime();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray epgList = jsonObject.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            for (int i = 0; i < epgList.length(); i++) {
                JSONObject item = epgList.getJSONObject(i);

                // Each bound is the field text with a fixed suffix appended, parsed as a long and
                // used as epoch milliseconds by Date and by the comparison with now.
                long start = Long.parseLong(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                long end = Long.parseLong(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tv_epg, container, false);
                TextView time = itemView.findViewById(R.id.item_epg_time);
                TextView name = itemView.findViewById(R.id.item_epg_name);
                Date date = new Date(start);
                SimpleDateFormat sdf = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault());
                time.setText(sdf.format(date));
                name.setText(item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                container.addView(itemView);

                // The programme whose range contains now, with both bounds inclusive, is set bold
                // at 13 dip; for example, start 1000, end 2000 and now 2000 still match.
                if (now >= start && now <= end) {
                    time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the loop and keeps the rows already added.
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The line limit is set for the current orientation before super, whose tryLoadData may
        // render chips and relies on the limit for the overflow check.
        if (isVisibleToUser) {
            if (viewCreated) {
                int orientation = requireActivity().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    flowLayout.setMaxLine(-1);
                } else {
                    flowLayout.setMaxLine(2);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        // On later visits with data present, the orientation layout is reapplied; because the
        // limit was already set above, its refreshFlowViews calls are skipped.
        if (isVisibleToUser && viewCreated && dataLoaded) {
            onConfigurationChanged(requireActivity().getResources().getConfiguration());
        }
    }

}
