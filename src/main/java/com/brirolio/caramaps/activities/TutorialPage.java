/*
 * Hands the layout ids in PAGES to MyViewPagerAdapter and watches page changes. The last entry is
 * a blank page, and selecting it finishes the activity, so swiping past the fifth intro page
 * closes the tutorial.
 */
package com.brirolio.caramaps.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.adapter.MyViewPagerAdapter;

/**
 * The tutorial: the five intro pages, swiped; reaching the blank page after them closes it.
 */
public class TutorialPage extends AppCompatActivity {

    private static final int[] PAGES = {R.layout.layout_intro1, R.layout.layout_intro2, R.layout.layout_intro3,
            R.layout.layout_intro4, R.layout.layout_intro5, R.layout.empty_intro};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_page);
        ViewPager pager = findViewById(R.id.tutorial_pager);
        pager.setAdapter(new MyViewPagerAdapter(this, PAGES));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // PAGES.length - 1 is 5 here, the blank page, so a new intro page must go before
                // it.
                if (position == PAGES.length - 1) {
                    finish();
                }
            }
        });
    }
}
