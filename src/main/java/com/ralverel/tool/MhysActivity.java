/*
 * Supplies TabsActivity with four category titles and one fragment per tab. Positions 0 to 2 map
 * to their own fragment classes, and every later position, in practice only 3, falls to
 * VideoListFragment3.
 */
package com.ralverel.tool;

import androidx.fragment.app.Fragment;

/**
 * The first video site (SN加影视): one tab per category list.
 */
public class MhysActivity extends TabsActivity {
    static final String[] TITLES = {"动漫", "电影", "电视剧", "综艺"};

    @Override
    String[] titles() {
        return TITLES;
    }

    @Override
    Fragment page(int position) {
        switch (position) {
            // Two classes share the simple name VideoListFragment, so both are written with full
            // package names.
            case 0: return new app.main.core.video.VideoListFragment();
            case 1: return new app.ui.main.page.VideoListFragment();
            case 2: return new app.ui.main.page.VideoListFragment2();
            default: return new app.ui.main.page.VideoListFragment3();
        }
    }
}
