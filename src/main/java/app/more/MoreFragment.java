/*
 * Shows a paged grid of items loaded from a URL passed in the fragment arguments, topped by a
 * row-per-group filter header, a four-tile quick filter strip and a tips banner. loadData reads
 * the URL and tips JSON, fetchData loads a JSON object through ConfigManager, and its success
 * sends the first-page request with code 1193046. Responses come back as EventBus events; the
 * fragment keeps only its own and sends code 1193046 to handleFilterResponse and 140084 to
 * handleListResponse. Both parse items into five parallel lists that updateAdapter hands to
 * ListAdapter2. The loading flag covers full reloads and filter changes, busy covers page
 * requests, and the user-triggered handlers return early while either is set.
 */
package app.more;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.JsonObjectCallback;

import app.codec.StringDecoderHelper;

import app.config.ConfigManager;

import app.search.source.ListAdapter2;

import app.image.AppConfig;

import app.storage.XmlSharedPreferences;

import app.strings.PlaceholderTable;

import app.signing.DensityUtil;
import app.signing.ScreenUtil;
import app.sniffer.MediaSniffer;

import app.webview.RequestSender;
import app.webview.RequestSender.RequestMode;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import com.dorralin.plus.R;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;
import com.dorralin.plus.Widget.WrapRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressLint({"ValidFragment"})
public class MoreFragment extends LazyLoadFragment {
    private static final String TAG = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    // JSON object from fetchData's success callback. parseItems looks each item id up in it to
    // decide whether to drop the item, and retryLoad treats null as "nothing loaded yet" and runs
    // a full fetch instead of a refresh.
    private JSONObject serverData;
    // Count of items parseItems dropped. requestCount adds it to itemIds.size() to form the next
    // page offset, so dropped items still advance paging: 24 shown plus 6 dropped gives offset 30.
    private int skippedCount;
    private ConfigManager configManager;
    // Tips banner settings parsed from the arguments; an empty object when parsing fails.
    private JSONObject tipsConfig;
    private ImageView jumpTopView;
    // Grid column count, recomputed from screen width. The two response handlers also compare it
    // against thresholds to decide whether to fetch more pages before showing anything.
    private int spanCount;
    // Filter group definitions from the first-page response. renderFilters reads them and then
    // nulls this field, which is how handleListResponse knows whether rows still need building.
    private JSONArray filterGroups;
    // Position in gradientColors for the next quick filter tile. It starts at a random row and
    // wraps to 0 when it runs past the end.
    private int gradientIndex;
    // True while the filter header, at adapter position 0, may stay on screen. It is set only when
    // the user drags the list to position 0.
    private boolean headerVisible;
    // Tracks whether a finger is on the list, between ACTION_DOWN and ACTION_UP, as seen by
    // onListTouch.
    private boolean touching;
    // Set while a first-page or filter request is running, and cleared by the filter and list
    // handlers or by showErrorTips.
    private boolean loading;
    // Set by requestCount while a next-page request runs, and cleared when handleListResponse
    // finishes or showErrorTips runs.
    private boolean busy;
    // Current first-page query. Filter clicks rebuild it and refresh re-sends it unchanged.
    private String url;
    private LinearLayout filterLayout;
    private LinearLayout errorTipsLayout;
    private WrapRecyclerView recyclerView;
    private ListAdapter2 adapter;
    private GridLayoutManager layoutManager;
    // Row of PlaceholderTable.entries read from preferences. Columns 1 and 2 of that row are used
    // as color ints for highlights, tiles and the refresh spinner.
    private int colorIndex;
    private boolean gradientEnabled;
    private SwipeRefreshLayout swipeRefreshLayout;
    // itemIds and the four lists below are parallel: index i in all five describes one grid item.
    // parseItems appends to all five together, and clearItems replaces all five together.
    private ArrayList<String> itemIds;
    private ArrayList<String> itemLinks;
    private ArrayList<String> itemImages;
    private ArrayList<String> itemBadges;
    private ArrayList<String> itemStates;
    private RequestSender requestSender;
    private View filterHeader;
    // Current filter selections as key to value, taken from the first-page response and edited by
    // the filter clicks. It is turned into a query string on each request; while it is null,
    // onLoadMore does nothing.
    private JSONObject filterParams;
    private LinearLayout rapidScreeningLayout;
    // One listener instance shared by every filter button that renderFilters creates.
    public View.OnClickListener onPageClick;
    // Rows of two color strings. applyGradient parses index 1 as the start color and text color,
    // and index 0 as the end color.
    private final String[][] gradientColors;

    // Builds the listener fields here so renderFilters can attach the same instance to every
    // button.
    public MoreFragment() {
        onPageClick = view -> onPageButtonClick(view);
        gradientColors = new String[][]{};
    }

    // Opens the link through an implicit intent with the link as its data. When no activity can
    // handle it, a short toast is shown instead of letting ActivityNotFoundException escape.
    private void openLink(String str, View view) {
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(str));
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0).show();
        }
    }

    // Shared by the error panel click and pull-to-refresh. With no serverData it reruns the whole
    // fetch, otherwise it reloads the current query.
    private void retryLoad(View view) {
        if (busy || loading) {
            return;
        }
        if (serverData == null) {
            fetchData();
        } else {
            refresh();
        }
    }

    // Targets position 1 instead of 0 because position 0 holds the filter header, which the scroll
    // listener keeps off screen unless the user drags it down.
    private void scrollToTop(View view) {
        recyclerView.smoothScrollToPosition(1);
    }

    // Runs when the user pulls up at the bottom. Without filterParams there is no first page to
    // continue from, so the spinner is just stopped.
    private void onLoadMore() {
        if (busy || loading) {
            return;
        }
        if (filterParams == null) {
            swipeRefreshLayout.setLoading(false);
            return;
        }
        requestCount();
    }

    // Handles a tap on a filter button. It restyles that button's row, clears the items, updates
    // filterParams for the row's group, rebuilds the query and sends it as a new first page with
    // code 1193046.
    private void onPageButtonClick(View view) {
        if (busy || loading) {
            return;
        }
        loading = true;
        swipeRefreshLayout.setRefreshing(true);
        // The clicked button sits inside an inflated item view, and that view's parent is the row
        // LinearLayout that renderFilters tagged with the group key.
        LinearLayout linearLayout = (LinearLayout) view.getParent().getParent();
        String str = (String) linearLayout.getTag();
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            resetButtonStyle((Button) linearLayout.getChildAt(i).findViewById(R.id.tips_button));
        }
        highlightButton((Button) view.findViewById(R.id.tips_button));
        clearItems();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The button text is normalized by two substitutions before use, so two display labels map
        // to the values sent to the server.
        String obj = ((Button) view).getText().toString();
        if (obj.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            obj = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        if (obj.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            obj = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        }
        // Picks one specific value as the toggle. If the key is already set and that value was
        // tapped, the key is removed; any other tap stores the value.
        boolean equals = obj.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        try {
            if (!this.filterParams.has(str) || !equals) {
                this.filterParams.put(str, obj);
            } else {
                this.filterParams.remove(str);
            }
            Iterator<String> keys = this.filterParams.keys();
            while (keys.hasNext()) {
                String str2 = keys.next();
                String string = this.filterParams.getString(str2);
                // Values with a given prefix are parsed as JSON array text, and only their first
                // element goes into the query.
                if (string.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    string = new JSONArray(string).get(0).toString();
                }
                stringBuilder.append(str2);
                stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                stringBuilder.append(URLEncoder.encode(string, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                // A separator goes between pairs but not after the last one, so the keys a=1 and
                // b=2 become one joined string with a single separator.
                if (keys.hasNext()) {
                    stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept so refresh can re-send the same query.
        this.url = stringBuilder.toString();
        this.requestSender.send(1193046, this.url);
    }

    // Scrolls to the left edge of the button's wrapper view, because the button's own left is
    // measured inside that wrapper.
    private static void scrollToButton(HorizontalScrollView horizontalScrollView, Button button) {
        horizontalScrollView.smoothScrollTo(((View) button.getParent()).getLeft(), 0);
    }

    // Handles a tap on a quick filter tile. It stores the tile's name under the group key held in
    // rapidScreeningLayout's tag, reloads from the first page, and then highlights the matching
    // button in that group's filter row.
    private void onRapidScreeningClick(View view) {
        if (busy || loading) {
            return;
        }
        loading = true;
        swipeRefreshLayout.setRefreshing(true);
        final String str = (String) rapidScreeningLayout.getTag();
        final String charSequence = ((TextView) view.findViewById(R.id.item_more_rapid_screening_name)).getText().toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        try {
            this.filterParams.put(str, charSequence);
            Iterator<String> keys = this.filterParams.keys();
            while (keys.hasNext()) {
                String str2 = keys.next();
                String string = this.filterParams.getString(str2);
                if (string.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    string = new JSONArray(string).get(0).toString();
                }
                stringBuilder.append(str2);
                stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                stringBuilder.append(URLEncoder.encode(string, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                if (keys.hasNext()) {
                    stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        clearItems();
        this.url = stringBuilder.toString();
        this.requestSender.send(1193046, this.url);
        // Finds that group's filter row by the key tag that renderFilters set on it.
        LinearLayout linearLayout = (LinearLayout) this.filterHeader.findViewWithTag(str);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final Button button = (Button) linearLayout.getChildAt(i).findViewById(R.id.tips_button);
            if (button.getText().toString().equals(charSequence)) {
                highlightButton(button);
                final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) linearLayout.getParent();
                // Posted so the scroll runs after layout, when the wrapper's left position is
                // valid.
                horizontalScrollView.post(() -> scrollToButton(horizontalScrollView, button));
            } else {
                resetButtonStyle(button);
            }
        }
        // Hides the filter header again by scrolling to position 1.
        this.layoutManager.scrollToPositionWithOffset(1, 0);
    }

    // Action 0 is ACTION_DOWN and action 1 is ACTION_UP; other actions leave the flag unchanged.
    // Returning false lets the RecyclerView still handle the event.
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 1) {
                this.touching = false;
            }
        } else {
            this.touching = true;
        }
        return false;
    }

    // Inflates the scrolling tips banner. setSelected(true) lets a marquee TextView scroll, the
    // text is rendered from HTML, and a click opens the configured link unless the link equals one
    // particular value.
    public View createTipsView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tips_view, this.recyclerView, false);
        TextView tipsText = (TextView) view.findViewById(R.id.tips_text);
        tipsText.setSelected(true);
        tipsText.setText(Html.fromHtml(this.tipsConfig.optString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
        String link = this.tipsConfig.optString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (!link.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            view.setOnClickListener(clicked -> openLink(link, clicked));
        }
        return view;
    }

    // Assigns new list objects instead of clearing the old ones. The adapter keeps the old lists
    // until updateAdapter passes it the new ones.
    public void clearItems() {
        this.itemIds = new ArrayList<>();
        this.itemLinks = new ArrayList<>();
        this.itemImages = new ArrayList<>();
        this.itemBadges = new ArrayList<>();
        this.itemStates = new ArrayList<>();
    }

    // Requests the next page. It marks busy, serializes filterParams without one excluded key, and
    // swaps in the current offset, then sends the request with code 140084.
    public void requestCount() {
        this.busy = true;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        Iterator<String> keys = this.filterParams.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            if (!str.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                try {
                    String string = this.filterParams.getString(str);
                    if (string.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        string = new JSONArray(string).get(0).toString();
                    }
                    stringBuilder.append(str);
                    stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    stringBuilder.append(URLEncoder.encode(string, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    if (keys.hasNext()) {
                        stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The first regex match in the query is replaced by a prefix followed by the item offset.
        // With 20 items shown and 4 dropped, the number 24 follows the prefix.
        Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(stringBuilder.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        stringBuilder2.append(this.itemIds.size() + this.skippedCount);
        requestSender.send(140084, matcher.replaceFirst(stringBuilder2.toString()));
    }

    // Handles a next-page response by appending its items. It then either shows them or chains
    // another page request, and builds the filter rows if they are still pending.
    public void handleListResponse(WebCodeSuccessEvent event) {
        try {
            parseItems(new JSONObject(event.getBody()).getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            // Wide grids keep fetching until they hold more than 30 items. With spanCount 14 and
            // 18 items it requests again and returns with busy still set; with spanCount 4 it
            // shows the items at once.
            if (this.spanCount < 13 || this.itemIds.size() > 30) {
                updateAdapter();
                if (this.filterGroups != null) {
                    // Reached when handleFilterResponse chained into paging: the rows are built
                    // only now, and only now is loading cleared.
                    renderFilters();
                    this.swipeRefreshLayout.setRefreshing(false);
                    this.loading = false;
                }
            } else {
                requestCount();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.swipeRefreshLayout.setRefreshing(false);
            this.loading = false;
        }
        // Not reached on the chained path, so the load-more spinner and busy stay on until a later
        // page is shown.
        this.swipeRefreshLayout.setLoading(false);
        this.busy = false;
    }

    // Handles a first-page response. The JSON is cut out of the body by regex group 1, then the
    // filter selections, the item array and the filter groups are read from nested objects.
    public void handleFilterResponse(WebCodeSuccessEvent event) {
        Matcher matcher = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).matcher(event.getBody());
        if (matcher.find()) {
            try {
                JSONObject jSONObject = new JSONObject(matcher.group(1)).getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                // Replaces the selections with the server's view of the active filters, so later
                // queries start from what the server reports.
                this.filterParams = jSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                parseItems(jSONObject.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                this.filterGroups = jSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                // More than seven columns chains into next-page requests; returning here leaves
                // loading set, and handleListResponse clears it. With spanCount 9 the first screen
                // appears only after paging.
                if (this.spanCount <= 7) {
                    updateAdapter();
                    renderFilters();
                } else {
                    requestCount();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also reached when the regex finds nothing or the JSON fails to parse: the spinner stops
        // and the list is left as it was.
        this.swipeRefreshLayout.setRefreshing(false);
        this.loading = false;
    }

    // Clears every progress flag and spinner so the error panel's retry click can start a new
    // load.
    public void showErrorTips() {
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setLoading(false);
        this.loading = false;
        this.busy = false;
        this.errorTipsLayout.setVisibility(View.VISIBLE);
        this.jumpTopView.setVisibility(View.GONE);
    }

    // Re-sends the current query in REFRESH mode with the first-page code, so filters and items
    // are parsed again. renderFilters keeps the existing rows because filterLayout already has
    // children.
    public void refresh() {
        if (busy || loading) {
            return;
        }
        loading = true;
        clearItems();
        this.errorTipsLayout.setVisibility(View.GONE);
        this.requestSender.send(1193046, this.url, RequestMode.REFRESH);
        this.layoutManager.scrollToPositionWithOffset(1, 0);
    }

    public void resetButtonStyle(Button button) {
        button.setTextColor(getResources().getColor(R.color.textDefaultColor));
        button.setBackground(null);
    }

    // A corner radius of half the button height gives a pill shape. The fill is theme color column
    // 1 and the text color -1 is opaque white.
    public void highlightButton(Button button) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) (button.getLayoutParams().height / 2));
        gradientDrawable.setColor(((Integer) PlaceholderTable.entries[this.colorIndex][1]).intValue());
        button.setTextColor(-1);
        button.setBackground(gradientDrawable);
    }

    // Builds the filter rows once. Each group becomes a HorizontalScrollView holding a
    // LinearLayout tagged with the group key: a leading button, then one button per option, with
    // the selected one highlighted.
    public void renderFilters() throws JSONException {
        JSONArray jSONArray = this.filterGroups;
        if (jSONArray == null || jSONArray.length() == 0) {
            return;
        }
        this.filterLayout = (LinearLayout) this.filterHeader.findViewById(R.id.filtrate_layout);
        // A populated layout means the rows already exist, so refreshes don't add duplicates.
        if (this.filterLayout.getChildCount() != 0) {
            return;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.filterGroups.length(); i2++) {
            JSONObject jSONObject = this.filterGroups.getJSONObject(i2);
            JSONArray jSONArray2 = jSONObject.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // The selected index is sent as a string. A non-numeric value throws
            // NumberFormatException, which is not caught here or by the callers.
            int parseInt = Integer.parseInt(jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            String string = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // One particular group key also fills the quick filter strip from that group's
            // options.
            if (string.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addRapidScreening(string, jSONArray2);
            }
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setTag(string);
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_pages_button, linearLayout, false);
            Button button = (Button) inflate.findViewById(R.id.tips_button);
            button.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // Unit 1 is COMPLEX_UNIT_DIP, so the text size is 11dp.
            button.setTextSize(1, 11.0f);
            button.setBackgroundColor(Color.parseColor(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            button.setOnClickListener(this.onPageClick);
            linearLayout.addView(inflate);
            // An index of -1 means no option is chosen, so the leading button is highlighted.
            if (parseInt == -1) {
                highlightButton(button);
            }
            while (i < jSONArray2.length()) {
                String string2 = jSONArray2.getString(i);
                inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_pages_button, linearLayout, false);
                Button button2 = (Button) inflate.findViewById(R.id.tips_button);
                button2.setText(string2);
                button2.setTextSize(1, 11.0f);
                button2.setBackgroundColor(Color.parseColor(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                button2.setOnClickListener(this.onPageClick);
                linearLayout.addView(inflate);
                if (i == parseInt) {
                    highlightButton(button2);
                }
                i++;
            }
            // Resets the option index for the next group, since i is declared outside the group
            // loop.
            i = 0;
            horizontalScrollView.addView(linearLayout);
            this.filterLayout.addView(horizontalScrollView);
        }
        this.filterHeader.setVisibility(View.VISIBLE);
        // Cleared so handleListResponse does not try to build the rows again.
        this.filterGroups = null;
    }

    /**
     * Applies the next preset gradient to the view, or the theme colors when gradients are disabled.
     */
    public void applyGradient(View view) {
        int[] colors;
        int textColor;
        // Wraps to the first row once the index has passed the end. With five rows, the call after
        // the one using row 4 uses row 0.
        if (gradientIndex >= gradientColors.length) {
            gradientIndex = 0;
        }
        TextView embellishView = (TextView) view.findViewById(R.id.item_more_rapid_screening_embellish);
        if (!gradientEnabled) {
            // Without gradients the theme's two colors are used, column 2 first, and column 2 is
            // also the text color.
            colors = new int[]{(Integer) PlaceholderTable.entries[colorIndex][2], (Integer) PlaceholderTable.entries[colorIndex][1]};
            textColor = (Integer) PlaceholderTable.entries[colorIndex][2];
        } else {
            colors = new int[]{Color.parseColor(gradientColors[gradientIndex][1]), Color.parseColor(gradientColors[gradientIndex][0])};
            textColor = Color.parseColor(gradientColors[gradientIndex][1]);
        }
        // TR_BL runs the first color from the top-right corner to the second at the bottom-left.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        embellishView.setTextColor(textColor);
        drawable.setCornerRadius(15f);
        view.setBackground(drawable);
        gradientIndex++;
    }

    /**
     * Applies the clicked rapid filter entry.
     */
    public void bindRapidClick(View view) {
        // The listener receives the tapped tile view, and onRapidScreeningClick reads the tile's
        // name text from it.
        view.setOnClickListener(v -> onRapidScreeningClick(v));
    }

    // Picks four consecutive options from a random start and adds them as equal-width tiles. Each
    // tile shows the name, its first character as a badge, and a gradient background.
    public void addRapidScreening(String str, JSONArray jSONArray) throws JSONException {
        rapidScreeningLayout.setTag(str);
        // The start is truncated into [0, length - 3), so the four reads stay in range. With 10
        // options the start is 0 to 6, and start 6 reads indexes 6 to 9. With fewer than four
        // options a read passes the end and getString throws JSONException.
        int length = (int) (Math.random() * ((double) (jSONArray.length() - 3)));
        for (int i = 0; i < 4; i++) {
            String string = jSONArray.getString(length);
            length++;
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_more_rapid_screening, rapidScreeningLayout, false);
            // MATCH_PARENT with weight 1 makes the four tiles share the row width equally.
            inflate.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
            TextView textView = (TextView) inflate.findViewById(R.id.item_more_rapid_screening_name);
            TextView textView2 = (TextView) inflate.findViewById(R.id.item_more_rapid_screening_embellish);
            textView.setText(string);
            // An empty option name would make substring throw.
            textView2.setText(string.substring(0, 1));
            // The tag holds the filter button with the same text, or null when findButtonByText
            // finds none.
            inflate.setTag(findButtonByText(string));
            applyGradient(inflate.findViewById(R.id.item_more_rapid_screening_frame_layout));
            bindRapidClick(inflate);
            rapidScreeningLayout.addView(inflate);
        }
        rapidScreeningLayout.setVisibility(View.VISIBLE);
    }

    // The first call creates the adapter and wires scrolling, touch handling, header order and
    // span sizes. Later calls only hand the fresh lists to the existing adapter and notify it.
    @SuppressLint({"ClickableViewAccessibility"})
    public void updateAdapter() {
        ListAdapter2 listAdapter2 = this.adapter;
        if (listAdapter2 != null) {
            listAdapter2.setData(this.itemIds, this.itemLinks, this.itemImages, this.itemBadges, this.itemStates);
            this.recyclerView.notifyDataChanged();
        } else {
            this.adapter = new ListAdapter2(getContext(), this.itemIds, this.itemLinks, this.itemImages, this.itemBadges, this.itemStates);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is SCROLL_STATE_IDLE. Once scrolling stops and no request is
                    // running, it checks whether the end of the list is showing.
                    if (0 != newState || MoreFragment.this.busy || MoreFragment.this.loading) {
                        return;
                    }
                    MoreFragment.this.loadMoreIfAtEnd();
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(dx).append(" ").append(dy);
                    // Keeps the filter header hidden unless the user drags it into view.
                    int findFirstVisibleItemPosition = MoreFragment.this.layoutManager.findFirstVisibleItemPosition();
                    // Once the header has been dragged into view, it stays until the list scrolls
                    // past position 1.
                    if (MoreFragment.this.headerVisible) {
                        if (findFirstVisibleItemPosition <= 1) {
                            return;
                        }
                        MoreFragment.this.headerVisible = false;
                    }
                    // A fling or programmatic scroll that lands on position 0 is pushed back to 1.
                    // Only a finger drag reaching 0 lets the header show.
                    if (!MoreFragment.this.touching) {
                        if (findFirstVisibleItemPosition == 0) {
                            MoreFragment.this.layoutManager.scrollToPositionWithOffset(1, 0);
                        }
                    } else if (findFirstVisibleItemPosition == 0) {
                        MoreFragment.this.headerVisible = true;
                    }
                }
            });
            this.recyclerView.setOnTouchListener((view, motionEvent) -> onListTouch(view, motionEvent));
            this.recyclerView.addHeaderView(this.filterHeader);
            this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Headers and footers span the full row width, and items take one column each.
                    return (MoreFragment.this.recyclerView.isHeaderPosition(i) || MoreFragment.this.recyclerView.isFooterPosition(i)) ? MoreFragment.this.layoutManager.getSpanCount() : 1;
                }
            });
            // Headers are added in order filter, quick filter strip, tips, so the filter header is
            // position 0, and this scroll hides it at first.
            this.layoutManager.scrollToPositionWithOffset(1, 0);
            this.recyclerView.addHeaderView(this.rapidScreeningLayout);
            this.recyclerView.addHeaderView(createTipsView());
        }
        this.jumpTopView.setVisibility(View.VISIBLE);
    }

    // Reads id, image, link, badge and state from each entry. serverData must already be set,
    // which fetchData's success does before the first request.
    public void parseItems(JSONArray jSONArray) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            String str = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // Images matching a pattern are replaced by the URL-decoded text from the last marker
            // onward. decodeUrl can return null, so an image entry may be null.
            if (str.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                str = decodeUrl(str.substring(str.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            String string = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // The link is a fixed prefix followed by the entry's path field.
            String link = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String badgeText = getBadgeText(jSONObject);
            String string2 = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // An entry is dropped only when serverData has a record under its id whose two fields
            // equal this state and the media type guessed from the link. Otherwise all five lists
            // get one value each at the same index.
            if (!this.serverData.has(string) || !this.serverData.getJSONObject(string).getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).equals(string2) || !this.serverData.getJSONObject(string).getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).equals(MediaSniffer.guessType(link))) {
                this.itemLinks.add(link);
                this.itemIds.add(string);
                this.itemImages.add(str);
                this.itemBadges.add(badgeText);
                this.itemStates.add(string2);
            } else {
                this.skippedCount++;
            }
        }
    }

    // Shows the spinner and marks loading, then loads the server JSON. Failure shows the error
    // panel. Success stores the data and, if the list has no rows yet, sends the first-page
    // request in REFRESH mode.
    public void fetchData() {
        this.swipeRefreshLayout.setRefreshing(true);
        this.loading = true;
        this.configManager.subscribeInternal(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true, new JsonObjectCallback() {
            @Override
            public void onFailure(String str) {
                MoreFragment.this.showErrorTips();
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                MoreFragment.this.serverData = jSONObject;
                if (MoreFragment.this.recyclerView.getChildCount() == 0) {
                    MoreFragment.this.requestSender.send(1193046, MoreFragment.this.url, RequestMode.REFRESH);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so request results reach the @Subscribe
        // handlers.
        EventBus.getDefault().register(this);
        this.requestSender = new RequestSender(this, getContext());
        this.configManager = ConfigManager.getInstance(getContext());
        SharedPreferences open = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        // The color row and gradient switch come from stored preferences, and gradients default to
        // on.
        this.colorIndex = open.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        this.gradientEnabled = open.getBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true);
        clearItems();
        ImageLoaderConfiguration config = AppConfig.createLoaderConfig(getContext());
        ImageLoader.getInstance().init(config);
        // Built in code, hidden until addRapidScreening fills it, and added as a list header later
        // by updateAdapter.
        this.rapidScreeningLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int margin = DensityUtil.dpToPx(requireContext(), 5.0f);
        layoutParams.setMargins(margin, margin, margin, margin);
        this.rapidScreeningLayout.setLayoutParams(layoutParams);
        this.rapidScreeningLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.rapidScreeningLayout.setBackgroundResource(R.drawable.bg_yd_card);
        this.rapidScreeningLayout.setVisibility(View.GONE);
        // Inflated without a parent because updateAdapter attaches it as a header; it stays hidden
        // until renderFilters shows it.
        this.filterHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_filtrate, null);
        this.filterHeader.setVisibility(View.GONE);
        this.recyclerView = (WrapRecyclerView) view.findViewById(R.id.fragment_main_recyclerview);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Integer division of screen pixels by 116dp in pixels. A 1080 px wide screen at density 3
        // gives 1080 / 348 = 3 columns.
        this.spanCount = ScreenUtil.getScreenWidth(requireContext()) / DensityUtil.dpToPx(requireContext(), 116.0f);
        this.layoutManager = new GridLayoutManager(requireContext(), this.spanCount);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.errorTipsLayout = (LinearLayout) view.findViewById(R.id.fragment_more_error_tips);
        this.errorTipsLayout.setOnClickListener(v -> retryLoad(v));
        this.jumpTopView = (ImageView) view.findViewById(R.id.fragment_more_jump_top);
        this.jumpTopView.setOnClickListener(view2 -> scrollToTop(view2));
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.more_swip_layout);
        // BOTH enables pull-down refresh, routed to retryLoad, and pull-up load, routed to
        // onLoadMore.
        this.swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        this.swipeRefreshLayout.setColorSchemeColors((Integer) PlaceholderTable.entries[this.colorIndex][2], (Integer) PlaceholderTable.entries[this.colorIndex][1], (Integer) PlaceholderTable.entries[this.colorIndex][2], (Integer) PlaceholderTable.entries[this.colorIndex][1]);
        this.swipeRefreshLayout.setOnRefreshListener(() -> retryLoad(swipeRefreshLayout));
        this.swipeRefreshLayout.setOnLoadListener(() -> onLoadMore());
        this.headerVisible = true;
        // The random start row varies the tile colors between visits.
        this.gradientIndex = new Random().nextInt(this.gradientColors.length);
        onConfigurationChanged(requireActivity().getResources().getConfiguration());
    }

    @Override
    protected void loadData() {
        // The arguments hold the query URL and the tips JSON. Without arguments only a toast is
        // shown and nothing is fetched.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.url = arguments.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            try {
                this.tipsConfig = new JSONObject(arguments.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            } catch (JSONException e) {
                e.printStackTrace();
                // Falls back to an empty object, so the tips banner's optString reads return their
                // defaults instead of failing.
                this.tipsConfig = new JSONObject();
            }
            fetchData();
            return;
        }
        Toast.makeText(requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 1).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // Recomputes the column count from the current width, so rotation or resizing reflows the
        // grid.
        super.onConfigurationChanged(configuration);
        this.spanCount = ScreenUtil.getScreenWidth(requireContext()) / DensityUtil.dpToPx(requireContext(), 116.0f);
        this.layoutManager.setSpanCount(this.spanCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        // Request results go through the shared default EventBus, so events owned by another
        // object are ignored.
        if (event.getOwner() != this) {
            return;
        }

        showErrorTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        if (event.getOwner() != this) {
            return;
        }

        // The codes match those passed to requestSender.send; other codes are ignored.
        switch (event.getCode()) {
            case 140084:
                // further pages of items
                handleListResponse(event);
                break;
            case 1193046:
                // first page with filters
                handleFilterResponse(event);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recomputes columns when the fragment becomes visible after its view and data exist, so a
        // width change made while it was hidden takes effect.
        if (isVisibleToUser && this.viewCreated && this.dataLoaded) {
            onConfigurationChanged(requireActivity().getResources().getConfiguration());
        }
    }

    public String decodeUrl(String str) {
        try {
            // Returns null when the charset is unsupported.
            return URLDecoder.decode(str, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void loadMoreIfAtEnd() {
        // Check if adapter exists and last visible item reaches the bottom
        if (this.adapter == null) {
            return;
        }
        // Triggers only when the last visible position is the final adapter slot. With 3 headers,
        // no footers and 24 items there are 27 slots, so a last visible position of 26 matches.
        if (this.layoutManager.findLastVisibleItemPosition() + 1 != this.itemLinks.size() + this.recyclerView.getHeaderCount() + this.recyclerView.getFooterCount()) {
            return;
        }
        requestCount();
        this.swipeRefreshLayout.setLoading(true);
    }

    // Searches each filter row's buttons and returns the first whose text matches, or null. It
    // needs filterLayout, which renderFilters assigns.
    public Button findButtonByText(String str) {
        for (int i = 0; i < this.filterLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) ((HorizontalScrollView) this.filterLayout.getChildAt(i)).getChildAt(0);
            for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                Button button = (Button) linearLayout.getChildAt(i2).findViewById(R.id.tips_button);
                if (button.getText().equals(str)) {
                    return button;
                }
            }
        }
        return null;
    }

    public String getBadgeText(JSONObject jSONObject) throws JSONException {
        String str = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String string = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        char c = '\uffff';
        int hashCode = string.hashCode();
        if (hashCode != 49) {
            if (hashCode != 50) {
                if (hashCode != 51) {
                    if (hashCode == 52 && string.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        c = 3;
                    }
                } else if (string.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    c = 2;
                }
            } else if (string.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                c = 1;
            }
        } else if (string.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            c = 0;
        }
        // Types 0 and 1 read a nested object. When two of its fields are equal, the text is the
        // value plus one suffix; otherwise it is a prefix, the value and a different suffix.
        if (c == 0 || c == 1) {
            JSONObject jSONObject2 = jSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (jSONObject2.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                String string2 = jSONObject2.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                StringBuilder stringBuilder = new StringBuilder();
                String suffix;
                if (string2.equals(jSONObject2.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                    stringBuilder.append(string2);
                    suffix = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                } else {
                    stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    stringBuilder.append(string2);
                    suffix = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                }
                str = stringBuilder.append(suffix).toString();
            }
        } else if (c == 2) {
            String string2 = jSONObject.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // Type 2 adds a suffix to a top-level field, and an empty field keeps the default.
            if (!string2.equals("")) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(string2);
                str = stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).toString();
            }
        } else if (c == 3) {
            // Type 3 adds a suffix to a nested field, but only when that field is present.
            JSONObject jSONObject3 = jSONObject.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (jSONObject3.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                String string3 = jSONObject3.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(string3);
                str = stringBuilder2.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).toString();
            }
        }
        return str;
    }

}
