/*
 * Builds a tabbed screen in which a row of tab buttons, a sliding underline indicator and a
 * ViewPager of MoreFragment pages stay in step. initView finds the views and styles them, then
 * subscribes to a remote config array; both the success and the failure callback end in
 * setupPages. setupPages creates one tab and one page per pageTable row and registers the pager
 * listener that moves the indicator and restyles the tabs. Shared fields pageCount and currentPage
 * drive the indicator arithmetic. On each orientation change, the tab bar and indicator are moved
 * between a landscape container and a portrait container.
 */
package app.more;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.codec.StringDecoderHelper;

import com.dorralin.plus.R;

import app.search.source.FragmentListAdapter;

import app.strings.PlaceholderTable;

import app.config.ConfigManager;

import app.callback.JsonArrayCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.storage.XmlSharedPreferences;

import app.signing.DensityUtil;
import app.signing.DisplayUtil;

public class MainPagesFragment extends LazyLoadFragment {




    /**
     * Containers for the tab bar and indicator; only the one matching the current orientation is
     * shown and holds them.
     */
    private LinearLayout portraitBar;
    private  LinearLayout landscapeBar;

    private static final String decodedKey = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    /**
     * Each row describes one page: column 0 is the tab label and column 1 is a string passed in
     * that page's arguments.
     */
    private static final String pageTable[][] = new String[][]{};

    private LinearLayout pagesBar;
    private LinearLayout indicator;

    private ViewPager viewPager;

    /**
     * Config array from the subscription; element i, when present, supplies the data for page i.
     */
    private JSONArray pagesData;

    /**
     * Stays 0 until setupPages installs the adapter, and updateIndicatorPosition does nothing
     * while it is 0.
     */
    private int pageCount;
    /**
     * Index of the selected page, updated by onPageSelected and used as the base slot for the
     * indicator offset.
     */
    private int currentPage;

    /**
     * Makes the indicator as wide as one tab slot, measured against the row count of pageTable; it
     * is posted from initView so the bar has been laid out and has a width.
     */
    private void updateIndicatorWidth() {
        ViewGroup.LayoutParams indicatorLayoutParams = indicator.getLayoutParams();
        indicatorLayoutParams.width = pagesBar.getWidth() / pageTable.length;  // 更新宽度
        indicator.setLayoutParams(indicatorLayoutParams);
    }
    /**
     * Resets each tab before the clicked one to the normal style, then bolds the clicked tab,
     * switches the pager and stops. Tabs after it are restyled by onPageSelected, which ViewPager
     * fires when the page actually changes.
     */
    private final View.OnClickListener tabClickListener = view -> {
        for (int i = 0; i < pagesBar.getChildCount(); i++) {
            Button button = pagesBar.getChildAt(i).findViewById(R.id.tips_button);
            if (button == view){
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setTextColor(Color.BLACK);
                viewPager.setCurrentItem(i);
                break;
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            button.setTextColor(getResources().getColor(R.color.textShallowColor));
        }
    };
    /**
     * Places the indicator in slot currentPage. For example, with a 900 px bar and 3 pages each
     * slot is 300 px, so page 2 gives a width of 300 and a left margin of 600. It also reveals the
     * indicator if it was hidden.
     */
    private void updateIndicatorPosition() {
        if (pageCount == 0){
            return;
        }
        LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        indicatorLayoutParams.width = pagesBar.getWidth() / pageCount;
        indicatorLayoutParams.leftMargin = currentPage * (pagesBar.getWidth() / pageCount);
        indicator.setLayoutParams(indicatorLayoutParams);
        if (indicator.getVisibility() == View.GONE){
            indicator.setVisibility(View.VISIBLE);
        }
    }




    public MainPagesFragment() {
    }

    @Override
    public void initView(View rootView) {
        landscapeBar = rootView.findViewById(R.id.fragment_main_pages_bar_landscape);
        portraitBar = rootView.findViewById(R.id.fragment_main_pages_bar_portrait);

        viewPager = rootView.findViewById(R.id.fragment_main_viewpager);
        pagesBar = rootView.findViewById(R.id.fragment_main_pages_bar);

        // Saved index, defaulting to 0, that picks the row of PlaceholderTable.entries whose
        // column 1 is used as the indicator colour below.
        int restoredIndex = XmlSharedPreferences.open(getActivity(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),0);

        // Top padding equal to the status bar height keeps the content below it.
        rootView.findViewById(R.id.fragment_main_container).setPadding(0, (int) DisplayUtil.getStatusBarHeight(requireContext()), 0, 0);

        indicator = rootView.findViewById(R.id.fragment_main_table_line);
        pagesBar.post(this::updateIndicatorWidth);
        View indicatorMainIn = indicator.findViewById(R.id.fragment_main_table_line_image);
        GradientDrawable shapeIn = new GradientDrawable();
        shapeIn.setCornerRadius(DensityUtil.dpToPx(requireContext(),3.0F));
        shapeIn.setColor((int)PlaceholderTable.entries[restoredIndex][1]);
        indicatorMainIn.setBackground(shapeIn);



        LinearLayout searchBar = rootView.findViewById(R.id.actionbar_search_bar);
        GradientDrawable shape = new GradientDrawable();
        // A corner radius of half the layout height rounds the search bar into a pill shape.
        shape.setCornerRadius(searchBar.getLayoutParams().height / 2);
        shape.setColor(getResources().getColor(R.color.backgroundCircleColor));
        searchBar.setBackground(shape);

        // On failure an empty array is used, so the pages are still built and each one gets the
        // fallback argument.
        ConfigManager.getInstance(getContext()).subscribeInternal(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), true, new JsonArrayCallback() {
            @Override
            public void onFailure(String msg) {
                pagesData = new JSONArray();
                setupPages();
            }

            @Override
            public void onSuccess(JSONArray result) {
                pagesData = result;
                setupPages();
            }
        });

        // Applies the current orientation once at startup, since onConfigurationChanged otherwise
        // runs only on a real change.
        onConfigurationChanged(requireActivity().getResources().getConfiguration());

    }


    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Both views are removed from their current parent before being re-added, because addView
     * rejects a child that already has a parent. The indicator position is posted so it is
     * computed after the new container has laid the bar out.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((ViewGroup) pagesBar.getParent()).removeView(pagesBar);
        ((ViewGroup) indicator.getParent()).removeView(indicator);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                landscapeBar.setVisibility(View.VISIBLE);
                portraitBar.setVisibility(View.GONE);
                landscapeBar.addView(pagesBar);
                landscapeBar.addView(indicator);


            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                landscapeBar.setVisibility(View.GONE);
                portraitBar.setVisibility(View.VISIBLE);
                portraitBar.addView(pagesBar);
                portraitBar.addView(indicator);
            }

        pagesBar.post(this::updateIndicatorPosition);



    }
    /**
     * Each tab is inflated with pagesBar as the parent only for its layout params and added by
     * hand. Tab 0 starts in the selected style, which matches the pager's initial page.
     */
    public void setupPages() {

        List<Fragment> fragments = new ArrayList<>();




        for (int i = 0; i < pageTable.length; i++) {
            View chip = LayoutInflater.from(getActivity()).inflate(R.layout.item_pages_button, pagesBar, false);


            Button button = chip.findViewById(R.id.tips_button);

            button.setText(pageTable[i][0]);
            button.setTextColor(getResources().getColor(R.color.textShallowColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);

            button.setOnClickListener(tabClickListener);

            pagesBar.addView(chip);

            if (i == 0) {

                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setTextColor(getResources().getColor(R.color.textDefaultColor));
            }




            Fragment fragment = new MoreFragment();

            Bundle args = new Bundle();
            args.putString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), pageTable[i][1]);

            try {
                // If pagesData has an element at i, its JSON text goes under one key; otherwise a
                // fallback key and value are used. A JSONException is only logged, and the page is
                // still added.
                args.putString(pagesData.length() > i ? StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), pagesData.length() > i ? pagesData.getJSONObject(i).toString() : StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            fragment.setArguments(args);


            fragments.add(fragment);



        }
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // From here on updateIndicatorPosition and the scroll maths divide by the real page count.
        pageCount = fragments.size();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 根据滑动进度更新 indicator 的位置
                LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                // position is the left page of the pair being dragged and positionOffset runs from
                // 0 to 1; going back from currentPage uses -(1 - offset). With slots of 300 px and
                // currentPage 1, dragging forward at 0.4 gives 420. Dragging back with position 0
                // at 0.75 gives -0.25*300+300 = 225.
                indicatorLayoutParams.leftMargin = (int) ((currentPage > position ? (double) -(1.0F - positionOffset) : positionOffset) * (pagesBar.getWidth() * 1.0 / pageCount) + currentPage * (pagesBar.getWidth() / pageCount));  // 根据进度调整位置
                indicator.setLayoutParams(indicatorLayoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // 当选中页面时
                for (int i = 0; i < pagesBar.getChildCount(); i++) {
                    Button button = pagesBar.getChildAt(i).findViewById(R.id.tips_button);
                    if (i == position) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        button.setTextColor(getResources().getColor(R.color.textDefaultColor));
                    } else {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        button.setTextColor(getResources().getColor(R.color.textShallowColor));
                    }
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated and dataLoaded are inherited flags; once both hold, the bar placement and
        // indicator are reapplied for the current orientation each time the page becomes visible.
        if (isVisibleToUser && viewCreated && dataLoaded) {
            onConfigurationChanged(requireActivity().getResources().getConfiguration());
        }
    }
}
