/*
 * Lists stored tracks from the database. A tap opens a track in TrackResultsActivity, a long press
 * deletes one through an action mode, and the options menu backs up or restores the database.
 * While the application reports recording, the first entry from getAllTracks is left out, and
 * taps, long presses and refreshes all read the filtered copy listOfTracksWhenIsRecordingTrue, so
 * list positions match the adapter. Backup and restore both pass a storage permission check, and
 * two request codes let onRequestPermissionsResult resume the one that asked.
 */
package com.cynovik.bikeometer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.TracksAdapter;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.utils.AppRater;
import com.norvitia.fitness.utils.FilesUtils;

import java.util.ArrayList;

public class TracksActivity
        extends BaseActivity
{
    /**
     * These request codes tie a permission answer back to either backup or restore.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP = 200;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE = 201;
    /**
     * Intent extra key that carries trackId to TrackResultsActivity.
     */
    public static final String tripIDExtra = "tripID";
    private Toolbar myToolbar;
    /**
     * Full list from the database, shown directly unless the application is recording.
     */
    ArrayList<FitnessActivityData> tracksArrayList = new ArrayList<>();
    /**
     * tracksArrayList without its first entry, used as the adapter's data while recording.
     */
    ArrayList<FitnessActivityData> listOfTracksWhenIsRecordingTrue = new ArrayList<>();
    private TracksAdapter adapter;
    DatabaseHelper myDb;
    /**
     * Track chosen by the last long press; the delete action removes this id.
     */
    long tripID;
    ListView listView;
    Cursor cursor;
    BikeometerApplication app;
    /**
     * Non-null while the delete action mode is open.
     */
    Object mActionMode;


    @Override
    protected void onCreate
            (
                    Bundle savedInstanceState
            )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks);

        myDb = DatabaseHelper.getInstance(this);
        cursor = myDb.getAllTracksCursor();
        app = (BikeometerApplication) getApplication();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        myToolbar = findViewById(R.id.toolbar10);
        setSupportActionBar(myToolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
                (
                        this,
                        drawer,
                        myToolbar,
                        R.string.open_drawer,
                        R.string.close_drawer
                )
        {

            public void onDrawerClosed
                    (
                            View view
                    )
            {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }


            public void onDrawerOpened
                    (
                            View drawerView
                    )
            {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        // Unlike StatisticsActivity, this uses addDrawerListener, which keeps any other drawer
        // listeners attached.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        listView = findViewById(R.id.activity_tracks_list_view);

        tracksArrayList = myDb.getAllTracks();

        // Copies from index 1 on, so with 4 tracks stored the list shows 3 while recording.
        if (app.isRecording)
        {
            for (int i = 1; i < tracksArrayList.size(); i++)
            {
                listOfTracksWhenIsRecordingTrue.add(tracksArrayList.get(i));
            }
            adapter = new TracksAdapter(this, listOfTracksWhenIsRecordingTrue);

        }

        else
        {
            adapter = new TracksAdapter(this, tracksArrayList);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                    (parent, view, position, id) ->
                    {
                        FitnessActivityData data = null;

                        // Reads from the same list the adapter shows, so position points at the
                        // tapped row.
                        if (app.isRecording)
                        {
                            data = listOfTracksWhenIsRecordingTrue.get(position);
                        }

                        else
                        {
                            data = tracksArrayList.get(position);
                        }


                        final Intent intent = new Intent(this, TrackResultsActivity.class);
                        intent.putExtra(tripIDExtra, data.trackId);
                        startActivity(intent);

                    }
            );

        listView.setOnItemLongClickListener(
                    (parent, view, position, id) ->
                    {
                        // Returning false while a mode is open leaves the press unconsumed, so a
                        // second action mode is never started.
                        if (mActionMode != null)
                        {
                            return false;
                        }

                        FitnessActivityData data = null;

                        if (app.isRecording)
                        {
                            data = listOfTracksWhenIsRecordingTrue.get(position);
                        }

                        else
                        {
                            data = tracksArrayList.get(position);
                        }

                        mActionMode = startSupportActionMode(mActionModeCallback);

                        // The id is kept for onActionItemClicked, which deletes that track when
                        // the delete item is tapped.
                        tripID = data.trackId;

                        return true;
                    }
            );

        AppRater.rateCounted(this);
    }


    @Override
    protected void onDestroy()
    {
        cursor.close();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu
            (
                    Menu menu
            )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mytracks_activity_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected
            (
                    MenuItem item
            )
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.mytracks_activity_menu_backup_tracks_item:
                backupTracks();
                return true;

            case R.id.mytracks_activity_menu_restore_tracks_item:
                restoreTracks();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void restoreTracks()
    {
        checkPermissionOnRestore();
    }


    private void backupTracks()
    {
        checkPermissionOnBackup();
    }


    public void checkPermissionOnBackup()
    {
        // Below Android 6.0, storage permission is granted at install, so the work runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            final int result = ContextCompat.checkSelfPermission
                    (
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
            if (result == PackageManager.PERMISSION_GRANTED)
            {
                implementBackupTracks();

            }

            else
            {
                // The answer arrives in onRequestPermissionsResult under the backup request code.
                ActivityCompat.requestPermissions
                        (
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP
                        );
            }
        }

        else
        {
            implementBackupTracks();
        }

    }


    public void checkPermissionOnRestore()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            final int result = ContextCompat.checkSelfPermission
                    (
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
            if (result == PackageManager.PERMISSION_GRANTED)
            {
                implementRestoreTracks();

            }

            else
            {
                // The answer arrives under the restore request code, so a grant resumes
                // implementRestoreTracks.
                ActivityCompat.requestPermissions
                        (
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE
                        );
            }
        }

        else
        {
            implementRestoreTracks();
        }

    }


    @Override
    public void onRequestPermissionsResult
            (
                    int requestCode,
                    String[] permissions,
                    int[] grantResults
            )
    {
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // a refusal and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    implementBackupTracks();
                }

                else
                {
                    Toast.makeText(this, R.string.permission_required_to_backup_tracks, Toast.LENGTH_LONG).show();

                }

                break;

            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    implementRestoreTracks();
                }

                else
                {
                    Toast.makeText(this, R.string.permission_restore_tracks, Toast.LENGTH_LONG).show();

                }

                break;

        }
    }


    private void implementBackupTracks()
    {
        FilesUtils.createDefaultFolder();

        // exportDB's boolean result decides which toast the user sees.
        boolean wasFileCreated = FilesUtils.exportDB(this);

        if (wasFileCreated)
        {
            Toast.makeText(this, R.string.tracks_bk_saved_to_bikeometer, Toast.LENGTH_LONG).show();
        }

        else
        {
            Toast.makeText(this, R.string.failed_to_save_backup_file, Toast.LENGTH_LONG).show();
        }
    }


    private void implementRestoreTracks()
    {
        FilesUtils.createDefaultFolder();

        // Restore asks for confirmation first. Only the positive button reaches restoreBackupFile,
        // and Cancel just closes the dialog.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.alert_dialog_message_on_restore_tracks);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(R.string.restore_tracks, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick
                    (
                            DialogInterface dialog,
                            int which
                    )
            {
                restoreBackupFile();

            }
        });

        alertDialogBuilder.setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick
                    (
                            DialogInterface dialog,
                            int which
                    )
            {
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * After importDB, this activity finishes and starts a fresh TracksActivity so that onCreate
     * reloads the list from the database.
     */
    public void restoreBackupFile()
    {
        FilesUtils.importDB(TracksActivity.this);
        Toast.makeText(TracksActivity.this, R.string.tracks_restored, Toast.LENGTH_LONG).show();
        this.finish();
        startActivity(new Intent(this, TracksActivity.class));
    }


    /*
     * Simple action mode for deleting a track from the list view.
     * */


    private androidx.appcompat.view.ActionMode.Callback mActionModeCallback = new androidx.appcompat.view.ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode
                (
                        androidx.appcompat.view.ActionMode mode,
                        Menu menu
                )
        {
            // The title names the mode's purpose; my_menu supplies the delete_id item handled
            // below.
            mode.setTitle(getString(R.string.delete_track));

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.my_menu, menu);
            return true;
        }


        @Override
        public boolean onPrepareActionMode
                (
                        androidx.appcompat.view.ActionMode mode,
                        Menu menu
                )
        {
            // Nothing changes after creation, so false reports that the menu was not updated.
            return false;
        }


        @Override
        public boolean onActionItemClicked
                (
                        androidx.appcompat.view.ActionMode mode,
                        MenuItem item
                )
        {
            // Deletes the stored track, reloads all tracks and rebuilds the adapter with the same
            // recording filter as onCreate. This keeps the shown rows and the lists used by the
            // click handlers in step.
            if (item.getItemId() == R.id.delete_id)
            {
                myDb.deleteTrack(tripID);

                tracksArrayList = myDb.getAllTracks();

                if(app.isRecording)
                {
                    // The old filtered copy is cleared first so that rows are not duplicated when
                    // the new list is copied in.
                    listOfTracksWhenIsRecordingTrue.clear();
                    for (int i = 1; i < tracksArrayList.size(); i++)
                    {
                        listOfTracksWhenIsRecordingTrue.add(tracksArrayList.get(i));
                    }
                    adapter = new TracksAdapter(TracksActivity.this, listOfTracksWhenIsRecordingTrue);
                }

                else
                {
                    adapter = new TracksAdapter(TracksActivity.this, tracksArrayList);
                }


                listView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

                // Ending the mode triggers onDestroyActionMode, which clears mActionMode.
                mode.finish();

                return true;
            }

            // Other items are not handled here, and the mode stays open.
            return false;
        }


        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode)
        {
            // Cleared so the next long press can open a new mode.
            mActionMode = null;
        }
    };


    /*End of SIMPLE ACTION MODE FOR LISTVIEW*/
}
