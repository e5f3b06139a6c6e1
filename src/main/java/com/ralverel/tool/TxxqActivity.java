/*
 * Supplies TabsActivity with five avatar category titles and a fragment for each. Positions 0 to 3
 * pick their own classes, and the default branch serves position 4, the wallpaper list.
 */
package com.ralverel.tool;

import androidx.fragment.app.Fragment;

/**
 * 头像大全: one tab per avatar category; a tapped picture is saved through AvatarSaveHandler.
 */
public class TxxqActivity extends TabsActivity {
    static final String[] TITLES = {"女生", "微信", "情侣", "男生", "风景"};

    @Override
    String[] titles() {
        return TITLES;
    }

    @Override
    Fragment page(int position) {
        switch (position) {
            case 0: return new app.ui.main.page.AvatarFragment();
            // Full package names keep the two AvatarFragment classes apart.
            case 1: return new app.module.feature.avatar.AvatarFragment();
            case 2: return new app.ui.main.avatar.LoveFragment();
            case 3: return new app.main.core.fragment.ImageListFragment();
            default: return new app.ui.main.page.WallpaperFragment();
        }
    }
}
