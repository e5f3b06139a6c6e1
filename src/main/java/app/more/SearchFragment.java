/*
 * Shows search results for a query in a list inside a pull-to-refresh layout. search() clears the
 * list, builds a request URL from the query and the current time, and sends it through a
 * RequestSender that tags the request with this fragment. The page body comes back as an EventBus
 * event, and only events owned by this instance are handled. parseWebCode pulls a JSON block out
 * of the body, bindStarInfo fills an optional header, and parseItems turns entries into SearchItem
 * rows, dropping any row that matches serverData, which the onStart subscription sets. A query
 * asked for while the fragment is hidden is kept in pendingQuery and sent once setUserVisibleHint
 * reports it visible.
 */
package app.more;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorralin.plus.R;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;
import com.dorralin.plus.Widget.WrapRecyclerView;

import app.callback.JsonObjectCallback;
import app.codec.StringDecoderHelper;
import app.config.ConfigManager;
import app.image.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.search.source.SearchAdapter;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.signing.DensityUtil;
import app.signing.TextDecoder;
import app.sniffer.MediaSniffer;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the list state: items is shared by reference with each SearchAdapter, so parseItems only
 * appends to it and then calls notifyDataChanged.
 */
public class SearchFragment extends Fragment {
    private WrapRecyclerView recyclerView;
    private LinearLayout errorTips;
    /**
     * Mirrors the last value given to setUserVisibleHint; search sends a request only while this
     * is true.
     */
    private boolean userVisible;
    protected View rootView;
    //声明数据对象
    private ArrayList<SearchItem> items;

    /**
     * Created in onCreateView with this fragment as owner, so that the result events can be
     * matched back to this instance.
     */
    private RequestSender codeFetcher;

    /**
     * True from the moment search sends a request until parseWebCode or showLoadError finishes it;
     * refresh checks it so that a pull does not start a second request.
     */
    private boolean loading;

    /**
     * Used only in onStart, to fetch the JSON that is stored in serverData.
     */
    private ConfigManager httpClient;

    /**
     * The last query that was actually sent. setUserVisibleHint compares pendingQuery with it so
     * that showing the tab again does not repeat the same search.
     */
    private String lastQuery;

    /**
     * Row index into PlaceholderTable.entries, read from preferences with a default of 0. Columns
     * 1 and 2 of that row are used as colors for spans and for the refresh spinner.
     */
    private int styleIndex;


    private ImageLoader imageLoader;


    /**
     * Header view inflated once. bindStarInfo adds it to the list and search removes it, so each
     * result set starts without it.
     */
    private View starView;

    /**
     * Footer shown under non-empty results. parseItems removes it before adding it, so it appears
     * only once even when parseItems runs several times for one response.
     */
    private View tipsView;

    /**
     * Keyed by item title. parseItems reads it on every entry, so it must be set by the onStart
     * callback before any results are parsed.
     */
    private JSONObject serverData;

    /**
     * The most recent query asked for, whether or not it was sent; refresh and setUserVisibleHint
     * run it again from here.
     */
    private String pendingQuery;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Pull-to-refresh handler. With no query yet it stops the spinner at once. While a load is
     * running it leaves the spinner on, because parseWebCode or showLoadError will stop it;
     * otherwise it repeats the pending query.
     */
    private void refresh() {
        if (pendingQuery == null) {
            refreshLayout.setRefreshing(false);
        } else if (!loading) {
            search(pendingQuery);
        }
    }

    /**
     * Plain row model read by SearchAdapter. Any field stays null when the JSON entry lacks its
     * key.
     */
    public static class SearchItem {
        public String link;

        public String title;

        public String image;

        public String subtitle;

        public String detail;

        public String key;

        public String code;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDetail() {
            return detail;
        }

        public String getKey() {
            return key;
        }

        public String getCode() {
            return code;
        }


        public void setLink(String link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }


    /**
     * Appends one 13dp line, cut with an ellipsis at the end, to the header's layout. bindStarInfo
     * clears that layout first, so lines do not pile up across searches.
     */
    public void addStarLine(String value) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(colorize(value));

        LinearLayout layout = starView.findViewById(R.id.activity_search_star_layout);

        layout.addView(textView);
    }
    //render结果

    public void parseItems(JSONArray array) throws JSONException {
        // Each JSON entry yields at most one SearchItem. items is not cleared here, so several
        // calls for one response add to the same list.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            SearchItem item = new SearchItem();

            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                item.setCode(object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            }

            // The title comes from a primary key. If that is missing or empty, it comes from a
            // second key with two substrings removed. Both go through TextDecoder.decode.
            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                item.setTitle(TextDecoder.decode(object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (TextUtils.isEmpty(item.getTitle()) && object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                item.setTitle(TextDecoder.decode(object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "").replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "")));
            }

            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                item.setKey(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            }

            // An item is skipped when serverData has an entry under its title and that entry's two
            // fields equal the item's code and MediaSniffer.guessType(key). A missing field makes
            // getString throw, which ends the loop early; parseWebCode catches the exception.
            if (serverData.has(item.getTitle())) {
                JSONObject serverMap = serverData.getJSONObject(item.getTitle());
                if (serverMap.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).equals(item.getCode()) && serverMap.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).equals(MediaSniffer.guessType(item.getKey()))) {
                    continue;
                }
            }
            // If the image value matches a pattern, it is cut from the last occurrence of a
            // separator and URL-decoded. decodeUrl may return null, so image can end up null.
            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                String image = object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (image.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    image = image.substring(image.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    image = decodeUrl(image);
                }
                item.setImage(image);
            }
            // optString supplies a default when the key is absent, and an empty result is swapped
            // for a fallback; either way a fixed prefix goes in front.
            String subtitle = object.optString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            item.setSubtitle(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + (TextUtils.isEmpty(subtitle)
                    ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : subtitle));

            // Handled like the subtitle, but the text also passes through cleanText before the
            // prefix is added.
            String detail = object.optString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            item.setDetail(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(TextUtils.isEmpty(detail) ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : detail));
            // An empty link value is replaced by a fallback before a prefix is added.
            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                String link = object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (link.equals("")) {
                    link = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                }
                item.setLink(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + link);
            }

            // This key also writes the link, so when both keys are present this value overwrites
            // the one set just above.
            if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                String episodeCode = object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                if (episodeCode.equals("")) {
                    episodeCode = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                }
                item.setLink(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + episodeCode);
            }
            items.add(item);
        }
        // Called once after the loop rather than for each row.
        recyclerView.notifyDataChanged();

        // An empty list, whether every entry was skipped or the array was empty, shows the no-data
        // tips instead of the footer.
        if (items.isEmpty()) {
            showErrorTips(false);
        } else {
            recyclerView.removeWrapView(tipsView);
            recyclerView.addWrapView(tipsView);
        }
    }


    /**
     * Returns null when the charset name is not supported; callers pass that result on.
     */
    public String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Colors the text from index 0 through the first occurrence of a delimiter, inclusive. For
     * example, a delimiter at index 4 gives a span from 0 to 5. When the delimiter is absent,
     * indexOf returns -1 and the span end is 0. The color comes from column 1 of the style row.
     */
    public SpannableString colorize(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan((int) PlaceholderTable.entries[styleIndex][1]), 0,
                text.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Runs only when the object holds a nested object that has a given key. The header is added to
     * the list here and any old lines are cleared before new ones are added.
     */
    public void bindStarInfo(JSONObject object) throws JSONException {
        if (object.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                object.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        .has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {

            recyclerView.addWrapView(starView);

            LinearLayout layout = starView.findViewById(R.id.activity_search_star_layout);
            layout.removeAllViews();

            JSONObject starData = object.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            String starName = starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // An empty name hides the whole star block inside the header instead of showing a
            // blank name.
            if (starName.equals("")) {
                starView.findViewById(R.id.activity_search_star).setVisibility(View.GONE);
            } else {
                ((TextView) starView.findViewById(R.id.activity_search_star_name)).setText(starName);
            }

            String starImage = "";
            // The image is trimmed and decoded in the same way as in parseItems. An empty value
            // shows the error drawable, and anything else is loaded with rounded corners of 5.
            // When the key is absent, the image view is left unchanged.
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                starImage = starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

                if (starImage.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    starImage = starImage.substring(starImage.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                    starImage = decodeUrl(starImage);
                }
                if (starImage.equals("")) {
                    ((ImageView) starView.findViewById(R.id.activity_search_star_image)).setImageResource(R.drawable.ic_loading_error_vertical);
                } else {
                    imageLoader.displayImage(starImage, (ImageView) starView.findViewById(R.id.activity_search_star_image), AppConfig.createOptions(AppConfig.ImageStyle.ROUNDED, 5));
                }
            }
            // Eight optional fields follow in a fixed order. Each present field becomes one
            // prefixed, cleaned line through addStarLine, so the header shows between zero and
            // eight lines.
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
            if (starData.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                addStarLine(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + cleanText(starData.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            }
        }
    }


    /**
     * Reached from the failure event and from a failed serverData fetch. It clears loading and the
     * spinner so that refresh and search can run again.
     */
    public void showLoadError() {
        Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        loading = false;
        refreshLayout.setRefreshing(false);
        showErrorTips(true);
    }


    /**
     * true shows the error text and image, and false shows the no-data text and image. This only
     * makes the tips visible; search hides them again.
     */
    public void showErrorTips(boolean isError) {
        TextView tv = errorTips.findViewById(R.id.fragment_search_error_text);
        ImageView iv = errorTips.findViewById(R.id.fragment_search_error_img);
        int resId;
        if (isError) {
            tv.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            resId = R.drawable.as_page_error;
        } else {
            tv.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            resId = R.drawable.as_nodata;
        }
        iv.setImageResource(resId);
        errorTips.setVisibility(View.VISIBLE);
    }


    /**
     * An empty input returns a fallback string. Otherwise five regex replacements run in order:
     * the first and third turn matches into a space, and the other three remove them. Each pattern
     * sees the output of the one before, so reordering them changes the result.
     */
    public String cleanText(String text) {
        if (text.equals("")) {
            return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        } else {
            return text.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), " ").replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "").replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), " ").replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "").replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        }
    }


    /**
     * Finds the first regex match in the page body and takes group 1 as the JSON. When there is no
     * match, nothing is parsed, but loading and the spinner are still cleared.
     */
    public void parseWebCode(WebCodeSuccessEvent event) {
        String pattern = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(event.getBody());
        try {
            if (m.find()) {
                String json = m.group(1);
                json = WebCodeLoader.stripLineBreaks(json);
                JSONObject jo = new JSONObject(json);
                // Picks one of two layouts by a substring test on the raw JSON text, not by a key
                // lookup.
                if (json.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    JSONObject dataObj = jo.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    JSONObject starData = dataObj.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    bindStarInfo(starData);

                    // In this layout the data holds several sections. Only sections whose type
                    // equals one of four values are parsed, and their rows are appended in section
                    // order.
                    JSONArray itemsData = dataObj.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    for (int i = 0; i < itemsData.length(); i++) {

                        JSONObject itemsObj = itemsData.getJSONObject(i);
                        String type = itemsObj.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                        if (type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                || type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                || type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                || type.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            JSONArray item = itemsObj.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                            parseItems(item);
                        }
                    }

                } else {
                    // In the other layout, an empty data object shows the no-data tips; otherwise
                    // its array is parsed directly.
                    JSONObject data = jo.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

                    if (data.length() == 0) {
                        showErrorTips(false);
                    } else {
                        JSONArray items = data.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                        parseItems(items);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed and swallowed. The lines after the try still clear loading
            // and stop the spinner, whatever the outcome.
            e.printStackTrace();
        }
        loading = false;
        refreshLayout.setRefreshing(false);
    }


    /**
     * Builds the view only once per instance and returns the cached rootView afterwards. Because
     * of this, adapter setup, EventBus registration and RequestSender creation happen only once.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果fragment已经存在就直接使用
        if (rootView != null) {
            return rootView;
        } else {
            //否则就创建新的
            rootView = inflater.inflate(R.layout.fragment_search, container, false);

            //获取RecyclerView实例
            recyclerView = rootView.findViewById(R.id.fragment_search_recyclerview);
            //设置动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            //线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getContext());

            //设置manager
            recyclerView.setLayoutManager(manager);

            //实例化数据对象
            items = new ArrayList<>();

            // Reads the saved style row index, defaulting to 0. It must be set before the adapter
            // and the colors below use it.
            styleIndex = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    .getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
            SearchAdapter adapter = new SearchAdapter(getContext(), items, styleIndex);
            recyclerView.setAdapter(adapter);

            //明星信息
            starView = inflater.inflate(R.layout.item_search_star, recyclerView, false);

            // Prepares the shared image loader used by bindStarInfo for the header image.
            ImageLoaderConfiguration appConfig = AppConfig.createLoaderConfig(getContext());
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(appConfig);

            refreshLayout = rootView.findViewById(R.id.search_swipe_layout);

            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

            // The spinner cycles through four colors, alternating between columns 2 and 1 of the
            // style row.
            refreshLayout.setColorSchemeColors((Integer) PlaceholderTable.entries[styleIndex][2], (Integer) PlaceholderTable.entries[styleIndex][1], (Integer)  PlaceholderTable.entries[styleIndex][2], (Integer) PlaceholderTable.entries[styleIndex][1]);

            refreshLayout.setOnRefreshListener(this::refresh);

            errorTips = rootView.findViewById(R.id.fragment_search_error_tips);

            tipsView = LayoutInflater.from(getActivity()).inflate(R.layout.tips_view, recyclerView, false);

            // The top padding is twice the 10dp used on the other three sides.
            int padding = DensityUtil.dpToPx(requireContext(), 10);

            tipsView.setPadding(padding, padding + padding, padding, padding);

            TextView tipsText = tipsView.findViewById(R.id.tips_text);

            tipsText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            // Needed for the two @Subscribe methods to receive result events. onDestroy undoes it.
            EventBus.getDefault().register(this);

            codeFetcher = new RequestSender(this, getContext());

            httpClient = ConfigManager.getInstance(getContext());

            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events carry their owner, so other instances' failures are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeFailure(WebCodeFailureEvent event) {
        if (event.getOwner() == this) {
            showLoadError();
        }
    }

    /**
     * Only responses to this fragment's own requests are parsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebCodeSuccess(WebCodeSuccessEvent event) {
        if (event.getOwner() == this) {
            parseWebCode(event);
        }
    }


    /**
     * Runs on every start. Success stores serverData, which parseItems needs, and posts this
     * fragment on EventBus; failure shows the load error.
     */
    @Override
    public void onStart() {
        super.onStart();
        httpClient.subscribeInternal(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true, new JsonObjectCallback() {
            @Override
            public void onFailure(String msg) {
                showLoadError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                serverData = jsonObject;
                EventBus.getDefault().post(SearchFragment.this);
            }
        });
    }


    /**
     * When visible, sends a request at once. When hidden, only pendingQuery is updated and
     * lastQuery stays as it was, so setUserVisibleHint sees a difference and runs the query later.
     */
    public void search(String query) {
        if (userVisible) {
            loading = true;
            refreshLayout.setRefreshing(true);
            pendingQuery = query;
            lastQuery = query;
            // Clears the old rows, the tips and the header, and sets a fresh adapter over the same
            // list before the request goes out.
            items.clear();
            errorTips.setVisibility(View.GONE);
            recyclerView.removeWrapView(starView);
            SearchAdapter adapter = new SearchAdapter(getContext(), items, styleIndex);
            recyclerView.setAdapter(adapter);
            // The URL is built from a prefix, the encoded query, a middle part, the current time
            // in milliseconds and a suffix. The timestamp makes each request URL different even
            // when the query repeats.
            String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + URLEncoder.encode(query) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});


            codeFetcher.send(1122867, url);
        } else {
            pendingQuery = query;
        }
    }


    /**
     * Sends a held query once the fragment becomes visible. For example, search("a") while hidden
     * sets pending to "a"; on showing, "a" differs from lastQuery, so it is sent. Showing the tab
     * again later finds "a" equal to lastQuery and sends nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible && pendingQuery != null) {
            if (!pendingQuery.equals(lastQuery)) {
                search(pendingQuery);
            }
        }
    }


}
