/*
 * Runs a search screen with a keyword box, a list of hot words, a suggestion list that is
 * refreshed as the user types, a local search history, and a two-page ViewPager whose
 * SearchFragment and SourceFragment run the search itself. Network requests go out through
 * RequestSender with code 0 for hot words and code 1 for suggestions. The EventBus subscribers
 * keep only events whose owner is this activity and dispatch them by that code. Each fragment
 * announces itself over EventBus, and a query submitted before both have arrived waits in
 * pendingQuery until applyPendingQuery replays it. The loading flag stops a second hot-word
 * request from starting while one is in flight.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.AppInfoUtil;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import codec.StringDecoder;
import theme.ThemeColors;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import app.data.SearchHistoryStore;
import app.data.SearchHistoryItem;

import app.more.SearchFragment;
import app.more.SourceFragment;

import compat.CompatQueueBase;

import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;

import app.search.source.FragmentListAdapter;

import app.image.AppConfig;

import app.signing.DisplayUtil;
import app.signing.NetworkUtils;
import app.signing.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private static final String HIDDEN_CONSTANT = StringDecoder.decodeString(new byte[]{}, new byte[]{});
    private RequestSender requester;
    private SearchHistoryStore historyDao;
    /**
     * Each row is a pair of color strings for Color.parseColor; setItemBackground uses column 1 as
     * the first gradient color and column 0 as the second, and gradientIndex picks the row.
     */
    private String[][] colorPairs = new String[][] {};
    private ArrayList<String> hotWords;
    private ArrayList<SearchHistoryItem> historyItems;
    private String[] indexes;
    private FlexboxLayout hotSearchLayout;
    private LinearLayout indexContainer, historyLayout;
    private ScrollView indexScrollView;
    private ViewPager viewPager;
    private SearchView searchView;
    private SharedPreferences preferences;
    private SwipeRefreshLayout refreshLayout;
    private ImageLoader dataManager;
    /**
     * theme selects a row of ThemeColors.entries, whose columns 1 and 2 supply accent colors.
     * gradientIndex is the colorPairs row for the next hot-word item, and randomIndex is the row
     * each pass of hot words starts from.
     */
    private int theme, gradientIndex, randomIndex;
    /**
     * loading is set when a code 0 request is sent, from onCreate or loadHotSearch, and is cleared
     * by both the success and the failure handler for that code.
     */
    private boolean useCustomColors, loading;
    private LinearLayout hotSearchContainer, historyParent, hotSearchParent;
    /**
     * sessionId defaults to the creation time in milliseconds, survives recreation through the
     * saved bundle, and is handed to SourceFragment through setKeyword.
     */
    private String pendingQuery, sessionId = String.valueOf(System.currentTimeMillis());
    private SearchFragment sogouFragment;
    private SourceFragment sourceFragment;
    /**
     * When true, applyPendingQuery moves the pager to page 1, which is SourceFragment.
     */
    private boolean showSourceTab;



    /**
     * Pull-to-refresh handler. The early return keeps a second pull from clearing the list while a
     * response is still pending. Resetting gradientIndex to randomIndex gives a refreshed list the
     * same color sequence as the first load.
     */
    private void loadHotSearch() {
        if (loading) return;
        gradientIndex = randomIndex;
        refreshLayout.setRefreshing(true);
        // Old items are removed before the request, and onHotSearchLoaded adds the new ones when
        // the response arrives.
        hotSearchLayout.removeAllViews();
        loading = true;
        requester.send(0, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
    }

    /**
     * Positive button of confirmClearHistory. After the store is emptied, refreshHistory counts
     * zero rows and hides the history section.
     */
    private void clearAllHistory(DialogInterface dialog, int which) {
        historyDao.clear();
        historyItems = new ArrayList<>();
        refreshHistory();
    }

    /**
     * Negative button handler; it does nothing, and the AlertDialog button closes the dialog on
     * its own.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * Adds one row per entry in indexes. Each row's input icon is tagged with its position i, so
     * onClick can copy indexes[i] back into the search box.
     */
    private void showIndexes() {
        for(int i = 0; i < indexes.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_search_index, null);
            ((TextView) view.findViewById(R.id.item_search_index_text)).setText(indexes[i]);
            view.findViewById(R.id.item_search_index_input).setTag(i);
            ((ImageView) view.findViewById(R.id.item_search_index_info)).setImageTintList(ColorStateList.valueOf((Integer) ThemeColors.entries[theme][2]));
            indexContainer.addView(view);
        }
        // An empty first entry is what split returns for empty text, so the list is hidden.
        // Otherwise the list is shown only while the box has focus, because onQueryTextSubmit
        // clears focus and a late response must not cover the results.
        if (indexes[0].equals("")) indexScrollView.setVisibility(View.GONE);
        else if (searchView.hasFocus()) indexScrollView.setVisibility(View.VISIBLE);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    /**
     * Opened by onKeyDown while SourceFragment.inputLocked is set: the positive button finishes
     * the activity and the negative button does nothing.
     */
    public void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        dialog.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog1, which) -> onExitConfirmed(dialog1, which));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog12, which) -> onDialogCancel(dialog12, which));
        dialog.show();
        // The buttons are colored only after show(), because AlertDialog.getButton returns null
        // before the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer)  ThemeColors.entries[theme][1]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer)  ThemeColors.entries[theme][2]);
    }

    /**
     * Keeps each keyword once and makes it the newest entry. For example, with ids 1 to 3 and the
     * keyword at id 2, the old row is deleted and re-inserted as id 4. The on-screen list is not
     * redrawn here; refreshHistory does that once the query is cleared.
     */
    public void addHistory(String keyword) {
        Integer index = historyDao.findIdByKeyword(keyword);
        if (index != null) historyDao.deleteByIds(new Integer[]{index});
        SearchHistoryItem item = new SearchHistoryItem();
        item.setId(historyDao.getMaxId() + 1);
        item.setKeyword(keyword);
        historyDao.insert(item);
    }

    /**
     * Called each time a fragment registers, and it does nothing until both have. The query is
     * cleared after use so it runs only once. The tab switch happens even with no pending query,
     * so a restored tab choice still takes effect.
     */
    public void applyPendingQuery() {
        if (sourceFragment == null || sogouFragment == null) return;
        if (pendingQuery != null) {
            sogouFragment.search(pendingQuery);
            sourceFragment.startSearch(pendingQuery);
            pendingQuery = null;
        }
        if (showSourceTab) viewPager.setCurrentItem(1);
    }

    /**
     * Cleans the body with a regex replace, treats group 1 of the first match as JSON, walks two
     * nested objects to an array, and takes one string field from each element. If nothing
     * matches, the current words stay on screen; a JSONException is only logged.
     */
    public void onHotSearchLoaded(WebCodeSuccessEvent event) {
        String html = event.getBody().replaceAll(StringDecoder.decodeString(new byte[]{}, new byte[]{}), StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        Matcher matcher = Pattern.compile(StringDecoder.decodeString(new byte[]{}, new byte[]{})).matcher(html);
        if (matcher.find()) {
            // A fresh list for each response keeps words from accumulating across refreshes.
            hotWords = new ArrayList<>();
            String source = matcher.group(1);
            try {
                JSONObject data = new JSONObject(source);
                JSONArray array = data.getJSONObject(StringDecoder.decodeString(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decodeString(new byte[]{}, new byte[]{})).getJSONArray(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                for(int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    hotWords.add(object.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{})));
                }
                addHotSearchItems();
                hotSearchParent.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The spinner and the loading flag are reset whether or not parsing succeeded, so a later
        // pull can start a new request.
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    /**
     * Takes the text between two markers, starting two characters past the first one, strips a
     * pattern from it, splits it into suggestion entries and redraws the list.
     */
    public void onIndexLoaded(WebCodeSuccessEvent event) {
        String body = event.getBody();
        String html = body.substring(body.indexOf(StringDecoder.decodeString(new byte[]{}, new byte[]{})) + 2, body.indexOf(StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        indexes = html.replaceAll(StringDecoder.decodeString(new byte[]{}, new byte[]{}), "").split(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        refreshIndexes();
    }

    /**
     * Must run after setContentView, because it looks up views. It registers with EventBus, builds
     * the requester, and reads the theme and the custom-color flag before any color is used;
     * restoring the query comes last.
     */
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        requester = new RequestSender(this, this);
        preferences = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        theme = preferences.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);

        useCustomColors = preferences.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        ((LinearLayout) findViewById(R.id.search_actionbar_container)).setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        historyDao = new SearchHistoryStore(new DatabaseDirectoryContext(this));
        hotWords = new ArrayList<>();
        ImageLoaderConfiguration config = AppConfig.createLoaderConfig(this);
        dataManager = ImageLoader.getInstance();
        dataManager.init(config);
        hotSearchContainer = findViewById(R.id.activity_search_history_hot_search_parent);
        hotSearchParent = findViewById(R.id.activity_hot_search_parent);
        historyParent = findViewById(R.id.activity_search_history_parent);
        hotSearchLayout = findViewById(R.id.hot_search);
        refreshLayout = findViewById(R.id.search_swipe_layout_hot_search);
        searchView = findViewById(R.id.search_word);
        indexScrollView = findViewById(R.id.activity_search_scroll_index);
        indexContainer = findViewById(R.id.activity_search_index);
        historyLayout = findViewById(R.id.search_history_search);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        GradientDrawable drawable = new GradientDrawable();
        // A corner radius of half the height gives a pill shape; for example, a height of 40 px
        // gives a radius of 20, and integer division drops the half on odd heights.
        drawable.setCornerRadius(searchView.getLayoutParams().height / 2);
        drawable.setColor(getResources().getColor(R.color.backgroundCircleColor));
        searchView.setBackground(drawable);
        SearchView.SearchAutoComplete autoComplete = searchView.findViewById(pro.elrevio.ad.R.id.search_src_text);
        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // setTextCursorDrawable is only available from API 29, so older devices keep their default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            autoComplete.setTextCursorDrawable(null);
        }
        searchView.findViewById(pro.elrevio.ad.R.id.search_plate).setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, new byte[]{})));
        viewPager = findViewById(R.id.search_activity_viewpager);
        // The list order fixes the page numbers, 0 for SearchFragment and 1 for SourceFragment,
        // which showSourceTab and onSaveInstanceState depend on.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SearchFragment());
        fragments.add(new SourceFragment());
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        refreshLayout.setColorSchemeColors((Integer) ThemeColors.entries[theme][2], (Integer) ThemeColors.entries[theme][1], (Integer) ThemeColors.entries[theme][2], (Integer) ThemeColors.entries[theme][1]);
        refreshLayout.setOnRefreshListener(() -> loadHotSearch());
        // (int)(Math.random() * length) falls in 0 to length-1 for a non-empty table, so the first
        // hot-word colors start at a random pair.
        gradientIndex = randomIndex = (int) (Math.random() * colorPairs.length);
        refreshHistory();
        // Applies the layout for the current orientation at startup, since the system calls this
        // method only on later changes.
        onConfigurationChanged(getResources().getConfiguration());
        // A first launch reads intent extras, and a recreated activity reads the keys that
        // onSaveInstanceState wrote. setQuery with submit=true runs onQueryTextSubmit; if the
        // fragments have not registered yet, the query is stored as pendingQuery.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) showSourceTab = intent.getBooleanExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false);
            if (intent.hasExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) searchView.setQuery(intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{})), true);
        } else {
            sessionId = savedInstanceState.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            showSourceTab = savedInstanceState.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false);
            searchView.setQuery(savedInstanceState.getString(StringDecoder.decodeString(new byte[]{}, new byte[]{})), true);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The back case opens CompatQueueBase first when
        // AppInfoUtil reports that the named activity is not running.
        switch (view.getId()) {
            case R.id.back:
                if (!AppInfoUtil.activityIsRunning(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    startActivity(new Intent(this, CompatQueueBase.class));
                }
                finish();
                break;
            case R.id.item_flow_name:
            case R.id.item_search_index_text:
                // Tapping a hot word or a suggestion's text submits it at once.
                searchView.setQuery(((TextView) view).getText().toString(), true);
                break;
            // The arrow icon copies the suggestion without submitting, using the position tag set
            // in showIndexes.
            case R.id.item_search_index_input:
                int index = (int) view.getTag();
                searchView.setQuery(indexes[index], false);
                break;
            case R.id.item_history_search:
                // A history row's keyword is read from its child text view, not from the row
                // itself.
                view = view.findViewById(R.id.item_history_search_info);
                searchView.setQuery(((TextView) view).getText().toString(), true);
                break;
            case R.id.search_remove_all_history:
                confirmClearHistory();
                break;
            case R.id.search_history_delete:
                removeHistory((String) view.getTag());
                break;
            case R.id.search_go:
                // Sending this through onQueryTextSubmit applies the same empty and pattern
                // checks, since the built-in submit button is disabled.
                onQueryTextSubmit(searchView.getQuery().toString());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        // Portrait stacks the hot-word block full width, starting from the left. Landscape places
        // it side by side and pads it inward, with the flex items and the tips text aligned to the
        // end. Values 0 and 1 are Flexbox's FLEX_START and FLEX_END.
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                hotSearchContainer.setOrientation(LinearLayout.VERTICAL);
                hotSearchContainer.setPadding(0, 0, 0, 0);
                hotSearchLayout.setJustifyContent(0);
                ((TextView) findViewById(R.id.activity_search_hot_tips)).setGravity(Gravity.LEFT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                hotSearchContainer.setOrientation(LinearLayout.HORIZONTAL);
                double d = 1;
                // Larger screens get a narrower content area, 5% less per inch from 6 to 14
                double inches = ScreenUtil.getScreenDiagonalInches(this);
                // For example, an 8.3-inch screen passes i = 6, 7 and 8 and breaks at 9, so d =
                // 0.85; with a width of 2000 the padding is (2000 - 1700) / 2 = 150 on each side.
                // Below 6 inches d stays 1 and the padding is 0, and from 14 inches up d bottoms
                // out at 0.55.
                for (int i = 6; i < 15; i++) {
                    if (inches < i) break;
                    d -= 0.05;
                }
                double width = ScreenUtil.getScreenWidth(this);
                int padding = (int) ((width - width * d) / 2);
                hotSearchContainer.setPadding(padding, 0, padding, 0);
                hotSearchLayout.setJustifyContent(1);
                ((TextView) findViewById(R.id.activity_search_hot_tips)).setGravity(Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before super.onCreate, and initViews runs after setContentView.
        // The first hot-word request is flagged as loading so a pull cannot start a second one.
        APPApplication.initSdk(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews(savedInstanceState);
        refreshLayout.setRefreshing(true);
        loading = true;
        requester.send(0, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        // Only code 0 is handled: the spinner stops and a toast appears when a network is
        // available. A failed suggestion request leaves the previous list unchanged.
        if (event.getOwner() != this) return;
        switch (event.getCode()) {
            case 0:
                refreshLayout.setRefreshing(false);
                loading = false;
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        // The owner check drops responses to requests sent by other instances.
        if (event.getOwner() != this) return;
        switch (event.getCode()) {
            case 0:
                onHotSearchLoaded(event);
                break;
            case 1:
                onIndexLoaded(event);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape are always consumed here. When SourceFragment reports inputLocked, the
        // user must confirm leaving; otherwise the screen closes the same way as the back button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (sourceFragment != null && sourceFragment.inputLocked) {
                    showExitDialog();
                } else {
                    if (!AppInfoUtil.activityIsRunning(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                        startActivity(new Intent(this, CompatQueueBase.class));
                    }
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Non-empty text that does not match the pattern sends request 1 with the URL-encoded
        // query and the current milliseconds appended, so every URL differs. Returning false on a
        // match leaves the change to SearchView's default handling.
        if (query.length() > 0)  {
            if (query.matches(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) return false;
            try {
                requester.send(1, StringDecoder.decodeString(new byte[]{}, new byte[]{})
                        + URLEncoder.encode(query, StringDecoder.decodeString(new byte[]{}, new byte[]{})) +
                        StringDecoder.decodeString(new byte[]{}, new byte[]{}) + System.currentTimeMillis());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the text returns to the start screen: hot words and history are shown,
            // suggestions and results are hidden, and the history is reloaded to include the
            // searches added by addHistory.
            refreshLayout.setVisibility(View.VISIBLE);
            indexScrollView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            refreshHistory();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty text and text matching the pattern are refused with false, so nothing is searched
        // or recorded.
        if (query.equals("") || query.matches(StringDecoder.decodeString(new byte[]{}, new byte[]{})))
            return false;
        if (sourceFragment == null || sogouFragment == null) {
            pendingQuery = query;
        } else {
            sogouFragment.search(query);
            sourceFragment.startSearch(query);
        }
        indexScrollView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        addHistory(query);
        // Clearing focus and making the box unfocusable closes the keyboard, and it also makes
        // showIndexes keep any late suggestions hidden.
        searchView.clearFocus();
        searchView.setFocusable(false);
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three keys that initViews reads back; the tab is stored as whether page 1 is
        // showing.
        outState.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), sessionId);
        outState.putBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), viewPager.getCurrentItem() == 1);
        outState.putString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), searchView.getQuery().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSogouFragmentStart(SearchFragment fragment) {
        // The fragment posts itself on EventBus, and it is delivered on the main thread, like the
        // response events.
        sogouFragment = fragment;
        applyPendingQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSourceFragmentStart(SourceFragment fragment) {
        sourceFragment = fragment;
        // The session id is set before applyPendingQuery so that the fragment has it before its
        // first search.
        fragment.setKeyword(sessionId);
        applyPendingQuery();
    }

    public void setItemBackground(View item) {
        int color1, color2, alpha;
        // gradientIndex wraps to 0 past the end, and each call advances it. For example, with 3
        // pairs and a start of 2, items get rows 2, 0, 1, 2 and so on. Theme colors are drawn at
        // full alpha, while pair colors use alpha 200 of 255.
        if (gradientIndex >= colorPairs.length) gradientIndex = 0;
        if (!useCustomColors) {
            color1 = (int) ThemeColors.entries[theme][2];
            color2 = (int) ThemeColors.entries[theme][1];
            alpha = 255;
        } else {
            color1 = Color.parseColor(colorPairs[gradientIndex][1]);
            color2 = Color.parseColor(colorPairs[gradientIndex][0]);
            alpha = 200;
        }
        // TR_BL runs the gradient from the top-right corner to the bottom-left.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color1, color2});
        drawable.setCornerRadius(15);
        drawable.setAlpha(alpha);
        item.setBackground(drawable);
        gradientIndex++;
    }

    /**
     * Asks before wiping history: the positive button runs clearAllHistory and the negative button
     * runs ignoreDialog.
     */
    public void confirmClearHistory() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog1, which) -> clearAllHistory(dialog1, which));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialog12, which) -> ignoreDialog(dialog12, which));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((Integer) ThemeColors.entries[theme][1]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((Integer) ThemeColors.entries[theme][2]);
    }

    /**
     * An unknown keyword changes nothing; the list is redrawn only when a row was actually
     * deleted.
     */
    public void removeHistory(String keyword) {
        Integer index = historyDao.findIdByKeyword(keyword);
        if (index != null) {
            historyDao.deleteByIds(new Integer[]{index});
            refreshHistory();
        }
    }

    public void addHotSearchItems() {
        for (int i = 0; i < hotWords.size(); i++) {
            // The parent is passed with attachToRoot false, so the Flexbox layout params apply,
            // and the view is then added explicitly.
            View view = getLayoutInflater().inflate(R.layout.item_flow, hotSearchLayout, false);
            TextView title = view.findViewById(R.id.item_flow_name);
            title.setText(hotWords.get(i));
            // The gradient goes on the title text view, not on the inflated root.
            setItemBackground(title);
            hotSearchLayout.addView(view);
        }
    }

    /**
     * The old rows are cleared at once, and the new ones are built in a posted runnable on a later
     * pass of the main loop.
     */
    public void refreshIndexes() {
        indexContainer.removeAllViews();
        indexContainer.post(() -> showIndexes());
    }

    public void refreshHistory() {
        int count = historyDao.count();
        // All stored rows are read and then reversed, so the last row returned is listed first.
        historyItems = historyDao.query(0, count);
        Collections.reverse(historyItems);
        if (historyItems.size() > 0) {
            historyParent.setVisibility(View.VISIBLE);
        } else {
            // The early return leaves the old rows in historyLayout, but their parent is hidden,
            // so they are not seen.
            historyParent.setVisibility(View.GONE);
            return;
        }
        historyLayout.removeAllViews();
        for (int i = 0; i < historyItems.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_search_history, null);
            ((TextView) view.findViewById(R.id.item_history_search_info)).setText(historyItems.get(i).getKeyword());
            view.findViewById(R.id.search_history_delete).setTag(historyItems.get(i).getKeyword());
            historyLayout.addView(view);
        }
    }
}
