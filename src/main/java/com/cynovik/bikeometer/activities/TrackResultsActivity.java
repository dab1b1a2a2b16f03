/*
 * Shows the results of one recorded track, chosen by the id in the "tripID" extra, with the
 * track's start time as the toolbar title and a banner ad below. The content is a single-page
 * ViewPager that holds FragmentActivityResultsAndMap. Every back press, including the toolbar up
 * arrow, goes to that fragment first so its bottom sheet is handled before the screen closes.
 */
package com.cynovik.bikeometer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.fragments.FragmentActivityResultsAndMap;
import com.norvitia.fitness.models.DatabaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TrackResultsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    DatabaseHelper db;
    long trackID;

    public static final String tripIDExtra = "tripID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_results);

        setSupportActionBar(findViewById(R.id.activity_track_results_toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        AdView bannerAdView = findViewById(R.id.activity_track_results_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing; the id is then looked up in the database to
        // get the title.
        trackID = intent.getLongExtra(tripIDExtra, 0);

        db = DatabaseHelper.getInstance(this);
        String title = db.getTrack(trackID).startTime;

        // Joining with an empty string turns a null start time into the text "null" instead of
        // passing null.
        getSupportActionBar().setTitle("" + title);

        viewPager = findViewById(R.id.viewPager2);
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends up through onBackPressed, so the bottom-sheet check there also applies to
                // the toolbar arrow.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class CustomAdapter extends FragmentPagerAdapter {
        /**
         * These are the page titles, and their count is what getCount returns, so position 0 is
         * the only page getItem is ever asked for.
         */
        private String fragments[] = {getString(R.string.trip_activity_overview)};

        CustomAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentActivityResultsAndMap();
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments[position];
        }
    }

    @Override
    public void onBackPressed() {
        // FragmentPagerAdapter tags each page fragment with "android:switcher:", the pager's view
        // id and the page position, which lets this find the fragment now on screen.
        FragmentActivityResultsAndMap currentFragment = (FragmentActivityResultsAndMap) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager2 + ":" + viewPager.getCurrentItem());

        // While the bottom sheet reports hidden, a back press changes its state instead of
        // leaving; only otherwise does the default back handling close the activity.
        if (currentFragment.bottomSheetIsHidden()) {
            currentFragment.setBottomSheetState();
        } else {
            super.onBackPressed();
        }
    }
}
