/*
 * Shows one PageFragment theme preview per pager position and saves the one the user settles on.
 * The pager opens on the index stored under sThemeNumber. The apply button writes the index of the
 * page then showing back under that key and closes the screen, so this screen only ever stores an
 * index from 0 to THEME_COUNT − 1.
 */
package com.galrorix.sscalc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Theme picker: a PageFragment preview for each theme, opened on the saved theme. The button stores
 * the page shown as sThemeNumber, which the screens apply through their preference listeners.
 */
public class Theme_Changer extends ActionBarActivity {

    /**
     * Number of preview pages; getCount returns it, so the pager offers positions 0 to 19.
     */
    static final int THEME_COUNT = 20;

    SharedPreferences prefs;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_changer);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return THEME_COUNT;
            }
        });
        // The index is stored as a string, so it is parsed here; with nothing stored, the default
        // "0" opens the first preview.
        pager.setCurrentItem(Integer.parseInt(prefs.getString("sThemeNumber", "0")));

        findViewById(R.id.buttonApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor ed = prefs.edit();
                // Written as a string so that the parse on opening reads it back.
                ed.putString("sThemeNumber", String.valueOf(pager.getCurrentItem()));
                ed.apply();
                finish();
            }
        });
    }
}
