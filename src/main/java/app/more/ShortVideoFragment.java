/*
 * Shows a pull-to-refresh screen with a block of tappable tag chips at the top and a list of video
 * cards scraped from fetched HTML below. loadData starts two independent paths: fetchFlowList
 * fills the chip block from a JSON array, and loadContent drives a two-step request chain.
 * requestWebCode sends request 287445282, whose reply comes back through EventBus to
 * parseKeywords; that fills the keyword list and calls requestKeywordSearch, whose request
 * 571548177 is parsed by parseShortVideoCards into a header, cards and a footer. The refreshing
 * and loading flags keep loadContent from overlapping, and firstAttempt and cacheRetryPending each
 * allow one automatic retry.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.callback.JsonArrayCallback;
import app.codec.StringDecoderHelper;
import compat.CompatRequestBase;
import app.image.AppConfig;
import app.json.WebCodeManager;
import app.parser.WebPage;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.signing.DisplayUtil;
import app.signing.NetworkUtils;
import app.signing.ScreenUtil;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import com.google.android.flexbox.FlexLine;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.JniUtil;
import com.dorralin.plus.Widget.FlexBoxLayoutMaxLines;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description:短视频Fragment
 */

public class ShortVideoFragment extends LazyLoadFragment implements View.OnClickListener {

    private static final String TAG = StringDecoderHelper.decodeString(new byte[]{},new byte[]{});

    /**
     * Shared singleton loader, initialised in initView; it draws both card covers and the header
     * image.
     */
    private ImageLoader imageLoader;

    private LinearLayout parentLayout,contentLayout,errorLayout;

    private SharedPreferences prefs;
    private FlexBoxLayoutMaxLines flowLayout;
    private TextView unfoldButton;
    private View footerView,headerView;
    /**
     * Values pulled out of the keyword page by parseKeywords; null until the first such reply.
     * Once it is non-empty, requestWebCode skips the keyword request and searches directly.
     */
    private LinkedList<String> keywords;
    /**
     * Sends the page requests; results come back as EventBus events carrying this fragment as
     * owner and the request code passed to send.
     */
    private RequestSender presenter;
    /**
     * colorIndex is the running cursor into colorPalette, advanced once per chip; startColorIndex
     * is a random start fixed in initView, so every rebuild of the chips repeats the same colour
     * order; themeIndex picks the row of PlaceholderTable.entries used for theme colours.
     */
    private int colorIndex,startColorIndex,themeIndex;
    /**
     * URL of the last card page that produced at least one card; reused by pull-to-refresh and the
     * header link, and excluded when a random keyword is picked.
     */
    private String currentUrl;
    /**
     * Three states: null means it is not yet known whether the chips overflow two lines, false
     * means folded with the unfold button shown, and true means all lines are shown.
     */
    private Boolean expanded = null;
    /**
     * loading is true while the daily check runs and blocks loadContent; showErrors follows
     * fragment visibility so that toasts and the error view appear only on screen; firstAttempt
     * and cacheRetryPending each guard a one-time retry.
     */
    private boolean useParsedColors,refreshing,loading,autoLoadPending = true,firstAttempt = true,skipAutoLoad,cacheRetryPending = true,showErrors = false;
    /**
     * Last chip array received; compared with each new reply so that an unchanged list does not
     * rebuild its views.
     */
    private JSONArray flowData;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The chip views in order, kept so they can be re-added after the flex layout is cleared when
     * its line limit changes.
     */
    private final LinkedList<View> flowItemViews = new LinkedList<>();


    /**
     * Each row holds two colour strings for a chip gradient: index 1 is the first colour and index
     * 0 the second.
     */
    private final String[][] colorPalette = {};


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fv;
    }

    @Override
    protected void initView(View rootView) {
        // Registration is paired with the unregister in onDestroy; without it the web request
        // results would never reach the event handlers below.
        EventBus.getDefault().register(this);
        presenter = new RequestSender(this,getContext());
        SharedPreferences themePrefs = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        SharedPreferences basePrefs = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        prefs = XmlSharedPreferences.open(getActivity(),StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        // Theme and behaviour settings are read once here, so changes made elsewhere take effect
        // only when the view is recreated.
        themeIndex = themePrefs.getInt(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),0);
        useParsedColors = themePrefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),true);
        skipAutoLoad = basePrefs.getBoolean(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),false);
        ImageLoaderConfiguration loaderConfig = AppConfig.createLoaderConfig(getContext());
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(loaderConfig);

//        actionbar
        LinearLayout shortVideoActionbarLayout = (LinearLayout) rootView.findViewById(R.id.fragment_short_video_actionbar_container);
        // Top padding equal to the status bar height keeps the action bar text below the status
        // bar.
        shortVideoActionbarLayout.setPadding(0, (int) DisplayUtil.getStatusBarHeight(requireContext()),0, 0);
        TextView shortVideoActionbarName = (TextView) shortVideoActionbarLayout.findViewById(R.id.normal_actionbar_name);
        shortVideoActionbarName.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));

//        初始化View
        parentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_fv_parent);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_fv_linear_layout);
        flowLayout = (FlexBoxLayoutMaxLines) rootView.findViewById(R.id.fragment_fv_flow_layout);
        unfoldButton = (TextView) rootView.findViewById(R.id.fragment_sv_unfold);
        unfoldButton.setOnClickListener(this);
        // Column 1 of the theme row is the accent colour used throughout this screen, and column 2
        // the secondary gradient colour.
        unfoldButton.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_short_video_footer, contentLayout, false);
        footerView.setOnClickListener(this);
        ImageView footerImageView = (ImageView) footerView.findViewById(R.id.item_short_video_footer_image);
        footerImageView.setColorFilter((int) PlaceholderTable.entries[themeIndex][1]);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_short_video_jingyan, contentLayout, false);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.fragment_sv_error_tips);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_short_video_swipe_layout);
        swipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        swipeLayout.setColorSchemeColors((int) PlaceholderTable.entries[themeIndex][2],(int) PlaceholderTable.entries[themeIndex][1],(int) PlaceholderTable.entries[themeIndex][2],(int) PlaceholderTable.entries[themeIndex][1]);
        // A pull gesture calls reload, which refreshes the chips and reloads the current card
        // page.
        swipeLayout.setOnRefreshListener(this::reload);
//        随机样式颜色下表
        startColorIndex = (int) (Math.random() * colorPalette.length);
        // Runs the daily check without forcing it; if today's date was already stored nothing
        // happens, otherwise loading stays true until saveLastCheckDate runs.
        checkDailyUpdate(false);
}

    private void reload() {
        // When currentUrl is still null, loadContent takes the full path (token check, keywords,
        // random pick) instead of reloading a known page.
        fetchFlowList();
        loadContent(currentUrl);
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        // A limit of -1 lets the flex layout show every line; 2 folds it to two lines.
        flowLayout.setMaxLine(expand ? -1 : 2);
        // The button label flips with the state; rebuildFlowItems then re-adds the chips so the
        // new line limit is laid out.
        unfoldButton.setText(expand ? StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        rebuildFlowItems();
    }

    public void scheduleOverflowCheck() {
        // Only an undetermined state in folded mode needs a check. Posting defers it until after
        // layout, so getFlexLines reflects the measured lines.
        if (expanded == null && flowLayout.getMaxLines() == 2)
            flowLayout.post(this::checkFlowOverflow);
    }

    private void rebuildFlowItems() {
        flowLayout.removeAllViews();
        // The same view instances are re-added, so click listeners, tags and gradients survive the
        // rebuild.
        for (View v : flowItemViews)
            flowLayout.addView(v);
        scheduleOverflowCheck();
    }

    /**
     * Counts the chips placed in the visible lines. For example, 12 chips laid out as lines of 5
     * and 4 give 9 shown and 3 hidden, so the state becomes folded and the unfold button appears.
     * This method never hides the button.
     */
    private void checkFlowOverflow() {
        int shown = 0;
        for (FlexLine line : flowLayout.getFlexLines())
            shown += line.getItemCount();
        if (flowLayout.getFlexItemCount() - shown > 0) {
            expanded = false;
            unfoldButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same count as checkFlowOverflow, but a result of zero shown items is ignored: before any
     * line is laid out every chip would otherwise count as hidden.
     */
    private void checkFlowOverflowNonEmpty() {
        int shown = 0;
        for (FlexLine line : flowLayout.getFlexLines())
            shown += line.getItemCount();
        if (shown != 0 && flowLayout.getFlexItemCount() - shown > 0) {
            expanded = false;
            unfoldButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback of the daily WebPage check. Clearing loading unblocks loadContent. The date is
     * stored only on success, so a failed check runs again on the next start.
     */
    private void saveLastCheckDate(String date, boolean success) {
        loading = false;
        if (success) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), date);
            editor.apply();
        }
        // The content load that loading had blocked starts here, but only while the fragment is
        // visible.
        if (showErrors) loadContent(null);
    }

    /**
     * Returns an empty string when no value is stored; loadContent and the URL builders treat
     * empty as no token.
     */
    public String getSavedToken() {
        return XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))
                .getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
    }

    public void checkDailyUpdate(boolean force) {
        Date date = new Date();
        // Today is formatted with a fixed pattern and compared as text with the stored value, so
        // any day change, or a missing stored value (""), triggers the check.
        String today = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), Locale.getDefault()).format(date);
        String lastCheck = prefs.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
        if (force || !lastCheck.equals(today)) {
            // loading is set before the asynchronous check so loadContent returns early until the
            // callback clears it.
            loading = true;
            new WebPage(false,getActivity(),StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),0, webPageResult -> saveLastCheckDate(today,webPageResult));

        }
    }

    @Override
    protected void loadData() {
        loadContent(null);
        fetchFlowList();
    }

    public void loadContent(String url) {
        // Only one load at a time: an active refresh or the daily check makes this call a no-op,
        // and the caller is not told.
        if (refreshing || loading) return;
        swipeLayout.setRefreshing(true);
        refreshing = true;
        errorLayout.setVisibility(View.GONE);
        // Old cards, header and footer are removed up front, so on failure the list stays empty
        // and the error view shows instead.
        contentLayout.removeAllViews();
        if (url != null) {
            // A known page URL skips the token check and the keyword step.
            requestKeywordSearch(url);
            return;
        }
        // With this setting on, the automatic card load is skipped entirely and only the chips are
        // loaded.
        if (skipAutoLoad) {
            swipeLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        if (TextUtils.isEmpty(getSavedToken())) {
            // With no token, the first time forces the daily check, whose callback calls
            // loadContent again if the fragment is visible; later attempts only show a toast.
            if (autoLoadPending) {
                autoLoadPending = false;
                swipeLayout.setRefreshing(false);
                refreshing = false;
                checkDailyUpdate(true);
            } else {
                Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
                swipeLayout.setRefreshing(false);
                refreshing = false;
            }
            return;
        }
        requestWebCode();
    }

    public void requestWebCode() {
        // Keywords already parsed are reused, so the keyword page is fetched only once per
        // fragment instance.
        if (keywords != null && !keywords.isEmpty()) {
            requestKeywordSearch(null);
            return;
        }
        // nextInt(76) yields 0 to 75 inclusive, inserted into the keyword page URL; the token part
        // is added only when a token is stored.
        int random = new Random().nextInt(76);
        String token = getSavedToken();
        String url = StringDecoderHelper.decodeString(new byte[]{},new byte[]{})+ random + StringDecoderHelper.decodeString(new byte[]{},new byte[]{})  + (TextUtils.isEmpty(token) ? "" : StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) + token + StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + StringDecoderHelper.decodeString(new byte[]{},new byte[]{});
        // Code 287445282 routes the reply to parseKeywords through onGetWebCodeSuccess.
        presenter.send(287445282,url);
    }

    public void fetchFlowList() {
        WebCodeManager.getInstance(getActivity()).request(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), new JsonArrayCallback() {
            @Override
            public void onFailure(String url) {
                // A failed chip load still lets the spinner stop if the cards are already present.
                finishRefreshIfLoaded();
            }

            @Override
            public void onSuccess(JSONArray flowArray) {
                // An identical array keeps the existing views; an expanded block is folded back so
                // a refresh always returns to the two-line view.
                if (flowData != null && flowData.equals(flowArray)) {
                    if (expanded != null && expanded) setExpanded(false);
                    return;
                }
                flowData = flowArray;
                // A new list resets the fold state to unknown and hides the button until the
                // posted overflow check decides whether it is needed.
                expanded = null;
                unfoldButton.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
                unfoldButton.setVisibility(View.GONE);
                showFlowItems(flowArray);
            }
        });
    }

    @SuppressLint("")
    public void parseShortVideoCards(WebCodeSuccessEvent e) {
        Document doc = Jsoup.parse(e.getBody());
        // A reply without the expected marker is retried once with another random keyword; the
        // second failure in a row shows the error view, with a toast only while visible.
        if (!doc.toString().contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
            if (firstAttempt) {
                requestKeywordSearch(null);
                firstAttempt = false;
                return;
            } else {
                if (showErrors)
                    Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),Toast.LENGTH_SHORT).show();
            }
            showErrorState();
            return;
        }
        // The header uses the first element of each class. The image link is cut from the first
        // index of one marker up to, but not including, the last index of another.
        String title = doc.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0).ownText();
        String href = doc.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0).attr(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        bindHeader(title, href.substring(href.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})), href.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))),e.getUrl());
        contentLayout.addView(headerView);
        for (Element card : doc.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
            // Cards whose markup contains this marker are skipped.
            if (card.toString().contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) continue;
            Elements anchorTags = card.getElementsByTag(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
            // The second anchor of a card holds the video link; it is later stored as the card
            // view's tag for onClick.
            String videoUrl = anchorTags.get(1).attr(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
            String nameText = card.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0).ownText();
            String videoName = null;
            // The name is found by a chain of fallbacks, each tried only while videoName is still
            // null: first text between two delimiters in the title text, then in the source text,
            // then the title up to a delimiter, and finally the source after a delimiter.
            if (nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
                videoName = nameText.substring(nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            }
            if (videoName == null && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
                videoName = nameText.substring(nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            }
            Element imgTag = card.getElementsByTag(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0);
            // The cover comes from one attribute when the image tag has it, otherwise from
            // another.
            String coverUrl = imgTag.attr(imgTag.hasAttr(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) ? StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
            String videoDuration = card.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0).ownText();
            String videoSource = card.getElementsByClass(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})).get(0).ownText();
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})))
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) {
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            }
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(" "))
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(" "));
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})))
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})))
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})))
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoName = nameText.substring(0, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoName = nameText.substring(0, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoName = nameText.substring(0, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoName == null && nameText.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoName = nameText.substring(0, nameText.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            // The closing delimiter is searched from the position of the opening one, so a closing
            // character that comes earlier in the text is not matched.
            if (videoName == null && videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) != -1)
                videoName = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))));
            // indexOf returns -1 when the delimiter is missing, so start is 0 exactly then; the
            // check below uses that to skip this fallback. With a delimiter at index 4, start is
            // 5, and the name runs to the next end delimiter or to the end of the text.
            int start = videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1;
            int end = videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), start);
            if (videoName == null && start != 0) {
                if (end != -1) {
                    videoName = videoSource.substring(start, end);
                } else {
                    videoName = videoSource.substring(start);
                }
            }
            // The source text is cut at one delimiter and then after another, leaving only the
            // part shown in the source label.
            if (videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoSource = videoSource.substring(0, videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
            if (videoSource.contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) videoSource = videoSource.substring(videoSource.indexOf(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + 1);

            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_short_video_card,contentLayout,false);
            itemView.setOnClickListener(this);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.item_short_video_item_image);
            TextView itemName = (TextView) itemView.findViewById(R.id.item_short_video_item_name);
            TextView itemDuration = (TextView) itemView.findViewById(R.id.item_short_video_item_duration);
            TextView itemSource = (TextView) itemView.findViewById(R.id.item_short_video_item_source);

            // Covers are loaded asynchronously by the shared loader with rounded corners of radius
            // 5.
            imageLoader.displayImage(coverUrl,itemImage,AppConfig.createOptions(AppConfig.ImageStyle.COVER,5));
            itemName.setText(videoName);
            itemName.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setTag(videoUrl);
            itemDuration.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})  +  videoDuration);
            itemSource.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})  + videoSource);

            contentLayout.addView(itemView);
            // currentUrl and firstAttempt are updated only inside the loop, so a page with no
            // usable cards leaves both unchanged.
            currentUrl = e.getUrl();
            firstAttempt = true;
            }
        // The footer is always last; tapping it (handled in onClick) loads another random page.
        contentLayout.addView(footerView);
        swipeLayout.setRefreshing(false);
        refreshing = false;

    }

    /**
     * headerView is one inflated view reused for every page; this only rebinds its text, image and
     * colours.
     */
    public void bindHeader(String userName,String url,String refUrl) {
        TextView headerUserName = (TextView) headerView.findViewById(R.id.item_short_video_header_user_name);
        TextView headerGoto = (TextView) headerView.findViewById(R.id.item_short_video_header_goto);
        ImageView headerImg = (ImageView) headerView.findViewById(R.id.item_short_video_header_img);
        ImageView headerGo = (ImageView) headerView.findViewById(R.id.item_short_video_go);

        headerUserName.setText(userName);
        headerUserName.setTextColor((int) PlaceholderTable.entries[themeIndex][1]);
        headerGoto.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        // The link opens currentUrl, not a value passed in here.
        headerGoto.setOnClickListener(this);

        imageLoader.displayImage(url,headerImg,AppConfig.defaultImageOptions());
        applyHeaderBackground(headerImg);
        headerGo.setColorFilter((int) PlaceholderTable.entries[themeIndex][1]);

    }

    public void showFlowItems(JSONArray flowArray) {
        flowLayout.removeAllViews();
        flowItemViews.clear();
        // Resetting the cursor to the fixed start gives the same chip colours on every rebuild.
        colorIndex = startColorIndex;

        for (int i = 0; i < flowArray.length(); i++) {
            try {
                JSONObject flowItem = flowArray.getJSONObject(i);
                View flowView = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow, flowLayout, false);
                TextView flowText = (TextView) flowView.findViewById(R.id.item_flow_name);
                flowText.setText(flowItem.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                applyGradientBackground(flowText);
                // The whole JSON object is kept as the tag; onClick turns it back into text and
                // parses it again to build the launch intent.
                flowText.setTag(flowItem);
                flowText.setOnClickListener(this);
                flowLayout.addView(flowView);
                flowItemViews.add(flowView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Uses the non-empty variant of the overflow check because the chips were only just added
        // and may not be laid out when the posted check runs.
        if (expanded == null && flowLayout.getMaxLines() == 2) {
            flowLayout.post(this::checkFlowOverflowNonEmpty);
        }

        finishRefreshIfLoaded();
    }

    /**
     * Each call colours one view and advances the cursor, so consecutive chips step through the
     * palette, wrapping to row 0 after the last row.
     */
    public void applyGradientBackground(View view) {
        if (colorIndex >= colorPalette.length) colorIndex = 0;
        // Alpha is 255 (opaque) for theme colours and 200 for palette colours.
        int bgColor = 255;
        int[] colors;
        if (!useParsedColors) {
            colors = new int[]{(int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1]};
        } else {
            bgColor = 200;
            colors = new int[]{Color.parseColor(colorPalette[colorIndex][1]), Color.parseColor(colorPalette[colorIndex][0])};
        }
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        gradient.setCornerRadius(15);
        gradient.setAlpha(bgColor);
        view.setBackground(gradient);
        colorIndex++;
    }

    public void applyHeaderBackground(View view) {
        int[] colors = new int[]{(int) PlaceholderTable.entries[themeIndex][2], (int) PlaceholderTable.entries[themeIndex][1]};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
        // Corner radius is half the layout height in pixels, giving a pill or circle shape when
        // the height is fixed in the layout.
        gradient.setCornerRadius(view.getLayoutParams().height / 2);
        view.setBackground(gradient);
    }

    public void requestKeywordSearch(String fixedUrl) {
        // Without a fixed URL, a random keyword different from currentUrl is chosen.
        if (keywords != null && keywords.size() != 0) {
            if (fixedUrl == null) {
                Random random = new Random();
                String selectedKeyword;
                do {
                    selectedKeyword = keywords.get(random.nextInt(keywords.size()));
                } while (selectedKeyword.equals(currentUrl));
                fixedUrl = selectedKeyword;
            }
            String token = getSavedToken();
            // Code 571548177 routes the reply to parseShortVideoCards; the URL is built from the
            // keyword, the optional token and fixed parts, then passed through fillPlaceholders.
            presenter.send(571548177, WebCodeLoader.fillPlaceholders(getContext(), fixedUrl + StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) + (TextUtils.isEmpty(token) ? "" : StringDecoderHelper.decodeString(new byte[]{},new byte[]{}) + token + StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) + StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
        } else {
            // With no keywords and a network connection, the first time clears a stored value and
            // reloads; after that it stops the spinner and, while visible, shows the error. With
            // no network nothing here runs.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (cacheRetryPending) {
                    cacheRetryPending = false;
                    clearSavedAndReload();
                } else {
                    if (showErrors) {
                        Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), Toast.LENGTH_LONG).show();
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }
        }
    }

    public void parseKeywords(WebCodeSuccessEvent e) {
        String html = normalizeHtml(e.getBody());
        // Capture group 1 of each match becomes one keyword, in document order; duplicates are
        // kept.
        Pattern keywordPattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        // Each parse replaces the list instead of adding to it.
        keywords = new LinkedList<>();
        Matcher matcher = keywordPattern.matcher(html);
        while (matcher.find()) {
            keywords.add(matcher.group(1));
        }
        requestKeywordSearch(null);
    }

    /**
     * Re-serialises the body through jsoup so the regex sees normalised markup; on any parsing
     * exception the raw input is returned unchanged.
     */
    public static String normalizeHtml(String html) {
        try {
            return Jsoup.parseBodyFragment(html).body().html();
        } catch (Exception e) {
            e.printStackTrace();
            return html;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_sv_unfold:
                // The unfold button is made visible only where expanded has just been set to
                // false, so it is non-null here.
                setExpanded(!expanded);
                break;

            case R.id.item_short_video_header_goto:
                // Opens currentUrl with an intent action; if no app can handle it, the tap does
                // nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
                    intent.setData(Uri.parse(currentUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
//                    do nothing
                }
                break;

            case R.id.item_short_video_footer_exchange:
                // Loads a fresh random page through the full chain, not currentUrl.
                loadContent(null);
                break;

            case R.id.item_flow_name:
                String flowDetail = v.getTag().toString();
                try {
                    JSONObject flowObj = new JSONObject(flowDetail);
                    boolean isEncoded = flowObj.optBoolean(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), false);
                    // A flag in the chip JSON says whether the link must first be decoded by
                    // JniUtil; otherwise the field is used as it is.
                    String link = isEncoded ? JniUtil.decode(null, flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) : flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
                    Intent intent = new Intent(getActivity(), CompatRequestBase.class);
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), link);
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.optString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.optBoolean(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    // Optional fields are copied into extras only when the chip JSON contains
                    // them.
                    if (flowObj.has(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    if (flowObj.has(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    if (flowObj.has(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    if (flowObj.has(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    if (flowObj.has(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}))) intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), flowObj.getString(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})));
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), true);
                    intent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), false);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.fragment_sv_card:
                // Title and link come from the card's own views and tag, which
                // parseShortVideoCards set.
                String cardTitle = ((TextView) v.findViewById(R.id.item_short_video_item_name)).getText().toString();
                String cardUrl = (String) v.getTag();
                Intent cardIntent = new Intent(getContext(), CompatRequestBase.class);
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), cardTitle);
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), "");
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), cardUrl);
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), true);
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}), false);
                cardIntent.putExtra(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}),StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
                startActivity(cardIntent);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes can arrive before initView; without views there is nothing to lay
        // out.
        if (parentLayout == null) return;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
//            竖屏
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setPadding(0, 0, 0, 0);
            // Portrait stacks the sections vertically, removes side padding and folds the chips to
            // two lines, rebuilding only when the limit actually changes.
            flowLayout.setJustifyContent(0);

            if (flowLayout.getMaxLines() != 2) {
                flowLayout.setMaxLine(2);
                rebuildFlowItems();
            }

            // Returning to portrait always starts folded; the button shows only if overflow was
            // detected before (expanded non-null).
            if (expanded != null) {
                expanded = false;
                unfoldButton.setVisibility(View.VISIBLE);
                unfoldButton.setText(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
//            横屏
            parentLayout.setOrientation(LinearLayout.HORIZONTAL);
            double inches = ScreenUtil.getScreenDiagonalInches(getContext());
            int padlevel = 6;
            double factor = 1.0;
            // Shrinks the content width by 5% for each inch of screen diagonal from 6 upward,
            // capped at 9 steps. For an 8.3-inch screen, levels 6, 7 and 8 pass, so the factor is
            // 0.85; on a 2000-pixel-wide screen the padding is 150 pixels on each side. Screens
            // under 6 inches get no padding.
            while (padlevel < 15 && !(inches < padlevel)) {
                factor -= 0.05;
                padlevel++;
            }
            double screenWidth = ScreenUtil.getScreenWidth(requireContext());
            int pad = (int) ((screenWidth - factor * screenWidth) / 2.0);
            parentLayout.setPadding(pad, 0, pad, 0);
            // Landscape centres the chips and shows every line, so the unfold button is hidden.
            flowLayout.setJustifyContent(1);

            if (flowLayout.getMaxLines() != -1) {
                flowLayout.setMaxLine(-1);
                rebuildFlowItems();
            }

            unfoldButton.setVisibility(View.GONE);

            if (expanded != null)
                expanded = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility drives showErrors, so background loads of a hidden page stay silent.
        showErrors = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            // The line limit is set before the superclass call, which may trigger the lazy load,
            // so new chips are laid out under the right limit.
            flowLayout.setMaxLine(requireActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? -1 : 2);
        }
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated and dataLoaded are flags inherited from LazyLoadFragment; once both are set,
        // the orientation layout is reapplied each time the page becomes visible.
        if (isVisibleToUser && viewCreated && dataLoaded) {
            onConfigurationChanged(requireActivity().getResources().getConfiguration());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void finishRefreshIfLoaded() {
        // The spinner stops only when both chips and content have views and auto load is enabled,
        // so whichever of the two parallel loads finishes last ends the refresh.
        if (flowLayout.getChildCount() != 0 && !skipAutoLoad && contentLayout.getChildCount() != 0) {
            swipeLayout.setRefreshing(false);
            refreshing = false;
        }
    }

    /**
     * Removes one stored preference entry and restarts the load; loadContent still returns early
     * if a refresh is in progress.
     */
    public void clearSavedAndReload() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(StringDecoderHelper.decodeString(new byte[]{},new byte[]{}));
        editor.apply();
        loadContent(null);
    }

    public void showErrorState() {
        swipeLayout.setRefreshing(false);
        refreshing = false;
        errorLayout.setVisibility(View.VISIBLE);
    }

    //    EventBus callback
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent e) {
        // Every registered subscriber receives every event; the owner check drops replies to
        // requests that other instances sent.
        if (e.getOwner() != this) return;
        switch (e.getCode()) {
            case 287445282:
                parseKeywords(e);
                break;

            case 571548177:
                parseShortVideoCards(e);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent e) {
        // Failures not matched by either one-time retry (a message containing a marker while the
        // flag is still set) end in the error view, as does any failure without a network
        // connection.
        if (e.getOwner() != this) return;
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (e.getMessage().contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && firstAttempt) {
                firstAttempt = false;
                requestKeywordSearch(null);
                return;
            }
            if (e.getMessage().contains(StringDecoderHelper.decodeString(new byte[]{},new byte[]{})) && cacheRetryPending) {
                cacheRetryPending = false;
                clearSavedAndReload();
                return;
            }
        }
        showErrorState();
    }
}
