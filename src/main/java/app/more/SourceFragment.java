/*
 * Shows search results grouped by site: a WebCodeLoader reports each found item to searchListener,
 * which files it under a label in itemsByName, records that label's position in nameByIndex, adds
 * a tab to tabLayout and tells pagerAdapter to add or refresh a ViewPager2 page. startSearch takes
 * the title, prefix, extra and flag for the keyword from HistoryDao first and PageDao second. It
 * then clears the old results and starts the loader, or keeps the keyword in pendingKeyword until
 * setUserVisibleHint reports the fragment visible. onCreateView builds the stores and the loader,
 * so startSearch needs it to have run first. onStart loads sourceJson, which hasSource reads to
 * drop items. Tab tags, pager positions and nameByIndex keys all count from zero in insertion
 * order.
 */
package app.more;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorralin.plus.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.data.HistoryItem;
import app.data.HistoryDao;
import app.data.Page;
import app.data.PageDao;
import app.data.SearchHistoryItem;
import app.data.SearchHistoryStore;
import app.codec.StringDecoderHelper;
import app.config.ConfigManager;
import app.callback.JsonObjectCallback;
import app.match.BaseParams;
import app.search.source.SourceListAdapter;
import app.signing.DensityUtil;
import app.signing.ScreenUtil;
import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import app.web2.FinishListener;
import app.web2.WebCodeLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 搜索结果页面
 */
public class SourceFragment extends Fragment {

    // 搜索结果加载支持
    private WebCodeLoader searchEngine;
    // 搜索关键词
    public String keyword;
    // 搜索历史记录
    private SearchHistoryStore historyStore;
    // 最近一个搜索关键词
    private String lastQuery;
    // 按站点名称与该站点结果集
    private final LinkedHashMap<String, ArrayList<BaseParams>> itemsByName = new LinkedHashMap<>();
    // 按站点顺序标记站点名字
    private final LinkedHashMap<Integer, String> nameByIndex = new LinkedHashMap<>();
    // 本地资源管理
    private ConfigManager sourceLoader;
    // 源信息获取
    private JSONObject sourceJson;
    // 页面滑动控制
    private ViewPager2 pager;
    // 横向滑动控制
    private HorizontalScrollView tabScroll;
    // 横向滑动布局
    private LinearLayout tabLayout;
    // 源查看
    private PageDao sourceStore;
    // 源记录查看
    private HistoryDao cachedStore;
    // 当前视图
    protected View rootView;
    // 当前标题
    private String currentTitle;
    // 当前前缀
    private String currentPrefix;
    // 当前备注
    private String currentExtra;
    // 当前源是否来自 cachedStore
    private boolean currentFlag;
    // 资源加载失败
    private LinearLayout tipsLayout;
    // 当前主题颜色索引
    private int colorIndex;
    // Fragment 是否处于可见状态
    private boolean visibleToUser;
    // 等待加载的关键词
    private String pendingKeyword;
    // 页面与 item 的管理
    private final ArrayList<PageHolder> pageHolders = new ArrayList<>();
    // 标记当前搜索状态状态
    public boolean inputLocked = false;

    // 页面管理适配器
    private final RecyclerView.Adapter<PageHolder> pagerAdapter = new RecyclerView.Adapter<PageHolder>() {
        @Override
        public int getItemCount() {
            // One page per site label, so the page count follows itemsByName, which is filled in
            // step with nameByIndex.
            return itemsByName.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            PageHolder pageHolder = (PageHolder) holder;
            // Tagging the root with its position lets onTabClicked find the recycled holder that
            // currently shows a given page.
            pageHolder.pageRoot.setTag(position);
            // Looks up the label by position and then the list by label; this relies on
            // onItemFound adding to both maps together.
            pageHolder.itemsController.setItems(itemsByName.get(nameByIndex.get(position)));
            // Bound pages get the current title, prefix, extra and flag, so pages created after
            // startSearch or updatePageInfo see them too.
            pageHolder.itemsController.restoreState(currentTitle, currentPrefix, currentExtra, currentFlag);
            // Clearing the grid and hiding the indicator resets whatever a recycled holder showed
            // for its previous page.
            pageHolder.gridView.removeAllViews();
            pageHolder.loadingIndicator.setVisibility(View.GONE);
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_source_page, parent, false);
            PageHolder pageHolder = new PageHolder(inflate);
            // Every created holder is kept in pageHolders, so updatePageInfo,
            // onConfigurationChanged, onResume and onDestroy reach each page view made so far.
            pageHolders.add(pageHolder);
            return pageHolder;
        }
    };

    // 页面切换回调
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // With no tabs there is nothing to highlight, and getChildAt below would return null.
            if (tabLayout.getChildCount() == 0) return;
            // 恢复滑动的时候需要重置所有 label 颜色
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                markTabInactive((TextView) tabLayout.getChildAt(i).findViewById(R.id.item_source_name));
            }
            // -1 means leave the tab strip where it is; it stays so when the selected tab is fully
            // visible or no branch below applies.
            int xDistance = -1;
            View drawerItem = tabLayout.getChildAt(position);
            TextView label = drawerItem.findViewById(R.id.item_source_name);
            markTabActive(label);
            // Only a clipped tab moves the strip: the first goes to the start, the last scrolls to
            // its right edge, a middle tab with both neighbours clipped is centred, and otherwise
            // the strip shifts one tab width toward the clipped neighbour.
            if (isViewClipped(drawerItem)) {
                if (position == 0) {
                    xDistance = 0;
                } else if (position == itemsByName.size() - 1) {
                    xDistance = drawerItem.getRight();
                } else {
                    if (isViewClipped(tabLayout.getChildAt(position - 1)) && isViewClipped(tabLayout.getChildAt(position + 1))) {
                        // Centring example: left 600 and width 200 on a 1080 px screen give (600 +
                        // 100) - 540 = 160.
                        int left = drawerItem.getLeft();
                        int half = drawerItem.getWidth() / 2;
                        int screenHalf = ScreenUtil.getScreenWidth(requireContext()) / 2;
                        xDistance = (left + half) - screenHalf;
                    } else if (isViewClipped(tabLayout.getChildAt(position - 1))) {
                        // Left neighbour clipped: scroll back by this tab's width, e.g. scrollX
                        // 400 and width 150 give 250.
                        xDistance = tabScroll.getScrollX() - drawerItem.getWidth();
                    } else if (isViewClipped(tabLayout.getChildAt(position + 1))) {
                        // Right neighbour clipped: scroll forward by this tab's width, e.g.
                        // scrollX 400 and width 150 give 550.
                        xDistance = tabScroll.getScrollX() + drawerItem.getWidth();
                    }
                }
            }
            if (xDistance != -1) {
                tabScroll.smoothScrollTo(xDistance, 0);
            }
        }
    };

    // 点击头部站点
    private final View.OnClickListener tabClickListener = this::onTabClicked;

    // 点击头部回调
    private void onTabClicked(View view) {
        // 底部禁止搜索时点击头部提示
        if (inputLocked) {
            // While inputLocked is set, tab clicks only show a toast; setInputLocked also disables
            // pager swiping, so neither path can change the page.
            Toast.makeText(requireContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag is the index set on the label in onItemFound, which equals the page position.
        int position = (int) view.getTag();
        // 当前在第几页
        int currentItem = pager.getCurrentItem();
        // 如果点击的与当前显示的一致，那么再切个顺序
        if (position == currentItem) {
            // Clicking the tab of the shown page reverses that page's grid children; the holder is
            // chosen by matching its root tag to the position.
            for (PageHolder pageHolder : pageHolders) {
                if (position == ((int) pageHolder.pageRoot.getTag())) {
                    // Children are copied out first because removeAllViews detaches them and the
                    // indexes would no longer be valid to read.
                    ArrayList<View> views = new ArrayList<>();
                    for (int j = 0; j < pageHolder.gridView.getChildCount(); j++) {
                        views.add(pageHolder.gridView.getChildAt(j));
                    }
                    pageHolder.gridView.removeAllViews();
                    // Re-adding from the last index down reverses the order: children A, B, C come
                    // back as C, B, A.
                    for (int j = views.size() - 1; j >= 0; j--) {
                        pageHolder.gridView.addView(views.get(j));
                    }
                }
            }
        } else {
            // Any other tab switches the pager, and onPageSelected then recolours the tabs and
            // scrolls the strip.
            pager.setCurrentItem(position);
        }
    }

    // 页面管理
    public class PageHolder extends RecyclerView.ViewHolder{
        /**
         * Root of the inflated page; its tag holds the bound position.
         */
        public View pageRoot;
        public AVLoadingIndicatorView loadingIndicator;
        public SourceListAdapter itemsController;
        public RecyclerView itemsList;
        public ScrollView pageScroll;
        public GridLayout gridView;
        public FrameLayout itemsContainer;
        // 视图控制
        public PageHolder(View itemView) {
            super(itemView);
            pageRoot = itemView;
            pageScroll = itemView.findViewById(R.id.fragment_source_page_scroll);
            itemsContainer = itemView.findViewById(R.id.fragment_source_page_items_view);
            ViewGroup.LayoutParams layoutParams = itemsContainer.getLayoutParams();
            // The container is as wide as the shorter screen side, so it keeps the same width in
            // portrait and landscape; e.g. 1080 x 2340 gives 1080.
            layoutParams.width = Math.min(ScreenUtil.getScreenWidth(requireContext()), ScreenUtil.getScreenHeight(requireContext()));
            itemsContainer.setLayoutParams(layoutParams);
            gridView = itemView.findViewById(R.id.fragment_source_page_grid);
            loadingIndicator = itemView.findViewById(R.id.fragment_source_page_indicator);
            // Uses column 1 of the PlaceholderTable row chosen by colorIndex, the same colour
            // markTabActive fills the selected tab with.
            loadingIndicator.setIndicatorColor((int) PlaceholderTable.entries[colorIndex][1]);
            itemsList = itemView.findViewById(R.id.item_source_page_wrapRecyclerView);
            itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Each page gets its own SourceListAdapter, built with this fragment and this holder.
            itemsController = new SourceListAdapter(SourceFragment.this, this);
            itemsList.setAdapter(itemsController);
        }

        /**
         * The lock belongs to the whole fragment, not this page: it disables pager swiping and
         * blocks tab switching until startSearch clears it.
         */
        public void setInputLocked(boolean locked) {
            inputLocked = locked;
            pager.setUserInputEnabled(!inputLocked);
        }

        public void updatePageInfo(String title, String prefix, String extra, boolean flag) {
            // Null parts become empty strings before they are stored, and the new values are
            // pushed to every holder's adapter, not only this page's.
            currentTitle = title == null ? "" : title;
            currentPrefix = prefix == null ? "" : prefix;
            currentExtra = extra == null ? "" : extra;
            currentFlag = flag;
            for (PageHolder pageHolder : pageHolders) {
                pageHolder.itemsController.restoreState(currentTitle, currentPrefix, currentExtra, currentFlag);
            }
        }

        public void scrollToPage(int position) {
            // Scrolls this page's item list smoothly to the given adapter position.
            itemsList.smoothScrollToPosition(position);
        }
    }

    // 保存历史记录
    public void recordHistory (String keyword) {
        // 历史数据与当前数据不一致，意味着搜索关键词有变化，对历史进行更新
        if (!keyword.equals(lastQuery)) {
            // A changed keyword replaces the row for lastQuery with a new row whose id is one past
            // the current maximum, e.g. max 7 gives 8; an equal keyword writes nothing.
            Integer lastRowIndex = historyStore.findIdByKeyword(lastQuery);
            if (lastRowIndex != null) {
                historyStore.deleteByIds(new Integer[]{lastRowIndex});
            }
            SearchHistoryItem item = new SearchHistoryItem();
            item.setId(historyStore.getMaxId() + 1);
            item.setKeyword(keyword);
            historyStore.insert(item);
            // Remembering the keyword makes a repeat call with it a no-op.
            lastQuery = keyword;
        }
    }

    // 空视图
    public void showEmptyState(boolean loadFailed) {
        TextView errorText = tipsLayout.findViewById(R.id.fragment_search_source_error_text);
        ImageView errorImg = tipsLayout.findViewById(R.id.fragment_search_source_error_img);
        // loadFailed picks the error image and text for a failed source load, otherwise the
        // no-data ones; both show tipsLayout, which startSearch hides again.
        if (loadFailed) {
            errorText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            errorImg.setImageResource(R.drawable.as_page_error);
        } else {
            errorText.setText(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            errorImg.setImageResource(R.drawable.as_nodata);
        }
        tipsLayout.setVisibility(View.VISIBLE);
    }

    // 处理标签未选中状态
    public void markTabInactive(TextView label) {
        GradientDrawable selectedBg = new GradientDrawable();
        // A new rounded background is built on each call, with corner radius half the label's
        // layout height, e.g. height 60 gives radius 30.
        selectedBg.setCornerRadius(label.getLayoutParams().height / 2);
        selectedBg.setColor(getResources().getColor(R.color.backgroundCircleColor));
        label.setTextColor(Color.GRAY);
        label.setBackground(selectedBg);
    }

    // 处理标签选中状态
    public void markTabActive(TextView label) {
        GradientDrawable selectedBg = new GradientDrawable();
        selectedBg.setCornerRadius(label.getLayoutParams().height / 2);
        // Same shape as markTabInactive, filled with the theme colour from PlaceholderTable and
        // with white text.
        selectedBg.setColor((int) PlaceholderTable.entries[colorIndex][1]);
        label.setTextColor(Color.WHITE);
        label.setBackground(selectedBg);
    }

    public void setKeyword(String keyword) {
        // Only stores the keyword; the search itself starts in startSearch.
        this.keyword = keyword;
    }

    // 源码搜索结果回调
    private final FinishListener searchListener = new FinishListener() {
        private void setCurrentPage(int position) {
            // Jumps to a page only while switching is unlocked, so later results never move a page
            // the user has locked.
            if (!inputLocked) pager.setCurrentItem(position);
        }

        @Override
        public void onItemFound(BaseParams params) {
            FragmentActivity activity = getActivity();
            // Results can arrive after the fragment has left its activity; they are dropped then.
            if (activity == null)  return;
            // 重复源
            if (hasSource(params.getOrigin())) return;
            // 页面名字
            String name = params.getName();
            // Items whose origin sourceJson contains were skipped above. The grouping label is the
            // raw name, or, when the name matches the test pattern, the name with pattern matches
            // removed and trimmed; the tab still shows the raw name.
            String label = name;
            if (label.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                Matcher matcher = pattern.matcher(label);
                label = matcher.replaceAll("");
                // 去除空字符
                label = label.trim();
            }
            // 存在该名字，直接放入该类分组
            if (itemsByName.containsKey(label)) {
                // An existing label appends to its group and refreshes that one page, found by the
                // label's place in itemsByName's insertion order, which matches nameByIndex.
                itemsByName.get(label).add(params);
                pagerAdapter.notifyItemChanged(new ArrayList<>(itemsByName.keySet()).indexOf(label));
            }
            // 创建新分组
            else {
                // 创建新分组
                ArrayList<BaseParams> list = new ArrayList<>();
                itemsByName.put(label, list);
                // 记录当前名字的插入顺序
                int index = nameByIndex.size();
                // The new index is the number of labels so far, so the first label gets 0 and the
                // second 1; filling both maps before the insert notice lets onBindViewHolder
                // resolve it.
                nameByIndex.put(index, label);
                list.add(params);
                // One page is added at the end, keeping pager positions in tab order.
                pagerAdapter.notifyItemRangeInserted(index, 1);
                // 创建 label
                View drawerItem = LayoutInflater.from(activity).inflate(R.layout.item_source, tabLayout, false);
                // 5 dp of padding on each side, converted to pixels for this device.
                int padding = DensityUtil.dpToPx(requireActivity(), 5.0f);
                drawerItem.setPadding(padding, padding, padding, padding);
                TextView label1 = drawerItem.findViewById(R.id.item_source_name);
                label1.setText(name);
                // The tag holds the page index that onTabClicked reads back.
                label1.setTag(index);
                label1.setOnClickListener(tabClickListener);
                // 设置未选中状态
                markTabInactive(label1);
                // 添加到头部
                tabLayout.addView(drawerItem);
                // 当前源与该站点匹配时切换到该页面
                if (currentPrefix.startsWith(label)) {
                    // Runs only when currentPrefix begins with this label; posting defers the page
                    // switch until after the new tab has been added.
                    tabLayout.post(() -> setCurrentPage(index));
                }
            }
        }

        @Override
        public void onFinish() {
            // 搜索完成了但是没有值
            if (itemsByName.isEmpty()) {
                // Only kept results fill itemsByName, so an empty map at the end shows the no-data
                // state.
                showEmptyState(false);
            }
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    public void startSearch(String keyword) {
        // 开始新搜索时解除页面切换锁定
        inputLocked = false;
        // A new search clears the lock so swiping and tab clicks work again.
        pager.setUserInputEnabled(!inputLocked);
        // Page details come from HistoryDao with currentFlag true, else from PageDao with flag
        // false, else all empty with flag false.
        HistoryItem tempSource = cachedStore.findById(keyword);
        if (tempSource != null) {
            currentTitle = tempSource.getCreatedAt();
            currentPrefix = tempSource.getUpdatedAt();
            currentExtra = tempSource.getNote();
            currentFlag = true;
        }
        else {
            Page stableSource = sourceStore.findById(keyword);
            if (stableSource != null) {
                currentTitle = stableSource.getContent();
                currentPrefix = stableSource.getAuthor();
                currentExtra = stableSource.getNote();
                currentFlag = false;
            }
            else {
                currentTitle = "";
                currentPrefix = "";
                currentExtra = "";
                currentFlag = false;
            }
        }
        // Only a visible fragment clears old results and starts the loader; a hidden one just
        // keeps the keyword for setUserVisibleHint.
        if (visibleToUser) {
            // 隐藏错误视图
            tipsLayout.setVisibility(View.GONE);
            // 清除结果
            itemsByName.clear();
            nameByIndex.clear();
            // After both maps are cleared the pager must drop every page at once; tabs are removed
            // separately because the adapter does not create them.
            pagerAdapter.notifyDataSetChanged();
            // 清除分组选择位
            tabLayout.removeAllViews();
            tabScroll.smoothScrollTo(0, 0);
            // Setting lastQuery here means a later visibility change with the same keyword does
            // not search again.
            pendingKeyword = keyword;
            lastQuery = keyword;
            // The keyword goes to the loader through setHost; its results come back through
            // searchListener, passed in onCreateView.
            searchEngine.setHost(keyword);
        } else {
            pendingKeyword = keyword;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PageHolder pageHolder : pageHolders) {
            // Configuration changes go to every page adapter created so far.
            pageHolder.itemsController.applyConfiguration(newConfig);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so the stores and loader
        // below are also created only once.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_source, container, false);
        pager = rootView.findViewById(R.id.fragment_source_view_pager2);
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(pageChangeCallback);
        tabScroll = rootView.findViewById(R.id.fragment_source_horizontal_scroll_view);
        tabLayout = rootView.findViewById(R.id.fragment_source_layout);
        // 读取主题颜色索引
        colorIndex = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), 0);
        tipsLayout = rootView.findViewById(R.id.fragment_search_source_error_tips);
        sourceStore = new PageDao(new DatabaseDirectoryContext(getContext()));
        cachedStore = new HistoryDao(new DatabaseDirectoryContext(getContext()));
        historyStore = new SearchHistoryStore(new DatabaseDirectoryContext(getContext()));
        sourceLoader = ConfigManager.getInstance(getContext());
        // Results from this loader arrive in searchListener.
        searchEngine = new WebCodeLoader(getActivity(), false, searchListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the default EventBus, on which onStart posts this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        searchEngine.destroy();
        for (PageHolder pageHolder : pageHolders) {
            // Each page adapter is released after the loader is destroyed.
            pageHolder.itemsController.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (PageHolder pageHolder : pageHolders) {
            // Each page adapter calls registerProjection whenever the fragment resumes.
            pageHolder.itemsController.registerProjection();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start subscribes again; success stores the JSON for hasSource and posts this
        // fragment on the EventBus, failure shows a toast and the error view.
        sourceLoader.subscribeInternal(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true, new JsonObjectCallback() {
            @Override
            public void onFailure(String errorDescription) {
                // 加载失败了
                showLoadError();
            }
            @Override
            public void onSuccess(JSONObject jsonObject) {
                sourceJson = jsonObject;
                org.greenrobot.eventbus.EventBus.getDefault().post(SourceFragment.this);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored first because startSearch checks it.
        visibleToUser = isVisibleToUser;
        // A pending keyword runs only if it differs from the last one searched, so showing the
        // page again does not repeat a search.
        if (isVisibleToUser && pendingKeyword != null && !pendingKeyword.equals(lastQuery)) {
            startSearch(pendingKeyword);
        }
    }

    public WebCodeLoader getSearchEngine() {
        return searchEngine;
    }

    public boolean hasSource(String origin) {
        // True when the loaded source JSON has a key equal to origin; onItemFound drops such
        // items.
        return sourceJson.has(origin);
    }

    // 判断 view 是否未完全显示在屏幕内
    public boolean isViewClipped(View view) {
        Rect rect = new Rect();
        // A view counts as clipped unless its visible rectangle exists and covers its full
        // measured width and height; e.g. a 200 px wide tab with only 150 px on screen is clipped.
        boolean visible = view.getGlobalVisibleRect(rect);
        boolean isFullHeightVisible = rect.bottom - rect.top >= view.getMeasuredHeight();
        boolean isFullWidthVisible = rect.right - rect.left >= view.getMeasuredWidth();
        return !(visible && isFullHeightVisible && isFullWidthVisible);
    }

    public void showLoadError() {
        // Shows a short toast, then the failed-load version of the empty view.
        Toast.makeText(getContext(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        showEmptyState(true);
    }
}
