/*
 * Shows one title and finds which sources carry it. The WebCodeLoader built in onCreate reports
 * each result to onItemFound, which lists only results whose name matches, and onFinish hides the
 * spinner. Tapping a source calls loadSourcesAt, which fetches that source's labels and fills the
 * grid through showLabels. Tapping a label loads its address. With a connected device the address
 * goes to castVideo; otherwise openPlayer opens it. castVideo needs configLoaded; until then it
 * requests the rules from WebCodeManager with a LoadCallback holding its arguments.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.Projection.ProjectionData;
import com.dorralin.plus.Projection.ProjectionManager;
import com.dorralin.plus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import codec.StringDecoder;
import app.image.AppConfig;
import app.json.WebCodeManager;
import app.match.BaseParams;
import app.web.WebClientHolder;
import app.web2.BaseResult;
import app.web2.FinishListener;
import app.web2.MessageCallback;
import app.web2.ResultCallback;
import app.web2.WebCodeLoader;
import compat.CompatRequestBase;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * One title: the sources that have it and the episodes of the chosen source. An episode plays in the player, or on
 * the TV when one is linked (the first cast loads the parse rules through LoadCallback and RetryCallback).
 */
public class PresentationActivity extends BaseActivity implements FinishListener {
    /**
     * Only castVideo reads these here: configLoaded decides whether to request the rules first.
     * configJson feeds the parser lookup, and cachedJson may be null, which castVideo checks.
     */
    boolean configLoaded;
    JSONObject configJson, cachedJson;
    private String title, name, image, tag;
    private WebCodeLoader engine;
    /**
     * Sources in arrival order; adapter positions index this list directly, and the code here only
     * appends to it.
     */
    private final ArrayList<BaseParams> sources = new ArrayList<>();
    /**
     * The tapped source: the adapter highlights it, and label loads and casts read its name and
     * site key.
     */
    private BaseParams currentItem;
    /**
     * The loaded result of the tapped source; its label map supplies the value passed to
     * engine.load for a clicked label.
     */
    private BaseResult currentSource;
    private GridLayout gridView;
    private AVLoadingIndicatorView loadingIndicator;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_source, parent, false);
            // The position is read from the view tag set in onBindViewHolder, so a recycled view
            // always points at the row it currently shows.
            view.setOnClickListener(v -> loadSourcesAt((int) v.getTag()));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseParams item = sources.get(position);
            holder.itemView.setTag(position);
            TextView nameText = holder.itemView.findViewById(R.id.item_search_source_name);
            nameText.setText(item.getSiteKey());
            // Highlighting compares by reference, so only the exact object stored by loadSourcesAt
            // is coloured fabColor.
            nameText.setTextColor(item == currentItem ? getResources().getColor(R.color.fabColor) : getResources().getColor(R.color.textDefaultColor));
            ((TextView) holder.itemView.findViewById(R.id.item_search_source_info_a)).setText(item.getInfoB());
            ((TextView) holder.itemView.findViewById(R.id.item_search_source_info_b)).setText(item.getInfoC());
            ((TextView) holder.itemView.findViewById(R.id.item_search_source_info_c)).setText(item.getInfoD());
            ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) holder.itemView.findViewById(R.id.item_search_source_src), AppConfig.createOptions(AppConfig.ImageStyle.ROUNDED, 5));
        }

        @Override
        public int getItemCount() {
            return sources.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        APPApplication.initSdk(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_presentation);
        Intent intent = getIntent();
        // Four extras are read under keys made by StringDecoder. They fill title and tag for
        // display, name for the engine host and result matching, and image for the cover and cast
        // fallback.
        title = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        name = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        image = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        tag = intent.getStringExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        ((TextView) findViewById(R.id.search_presentation_name)).setText(title);
        ((TextView) findViewById(R.id.search_presentation_tag)).setText(tag);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader is configured before its first displayImage here; the adapter
        // later uses the same instance for source icons.
        imageLoader.init(AppConfig.createLoaderConfig(this));
        imageLoader.displayImage(image, (ImageView) findViewById(R.id.search_presentation_image), AppConfig.createOptions(AppConfig.ImageStyle.COVER, 5));

        RecyclerView listView = findViewById(R.id.item_source_page_wrapRecyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        findViewById(R.id.fragment_source_page_scroll).setVisibility(View.VISIBLE);
        gridView = findViewById(R.id.fragment_source_page_grid);
        // Labels fill the grid two per row.
        gridView.setColumnCount(2);
        loadingIndicator = findViewById(R.id.fragment_source_page_indicator);
        loadingIndicator.setIndicatorColor(getResources().getColor(R.color.fabColor));
        // The spinner stays visible until onFinish or a loader callback hides it.
        loadingIndicator.setVisibility(View.VISIBLE);

        // This activity is passed as the FinishListener, so search results arrive in onItemFound
        // and completion in onFinish.
        engine = new WebCodeLoader(this, false, this);
        engine.setHost(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is destroyed together with the screen.
        engine.destroy();
    }

    // 只保留与该标题同名的结果
    @Override
    public void onItemFound(BaseParams params) {
        // A result is listed only when its name equals the name extra exactly, with case and
        // spacing included.
        if (!params.getName().equals(name)) return;
        sources.add(params);
        // Notifying only the new last position lets the list grow without rebinding earlier rows.
        adapter.notifyItemInserted(sources.size() - 1);
    }

    @Override
    public void onFinish() {
        loadingIndicator.setVisibility(View.GONE);
        // The toast appears only when no source matched by the time the search ended.
        if (sources.isEmpty()) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    public void loadSourcesAt(int pos) {
        // Selecting a source refreshes every row so the highlight moves, and removes the previous
        // source's labels.
        currentItem = sources.get(pos);
        adapter.notifyDataSetChanged();
        // Old labels are cleared before the load, so a failed or cancelled load leaves the grid
        // empty.
        gridView.removeAllViews();
        loadingIndicator.setVisibility(View.VISIBLE);
        // Every outcome hides the spinner; error and cancel also show a toast, and success fills
        // the grid.
        engine.startLoader(currentItem, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                loadingIndicator.setVisibility(View.GONE);
                Toast.makeText(PresentationActivity.this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResult result) {
                loadingIndicator.setVisibility(View.GONE);
                showLabels(result);
            }

            @Override
            public void onCancel() {
                loadingIndicator.setVisibility(View.GONE);
                Toast.makeText(PresentationActivity.this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLabels(BaseResult result) {
        // Kept so a label click can look up its value again by the label text.
        currentSource = result;
        // One grid cell per map entry, in the map's iteration order; the key is the visible text.
        for (Map.Entry<String, String> entry : result.getLabels().entrySet()) {
            View labelItem = LayoutInflater.from(this).inflate(R.layout.item_video_label, gridView, false);
            TextView labelView = labelItem.findViewById(R.id.item_label);
            labelView.setText(entry.getKey());
            labelView.setOnClickListener(this::onLabelClick);
            gridView.addView(labelItem);
        }
    }

    private void onLabelClick(View view) {
        // All labels are dimmed to textShallowColor first, then the tapped one is coloured
        // fabColor, so only one label stands out.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            ((TextView) gridView.getChildAt(i).findViewById(R.id.item_label)).setTextColor(getResources().getColor(R.color.textShallowColor));
        }
        TextView labelView = (TextView) view;
        labelView.setTextColor(getResources().getColor(R.color.fabColor));
        // The visible text is the key back into currentSource's labels.
        String label = labelView.getText().toString();
        engine.load(currentItem, currentSource, currentSource.getLabels().get(label), new MessageCallback() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(PresentationActivity.this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url, Object extra) {
                // Casting is chosen whenever a device is connected at the moment the address
                // arrives; otherwise the player opens.
                if (ProjectionManager.isConnected()) {
                    // The label becomes the cast's format and extra becomes the payload, which
                    // castVideo uses as the image when it is a String.
                    castVideo(currentItem.getName(), url, label, extra);
                } else {
                    openPlayer(label, url);
                }
            }
        });
    }

    public void openPlayer(String label, String url) {
        // Five extras go under keys made by StringDecoder: source name, label, address, site key
        // and a false flag.
        Intent intent = new Intent(this, CompatRequestBase.class);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), currentItem.getName());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), label);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), url);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), currentItem.getSiteKey());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false);
        startActivity(intent);
    }

    // 投屏播放；首次调用时先加载解析规则
    public void castVideo(String name, String url, String format, Object payload) {
        // Until the rules are loaded, nothing is cast here; LoadCallback receives all four
        // arguments along with this activity.
        if (!configLoaded) {
            WebCodeManager.getInstance(getApplication()).request(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    new LoadCallback(this, name, url, format, payload));
            return;
        }
        ProjectionData data = new ProjectionData();
        // The category joins name and format with one space, for example "Title" and "01" give
        // "Title 01".
        data.setCategory(name + " " + format);
        // A String payload replaces the cover; any other payload, null included, falls back to the
        // title's image extra.
        data.setImageUrl(payload instanceof String ? (String) payload : image);
        // A per-address rule from cachedJson wins over a parser found in configJson; with neither,
        // the raw address is sent as the subtitle.
        JSONObject rule = cachedJson == null ? null : cachedJson.optJSONObject(url);
        JSONObject parser = WebClientHolder.findParserConfig(this, configJson, url);
        if (rule != null) {
            // The rule's field is used, with the address as the default when that field is absent.
            data.setSubtitle(rule.optString(StringDecoder.decodeString(new byte[]{}, new byte[]{}), url));
        } else if (parser != null) {
            // A placeholder in the parser's template is replaced by the address, then the text is
            // passed through WebCodeLoader.fillPlaceholders.
            data.setSubtitle(WebCodeLoader.fillPlaceholders(this, parser.optString(StringDecoder.decodeString(new byte[]{}, new byte[]{})).replace(StringDecoder.decodeString(new byte[]{}, new byte[]{}), url)));
        } else {
            data.setSubtitle(url);
        }
        // Sent to the device only after the subtitle is set on one of the three paths.
        ProjectionManager.castToDevice(data);
    }
}
