/*
 * Shared base for drawer activities. Once a subclass has set its layout, it binds the navigation
 * drawer menu to this activity, shows the stored night-mode setting in the drawer's switch, and
 * sends menu picks to other screens. Flipping the switch stores the new mode, refreshes the
 * application's cached preferences and restarts the current activity so it redraws in that mode.
 * Subclasses must provide views with the ids nav_view and drawer_layout, and the drawer menu's
 * first item must carry a SwitchCompat as its action view.
 */
package com.cynovik.bikeometer.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.norvitia.fitness.utils.AppRater;
import com.norvitia.fitness.utils.SettingsUtils;

/**
 * Parent class for every activity that uses the navigation drawer.
 */

public class BaseActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Drawer view, looked up in onPostCreate and null before that.
     */
    public NavigationView navigationView;


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // This lookup sits in onPostCreate rather than onCreate because the subclass's
        // setContentView has already run by then, so nav_view can be found.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final SwitchCompat nightModeSwitch = (SwitchCompat) navigationView.getMenu().getItem(0).getActionView();

        // The switch is set to the stored mode before its listener is attached, so this first
        // setChecked does not reach setNightMode and cause a restart.
        if (((BikeometerApplication) getApplication()).globalPreferences.nightMode == AppCompatDelegate.MODE_NIGHT_YES)
        {
            nightModeSwitch.setChecked(true);
        }

        else
        {
            nightModeSwitch.setChecked(false);
        }

        nightModeSwitch.setOnCheckedChangeListener
                (
                        new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged
                                    (
                                            CompoundButton buttonView,
                                            boolean isChecked
                                    )
                            {
                                // After the mode is applied the drawer is closed; setNightMode has
                                // already called finish, so this closes the drawer of the activity
                                // being replaced.
                                setNightMode(isChecked);

                                final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                                drawer.closeDrawer(GravityCompat.START);
                            }
                        }
                );
    }


    /**
     * Saves MODE_NIGHT_YES or MODE_NIGHT_NO and refreshes the application's globalPreferences, so
     * the next onPostCreate reads the new value. It then finishes and restarts this activity with
     * its own intent so the screen is rebuilt in the chosen mode.
     */
    public void setNightMode
            (
                    boolean isChecked
            )
    {
        if (isChecked)
        {
            SettingsUtils.setNightModePrefs(this, AppCompatDelegate.MODE_NIGHT_YES);

        }


        else
        {
            SettingsUtils.setNightModePrefs(this, AppCompatDelegate.MODE_NIGHT_NO);
        }

        ((BikeometerApplication) this.getApplication()).updateGlobalPreferences();

        final Intent intent = this.getIntent();
        this.finish();
        this.startActivity(intent);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.nav_home)
        {
            final Intent homeIntent = new Intent(this, MainActivity.class);

            startActivity(homeIntent);
            finish();


        }

        else if (id == R.id.nav_my_trips)
        {
            final Intent myTripsIntent = new Intent(this, TracksActivity.class);

            startActivity(myTripsIntent);

            // While recording, the current activity stays on the back stack under the tracks list;
            // otherwise it is closed.
            if (!((BikeometerApplication) getApplication()).isRecording)
            {
                finish();
            }

        }

        else if (id == R.id.statistics_activity)
        {
            final Intent intent = new Intent(this, StatisticsActivity.class);
            startActivity(intent);

            finish();
        }

        else if (id == R.id.nav_settings)
        {
            // Settings opens on top without finishing this activity, so Back returns here.
            final Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }

        else if (id == R.id.rate_us)
        {
            AppRater.gotoMarket(this);
        }

        // The drawer is closed for every item, including ids that match no branch.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the picked item as selected in the drawer.
        return true;
    }


}
