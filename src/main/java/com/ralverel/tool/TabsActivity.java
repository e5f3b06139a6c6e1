/*
 * Builds a tabbed screen from two hooks: titles() fixes how many pages exist and what each tab
 * reads, and page(position) makes the fragment for each index. The adapter asks for a fragment
 * only when the pager holds none for that position. The TabLayout takes its tabs from the
 * adapter's page titles.
 */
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
 * A toolbox screen of tabs: one page per title, each page made by {@link #page(int)}.
 */
public abstract class TabsActivity extends AppCompatActivity {

    abstract String[] titles();

    /**
     * Must handle every index from 0 to titles().length - 1; the adapter never asks for any other.
     */
    abstract Fragment page(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_tabs);
        ViewPager pager = findViewById(R.id.tool_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return page(position);
            }

            @Override
            public int getCount() {
                return titles().length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles()[position];
            }
        });
        ((TabLayout) findViewById(R.id.tool_tabs)).setupWithViewPager(pager);
    }
}
