/*
 * Drives a search across every configured source, then the later steps on an item the user picks.
 * setHost moves a generation number on, loads the source object and builds one ChannelInfo per
 * entry with createItem. It then fires one request per source. Each answer comes back as an
 * EventBus event whose code must equal the current generation. The event goes to the adapter for
 * its kind, and the source is counted once through onFinished, which tells the listener when the
 * pending count reaches zero. startLoader and load then read the labels and the play address of a
 * chosen item; load keeps one replaceable play task.
 */
package app.web2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.callback.JsonObjectCallback;
import app.codec.StringDecoderHelper;
import app.config.ConfigManager;
import app.deviceid2.AppCredentials;
import app.deviceid2.ChannelParams;
import app.deviceid2.DeviceIdReporter;
import app.deviceid2.DeviceIdRequest;
import app.deviceid2.DeviceIdUploader;
import app.feed.FeedConfig;
import app.feed.FeedEntry;
import app.feed.FeedPageResolver;
import app.feed.FeedParser;
import app.loader.BookEntry;
import app.loader.BookListTask;
import app.loader.FlowRepository;
import app.loader.PageListTask;
import app.match.BaseParams;
import app.parser.SearchEntry;
import app.parser.SearchParser;
import app.parser.SearchSiteConfig;
import app.ui2.UiTask;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;
import remote.tasks.DetailTask;
import remote.tasks.ExtendedItem;
import remote.tasks.ExtendedResult;
import remote.tasks.ItemEntry;
import remote.tasks.ListTask;
import remote.tasks.SearchTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the sources of the subscriptions: searches every source for a keyword, reads the
 * labels of an item and resolves the play address of a label. The sources come from the
 * subscriptions through {@link ConfigManager}: an object of source key to the source's values,
 * the first of which picks the kind of source and so the adapter that reads it.
 */
public class WebCodeLoader {

    private static final String SOURCES_KEY = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * These values are matched against the first entry of a source's array in createItem; any
     * other number makes createItem return null, and that source is skipped.
     */
    public static final int KIND_LIST = 0;
    public static final int KIND_API = 1;
    public static final int KIND_SIGNED = 2;
    public static final int KIND_FEED = 3;
    public static final int KIND_RULES = 4;

    private final Activity activity;
    private final boolean useCache;
    private final FinishListener listener;
    private final RequestSender sender;
    /**
     * Holds the sources of the latest search by key, under its own lock, because steps on other
     * threads read them through getItem.
     */
    private final HashMap<String, ChannelInfo> items = new HashMap<>();
    /**
     * Steps started since the last stopAll, kept so that a new search or destroy can finish every
     * one of them.
     */
    private final ArrayList<BaseParser> running = new ArrayList<>();
    /**
     * The last step started by a replacing load; the next replacing load finishes it before
     * starting its own.
     */
    private BaseParser playTask;
    /** The step reading a page on this thread; an adapter that ends its source there ends that step */
    private final ThreadLocal<HtmlUtils> reading = new ThreadLocal<>();
    /**
     * Moved on by each stopAll; requests carry it as their code, and events with any other code
     * are dropped.
     */
    private int generation;
    /**
     * Sources of the current search not yet counted as done. It is -1 after stopAll, so late calls
     * to onFinished do nothing until startSearch sets the real count.
     */
    private int pending;

    public WebCodeLoader(Activity activity, boolean useCache, FinishListener listener) {
        this.activity = activity;
        this.useCache = useCache;
        this.listener = listener;
        this.sender = new RequestSender(this, activity);
        // Events from RequestSender and WebPageLoader reach the subscriber methods below until
        // destroy unregisters this loader.
        EventBus.getDefault().register(this);
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public ChannelInfo getItem(String key) {
        synchronized (items) {
            return items.get(key);
        }
    }

    public ItemDetail getDetail(String key) {
        return getItem(key);
    }

    /** Searches every source of the subscriptions for the keyword. */
    public void setHost(String keyword) {
        // The old steps are finished and the new generation is taken first, so a slower earlier
        // search cannot start sources or report into this one.
        int search = stopAll();
        ConfigManager.getInstance(activity).subscribeInternal(SOURCES_KEY, useCache, new JsonObjectCallback() {
            @Override
            public void onFailure(String message) {
                // The listener hears the end even when the sources cannot be read, so the caller
                // is not left waiting.
                listener.onFinish();
            }

            @Override
            public void onSuccess(JSONObject sources) {
                // If a later setHost or destroy has moved the generation on, this answer is stale
                // and is ignored.
                if (search == generation) {
                    startSearch(search, sources, keyword);
                }
            }
        });
    }

    private void startSearch(int search, JSONObject sources, String keyword) {
        ArrayList<ChannelInfo> configs = new ArrayList<>();
        // The map is rebuilt under its lock. A key whose array fails to parse is logged and left
        // out, and the other keys still load.
        synchronized (items) {
            items.clear();
            Iterator<String> keys = sources.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    ChannelInfo config = createItem(key, sources.getJSONArray(key));
                    if (config != null) {
                        items.put(key, config);
                        configs.add(config);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (this) {
            // The count is set before any source starts, so that each source's onFinished, however
            // early, counts against the full number rather than finding -1.
            pending = configs.size();
        }
        if (configs.isEmpty()) {
            // With no usable source nothing will call onFinished, so the listener is told here.
            listener.onFinish();
            return;
        }
        for (ChannelInfo config : configs) {
            // Signed sources run their own request step instead of going through the sender, so
            // their answers do not pass through the event handlers below.
            if (config instanceof AppCredentials) {
                start(new DeviceIdRequest((AppCredentials) config, this));
            } else {
                String url;
                try {
                    // The keyword is URL-encoded as UTF-8 and appended to the search address, and
                    // then "{time}" is filled in; a space in the keyword, for example, becomes
                    // "+".
                    url = fillPlaceholders(activity, config.getSearchUrl() + URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this is not expected to be reached.
                    throw new IllegalStateException(e);
                }
                // Only BaseConfig sources carry request options; the sender treats the value as a
                // read timeout in seconds, and 0 keeps the client's default.
                int options = config instanceof BaseConfig ? ((BaseConfig) config).getRequestOptions() : 0;
                // The generation goes as the request code and the source config as the payload, so
                // the event handler can tie the answer to this search and pick its adapter.
                sender.send(search, url, RequestSender.RequestMode.DEFAULT, config, options, keyword);
            }
        }
    }

    /**
     * Index 0 picks the kind, 1 to 10 are common strings, 11 is the priority, and the rest depend
     * on the kind; JSON nulls become null strings. For example, a KIND_API array of 13 values
     * fills index 12 and gets null for index 13 through at.
     */
    private static ChannelInfo createItem(String key, JSONArray v) throws JSONException {
        String[] s = new String[v.length()];
        for (int i = 0; i < s.length; i++) {
            s[i] = v.isNull(i) ? null : v.optString(i);
        }
        // optInt gives 0 when the value at index 11 is missing or is not a number.
        int priority = v.optInt(11);
        switch (v.getInt(0)) {
            case KIND_LIST:
                return new FlowRepository(key, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], priority, at(s, 12));
            case KIND_API:
                return new ExtendedItem(key, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], priority, at(s, 12), at(s, 13));
            case KIND_SIGNED:
                return new AppCredentials(key, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], priority,
                        at(s, 12), at(s, 13), at(s, 14), at(s, 15));
            case KIND_FEED:
                return new FeedConfig(key, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], priority,
                        at(s, 12), at(s, 13), at(s, 14), at(s, 15), at(s, 16), at(s, 17), at(s, 18), at(s, 19), at(s, 20),
                        at(s, 21), at(s, 22), at(s, 23), at(s, 24),
                        at(s, 25), at(s, 26), at(s, 27), at(s, 28), at(s, 29), at(s, 30));
            case KIND_RULES:
                return new SearchSiteConfig(key, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], priority,
                        at(s, 12), at(s, 13), at(s, 14), at(s, 15), at(s, 16), at(s, 17), at(s, 18), at(s, 19), at(s, 20),
                        at(s, 21), at(s, 22), at(s, 23), at(s, 24), at(s, 25), at(s, 26),
                        at(s, 27), at(s, 28), at(s, 29), at(s, 30), at(s, 31), at(s, 32));
            default:
                return null;
        }
    }

    /**
     * Lets a shorter array leave its trailing kind-specific values null instead of failing.
     */
    private static String at(String[] values, int index) {
        return index < values.length ? values[index] : null;
    }

    @Subscribe
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        // EventBus delivers each event to every registered loader, so events for another loader or
        // an earlier search are dropped here. The handler runs on the thread that posted the
        // event, which may be an OkHttp thread.
        if (event.getOwner() != this || event.getCode() != generation) {
            return;
        }
        Object config = event.getPayload();
        if (config instanceof SearchSiteConfig) {
            // Rule-based sites are read here without an adapter step, and they count themselves as
            // done.
            searchByRules(event, (SearchSiteConfig) config);
            return;
        }
        HtmlUtils parser;
        if (config instanceof FlowRepository) {
            parser = new BookListTask(event, this);
        } else if (config instanceof ExtendedItem) {
            parser = new ListTask(event, this);
        } else if (config instanceof FeedConfig) {
            parser = new FeedParser(event, this);
        } else {
            // A payload of no known kind still counts its source as done, so the search can end.
            onFinished();
            return;
        }
        // While the adapter starts, onFinished on this thread finds the step and lets it end
        // itself instead of counting directly. The mark is removed right after, so later calls on
        // this thread count normally.
        reading.set(parser);
        start(parser);
        reading.remove();
        // The step is finished once start returns, whether or not it ended its source during
        // start.
        parser.finish();
    }

    @Subscribe
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        // A page that could not be fetched counts its source as done, with no items.
        if (event.getOwner() == this && event.getCode() == generation) {
            onFinished();
        }
    }

    // The item rule cuts the page into items; the title and link rules read each item
    private void searchByRules(WebCodeSuccessEvent event, SearchSiteConfig config) {
        ArrayList<BaseParams> list = new ArrayList<>();
        ScrapeRule itemRule = config.getItemRule();
        ScrapeRule titleRule = config.getTitleRule();
        ScrapeRule linkRule = config.getLinkRule();
        if (itemRule != null && titleRule != null && linkRule != null) {
            // Items are matched in the normalized page. The last group of each match is the block
            // that the title and link rules read, and a block missing either one is skipped.
            Matcher matcher = Pattern.compile(itemRule.getRegex()).matcher(HtmlUtils.normalize(event.getBody()));
            while (matcher.find()) {
                String block = matcher.group(matcher.groupCount());
                String name = find(titleRule, block);
                String link = find(linkRule, block);
                if (name != null && link != null) {
                    // Tags and extra spaces are stripped from the name, and a relative link is
                    // resolved against the address the page came from.
                    SearchEntry entry = new SearchEntry(config.getKey(), config.getSiteName(), cleanText(name),
                            event.getUrl(), resolveUrl(event.getUrl(), link));
                    entry.setConfigKey(config.getKey());
                    list.add(entry);
                }
            }
        }
        // Also reached when a rule is missing, so the source is still counted exactly once.
        onItemsFound(list);
        onFinished();
    }

    private static String find(ScrapeRule rule, String text) {
        Matcher matcher = Pattern.compile(rule.getRegex()).matcher(text);
        // Takes the last group of the first match (the whole match when the regex has no groups)
        // and then applies the rule's format.
        return matcher.find() ? ScrapeRule.applyFormat(matcher.group(matcher.groupCount()), rule.getFormat()) : null;
    }

    /** Reads the labels of an item. */
    public void startLoader(BaseParams item, ResultCallback callback) {
        // Each item kind has its own label step; for an item of any other kind this method starts
        // nothing and calls no callback.
        if (item instanceof BookEntry) {
            start(new PageListTask(this, (BookEntry) item, callback));
        } else if (item instanceof ItemEntry) {
            start(new SearchTask(this, (ItemEntry) item, callback));
        } else if (item instanceof ChannelParams) {
            start(new DeviceIdUploader(this, (ChannelParams) item, callback));
        } else if (item instanceof FeedEntry) {
            new FeedPageResolver(this, (FeedEntry) item, callback);
        } else if (item instanceof SearchEntry) {
            start(new SearchParser(this, (SearchEntry) item, callback));
        }
    }

    /** Resolves the play address of a label; a new call replaces the one before. */
    public void load(BaseParams item, BaseResult result, String value, MessageCallback callback) {
        loadInternal(item, result, value, callback, true);
    }

    /**
     * @param replace whether this call replaces the previous replacing call (a play), or runs
     *                beside the others (a download)
     */
    public void loadInternal(BaseParams item, BaseResult result, String value, MessageCallback callback, boolean replace) {
        BaseParser task;
        if (item instanceof ItemEntry) {
            task = new DetailTask((ExtendedResult) result, value, this, callback);
        } else if (item instanceof ChannelParams) {
            // Uses the source config that the latest search stored under the item's config key;
            // getItem returns null if that search no longer holds the key.
            task = new DeviceIdReporter((AppCredentials) getItem(item.getConfigKey()), value, this, callback);
        } else if (item instanceof SearchEntry) {
            task = new UiTask(value, this, callback);
        } else {
            // Kinds with no resolving step use the value itself as the address, with the result's
            // type as the extra.
            callback.onSuccess(value, result.getType());
            return;
        }
        if (replace) {
            // Finishing the earlier play step keeps only one play running; with replace false,
            // downloads keep running beside it.
            if (playTask != null) playTask.finish();
            playTask = task;
        }
        start(task);
    }

    private void start(BaseParser parser) {
        synchronized (running) {
            // The step is added before it starts, so a stopAll during start still finishes it.
            running.add(parser);
        }
        try {
            parser.start();
        } catch (RuntimeException e) {
            // a source whose request cannot be built ends here; the others go on
            e.printStackTrace();
            parser.finish();
        }
    }

    private int stopAll() {
        ArrayList<BaseParser> parsers;
        synchronized (running) {
            // The list is copied and cleared under its lock, and the steps are finished
            // afterwards, so the loop does not hold the lock while each step ends.
            parsers = new ArrayList<>(running);
            running.clear();
        }
        synchronized (this) {
            generation++;
            // A value of -1 makes the stopped steps' calls to onFinished return without reaching
            // the listener.
            pending = -1;
        }
        for (BaseParser parser : parsers) {
            parser.finish();
        }
        // setHost compares each later answer against this value.
        return generation;
    }

    public void destroy() {
        stopAll();
        // stopAll moves the generation on first, so any event still posted for this loader is
        // dropped until it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    public void onItemsFound(ArrayList<BaseParams> list) {
        // Items reach the listener one by one on the UI thread, in list order.
        activity.runOnUiThread(() -> {
            for (BaseParams item : list) {
                listener.onItemFound(item);
            }
        });
    }

    /** One source is searched (counted once, by its step); the listener hears when all are. */
    public void onFinished() {
        // If a step reading on this thread has not been counted yet, it is ended through its own
        // finish; only otherwise is the count touched here.
        HtmlUtils step = reading.get();
        if (step != null && !step.counted) {
            step.finish();
            return;
        }
        synchronized (this) {
            // Counts down only while a search is pending. For example, with three sources the
            // third call takes pending from 1 to 0 and tells the listener once, and a fourth call
            // finds 0 and returns.
            if (pending <= 0 || --pending > 0) {
                return;
            }
        }
        activity.runOnUiThread(listener::onFinish);
    }

    public void failOnUi(ResultCallback callback, Exception e) {
        activity.runOnUiThread(() -> callback.onError(e));
    }

    public void succeedOnUi(ResultCallback callback, BaseResult result) {
        activity.runOnUiThread(() -> callback.onSuccess(result));
    }

    public void runOnUiDone(ResultCallback callback) {
        activity.runOnUiThread(callback::onCancel);
    }

    public static String stripLineBreaks(String text) {
        // Only CR and LF are removed; other whitespace stays.
        return text.replace("\r", "").replace("\n", "");
    }

    /** Text of a page without its tags and extra spaces. */
    public static String cleanText(String text) {
        // For example, "<b> Two   words </b>" with a trailing newline becomes "Two words".
        return text.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    /** Puts the current time (seconds) in place of "{time}". */
    public static String fillPlaceholders(Context context, String text) {
        // Uses whole seconds since the epoch, the same value for every "{time}" in the text.
        return text.replace("{time}", String.valueOf(System.currentTimeMillis() / 1000L));
    }

    /** The address link points to, read from the page at base. */
    public static String resolveUrl(String base, String link) {
        // If base is null or not an HTTP or HTTPS address, or the link cannot be resolved, the
        // link comes back unchanged. An absolute link replaces base entirely, while a path such as
        // "/v/1" keeps base's scheme and host.
        HttpUrl url = base == null ? null : HttpUrl.parse(base);
        HttpUrl resolved = url == null ? null : url.resolve(link);
        return resolved == null ? link : resolved.toString();
    }

    /** The parts of text between the matches of the separator, or text alone when none matches. */
    public static String[] splitIfMatches(String text, String separator) {
        // separator is a regular expression; if it is empty or never matches, the text is returned
        // whole.
        if (TextUtils.isEmpty(separator) || !Pattern.compile(separator).matcher(text).find()) {
            return new String[]{text};
        }
        // String.split drops trailing empty parts, so text that ends in a separator gives no empty
        // last entry.
        return text.split(separator);
    }

    /** The array at a dotted path ("data.list") of json, or null. */
    public static JSONArray getJsonArrayByPath(JSONObject json, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] names = path.split("\\.");
        JSONObject node = json;
        // Each name but the last steps into an object, and a missing or non-object step makes the
        // result null; for example, "data.list" reads object data and then array list.
        for (int i = 0; i < names.length - 1 && node != null; i++) {
            node = node.optJSONObject(names[i]);
        }
        return node == null ? null : node.optJSONArray(names[names.length - 1]);
    }

    /** The second value of the row whose first value is key, or null. */
    public static String lookup(String key, String[][] table) {
        for (String[] row : table) {
            // The first matching row wins; rows with fewer than two values are skipped.
            if (row.length > 1 && row[0].equals(key)) {
                return row[1];
            }
        }
        return null;
    }

    public static String getDecodedString(JSONObject json, String key) {
        // An absent key gives null here, whereas optString alone would give an empty string.
        return json.has(key) ? json.optString(key) : null;
    }
}
