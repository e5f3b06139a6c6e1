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
 * The first video site (SN加影视): one tab per category list.
 */
public class MhysActivity extends AppCompatActivity {
    static final String[] TITLES = {"动漫", "电影", "电视剧", "综艺"};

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
                    case 0: return new app.main.core.video.VideoListFragment();
                    case 1: return new app.ui.main.page.VideoListFragment();
                    case 2: return new app.ui.main.page.VideoListFragment2();
                    default: return new app.ui.main.page.VideoListFragment3();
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
