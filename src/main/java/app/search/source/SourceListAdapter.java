/*
 * Drives a RecyclerView of search results: tapping a row loads its labels into one shared grid,
 * which sits under the open row in portrait or in a side scroll view in landscape. A tapped label
 * is played either by starting an activity or, with a projection device connected, through
 * playSource, which may first fetch rules via LoginRetryCallback and RetryCallback. Download mode
 * collects tapped labels in selectedSources and hands them to DownloadService, whose task manager
 * comes back here over EventBus. Per-row flags live in itemStates by position, while selectedPos
 * and the current* fields describe the open row and must be set before label handlers run.
 */
package app.search.source;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringDecoderHelper;
import app.data.HistoryDao;
import app.data.HistoryItem;
import app.data.Page;
import app.data.PageDao;
import app.data.ProgressStore;
import app.data.SettingDao;
import app.image.AppConfig;
import app.json.WebCodeManager;
import app.match.BaseParams;
import app.model.ItemDescriptor;
import app.model.SetItemMenuEvent;
import app.more.SourceFragment;
import app.signing.DensityUtil;
import app.signing.FileUtils;
import app.signing.NetworkUtils;
import app.signing.ScreenUtil;
import app.sniffer.MediaSniffer;
import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.ui.PlayerActivity;
import app.web.DownloadItem;
import app.web.DownloadListener;
import app.web.LoadRequest;
import app.web.WebClientHolder;
import app.web2.BaseResult;
import app.web2.ItemDetail;
import app.web2.MessageCallback;
import app.web2.ParserConfig;
import app.web2.ResolveThread;
import app.web2.ResultCallback;
import app.web2.WebCodeLoader;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.Projection.ProjectionConfig;
import com.dorralin.plus.Projection.ProjectionData;
import com.dorralin.plus.Projection.ProjectionListener;
import com.dorralin.plus.Projection.ProjectionManager;
import com.dorralin.plus.Projection.ProjectionEvents;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.JniUtil;

import compat.CompatRequestBase;

import download.DownloadService;


import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 搜索结果适配器
 */
public class SourceListAdapter extends RecyclerView.Adapter<SourceListAdapter.ItemViewHolder> {
    /**
     * Public so that LoginRetryCallback and RetryCallback can reach its context for their toasts.
     * It also supplies the search engine, the keyword and the inputLocked flag that marks download
     * mode.
     */
    public SourceFragment fragment;
    /**
     * Holds the label grid, its container, the side scroll view and the loading indicator. The
     * container is a single view that is moved between rows and the scroll view, so it must be
     * detached before each re-add.
     */
    private SourceFragment.PageHolder views;
    private final ImageLoader imageLoader;
    /**
     * videoStore backs saveFavorite. bookmarkStore backs saveHistory and the long-press unmark.
     */
    private final PageDao videoStore;
    private HistoryDao bookmarkStore;
    /**
     * historyStore and indexStore are created lazily by the first playSource call, which always
     * meets sessionReady false. The ready branch reads them, so they exist by then.
     */
    private ProgressStore historyStore;
    private SettingDao indexStore;

    /**
     * Search results in adapter order. View tags and itemStates keys are positions in this list,
     * so replacing it also resets them (see setItems).
     */
    private ArrayList<BaseParams> items = new ArrayList<>();

    /**
     * -1 means no row is open. The open row shows the label container in portrait and its download
     * button.
     */
    private int selectedPos = -1;   // 当前选中的位置
    /**
     * The row that was open before the current one, kept so that selectLabel can clear its
     * selected flag; -1 when there is none.
     */
    private int previousPos = -1;   // 上一次选中的位置
    /**
     * Caches the row's child views. gridParent receives the shared label container in portrait,
     * and downloadLayout is the download button, shown only on the open row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public LinearLayout gridParent;
        public ImageView sourceIcon;
        public TextView nameText, infoA, infoB, infoC, infoD;
        public FrameLayout downloadLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            gridParent = itemView.findViewById(R.id.fragment_source_page_item_grid_portrait_parent);
            sourceIcon = itemView.findViewById(R.id.item_search_source_src);
            nameText = itemView.findViewById(R.id.item_search_source_name);
            infoA = itemView.findViewById(R.id.item_search_source_info_a);
            infoB = itemView.findViewById(R.id.item_search_source_info_b);
            infoC = itemView.findViewById(R.id.item_search_source_info_c);
            infoD = itemView.findViewById(R.id.item_search_source_info_d);
            downloadLayout = itemView.findViewById(R.id.fragment_source_page_item_download_layout);
        }
    }

    /**
     * landscape is set only by applyConfiguration. connected is sampled once in registerProjection
     * and is checked again, together with a live isConnected call, in fetchSource.
     */
    private boolean landscape, connected;
    /**
     * Stays false until both rule requests started by playSource have answered, whether or not
     * they succeeded. It is package-private so that the two callback classes can set it.
     */
    boolean sessionReady;
    /**
     * Replies from those requests. sourceJson maps a url key to a rule object read by playSource.
     * extraJson is passed to WebClientHolder.findParserConfig. Either one stays null if its
     * request failed.
     */
    JSONObject sourceJson, extraJson;
    /**
     * Passed to ProjectionManager.init in registerProjection. It only reports projection events by
     * toast and leaves connected unchanged.
     */
    private final ProjectionListener connectionListener = new ProjectionListener() {
        @Override
        public void onReady(ProjectionEvents.ProjectionEvent state) {
            if (state == ProjectionEvents.ProjectionEvent.DISCONNECTED) {
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConfigLoaded(ProjectionConfig config) {
            Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String message) {
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Created by startDownloadTask and reused while isActive() is false. Its size drives the
     * download badge, and it is stopped once queued items go to the service.
     */
    private WebClientHolder downloadPanel;

    /**
     * Registers on the default EventBus right away, so release must be called to unregister.
     * colorIndex is read from preferences before anything uses it as a PlaceholderTable row, and
     * the label container is placed for the current orientation before any row is bound.
     */
    public SourceListAdapter(SourceFragment fragment, SourceFragment.PageHolder views) {
        this.fragment = fragment;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        this.views = views;
        videoStore = new PageDao(new DatabaseDirectoryContext(fragment.getContext()));
        bookmarkStore = new HistoryDao(new DatabaseDirectoryContext(fragment.getContext()));
        // Falls back to row 0 of PlaceholderTable.entries when the preference is missing.
        colorIndex = XmlSharedPreferences.open(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        ImageLoaderConfiguration config = AppConfig.createLoaderConfig(fragment.getContext());
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        applyConfiguration(this.fragment.requireContext().getResources().getConfiguration());
    }

    // 与之匹配的条目会被自动选中
    private String lastName, lastSourceKey, selectedLabel;
    /**
     * One-shot flag from restoreState: only the first matching row bound after it gets selected
     * set to true, and later matches only get autoSelect.
     */
    private boolean autoSelectPending;

    // 绑定数据
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.itemView.setTag(position);  // 根据此行代码最终使得：onClick(View view)--> view.getTag()
        BaseParams item = items.get(position);
        ItemState state;

        if (itemStates.containsKey(position)) {
            state = itemStates.get(position); // 如果是之前用过的 item，还原它的原始状态；
        } else {
            // 新的 item 初始化状态；如果和上次保存的条目一致，则自动选中
            state = new ItemState();
            // The state is stored before the match check, so rebinding this position takes the
            // branch above and never posts the auto-click again.
            itemStates.put(position, state);
            // A row matches when both its name and its site key equal the values from restoreState
            // or from the last selectLabel. TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(lastName, item.getName()) && TextUtils.equals(lastSourceKey, item.getSiteKey())) {
                // 自动选中
                if (autoSelectPending) {
                    state.selected = true;
                    autoSelectPending = false;
                }
                // autoSelect is set only here and affects only the name colour, so the row stays
                // highlighted until setItems clears itemStates.
                state.autoSelect = true;
                // the click notifies other items, which the list refuses while it binds
                holder.itemView.post(holder.itemView::callOnClick);
            }
        }

        imageLoader.displayImage(item.getImageUrl(), holder.sourceIcon, AppConfig.createOptions(AppConfig.ImageStyle.ROUNDED, 5));

        // Each info line is a decoded caption followed by the value. setInfoText uses a fixed
        // suffix for empty values, and buildHighlightedText colours the caption part.
        setInfoText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getSiteKey(), holder.infoA);
        setInfoText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getInfoB(), holder.infoB);
        setInfoText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getInfoC(), holder.infoC);
        setInfoText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getInfoD(), holder.infoD);

        holder.nameText.setText(item.getName());
        // The highlight colour is used when the row was auto-matched or marked by long press, and
        // the default text colour otherwise. The cast expects column 1 of the table row to hold a
        // colour int.
        holder.nameText.setTextColor(state.autoSelect || state.selected ? (Integer) PlaceholderTable.entries[colorIndex][1] : fragment.getResources().getColor(R.color.textDefaultColor));  // 设置名标记

        // 如果当前是竖屏，直接插入下方
        if (!landscape && selectedPos == position) {
            // The container is a single view, and ViewGroup.addView throws if the child still has
            // a parent, so it is detached from its previous row or from the scroll view first.
            removeMenuView();
            holder.gridParent.addView(views.itemsContainer);
            holder.gridParent.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders for other positions only hide their parent. The container itself is
            // detached when another row or applyConfiguration claims it.
            holder.gridParent.setVisibility(View.GONE);
        }

        // In download mode the bound layout becomes selectedItemView, so badge and icon updates
        // reach the view that is actually on screen after recycling.
        if (selectedPos == position) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            if (fragment.inputLocked) {
                updateDownloadIcon(selectedItemView = holder.downloadLayout);
                if (holder.downloadLayout.findViewById(R.id.fragment_source_page_item_download_tips).getVisibility() == View.VISIBLE) {
                    // A visible badge is refreshed on rebind. With an empty panel,
                    // showDownloadTips starts the download service instead.
                    showDownloadTips();
                }
            }
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the container has no parent, so it can be called before any placement.
     */
    public void removeMenuView() {
        ViewGroup parent = (ViewGroup) views.itemsContainer.getParent();
        if (parent != null) {
            parent.removeView(views.itemsContainer);
        }
    }

    // 屏幕横竖的切换
    public void applyConfiguration(@NonNull Configuration configuration) {
        // Detaching first lets the landscape branch add the container to pageScroll. Any
        // orientation other than landscape or portrait leaves it detached and landscape unchanged.
        removeMenuView();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            views.pageScroll.addView(views.itemsContainer);
            views.pageScroll.setVisibility(View.VISIBLE);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            // In portrait the container is reattached by rebinding the open row. With no open row
            // it stays detached until a row is tapped.
            if (selectedPos != -1) {
                notifyItemChanged(selectedPos);  // 会重新调用：onBindViewHolder
            }
            views.pageScroll.setVisibility(View.GONE);
        }
    }

    // 创建ViewHolder，初始化一些 view

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_source, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        // Listeners are set once per holder and read the position from the view tag at click time,
        // so they stay correct after the holder is rebound.
        viewHolder.itemView.setOnClickListener(onItemClick);
        viewHolder.itemView.setOnLongClickListener(onSourceLongClick);
        viewHolder.downloadLayout.setOnClickListener(onDownloadClick);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 停止下载面板并注销事件
    public void release() {
        // The panel is stopped only when isActive() is false, the same condition under which
        // startDownloadTask and showDownloadTips keep using it.
        if (downloadPanel != null && !downloadPanel.isActive()) {
            downloadPanel.stop();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * ProjectionData and play key waiting for the address. playSource sets them, handleResolved or
     * resolveCallback completes them, and both are reset to null after each use.
     */
    private ProjectionData pendingRecord;
    private String pendingKey;
    /**
     * These describe the open row once showLabels has run. Label, menu, download and playback code
     * reads them without null checks, so those paths need a loaded row.
     */
    public BaseResult currentSource;
    public BaseParams currentItem;
    public ItemDetail currentDetail;

    /**
     * Plays a tapped grid label. view must be the label TextView whose tag is the row position.
     * Only this label is left highlighted, the choice is recorded, and the loaded address goes
     * either to the projection path or to openPlayer.
     */
    public void fetchSource(View view, boolean autoSelect) {
        int pos = (int) view.getTag();  // 数组位置
        ItemState state = itemStates.get(pos);

        // 重置所有标签的颜色
        for (int i = 0; i < views.gridView.getChildCount(); i++) {
            View child = views.gridView.getChildAt(i);
            TextView labelView = child.findViewById(R.id.item_label);
            labelView.setTextColor(fragment.getResources().getColor(R.color.textShallowColor));
        }
        TextView labelView = (TextView) view; // 点击的view
        labelView.setTextColor((Integer) PlaceholderTable.entries[colorIndex][1]);

        String label = labelView.getText().toString();
        // selectLabel runs before the load finishes, so favourites, history and selectedLabel
        // change even if the load later fails.
        selectLabel(label);

        // 异步加载标签地址
        fragment.getSearchEngine().load(currentItem, currentSource, currentSource.getLabels().get(label), new MessageCallback() {
            @Override
            public void onError(Exception e1) {
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url, Object extra) {
                // Projection is used only when the manager reports a connection now and one was
                // also present at registerProjection. Otherwise the label opens in the player
                // activity.
                if (ProjectionManager.isConnected() && connected) {
                    if (autoSelect) {
                        playSource(currentItem, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), label, url, extra);
                    } else {
                        playSource(currentItem, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), label, url, extra);
                    }
                } else {
                    openPlayer(currentItem, label, url, extra);
                }

                // Search history is recorded only on success, after playback has been started.
                fragment.recordHistory(currentItem.getName());
            }
        });
    }

    /**
     * Must run before fetchSource can choose projection, because connected starts out false.
     */
    public void registerProjection() {
        ProjectionManager.init(fragment.getActivity(), connectionListener);
        connected = ProjectionManager.isConnected();
    }

    /**
     * Casts in-app when the play key equals a decoded constant and to the external device
     * otherwise. The key comes from fetchSource or from pendingKey.
     */
    public void startPlayback(String url, ProjectionData data) {
        if (APPApplication.initialized2 && !APPApplication.initialized2) {
            NetworkUtils.showLoginPrompt(fragment.getActivity(), colorIndex, null);
            return;
        }

        if (url.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            ProjectionManager.castInApp(data);
        } else {
            ProjectionManager.castToDevice(data);
        }
    }

    /**
     * selectedSources is cleared even when the list is unchanged. ArrayList.equals compares
     * element by element, so a separate but equal list also returns early. For a new list every
     * position-based field is reset before notifyDataSetChanged, so old states are not applied to
     * new rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<BaseParams> items) {
        selectedSources.clear();
        if (this.items.equals(items)) return;  //检查 this.items 是否等于 items。如果它们已经相等，说明数据没有发生变化，因此无需执行后续操作，直接返回

        selectedPos = -1;  // 当前选中的位置
        previousPos = -1;  // 上一次选中的位置
        itemStates.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    // 接收消息事件，自动选中下一个标签
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPlayNextVideo(ItemDescriptor itemDescriptor) {
        // Handles the player's next-label request. Only events whose name equals keyword plus the
        // current site key (the id openPlayer sends) apply. nextPending blocks overlapping
        // requests until loadSourceInfo or a bail-out below releases it.
        if (itemDescriptor.getName().equals(fragment.keyword + currentItem.getSiteKey())) {
            if (nextPending) {
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            } else {
                nextPending = true;
            }

            int itemCount = views.gridView.getChildCount();
            View currentView = null, previousView = null, nextView = null;
            int cpos = 0;
            for (int i = 0; i < views.gridView.getChildCount(); i++) {
                View view = views.gridView.getChildAt(i);
                TextView labelView = view.findViewById(R.id.item_label);
                labelView.setTextColor(fragment.getResources().getColor(R.color.textShallowColor));
                // 找到当前播放的标签
                if (labelView.getText().toString().equals(itemDescriptor.getValue())) {
                    currentView = view;
                    cpos = i;
                }
            }
            // 当前标签不在列表中时没有下一个
            if (currentView == null) {
                nextPending = false;
                return;
            }

            // 取其前面的一个
            if (cpos - 1 >= 0) {
                previousView = views.gridView.getChildAt(cpos - 1);
            }

            // 取其后面的一个
            if (cpos + 1 < itemCount) {
                nextView = views.gridView.getChildAt(cpos + 1);
            }

            // 在前后标签中选出序号靠后的一个
            if (previousView != null) {
                // Example with grid 1, 2, 3 while 2 plays: the first call keeps 2 over 1, and the
                // second picks 3 over 2, so 3 is played. In a grid 3, 2, 1 the same steps also
                // pick 3, which is then the earlier neighbour.
                currentView = pickLaterLabel(previousView, currentView);
            }
            if (nextView != null) {
                currentView = pickLaterLabel(nextView, currentView);
            }

            TextView labelView = currentView.findViewById(R.id.item_label);
            // When neither neighbour ranks above the playing label, as with 3 in a grid 1, 2, 3,
            // there is no next one: a toast is shown and nextPending is released.
            if (labelView.getText().toString().equals(itemDescriptor.getValue())) {
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                nextPending = false;
                return;
            }
            labelView.setTextColor((Integer) PlaceholderTable.entries[colorIndex][1]);

            String label = labelView.getText().toString();
            // The player from the event receives the result. loadSourceInfo clears nextPending on
            // each path where playback starts or the load fails.
            loadSourceInfo(label, currentSource.getLabels().get(label), itemDescriptor.getType());
            selectLabel(label);
        }
    }

    /**
     * The last menu event accepted by OnSetItemMenu. onMenuLabelClick takes its player from here,
     * so this must be set before a menu label can be used.
     */
    private SetItemMenuEvent menuEvent;

    /**
     * Fills the player's menu grid with one chip per label of the current source: the selected
     * label is tinted with the highlight colour and the rest are grey. Events whose session id
     * differs from keyword plus the current site key are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSetItemMenu(SetItemMenuEvent itemDescriptor) {
        if (itemDescriptor.getSessionId().equals(fragment.keyword + currentItem.getSiteKey())) {
            menuEvent = itemDescriptor;  // 保存菜单事件
            GridLayout gridLayout = itemDescriptor.getMenuLayout();
            for (Map.Entry<String, String> entry : currentSource.getLabels().entrySet()) {
                View menuLabel = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_menu_label, gridLayout, false);
                TextView textView = menuLabel.findViewById(R.id.item_menu_label);
                textView.setText(entry.getKey());
                textView.setOnClickListener(onMenuLabelClick);
                int color = entry.getKey().equals(selectedLabel) ? (Integer) PlaceholderTable.entries[colorIndex][1] : Color.GRAY;
                textView.setBackgroundTintList(ColorStateList.valueOf(color));
                gridLayout.addView(menuLabel);
            }
        }
    }

    /**
     * Download-mode toggle for a grid label, where the check icon's visibility is the selection
     * state. Hiding the icon removes the first request whose source equals the label text. Showing
     * it adds a LoadRequest built from the current row and detail.
     */
    public void toggleSourceSelected(View view) {
        // Goes up two parents to reach the label item that also holds item_label_select.
        View rootView = (View) view.getParent().getParent();
        ImageView imageView = rootView.findViewById(R.id.item_label_select);
        String sourceId = ((TextView) view).getText().toString();
        String sourceValue = currentSource.getLabels().get(sourceId);

        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
            for (LoadRequest selectedSource : selectedSources) {
                if (selectedSource.getSource().equals(sourceId)) {
                    // The break right after the removal ends the for-each before its iterator is
                    // used again, which would otherwise throw ConcurrentModificationException.
                    selectedSources.remove(selectedSource);
                    break;
                }
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            LoadRequest source = new LoadRequest(currentDetail.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    , currentItem.getName()
                    , currentItem.getSiteKey()
                    , sourceId
                    , sourceValue
                    , currentDetail.getTitle()
                    , currentDetail.getSubtitle()
                    , currentDetail.getCategory()
                    , currentDetail.getNote()
                    , getSourceOrder());
            selectedSources.add(source);
        }
    }

    /**
     * The icon follows fragment.inputLocked, so call this after views.setInputLocked has changed
     * the mode.
     */
    public void updateDownloadIcon(View view) {
        view.findViewById(R.id.fragment_source_page_item_download).setBackgroundResource(fragment.inputLocked ? R.drawable.ic_svg_download_on : R.drawable.ic_svg_download);
    }

    // 显示加载到的标签列表
    public void showLabels(BaseResult result, int pos) {
        // Makes this result the current row and rebuilds the grid. The column count is the screen
        // width divided by 88dp, and each label gets the screen width divided by that count. For
        // example, if dpToPx gives 264 for 88dp, a 1080px screen has 1080 / 264 = 4 columns of
        // 270px.
        currentSource = result;
        currentItem = items.get(pos);
        currentDetail = fragment.getSearchEngine().getDetail(currentSource.getId());
        // A label is pre-highlighted only when this row's name equals lastName and its text equals
        // selectedLabel, so reopening the last played row shows its label.
        boolean sameItem = currentItem.getName().equals(lastName);
        views.gridView.removeAllViews();
        int screenWidth = ScreenUtil.getScreenWidth(fragment.requireContext());
        int labelWidth = DensityUtil.dpToPx(fragment.requireContext(), 88.0F);
        views.gridView.setColumnCount(screenWidth / labelWidth);
        for (Map.Entry<String, String> entry : result.getLabels().entrySet()) {
            View labelItem = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_video_label, views.gridView, false);
            ViewGroup.LayoutParams layoutParams = labelItem.getLayoutParams();
            layoutParams.width = ScreenUtil.getScreenWidth(fragment.requireContext()) / views.gridView.getColumnCount();
            labelItem.setLayoutParams(layoutParams);
            TextView labelView = labelItem.findViewById(R.id.item_label);
            labelView.setText(entry.getKey());
            // Each label's tag is the row position, which fetchSource reads back.
            labelView.setTag(pos);
            labelView.setOnClickListener(onLabelClickListener);
            labelView.setOnLongClickListener(onLabelLongClickListener);
            if (sameItem && entry.getKey().equals(selectedLabel)) {
                labelView.setTextColor((Integer) PlaceholderTable.entries[colorIndex][1]);
            }
            views.gridView.addView(labelItem);
        }
        views.gridView.setTag(result);
    }

    // 记录选中的标签并保存到收藏和历史
    private void selectLabel(String label) {
        // saveHistory gets selected false here, so it refreshes an entry that already exists for
        // the name and never adds a new one.
        saveFavorite(currentItem.getName(), currentItem.getSiteKey(), label, null, currentItem.getImageUrl(), currentItem.getInfoC());
        saveHistory(false, currentItem.getName(), currentItem.getSiteKey(), label, null, currentItem.getImageUrl(), currentItem.getInfoC());
        selectedLabel = label;  // 当前选中的标签
        lastSourceKey = currentItem.getSiteKey();
        lastName = currentItem.getName();
        // Needs a bound state at selectedPos, which holds while a row is open.
        ItemState state = itemStates.get(selectedPos);
        views.updatePageInfo(lastName, lastSourceKey, selectedLabel, state.selected);

        // 清除上一次选中项的状态并重绘
        if (previousPos != -1) {
            itemStates.get(previousPos).selected = false;
            notifyItemChanged(previousPos);
        }
    }

    /**
     * Per-position flags kept in itemStates, which is keyed by adapter position and filled on
     * first bind, so entries exist only for positions bound since the last setItems. selected
     * comes from auto-select or long press, and autoSelect marks a row matched by restoreState
     * data. Either flag colours the name.
     */
    private static class ItemState {
        public boolean selected;
        public boolean autoSelect;
    }

    // 在滚动或其他操作时，可能会找不到对应关系。实现 itemId 和其状态的对应
    private final Map<Integer, ItemState> itemStates = new HashMap<>();

    /**
     * Guards OnPlayNextVideo against overlapping requests. It is set there and cleared by
     * loadSourceInfo's finishing paths or by the handler's bail-outs.
     */
    public boolean nextPending;

    /**
     * Plays a label in the given player. A local file found by FileUtils is played directly, with
     * the tail from the last decoded separator as the last argument. Otherwise the address is
     * loaded. For sources of one decoded type it is first fetched through a temporary
     * WebClientHolder, and other types are played straight away.
     */
    public void loadSourceInfo(String path, String key, PlayerActivity player) {
        String file = FileUtils.findLocalPath(fragment.getContext(), currentItem.getName(), currentSource.getId(), path);
        if (file != null) {
            player.playSource(path, file, file, null, file.substring(file.lastIndexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))));
            nextPending = false;
        } else {
            fragment.getSearchEngine().load(currentItem, currentSource, key, new MessageCallback() {
                @Override
                public void onError(Exception e1) {
                    Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    nextPending = false;
                }

                @Override
                public void onSuccess(String url, Object extra) {
                    String name = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    if (currentSource.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        name = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                        // A new panel is made for each request and stopped in both listener
                        // callbacks, so it does not outlive this load.
                        WebClientHolder panel = new WebClientHolder(fragment.getActivity(), fragment.getContext(), new LinearLayout(fragment.getContext()), colorIndex);
                        panel.setListener(new DownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(DownloadItem item) {
                                player.playSource(item.getSource(), item.getSummary(), item.getUrl(), item.getHeaders(), resolveSourceKey(item.getUrl(), extra));
                                panel.stop();
                                nextPending = false;
                            }

                            @Override
                            public void onFailure(String message) {
                                panel.stop();
                                nextPending = false;
                                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        panel.enqueue(new LoadRequest(currentDetail.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                                , currentItem.getName()
                                , currentSource.getId()
                                , path
                                , url
                                , currentDetail.getTitle()
                                , currentDetail.getSubtitle()
                                , currentDetail.getCategory()
                                , currentDetail.getNote()
                                , getSourceOrder()));
                    } else {
                        player.playSource(path, key, url, null, resolveSourceKey(url, extra));
                        nextPending = false;
                    }
                    // Shown as soon as the load succeeds, before any panel fetch finishes. For the
                    // panel path, name holds a second decoded message.
                    Toast.makeText(fragment.getContext(), name, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 已经加载的标签，需要保存到本地历史中
    public void saveHistory(boolean selected, String name, String siteKey, String label, String category, String imageUrl, String infoC) {
        // Moves an entry to the end by deleting it and reinserting it with the current max id plus
        // one. For example, ids 1 to 5 with the name at 3 become 1, 2, 4, 5, 6. With no existing
        // entry, selected must be true or nothing is stored. The name is stored through
        // setCreatedAt and the site key through setUpdatedAt.
        Integer id = bookmarkStore.findIdOf(name);
        if (id != null) {
            bookmarkStore.deleteByIds(new Integer[]{id});
        } else {
            if (!selected) return;
        }

        HistoryItem i = new HistoryItem();
        i.setId(bookmarkStore.getMaxId() + 1);
        i.setCreatedAt(name);
        i.setContent("");
        i.setTag(infoC == null ? "" : infoC);
        i.setFormat(imageUrl == null ? "" : imageUrl);
        i.setUpdatedAt(siteKey);
        i.setNote(label == null ? "" : label);
        i.setCategory(category == null ? "" : category);
        i.setUrl("");
        bookmarkStore.insert(i);
    }

    /**
     * Uses the same delete-then-reinsert as saveHistory, but always inserts, numbering the new
     * page one past the last so that the latest choice sorts last. label is stored as given,
     * without the empty-string substitution used for the other fields.
     */
    public void saveFavorite(String name, String siteKey, String label, String category, String imageUrl, String infoC) {
        Integer id = videoStore.findIdByKey(name);
        if (id != null) {
            videoStore.deleteByIds(new Integer[]{id});
        }

        Page p = new Page();
        p.setPageNo(videoStore.findLastPageNo() + 1);
        p.setContent(name);
        p.setTitle("");
        p.setTag(infoC == null ? "" : infoC);
        p.setUrl(imageUrl == null ? "" : imageUrl);
        p.setAuthor(siteKey);
        p.setNote(label);
        p.setSummary(category == null ? "" : category);
        p.setBookId("");
        videoStore.insert(p);
    }

    /**
     * EventBus delivery of the service's task manager. It acts only on command 1192227, the value
     * startDownloadService puts in its intent. One decoded source type enqueues the items gathered
     * in pendingDownloads and starts them. Other types load each selected label again and enqueue
     * it on success, after this method has returned.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadServiceBinderToThisMethod(DownloadService.TaskManager taskManager) {
        // 只处理添加下载任务的命令
        if (taskManager.getLastCommand() != 1192227) {
            return;
        }

        // This branch needs startDownloadTask to have run, since that call creates
        // pendingDownloads and downloadPanel, and toggleDownload to have set selectedItemView.
        if (currentSource.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            for (DownloadItem item : pendingDownloads) {
                taskManager.enqueue(
                        item.getMimeType(),
                        false,
                        item.getName(),
                        item.getCategory(),
                        item.getSource(),
                        item.getUrl(),
                        item.getHeaders(),
                        item.getResponse()
                );
            }
            pendingDownloads.clear();

            selectedItemView.findViewById(R.id.fragment_source_page_item_download_tips).setVisibility(View.GONE);
            selectedItemView.findViewById(R.id.fragment_source_page_item_download).setVisibility(View.VISIBLE);
            taskManager.startQueued();
            downloadPanel.stop();
        } else {
            for (LoadRequest selectedLabel : selectedSources) {
                fragment.getSearchEngine().loadInternal(currentItem, currentSource, selectedLabel.getPath(), new MessageCallback() {
                    @Override
                    public void onError(Exception e1) {
                        Toast.makeText(fragment.requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String url, Object extra) {
                        String type = MediaSniffer.guessType(url);
                        taskManager.enqueue(type != null ? type : currentSource.getType(), true, selectedLabel.getName(), selectedLabel.getCategory(), selectedLabel.getSource(),
                                url, null, null);

                    }
                }, false);
            }
        }

        // Download mode ends and selectedSources is cleared at once. Each loadInternal callback
        // above captured its own request in the loop, so it still enqueues after the clear.
        views.setInputLocked(false);
        selectedSources.clear();
        updateDownloadIcon(selectedItemView);
        Toast.makeText(fragment.requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    /**
     * The decoded source type goes through startDownloadTask, which resolves items and shows their
     * count. Other types start the service directly and leave the loading to the event handler.
     * Check icons are hidden either way, while selectedSources stays until the handler clears it.
     */
    public void onDownloadAll() {
        if (currentSource.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            startDownloadTask();
        } else {
            startDownloadService();
        }
        // 取消选中状态
        int gridCount = views.gridView.getChildCount();
        for (int i = 0; i < gridCount; i++) {
            View view = views.gridView.getChildAt(i);
            ImageView selectIcon = view.findViewById(R.id.item_label_select);
            selectIcon.setVisibility(View.GONE);    // 隐藏选中标志
        }
    }

    /**
     * The extra carries the command that the event handler waits for. From Android O onward, a
     * service started while the app may be in the background must use startForegroundService.
     */
    public void startDownloadService() {
        Intent intent = new Intent(fragment.requireContext(), DownloadService.class);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 1192227);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.requireContext().startForegroundService(intent);
        } else {
            fragment.requireContext().startService(intent);
        }
    }

    /**
     * Starts CompatRequestBase with the title, label, address and site key, plus keyword and site
     * key joined, which player events are later matched against. Detail fields are added only once
     * a detail has been loaded.
     */
    public void openPlayer(BaseParams item, String labelKey, String value, Object extra) {
        Intent intent = new Intent(fragment.getContext(), CompatRequestBase.class);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getName());
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), labelKey);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), value);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), item.getSiteKey());
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), fragment.keyword + currentItem.getSiteKey());
        if (currentDetail != null) {
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentDetail.getTitle());
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentDetail.getSubtitle());
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentDetail.getCategory());
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentDetail.getNote());
            intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), currentDetail.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
        }
        intent.putExtra(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), resolveSourceKey(value, extra));
        fragment.requireActivity().startActivity(intent);
    }

    // 投屏播放；首次调用时先加载解析规则
    public void playSource(BaseParams item, String playKey, String label, String url, Object extra) {
        // The early return defers the call: LoginRetryCallback and RetryCallback set sessionReady
        // whatever the outcome and then call playSource again with the same arguments.
        if (!sessionReady) {
            if (indexStore == null) {
                indexStore = new SettingDao(new DatabaseDirectoryContext(fragment.getContext()));
            }
            if (historyStore == null) {
                historyStore = new ProgressStore(new DatabaseDirectoryContext(fragment.getContext()));
            }
            WebCodeManager manager = WebCodeManager.getInstance(fragment.getActivity());
            manager.request(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                    new LoginRetryCallback(this, manager, item, playKey, label, url, extra));
            return;
        }
        try {
            ProjectionData data = new ProjectionData();
            data.setCategory(item.getName() + " " + item.getSiteKey() + " " + label);
            data.setImageUrl(resolveSourceKey(url, extra));
            data.setEnabled(false);
            // A saved position and a saved progress for this title are copied only when the stores
            // hold one.
            Integer startPosition = indexStore.findValueByKey(item.getName());
            if (startPosition != null) {
                data.setTimestamp(startPosition);
            }
            Integer progress = historyStore.findValueOf(item.getName());
            if (progress != null) {
                data.setDuration(progress);
            }
            // When resolveSourceKey does not return the decoded marker, the url is cast as it is.
            // Only marked urls go through sourceJson rules or the parser path.
            if (!resolveSourceKey(url, extra).equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                data.setSubtitle(url);
                startPlayback(playKey, data);
                return;
            }
            // A rule keyed by the url gives the address directly, decoded through JniUtil when its
            // flag is set. Without a rule the data waits in pendingRecord, and handleResolved uses
            // the parser config found in extraJson.
            if (sourceJson != null && sourceJson.has(url)) {
                JSONObject rule = sourceJson.getJSONObject(url);
                data.setSubtitle(rule.optBoolean(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), false)
                        ? JniUtil.decode(null, rule.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))
                        : rule.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                startPlayback(playKey, data);
            } else {
                pendingRecord = data;
                pendingKey = playKey;
                handleResolved(url, WebClientHolder.findParserConfig(fragment.getContext(), extraJson, url));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies a play address (every call here passes a url as label). A String extra equal to
     * one of the decoded markers maps straight to a decoded result. Otherwise the current source's
     * type is returned, or, for one decoded type, MediaSniffer's guess from the address when it
     * has one.
     */
    public String resolveSourceKey(String label, Object extra) {
        if (extra instanceof String) {
            String value = (String) extra;
            if (value.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    || value.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            } else if (value.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            }
        }

        String resolved = currentSource.getType();
        if (resolved.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            String type = MediaSniffer.guessType(label);
            if (type != null) {
                return type;
            }
        }
        return resolved;
    }

    /**
     * Loads each selected label. Results classified as the decoded marker are queued on
     * downloadPanel, whose completion adds them to pendingDownloads, and others go into
     * pendingDownloads at once. Every finished load calls showDownloadTips to refresh the badge.
     */
    public void startDownloadTask() {
        if (pendingDownloads == null) {
            pendingDownloads = new LinkedList<>();
        }
        // A new panel is built when none exists or the current one is active. An inactive panel is
        // reused with its queue.
        if (downloadPanel == null || downloadPanel.isActive()) {
            downloadPanel = new WebClientHolder(fragment.requireActivity(), fragment.requireContext(), new LinearLayout(fragment.requireContext()), colorIndex);
            downloadPanel.setListener(new DownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(DownloadItem item) {
                    pendingDownloads.add(item);
                    showDownloadTips();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
                    showDownloadTips();
                }
            });
        }

        // With nothing selected no load runs and the badge is left as it was.
        if (selectedSources.size() != 0) {
            for (LoadRequest selectedLabel : selectedSources) {
                fragment.getSearchEngine().load(currentItem, currentSource, selectedLabel.getPath(), new MessageCallback() {
                    @Override
                    public void onError(Exception e1) {
                        Toast.makeText(fragment.requireContext(), selectedLabel.getSource() + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        showDownloadTips();
                    }

                    @Override
                    public void onSuccess(String url, Object extra) {
                        String key = resolveSourceKey(url, extra);
                        if (key.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            // setPath rewrites the shared request held in selectedSources with the
                            // loaded url before it is queued.
                            selectedLabel.setPath(url);
                            downloadPanel.enqueue(selectedLabel);
                        } else {
                            DownloadItem item = new DownloadItem(selectedLabel.getName(), selectedLabel.getCategory(), selectedLabel.getSource(), url, null, key, url, null, null);
                            pendingDownloads.add(item);
                        }
                        showDownloadTips();
                    }
                });
            }
        }
    }

    /**
     * Shows the panel's size on the badge that replaces the download icon, and starts the service
     * when the size is zero, whose event then enqueues pendingDownloads. Returns early when there
     * is no inactive panel or no row view.
     */
    public void showDownloadTips() {
        if (downloadPanel == null || downloadPanel.isActive()) return;
        if (selectedItemView == null) return;

        int size = downloadPanel.size();
        if (size == 0) {
            startDownloadService();
        } else {
            TextView view = selectedItemView.findViewById(R.id.fragment_source_page_item_download_tips);
            if (view.getVisibility() == View.GONE) {  // 如果控件处于隐藏状态
                view.setVisibility(View.VISIBLE);  // 设置控件为可见状态
                view.setBackgroundTintList(ColorStateList.valueOf((Integer) PlaceholderTable.entries[colorIndex][1]));
                View loadIcon = selectedItemView.findViewById(R.id.fragment_source_page_item_download);

                loadIcon.setVisibility(View.GONE);
            }
            view.setText(String.valueOf(size));
        }
    }

    /**
     * The first rebind attaches the container under the row in portrait while the spinner shows.
     * Error and cancel close the row again by resetting selectedPos and rebinding it. Success
     * fills the grid through showLabels.
     */
    public void loadSourcesAt(int pos) {
        notifyItemChanged(selectedPos);         // 重绘
        views.loadingIndicator.setVisibility(View.VISIBLE);  // 显示进度条
        views.gridView.setVisibility(View.GONE);
        BaseParams source = items.get(pos);
        fragment.getSearchEngine().startLoader(source, new ResultCallback() {
            @Override
            public void onError(Exception e1) {
                selectedPos = -1;
                notifyItemChanged(pos);
                views.loadingIndicator.setVisibility(View.GONE);  // 隐藏进度条
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResult result) {
                showLabels(result, pos);
                views.loadingIndicator.setVisibility(View.GONE);  // 隐藏进度条
                views.gridView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                selectedPos = -1;
                notifyItemChanged(pos);
                views.loadingIndicator.setVisibility(View.GONE);  // 隐藏进度条
                Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every highlight reads entries[colorIndex][1] when it draws, so views already drawn keep
     * their colour until they are redrawn.
     */
    public int colorIndex;
    /**
     * Produces the caption, a decoded separator and the value, or the caption and a fixed suffix
     * when the value is null, empty or equal to a decoded constant. TextUtils.isEmpty covers the
     * null case.
     */
    public void setInfoText(String type, String value, TextView textView) {
        String text = TextUtils.isEmpty(value) || value.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ? type + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : type + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + value;
        SpannableString ss = buildHighlightedText(text);
        textView.setText(ss);
    }

    /**
     * Download button layout of the open row, set by toggleDownload and by binding in download
     * mode. onLabelClick, showDownloadTips and the event handler read its badge through it.
     */
    private FrameLayout selectedItemView;

    // 点击下载按钮
    public View.OnClickListener onDownloadClick = (view) -> toggleDownload(view);
    /**
     * Returning true from toggleSourceSelection consumes the long press, so releasing the finger
     * does not also fire onItemClick.
     */
    private final View.OnLongClickListener onSourceLongClick = (view) -> toggleSourceSelection(view);
    private final View.OnClickListener onItemClick = (view) -> onItemClick(view);
    private final View.OnLongClickListener onLabelLongClickListener = (view) -> onLabelLongClick(view);
    private final View.OnClickListener onLabelClickListener = (view) -> onLabelClick(view);

    /**
     * Completes pendingRecord when a ResolveThread finishes. Success expects a String extra, which
     * is cast and stored as the image url. Failure drops the pending data with a toast.
     */
    private final MessageCallback resolveCallback = new MessageCallback() {
        @Override
        public void onError(Exception e1) {
            Toast.makeText(fragment.getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            pendingRecord = null;
            pendingKey = null;
        }

        @Override
        public void onSuccess(String value, Object Extra) {
            pendingRecord.setSubtitle(value);
            pendingRecord.setImageUrl((String) Extra);
            startPlayback(pendingKey, pendingRecord);
            pendingRecord = null;
            pendingKey = null;
        }
    };

    /**
     * Only one resolution runs at a time, because handleResolved cancels the previous thread
     * before starting another.
     */
    private ResolveThread loadTask;

    // 按解析规则补全投屏数据后开始播放
    public void handleResolved(String url, JSONObject model) {
        // Needs pendingRecord and pendingKey set by playSource. Without a parser config the url is
        // cast with title fields from currentDetail. With a config, its decoded template has the
        // url substituted and placeholders filled. The result then either runs in a ResolveThread
        // or is cast directly with fields taken from the config.
        String sourceKey;
        if (model == null) {
            pendingRecord.setDescription(currentDetail.getTitle());
            pendingRecord.setUrl(currentDetail.getSubtitle());
            pendingRecord.setTitle(currentDetail.getCategory());
            pendingRecord.setVisible(currentDetail.getType().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            sourceKey = url;
        } else {
            // replaceAll reads its first argument as a regular expression and the url as a
            // replacement string, in which $ and backslash have special meaning.
            String code = WebCodeLoader.fillPlaceholders(fragment.getActivity(), WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), url));
            if (model.has(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                if (loadTask != null) {
                    loadTask.cancel();
                    loadTask = null;
                }

                ParserConfig config = new ParserConfig(
                        WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));

                loadTask = new ResolveThread(fragment.getActivity(), config, code, resolveCallback);
                loadTask.start();
                // Returning here leaves pendingRecord set for resolveCallback to finish and clear.
                return;
            } else {
                pendingRecord.setDescription(WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                pendingRecord.setUrl(WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                pendingRecord.setTitle(WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                pendingRecord.setName(WebCodeLoader.getDecodedString(model, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                pendingRecord.setVisible(false);
                sourceKey = code;
            }
        }

        pendingRecord.setSubtitle(sourceKey);
        startPlayback(pendingKey, pendingRecord);
        pendingRecord = null;
        pendingKey = null;
    }

    /**
     * Returns the label that ranks later. Numeric texts compare by value, so 10 beats 9, and equal
     * numbers return v2. If either text is not a number, v2 wins only when it sorts after v1 and
     * is at least as long: A1 against A2 gives A2, while A9 and A10 give whichever was passed
     * first.
     */
    public View pickLaterLabel(View v1, View v2) {
        TextView label1 = v1.findViewById(R.id.item_label);
        TextView label2 = v2.findViewById(R.id.item_label);
        String value1 = label1.getText().toString();
        String value2 = label2.getText().toString();
        int id1, id2;
        try {
            id1 = Integer.parseInt(value1);
            id2 = Integer.parseInt(value2);
        } catch (NumberFormatException e) {
            return value1.compareTo(value2) < 0 && value2.length() >= value1.length() ? v2 : v1;
        }
        return id1 > id2 ? v1 : v2;
    }

    // 下载模式下选中的标签
    private final ArrayList<LoadRequest> selectedSources = new ArrayList<>();

    /**
     * pendingDownloads is created lazily by startDownloadTask and holds items until the service's
     * event enqueues and clears them. The requests in selectedSources are shared, and
     * startDownloadTask overwrites their path.
     */
    private LinkedList<DownloadItem> pendingDownloads;

    /**
     * The tapped view becomes selectedItemView. The first tap enters download mode. A later tap
     * leaves it when nothing is selected, and otherwise starts the downloads.
     */
    private void toggleDownload(View view) {
        selectedItemView = (FrameLayout) view;
        if (fragment.inputLocked) {
            if (selectedSources.size() == 0) { //取消下载
                views.setInputLocked(false);
                updateDownloadIcon(view);
            } else {
                onDownloadAll();
            }
        } else {

            if (APPApplication.initialized2 && !APPApplication.initialized2) {
                NetworkUtils.showLoginPrompt(fragment.requireActivity(), colorIndex, null);
                return;
            }

            views.setInputLocked(true);
            updateDownloadIcon(view);
            Toast.makeText(fragment.requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    // 长按条目：切换选中状态并更新历史
    private boolean toggleSourceSelection(View view) {
        int pos = (int) view.getTag();  // 数组位置

        ItemState state = itemStates.get(pos);
        // Marking calls saveHistory with selected true, so an entry is created even when none
        // existed. Unmarking deletes the entry by the name text shown in the row.
        if (!state.selected) {
            state.selected = true;
            BaseParams item = items.get(pos);
            saveHistory(true, item.getName(), item.getSiteKey(), null, null, item.getImageUrl(), item.getInfoC());
            TextView nameText = view.findViewById(R.id.item_search_source_name);
            nameText.setTextColor((Integer) PlaceholderTable.entries[colorIndex][1]);
            Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        } else {
            state.selected = false;
            TextView text = view.findViewById(R.id.item_search_source_name);
            text.setTextColor(fragment.getResources().getColor(R.color.textDefaultColor));
            bookmarkStore.deleteByKey(text.getText().toString());
            Toast.makeText(fragment.getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        return true;  // 事件处理完毕。不再执行后续动作
    }

    /**
     * Row taps are refused in download mode. Tapping the open row closes it. Tapping another row
     * records the old one as previousPos, rebinds both rows, scrolls to the new one and loads its
     * labels 300 ms later on the list's queue.
     */
    private void onItemClick(View view) {
        if (fragment.inputLocked) {
            Toast.makeText(fragment.requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }

        final int pos = (int) view.getTag();  // 数组位置
        views.gridView.removeAllViews();
        if (pos == selectedPos) {  // 再次点击当前选中项则收起
            selectedPos = -1;
            notifyItemChanged(pos);
        } else {
            previousPos = selectedPos;  // 记录上一次选中项
            selectedPos = pos;
            if (previousPos != -1) {
                views.gridView.removeAllViews();
                notifyItemChanged(previousPos);
            }
            views.scrollToPage(selectedPos);
            views.itemsList.postDelayed(() -> loadSourcesAt(pos), 300);
        }
    }

    private boolean onLabelLongClick(View view) {
        fetchSource(view, true);
        return false;
    }

    /**
     * In download mode a tap toggles the label's selection only while the badge is hidden.
     * Otherwise the label plays.
     */
    private void onLabelClick(View view) {
        if (fragment.inputLocked &&
                selectedItemView.findViewById(R.id.fragment_source_page_item_download_tips).getVisibility() == View.GONE) {
            toggleSourceSelected(view);
        } else {
            fetchSource(view, false);
        }
    }

    /**
     * Mirrors a tap on the player's menu in the grid: the matching grid label gets the highlight
     * colour and the rest the shallow colour. The label is then played in the player held by
     * menuEvent.
     */
    private final View.OnClickListener onMenuLabelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView labelView = (TextView) view;
            // 获取点击的标签文本
            String label1 = labelView.getText().toString();
            // 遍历栏目中的标签, 并设置颜色
            for (int i = 0; i < views.gridView.getChildCount(); i++) {
                // view is reused as the loop variable, while labelView still refers to the tapped
                // menu chip.
                view = views.gridView.getChildAt(i);
                TextView labelView2 = view.findViewById(R.id.item_label);
                String label2 = labelView2.getText().toString();
                labelView2.setTextColor(label2.equals(label1) ? (Integer) PlaceholderTable.entries[colorIndex][1] : fragment.getResources().getColor(R.color.textShallowColor));
            }

            // 加载并且播放视频
            String label = labelView.getText().toString();
            loadSourceInfo(label, currentSource.getLabels().get(label), menuEvent.getPlayer());
            selectLabel(label);
        }
    };

    /**
     * Colours the text from index 0 through the first decoded separator inclusive. For example, a
     * four-character caption with the separator at index 4 colours characters 0 to 4.
     */
    public SpannableString buildHighlightedText(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan((Integer) PlaceholderTable.entries[colorIndex][1]), 0, text.indexOf(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Nulls become empty strings, and TextUtils.equals does not match an empty string with null,
     * so rows with a null name or site key are not matched. Call this before rows are bound so
     * that autoSelectPending can take effect.
     */
    public void restoreState(String keyword, String lastSourceKey, String selectedLabel, boolean autoSelect) {
        this.lastName = keyword == null ? "" : keyword;
        this.lastSourceKey = lastSourceKey == null ? "" : lastSourceKey;
        this.selectedLabel = selectedLabel == null ? "" : selectedLabel;
        this.autoSelectPending = autoSelect;
    }

    /**
     * Needs currentDetail to be loaded. The priority is stored with each LoadRequest built for
     * download.
     */
    public int getSourceOrder() {
        return currentDetail.getPriority();
    }
}
