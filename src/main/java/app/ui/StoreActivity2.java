/*
 * Shows stored history records in a pull-to-refresh list where the user can open a record, view
 * its detail, select several and delete them. init builds the views, the HistoryDao and the image
 * loader, and must run before loadData. loadData re-queries the whole id range and reverses it,
 * then refreshList shows or hides the empty view and builds or notifies the adapter. Create,
 * resume, swipe, entering select mode and deletions all reload this way. The fields items,
 * checkedPositions, selectMode and allChecked are shared with getView, which redraws each row's
 * check box from them.
 */
package app.ui;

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

import app.data.HistoryDao;
import app.data.HistoryItem;
import codec.StringDecoder;
import app.storage.DatabaseDirectoryContext;
import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import compat.CompatQueueBase;
import compat.CompatRequestBase;
import compat.CompatStorageBase;
import compat.CompatSyncBase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.signing.DisplayUtil;
import app.signing.NetworkUtils;

import app.image.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class StoreActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Keys are row positions in items and values are record ids from getId. deleteSelected passes
     * the values to the store and then starts a fresh map.
     */
    private HashMap<Integer, Integer> checkedPositions;
    private BaseAdapter adapter;
    private ImageLoader imageLoader;
    private ArrayList<HistoryItem> items;
    private HistoryDao store;
    private ListView listView;
    /**
     * Tells the select-all button whether a tap should check every row or clear them all.
     */
    private boolean allChecked;
    private boolean selectMode;
    /**
     * Row index into PlaceholderTable.entries, read from preferences in init. Columns 1 and 2 of
     * that row supply the colours for buttons, tints and the refresh spinner.
     */
    private int themeIndex;
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Stays true unless the launching intent carries the matching extra. openItem refuses to open
     * a record while it is false.
     */
    private boolean openEnabled = true;
    private Button checkAllButton;

    /**
     * The reload is synchronous, so the spinner can be stopped as soon as loadData returns.
     */
    private void onRefresh() {
        loadData();
        swipeLayout.setRefreshing(false);
    }

    /**
     * The view is the thumbnail, whose tag holds the row position set in getView.
     */
    private void onPositiveClick(View view, DialogInterface dialogInterface, int i) {
        openDetail((Integer) view.getTag());
    }

    private void onNegativeClick(View view, DialogInterface dialogInterface, int i) {
        // Writes false to a boolean preference with commit, which writes synchronously, then opens
        // the detail screen just as the positive button does.
        XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{})).edit().putBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), false).commit();
        openDetail((Integer) view.getTag());
    }

    /**
     * Keeps checkedPositions in step with one row's check box, then sets the select-all button
     * text and allChecked. Example: with 3 items, checking the third box makes the map size 3, so
     * allChecked becomes true. Unchecking any box makes it false again.
     */
    private void onItemChecked(int i, HistoryItem historyItem, CompoundButton compoundButton, boolean z) {
        if (z) {
            this.checkedPositions.put(i, historyItem.getId());
        } else {
            this.checkedPositions.remove(i);
        }
        if (checkedPositions.size() == items.size()) {
            checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
            allChecked = true;
        } else {
            allChecked = false;
            checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Confirms a delete on long press. The positive button deletes every checked record if any are
     * checked or this row's box is checked. Otherwise it deletes only this record, keyed by its
     * createdAt value, then re-queries and redraws. Returns false, so the long click is not
     * reported as consumed.
     */
    private boolean onItemLongClick(CheckBox checkBox, HistoryItem historyItem, View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        alertDialog.setButton(-1, StringDecoder.decodeString(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (StoreActivity2.this.checkedPositions.size() > 0 || checkBox.isChecked()) {
                    deleteSelected();
                } else {
                    store.deleteByKey(historyItem.getCreatedAt());
                }
                // Reloads in the same order as loadData but without its network check.
                int maxId = store.getMaxId();
                items = store.queryRange(0, maxId);
                Collections.reverse(items);
                refreshList();
            }
        });
        alertDialog.setButton(-2, StringDecoder.decodeString(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
        // AlertDialog buttons exist only after show(), so they can be coloured only from this
        // point on.
        alertDialog.getButton(-1).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
        alertDialog.getButton(-2).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][2]).intValue());
        return false;
    }

    /**
     * Deletes everything when the count of checked rows equals the list size. Otherwise it deletes
     * by the ids held as map values, for example rows 0 and 2 with ids 17 and 9 give deleteByIds
     * of 17 and 9 in map iteration order. Then it leaves select mode, hides select-all and
     * reloads.
     */
    private void deleteSelected() {
        if (this.checkedPositions.size() == this.items.size()) {
            this.store.deleteAll();
        } else {
            Collection<Integer> values = this.checkedPositions.values();
            Integer[] numArr = values.toArray(new Integer[values.size()]);
            this.store.deleteByIds(numArr);
        }
        this.checkedPositions = new HashMap<Integer, Integer>();
        this.selectMode = false;
        this.checkAllButton.setVisibility(View.GONE);
        this.allChecked = false;
        loadData();
    }

    /**
     * Called for each row from getView. The new listener replaces the one a recycled check box
     * carried for the row it showed before.
     */
    public void bindCheckListener(CheckBox checkBox, int i, HistoryItem historyItem) {
        checkBox.setOnCheckedChangeListener((compoundButton, z) -> onItemChecked(i, historyItem, compoundButton, z));
    }

    /**
     * Shows the empty-state view instead of the list when items is empty. The adapter is created
     * and attached only once; later calls just notify it. It reads items through the activity
     * field, so it sees whatever list loadData last assigned.
     */
    public void refreshList() {
        if (this.items.size() <= 0) {
            findViewById(R.id.store_have_not).setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.store_have_not).setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
        }
        if (this.adapter == null) {
            this.adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return StoreActivity2.this.items.size();
                }

                @Override
                public Object getItem(int i) {
                    // Returns the position itself rather than the HistoryItem.
                    return i;
                }

                @Override
                public long getItemId(int i) {
                    return (long) i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        // Inflates only when no recycled row is offered. Everything below is
                        // rebound on every call because a recycled row still shows another
                        // record's data.
                        view = StoreActivity2.this.getLayoutInflater().inflate(R.layout.item_store, null);
                    }
                    HistoryItem historyItem = (HistoryItem) StoreActivity2.this.items.get(i);
                    TextView findViewById = (TextView) view.findViewById(R.id.item_data_name);
                    final TextView textView = (TextView) view.findViewById(R.id.item_data_source);
                    TextView textView2 = (TextView) view.findViewById(R.id.item_data_before);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.item_data_src);
                    final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_data_href);
                    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_data_checkbox);
                    final ImageView imageView2 = (ImageView) view.findViewById(R.id.item_data_play);
                    TextView textView3 = (TextView) view.findViewById(R.id.item_data_textview_1);
                    TextView textView4 = (TextView) view.findViewById(R.id.item_data_textview_2);
                    textView3.setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                    textView4.setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                    checkBox.setButtonTintList(ColorStateList.valueOf(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue()));
                    findViewById.setText(historyItem.getCreatedAt());
                    String updatedAt = historyItem.getUpdatedAt();
                    TextView textView5 = textView;
                    // Null or empty text falls back to a fixed string, and the note below is
                    // handled the same way.
                    if (updatedAt == null || updatedAt.equals("")) {
                        updatedAt = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    }
                    textView5.setText(updatedAt);
                    String note = historyItem.getNote();
                    if (note == null || note.equals("")) {
                        note = StringDecoder.decodeString(new byte[]{}, new byte[]{});
                    }
                    textView2.setText(note);
                    // The row and thumbnail carry their position as a tag, which onClick and the
                    // dialog callbacks read back to index items.
                    linearLayout.setTag(Integer.valueOf(i));
                    imageView2.setVisibility(View.VISIBLE);
                    imageView.setTag(Integer.valueOf(i));
                    imageView.setOnClickListener(StoreActivity2.this);
                    // The thumbnail image is loaded from the record's getFormat value with
                    // thumbnail display options.
                    imageLoader.displayImage(historyItem.getFormat(), imageView, AppConfig.createOptions(AppConfig.ImageStyle.THUMBNAIL, 0));
                    imageLoader.displayImage(historyItem.getFormat(), imageView, AppConfig.createOptions(AppConfig.ImageStyle.THUMBNAIL, 0));
                    // Check boxes are visible only in select mode.
                    if (StoreActivity2.this.selectMode) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                    // The listener is bound before setChecked below, so restoring the state also
                    // runs onItemChecked. Because the map already matches, that either re-puts the
                    // same id or removes an absent key, leaving the map unchanged.
                    StoreActivity2.this.bindCheckListener(checkBox, i, historyItem);
                    // Restores the checked state by position, since a recycled box keeps its
                    // previous state.
                    if (StoreActivity2.this.checkedPositions.containsKey(Integer.valueOf(i))) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    StoreActivity2.this.bindLongClickListener(linearLayout, checkBox, historyItem);
                    return view;
                }
            };
            this.listView.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The check box is passed along so the delete dialog can tell whether this row is currently
     * checked.
     */
    public void bindLongClickListener(LinearLayout linearLayout, CheckBox checkBox, HistoryItem historyItem) {
        linearLayout.setOnLongClickListener(view -> StoreActivity2.this.onItemLongClick(checkBox, historyItem, view));
    }

    /**
     * Looks up views, so it must run after setContentView. It reads the optional open flag and the
     * theme index, tints the select-all button, and pads the action bar below the status bar. It
     * also opens the store on DatabaseDirectoryContext, initialises the ImageLoader singleton, and
     * sets the swipe layout to refresh only when pulled from the start.
     */
    public void init() {
        Intent intent = getIntent();
        if (intent.hasExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            // If the extra is present but not a boolean, getBooleanExtra falls back to true.
            this.openEnabled = intent.getBooleanExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        }
        prefs = XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        themeIndex = prefs.getInt(StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0);
        this.checkAllButton = (Button) findViewById(R.id.store_all_check);
        Drawable background = this.checkAllButton.getBackground();
        // Tints the existing background drawable in place instead of creating a new one.
        background.setTintList(ColorStateList.valueOf(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue()));
        checkAllButton.setBackground(background);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.store_actionbar_container);
        linearLayout.setPadding(0, (int) DisplayUtil.getStatusBarHeight(this), 0, 0);
        ((TextView) linearLayout.findViewById(R.id.store_actionbar_name)).setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
        this.store = new HistoryDao(new DatabaseDirectoryContext(this));
        ImageLoaderConfiguration Imageloader = AppConfig.createLoaderConfig(this);
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(Imageloader);
        this.checkedPositions = new HashMap<Integer, Integer>();
        this.listView = (ListView) findViewById(R.id.store_listview);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.store_swipe);
        swipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        // The spinner alternates the theme's two colours.
        swipeLayout.setColorSchemeColors((Integer) PlaceholderTable.entries[themeIndex][2], (Integer) PlaceholderTable.entries[themeIndex][1], (Integer) PlaceholderTable.entries[themeIndex][2], (Integer) PlaceholderTable.entries[themeIndex][1]);
        swipeLayout.setOnRefreshListener(() -> StoreActivity2.this.onRefresh());
    }

    /**
     * Routes clicks by view id. Row views identify their record through the position stored in
     * their tag.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_data_href:
                openItem((Integer) view.getTag());
                return;
            case R.id.item_data_src:
                // When this boolean preference is false, the detail screen opens directly. When it
                // is true or absent, a dialog asks first, and both of its buttons then open the
                // detail screen.
                if (!XmlSharedPreferences.open(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))
                        .getBoolean(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true)) {
                    openDetail((Integer) view.getTag());
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                alertDialog.setButton(-1, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, i) -> StoreActivity2.this.onPositiveClick(view, dialogInterface, i));
                alertDialog.setButton(-2, StringDecoder.decodeString(new byte[]{}, new byte[]{}), (dialogInterface, i) -> StoreActivity2.this.onNegativeClick(view, dialogInterface, i));
                alertDialog.show();
                alertDialog.getButton(-1).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][1]).intValue());
                alertDialog.getButton(-2).setTextColor(((Integer) PlaceholderTable.entries[themeIndex][2]).intValue());
                return;
            case R.id.store_all_check:
                // Both branches start from an empty map. If not everything was checked, every
                // position from 0 to size-1 is mapped to its id; otherwise the map stays empty,
                // which clears every box. notifyDataSetChanged makes getView redraw the boxes from
                // the map.
                this.checkedPositions = new HashMap<Integer, Integer>();
                if (!this.allChecked) {
                    for (int i = 0; i < this.items.size(); i++) {
                        this.checkedPositions.put(i, this.items.get(i).getId());
                    }
                    this.checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    this.allChecked = true;
                }
                else {
                    this.checkAllButton.setText(StringDecoder.decodeString(new byte[]{}, new byte[]{}));
                    this.allChecked = false;
                }
                adapter.notifyDataSetChanged();
                return;
            case R.id.store_remove:
                // The first tap enters select mode and a second tap deletes whatever is checked.
                // With a non-empty list and nothing checked, deleteSelected passes an empty id
                // array.
                if (this.selectMode) {
                    deleteSelected();
                    return;
                } else {
                    enterSelectMode();
                    return;
                }
            case R.id.back:
                // Starts CompatQueueBase only when AppInfoUtil reports the named activity as not
                // running, then finishes either way.
                if (!AppInfoUtil.activityIsRunning(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
                    startActivity(new Intent(this, CompatQueueBase.class));
                }
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // SDK init runs before super.onCreate. init must follow setContentView, and loadData needs
        // the store that init creates.
        APPApplication.initSdk(getApplication());
        super.onCreate(bundle);
        setContentView(R.layout.activity_store);
        init();
        loadData();
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the Back and Escape keys are handled here
        if (i != 4 && i != 111) {
            return super.onKeyDown(i, keyEvent);
        }
        // Same as the back button in onClick: starts CompatQueueBase only if the named activity is
        // not running, finishes, and reports the key as consumed.
        if (!AppInfoUtil.activityIsRunning(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            startActivity(new Intent(this, CompatQueueBase.class));
        }
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list is queried twice at launch and again
        // whenever the user returns from a screen opened here.
        loadData();
    }

    /**
     * Opens CompatRequestBase for the row at position i, but a record with an empty category only
     * gets a toast. One extra holds a fixed string, swapped for another when the category contains
     * either of two substrings. The record's createdAt, category, updatedAt, note and url follow,
     * plus two true flags.
     */
    public void openDetail(int i) {
        Intent intent = new Intent(this, CompatRequestBase.class);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        HistoryItem historyItem = items.get(i);
        String category = historyItem.getCategory();
        if (TextUtils.isEmpty(category)) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0).show();
            return;
        }
        String decodeString = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        if (category.contains(StringDecoder.decodeString(new byte[]{}, new byte[]{})) || category.contains(StringDecoder.decodeString(new byte[]{}, new byte[]{}))) {
            decodeString = StringDecoder.decodeString(new byte[]{}, new byte[]{});
        }
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), decodeString);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), items.get(i).getCreatedAt());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), category);
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), items.get(i).getUpdatedAt());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), items.get(i).getNote());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getUrl());
        intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        startActivity(intent);
    }

    /**
     * Checks openEnabled first. An empty content opens CompatStorageBase with createdAt and a true
     * flag. Otherwise CompatSyncBase receives content, createdAt, format and tag.
     */
    public void openItem(int i) {
        if (!this.openEnabled) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0).show();
            return;
        }
        HistoryItem historyItem = items.get(i);
        String content = historyItem.getContent();
        Intent intent;
        if(content.isEmpty()) {
            intent = new Intent(this, CompatStorageBase.class);
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getCreatedAt());
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), true);
        } else {
            intent = new Intent(this, CompatSyncBase.class);
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getContent());
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getCreatedAt());
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getFormat());
            intent.putExtra(StringDecoder.decodeString(new byte[]{}, new byte[]{}), historyItem.getTag());
        }
        startActivity(intent);
    }

    /**
     * Fades in the select-all button, then reloads so getView redraws every row with its check box
     * showing.
     */
    public void enterSelectMode() {
        this.selectMode = true;
        Button button = (Button) findViewById(R.id.store_all_check);
        button.setVisibility(View.VISIBLE);
        button.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        loadData();
    }

    /**
     * A missing network only shows a toast; loading still goes ahead.
     */
    public void loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, StringDecoder.decodeString(new byte[]{}, new byte[]{}), 0).show();
        }
        // Queries ids 0 through getMaxId, then reverses the returned list so the last record
        // returned appears first on screen.
        int maxId=store.getMaxId();
        this.items=store.queryRange(0,maxId);
        Collections.reverse(this.items);
        refreshList();
    }
}
