package com.ralverel.tool;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorralin.plus.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 头像大全: one tab per avatar category; a tapped picture is saved through AvatarSaveHandler.
 */
public class TxxqActivity extends AppCompatActivity {
    static final String[] TITLES = {"女生", "微信", "情侣", "男生", "风景"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_tabs);
        ViewPager pager = findViewById(R.id.tool_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new app.ui.main.page.AvatarFragment();
                    case 1: return new app.module.feature.avatar.AvatarFragment();
                    case 2: return new app.ui.main.avatar.LoveFragment();
                    case 3: return new app.main.core.fragment.ImageListFragment();
                    default: return new app.ui.main.page.WallpaperFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tool_tabs)).setupWithViewPager(pager);
    }
}
