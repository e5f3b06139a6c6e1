/*
 * Shows pages saved in a local PageDao as a themed list, newest first, and lets the user open,
 * inspect or delete them. loadItems rereads the store and feeds one lazily created BaseAdapter
 * whose rows read the shared items list. Refresh, resume, entering select mode and every deletion
 * end by calling it. Select mode reveals row checkboxes and a check-all button; checkedMap maps
 * each checked row position to its page number, and removeSelected deletes those pages. Back
 * navigation starts CompatQueueBase first when a named activity is not running. init must run
 * before loadItems, since it creates the store, views and image loader.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralin.plus.APPApplication;
import com.dorralin.plus.R;
import com.dorralin.plus.Utils.AppInfoUtil;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import codec.StringDecoder;
import app.data.Page;
import app.data.PageDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.image.AppConfig;
import app.signing.DisplayUtil;
import app.signing.NetworkUtils;
import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import compat.CompatQueueBase;
import compat.CompatRequestBase;
import compat.CompatStorageBase;
import compat.CompatSyncBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init; every read and delete of pages goes through it.
     */
    private PageDao store;
    private ImageLoader imageLoader;
    /**
     * Current rows, newest first, replaced on each loadItems; positions kept in checkedMap and
     * view tags index into this list as it stood when they were taken.
     */
    private ArrayList<Page> items;
    private BaseAdapter adapter;
    private ListView listView;

    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Row of PlaceholderTable.entries used for colours; columns 1 and 2 of that row are cast to
     * Integer and used as colour values throughout.
     */
    private int themeIndex;
    /**
     * True while row checkboxes are shown; showSelectMode sets it and removeSelected clears it.
     */
    private boolean selectMode;
    /**
     * Whether every row is checked, which decides whether the check-all button checks or clears
     * all rows next.
     */
    private boolean allChecked;
    /**
     * Stays true unless init reads a false intent extra, in which case openItem only shows a
     * toast.
     */
    private boolean canOpenItems = true;

    /**
     * Maps row position to page number for each checked row: keys drive each checkbox in getView,
     * values are the ids removeSelected deletes.
     */
    private HashMap<Integer, Integer> checkedMap;

    private Button checkAllButton;

    /**
     * loadItems runs synchronously, so the refresh spinner can be stopped right after it.
     */
    private void onRefresh() {
        loadItems();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Positive button of the info dialog: opens the info screen for the position tagged on the
     * tapped image.
     */
    private void onPositiveConfirm(View view, DialogInterface dialog, int which) {
        openItemInfo((Integer) view.getTag());
    }

    /**
     * Negative button: stores false under a decoded key in a decoded preferences file, then opens
     * the info screen just as the positive button does.
     */
    private void onNegativeConfirm(View view, DialogInterface dialog, int which) {
        String prefsName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        SharedPreferences returnUrl = XmlSharedPreferences.open(this, prefsName);
        SharedPreferences.Editor editor;
        editor = returnUrl.edit();
        String promptKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        editor.putBoolean(promptKey, false);
        editor.apply();

        openItemInfo((Integer) view.getTag());
    }

    /**
     * Keeps checkedMap and the check-all label in step with one checkbox. Example: with 3 items,
     * checking positions 0, 1 and 2 gives a map size of 3, equal to items.size(), so allChecked
     * becomes true. Unchecking any one drops the size to 2 and clears the flag.
     */
    private void onItemChecked(int position, Page item, CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            checkedMap.put(position, item.getPageNo());
        } else {
            checkedMap.remove(position);
        }
        if (checkedMap.size() == items.size()) {
            checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            allChecked = true;
        } else {
            checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            allChecked = false;
        }
    }

    /**
     * If any row is checked, or this row's own box is, the whole selection is removed. Otherwise
     * only this row's page is deleted by its page number. The removeSelected branch also reloads
     * inside that call.
     */
    private void onRemoveConfirmed(CheckBox mcheckBox, Page item, DialogInterface dialogInterface, int whichButton) {
        if (checkedMap.size() > 0 || mcheckBox.isChecked()) {
            removeSelected();
        } else {
            store.deleteByIds(new Integer[]{item.getPageNo()});
        }
        loadItems();
    }

    /**
     * Cancel does nothing more; AlertDialog dismisses itself when a button is pressed.
     */
    private static void doNothing(DialogInterface dialogInterface, int whichButton) {
    }

    /**
     * A long press on a row asks to confirm deleting it. Returning false leaves the long press
     * unconsumed.
     */
    private boolean onItemLongClick(CheckBox mcheckBox, Page item, View v) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this).create();
        String msg = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        alertDialog.setMessage(msg);
        String ok = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, (dialog, whichButton) -> onRemoveConfirmed(mcheckBox, item, dialog, whichButton));
        String cancel = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (dialog, whichButton) -> doNothing(dialog, whichButton));
        alertDialog.show();
        // Button colours are set only after show(), because AlertDialog.getButton returns null
        // before the dialog is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][2]).intValue());
        return false;
    }

    /**
     * Without a network this only shows a toast; it still reads from the local store and redraws.
     */
    public void loadItems() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            String toast = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }

        // The last page number sets the upper end of the range read, which starts at 0.
        int index = store.findLastPageNo();
        items = store.findRange(0, index);

        // Newest entries first
        Collections.reverse(items);

        updateAdapter();
    }

    /**
     * Deletes the checked pages and leaves select mode. When every row is checked the store is
     * cleared instead of deleting by id; for example 5 items with 5 map entries take the clear()
     * path. The map, flags and button are reset before reloading, so redrawn rows come back
     * unchecked with checkboxes hidden.
     */
    public void removeSelected() {
        Integer contextIds[];
        if (checkedMap.size() == items.size()) {
            store.clear();
        } else {
            // The values, not the position keys, are the page numbers the store deletes by.
            Collection<Integer> c = checkedMap.values();
            contextIds = c.toArray(new Integer[c.size()]);
            store.deleteByIds(contextIds);
        }
        checkedMap = new HashMap<Integer, Integer>();
        selectMode = false;
        checkAllButton.setVisibility(View.GONE);
        allChecked = false;

        loadItems();
    }

    /**
     * Rebound on every getView, so a recycled checkbox reports its current position and page
     * rather than those of the row it last showed.
     */
    public void bindCheckListener(CheckBox checkBox, int position, Page item) {
        checkBox.setOnCheckedChangeListener((CompoundButton checkBox1, boolean isChecked) -> onItemChecked(position, item, checkBox1, isChecked));
    }

    /**
     * Shows the empty placeholder or the list, then either creates the adapter once or notifies
     * it. The adapter reads the items field on each call, so the new list from loadItems is picked
     * up without rebuilding it.
     */
    public void updateAdapter() {
        if (items.size() <= 0) {
            findViewById(R.id.store_have_not).setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            findViewById(R.id.store_have_not).setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    // Returns the position itself; the rows read the items list directly.
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View view, ViewGroup container) {

                    // A recycled row is reused when one is given, and the text, tags, image,
                    // listeners and checkbox state below are all set again for this position.
                    if (view == null) {
                        view = getLayoutInflater().inflate(R.layout.item_store, container, false);
                    }

                    Page item = items.get(position);

                    TextView context = view.findViewById(R.id.item_data_name);
                    TextView from = view.findViewById(R.id.item_data_source);
                    TextView amount = view.findViewById(R.id.item_data_before);
                    ImageView src = view.findViewById(R.id.item_data_src);
                    LinearLayout href = view.findViewById(R.id.item_data_href);
                    CheckBox checkBox = view.findViewById(R.id.item_data_checkbox);
                    ImageView croce = view.findViewById(R.id.item_data_play);

                    ((TextView) view.findViewById(R.id.item_data_textview_1)).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                    ((TextView) view.findViewById(R.id.item_data_textview_2)).setTextColor(
                            ((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                    checkBox.setButtonTintList(ColorStateList.valueOf(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue()));
                    context.setText(item.getContent());
                    from.setText(item.getAuthor());
                    amount.setText(item.getNote());

                    // Position tags let onClick and the dialog handlers map a tapped view back to
                    // items.
                    href.setTag(position);

                    croce.setVisibility(View.VISIBLE);

                    src.setTag(position);
                    // Image taps reach onClick under R.id.item_data_src.
                    src.setOnClickListener(StoreActivity.this);

                    imageLoader.displayImage(item.getUrl(), src, AppConfig.defaultImageOptions());

                    checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);

                    // The listener must be bound before setChecked. setChecked fires the listener
                    // when the state changes, and a recycled view's old listener would otherwise
                    // update checkedMap for the wrong position.
                    bindCheckListener(checkBox, position, item);

                    checkBox.setChecked(checkedMap.containsKey(position));

                    bindLongClick(href, checkBox, item);

                    return view;
                }
            };
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    /**
     * Rebound per getView for the same recycling reason as the checkbox listener.
     */
    public void bindLongClick(LinearLayout hrefLayout, CheckBox checkBox, Page item) {
        hrefLayout.setOnLongClickListener(v -> {
            return onItemLongClick(checkBox, item, v);
        });
    }

    /**
     * Creates the store, image loader, checkedMap, list and refresh views that loadItems and the
     * adapter depend on.
     */
    public void init() {
        Intent i = getIntent();
        // The extra is read only when present, so canOpenItems otherwise keeps its true default.
        if (i.hasExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            String key = StringDecoder.decodeString(new byte[]{}, new byte[]{});
            canOpenItems = i.getBooleanExtra(key, true);
        }

        prefs = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        // The theme index defaults to 0 when unset.
        themeIndex = prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);

        checkAllButton = findViewById(R.id.store_all_check);
        // The button's own background drawable is tinted with column 1 of the theme row and set
        // back.
        Drawable d = checkAllButton.getBackground();
        d.setTintList(ColorStateList.valueOf(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue()));
        checkAllButton.setBackground(d);

        LinearLayout actionbar = findViewById(R.id.store_actionbar_container);
        // Top padding equal to the status bar height places the action bar content below it.
        actionbar.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);

        TextView actionbarName = (TextView) actionbar.findViewById(R.id.store_actionbar_name);
        actionbarName.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));

        store = new PageDao(new DatabaseDirectoryContext(this));
        ImageLoaderConfiguration config = AppConfig.createLoaderConfig(this);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        checkedMap = new HashMap<Integer, Integer>();
        listView = (ListView) findViewById(R.id.store_listview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.store_swipe);

        swipeRefresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        // The refresh spinner cycles between the theme row's columns 2 and 1.
        swipeRefresh.setColorSchemeColors(((Integer) PlaceholderTable.entries[themeIndex][2]).intValue(), ((Integer) PlaceholderTable.entries[themeIndex][1]).intValue(),
            ((Integer) PlaceholderTable.entries[themeIndex][2]).intValue(), ((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());

        swipeRefresh.setOnRefreshListener(() -> {
            onRefresh();
        });

    }

    /**
     * Single click handler for the back button, row images, row bodies, the remove button and the
     * check-all button, dispatched by view id.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                final String activityName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                // When the named activity is not running, CompatQueueBase is started before this
                // activity finishes.
                if (!AppInfoUtil.activityIsRunning(this, activityName)) {

                    intent = new Intent(this, CompatQueueBase.class);
                    startActivity(intent);

                }
                finish();
                break;
            case R.id.item_data_src:
                SharedPreferences returnUrl = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                // The confirmation dialog is shown while this stored flag is true or missing;
                // otherwise the info screen opens directly.
                if (returnUrl.getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                    String str = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    alertDialog.setMessage(str);
                    String returnBtnStr = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, returnBtnStr, (dialog, which) -> {
                        onPositiveConfirm(v, dialog, which);
                    });

                    String str2 = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, str2, (lambda2_dialog, lambda2_which) -> {
                        onNegativeConfirm(v, lambda2_dialog, lambda2_which);
                    });
                    alertDialog.show();

                    // Colours are set after show() for the same reason as in onItemLongClick.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][2]).intValue());
                } else {
                    openItemInfo((Integer) v.getTag());
                }
                break;
            case R.id.item_data_href:
                // Reads the position tag that getView set on the row.
                int po = (Integer) v.getTag();
                openItem(po);

                break;
            case R.id.store_remove:
                // Toggles: the first press enters select mode, and a press while in select mode
                // deletes the checked rows.
                if (selectMode)
                    removeSelected();
                else
                    showSelectMode();
                break;
            case R.id.store_all_check:

                // Starts from an empty map either way. Toggling off leaves every row unchecked;
                // toggling on maps every position from 0 to size-1 to its page number.
                checkedMap = new HashMap<Integer, Integer>();
                if (!allChecked) {
                    for (int i = 0; i < items.size(); i++) {
                        checkedMap.put(i, items.get(i).getPageNo());
                    }
                    checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    allChecked = true;
                } else {
                    checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    allChecked = false;
                }

                // Redraws so each checkbox reflects the rebuilt map; nothing is reloaded from the
                // store.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSdk runs with the application before super.onCreate.
        APPApplication.initSdk(getApplication());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        init();
        // onResume also calls loadItems right after this, so the first display loads twice.
        loadItems();
    }

    /**
     * Key codes 4 and 111 are Android's KEYCODE_BACK and KEYCODE_ESCAPE. Both take the same path
     * as the back button click and return true to consume the event. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            case 4:
            case 111:
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        final String activityName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        Intent it;
        if (!AppInfoUtil.activityIsRunning(this, activityName)) {
            it = new Intent(this, CompatQueueBase.class);
            startActivity(it);
        }
        finish();
        flag = true;
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground.
        loadItems();
    }

    /**
     * Opens a row's page, unless canOpenItems is false, in which case only a toast shows. An empty
     * title sends the content and a true flag to CompatStorageBase. Otherwise CompatSyncBase gets
     * the title, content, url and tag under decoded keys.
     */
    public void openItem(int position) {
        if (!canOpenItems)
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        else {

            Page page = items.get(position);
            String title = page.getTitle();
            Intent intent;
            if (title.isEmpty()) {
                intent = new Intent(this, CompatStorageBase.class);
                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), page.getContent());

                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
            } else {
                intent = new Intent(this, CompatSyncBase.class);
                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), title);
                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), page.getContent());
                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), page.getUrl());
                intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), page.getTag());
            }
            startActivity(intent);

        }
    }

    /**
     * The flag is set before reloading so the rebuilt rows show their checkboxes.
     */
    public void showSelectMode() {
        selectMode = true;
        Button checkAll = (Button) findViewById(R.id.store_all_check);
        checkAll.setVisibility(View.VISIBLE);
        checkAll.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        loadItems();
    }

    /**
     * Opens CompatRequestBase for a row using its summary. An empty or null summary shows a toast
     * and returns before the already built intent is started.
     */
    public void openItemInfo(int position) {
        Page page;
        Intent it;
        String value;
        it = new Intent(this, CompatRequestBase.class);

        it.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        page = items.get(position);
        value = page.getSummary();
        if (TextUtils.isEmpty(value)) {

            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        String selectedValue = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String evenPoolName = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String horrorTag = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String midi = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String distant = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        String bookIdKey = StringDecoder.decodeString(new byte[]{}, new byte[]{});

        // selectedValue keeps its first decoded default unless the summary contains either of two
        // decoded substrings, in which case it takes another decoded value.
        selectedValue = value.contains(StringDecoder.decodeString(new byte[]{}, new byte[]{})) || value.contains(StringDecoder.decodeString(new byte[]{}, new byte[]{})) ? StringDecoder.decodeString(new byte[]{}, new byte[]{}) : selectedValue;
        it.putExtra(evenPoolName, selectedValue);
        it.putExtra(horrorTag, items.get(position).getContent());
        it.putExtra(midi, value);
        it.putExtra(distant, items.get(position).getAuthor());

        it.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), items.get(position).getNote());
        it.putExtra(bookIdKey, page.getBookId());
        it.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);

        startActivity(it);
    }
}
