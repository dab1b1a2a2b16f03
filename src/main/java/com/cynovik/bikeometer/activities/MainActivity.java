/*
 * The launcher. Its pages are the speedometer, the live stats and the map, in a ViewPager whose
 * last page shown is kept in the settings; ControlsFragment sits under them and sends its clicks
 * here. Start starts FitnessActivityService in the foreground and binds to it; the bound service is
 * fitnessActivityService, which the controls, the dialogs and MapFragment act on. Without the
 * location permission LocationPermissionFragment covers the pages until next asks for it. A
 * recording that stopped abruptly is offered back through RecoverTrackDialog at launch.
 */
package com.cynovik.bikeometer.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.dialogs.AppExitConfirmationDialog;
import com.cynovik.bikeometer.dialogs.NothingToSaveDialog;
import com.cynovik.bikeometer.dialogs.RecoverTrackDialog;
import com.cynovik.bikeometer.fragments.LiveStatsFragment;
import com.cynovik.bikeometer.fragments.LocationPermissionFragment;
import com.cynovik.bikeometer.fragments.MapFragment;
import com.cynovik.bikeometer.fragments.SpeedometerFragment;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityService;
import com.norvitia.fitness.utils.SettingsUtils;

public class MainActivity
        extends BaseActivity
        implements SpeedometerFragment.OnFragmentInteractionListener,
        LiveStatsFragment.OnFragmentInteractionListener,
        LocationPermissionFragment.OnNextButtonClicked,
        NothingToSaveDialog.OnNothingToSaveDialogListener,
        AppExitConfirmationDialog.OnExitDialogListener,
        RecoverTrackDialog.RecoverDialogListener
{
    /**
     * Request code sent with the fine-location request in nextButtonClicked; the system hands it
     * back with the user's answer.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 100;
    /**
     * The recording service while this activity is bound to it, else null.
     */
    public FitnessActivityService fitnessActivityService;
    /**
     * Holds the isRecording flag and the global preferences. Both live on the application object,
     * so they survive this activity being destroyed and recreated while the service keeps
     * recording.
     */
    private BikeometerApplication app;

    /**
     * Shared by every bindService and unbindService call in this class. The binder is cast to
     * FitnessActivityService.LocalBinder to reach the service object itself.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Binding finishes asynchronously, so fitnessActivityService stays null from the
            // bindService call until this callback runs.
            fitnessActivityService = ((FitnessActivityService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Android calls this only when the service's process is lost, not on unbindService, so
            // stopRecordingService clears the field itself.
            fitnessActivityService = null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (BikeometerApplication) getApplication();

        final Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState then sets the icon to
        // match the drawer's current open state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final ViewPager viewPager = findViewById(R.id.activity_main_view_pager);
        // All three pages stay alive, so each keeps receiving the service's updates.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        // The adapter must be set first, because the pager needs it to know its pages. The stored
        // position is restored, so for example 2 reopens on the map.
        viewPager.setCurrentItem(SettingsUtils.getTabPosition(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Each page change is saved at once, so the next launch opens on the page that was
                // last shown.
                SettingsUtils.setTabPosition(MainActivity.this, position);
            }
        });

        // Only on a fresh start: after a recreation the fragment manager restores the permission
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_main_permission_container, new LocationPermissionFragment())
                    .commit();
        }

        // Bind flags 0 attach to the running service without creating it, so nothing starts here
        // if the service has already gone. Recovery is only offered when nothing is recording.
        if (app.isRecording)
        {
            // Opened again while recording: the controls act on the running service.
            bindService(new Intent(this, FitnessActivityService.class), serviceConnection, 0);
        }

        else if (savedInstanceState == null && SettingsUtils.getPrefsRecoverRecording(this))
        {
            // The dialog's answers come back to onDialogPositiveClick (continue) or
            // onDialogNegativeClick (drop the unfinished track).
            new RecoverTrackDialog().show(getSupportFragmentManager(), "recover_track_dialog");
        }
    }


    @Override
    protected void onDestroy()
    {
        // A non-null field means a live binding. stopRecordingService already unbinds and nulls
        // it, and unbinding a connection that is not registered throws IllegalArgumentException.
        if (fitnessActivityService != null)
        {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // While recording, back asks first; the dialog's save and discard answers end in
        // onExitSaveDialogClick or onExitDiscardDialogClick.
        if (app.isRecording)
        {
            new AppExitConfirmationDialog().show(getSupportFragmentManager(), "app_exit_confirmation_dialog");
        }

        else
        {
            super.onBackPressed();
        }
    }


    public void onControlStart()
    {
        // The started service outlives this activity's binding. Binding with BIND_AUTO_CREATE then
        // delivers it to serviceConnection. The recovery dialog's continue button uses this same
        // path.
        final Intent intent = new Intent(this, FitnessActivityService.class);

        // From API 26 a plain background start is refused, so startForegroundService is used; the
        // service must then call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForegroundService(intent);
        }

        else
        {
            startService(intent);
        }

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    public void onControlPause()
    {
        fitnessActivityService.pauseRecording();
    }


    public void onControlResume()
    {
        fitnessActivityService.unPauseRecording();
    }


    /**
     * A track with fewer than two points asks first whether to keep it.
     */
    public void onControlStop()
    {
        // allLatLngs holds the recorded points. One point gives 1 < 2, so NothingToSaveDialog asks
        // whether to keep the track; two or more points are saved at once.
        if (fitnessActivityService.fitnessActivity.allLatLngs.size() < 2)
        {
            new NothingToSaveDialog().show(getSupportFragmentManager(), "nothing_to_save_dialog");
        }

        else
        {
            // The save must come before stopRecordingService, which unbinds and nulls the field.
            fitnessActivityService.saveTrackToDatabase();
            stopRecordingService();
        }
    }


    /**
     * Tells the screens that recording stopped, then unbinds and stops the service.
     */
    private void stopRecordingService()
    {
        // stopRecording runs while still bound so the screens get their last update. stopService
        // is needed too, because unbinding alone does not end a service that was started.
        fitnessActivityService.stopRecording();
        unbindService(serviceConnection);
        fitnessActivityService = null;
        stopService(new Intent(this, FitnessActivityService.class));
    }


    /**
     * Flips the stored night mode; BaseActivity redraws the screen in it.
     */
    public void toggleNightMode()
    {
        // Passes true whenever the stored mode isn't MODE_NIGHT_YES. So yes becomes no, and any
        // other mode, such as following the system, becomes yes.
        setNightMode(app.globalPreferences.nightMode != AppCompatDelegate.MODE_NIGHT_YES);
    }


    @Override
    public void nextButtonClicked()
    {
        // The system shows the permission prompt and returns its answer to this activity under
        // PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION.
        ActivityCompat.requestPermissions
                (
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                );
    }


    @Override
    public void onDiscardTrackDialogClick(DialogFragment dialog)
    {
        // Discards while still bound, then stops. NothingToSaveDialog uses this, and the exit
        // dialog reaches it through onExitDiscardDialogClick.
        fitnessActivityService.discardTrack();
        stopRecordingService();
    }


    @Override
    public void onSaveTrackAnywayDialogClick(DialogFragment dialog)
    {
        fitnessActivityService.saveTrackToDatabase();
        stopRecordingService();
    }


    @Override
    public void onExitDiscardDialogClick(DialogFragment dialog)
    {
        // Reuses the nothing-to-save handler, so exiting discards in the same way; finish runs
        // only after the service has been stopped.
        onDiscardTrackDialogClick(dialog);
        finish();
    }


    @Override
    public void onExitSaveDialogClick(DialogFragment dialog)
    {
        // Saves and stops exactly as the save-anyway answer does, then closes the screen.
        onSaveTrackAnywayDialogClick(dialog);
        finish();
    }


    /**
     * Continue: the service starts again and FitnessActivity recovers the same track.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        onControlStart();
    }


    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        // Deletes the unfinished track by its stored recovery ID and clears the flag, so the
        // dialog is not offered again at the next launch.
        DatabaseHelper.getInstance(this).clearUnfinishedTrackFromDatabase(SettingsUtils.getPrefsRecoverTrackID(this));
        SettingsUtils.setPrefsRecoverRecording(this, false);
    }


    @Override
    public void onFragmentInteraction(Uri uri)
    {
    }


    /**
     * FragmentPagerAdapter calls getItem only for a page that has no fragment yet; restored
     * fragments are reused, so getItem must return a new instance.
     */
    private class PagesAdapter extends FragmentPagerAdapter
    {
        PagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new SpeedometerFragment();
                case 1:
                    return new LiveStatsFragment();
                default:
                    // default covers position 2; getCount limits positions to 0, 1 and 2.
                    return new MapFragment();
            }
        }

        @Override
        public int getCount()
        {
            return 3;
        }
    }
}
