/*
 * Lists every saved track from the shared DatabaseHelper, opens a track's results on tap, and
 * offers deletion on long press, while the options menu handles backup, restore and night mode. A
 * long press stores the chosen track's id in tripID before the deletion dialog appears.
 * deleteActivity later deletes whichever id was stored last, so it relies on a long press having
 * set tripID first. Backup and restore both pass through a storage permission check that either
 * runs the action at once or requests the permission with a code naming the action. Restore
 * imports the database and then restarts MainActivity.
 */
package com.cynovik.bikeometer.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.TracksAdapter;
import com.cynovik.bikeometer.activities.MainActivity;
import com.cynovik.bikeometer.activities.TrackResultsActivity;
import com.cynovik.bikeometer.dialogs.HistoryFragmentActivityDeletionDialog;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.utils.AppRater;
import com.norvitia.fitness.utils.FilesUtils;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    /**
     * Intent extra key under which a tapped track's id is passed to TrackResultsActivity.
     */
    public final static String tripIDExtra = "tripID";
    /**
     * Separate request codes let the permission result handler tell whether a grant should
     * continue a backup or a restore.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP = 200;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE = 201;
    /**
     * Id of the track last long-pressed, read by deleteActivity; it stays 0 until the first long
     * press.
     */
    long tripID;
    /**
     * The click handlers index this list by adapter position, so it must always be the same list
     * the current adapter was built from.
     */
    ArrayList<FitnessActivityData> tracksArrayList = new ArrayList<>();
    private TracksAdapter mAdapter;
    private ListView listView;
    private DatabaseHelper myDb;


    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        myDb = DatabaseHelper.getInstance(getActivity());

        // Without this the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);

        listView = view.findViewById(R.id.list_view);

        //load the tracks
        tracksArrayList = myDb.getAllTracks();
        //set the adapter
        this.mAdapter = new TracksAdapter(getActivity(), tracksArrayList);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to a list index because the adapter was built from
                // tracksArrayList.
                FitnessActivityData result = tracksArrayList.get(position);

                Intent intent = new Intent(getActivity(), TrackResultsActivity.class);
                intent.putExtra(tripIDExtra, result.trackId);

                startActivity(intent);


            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                FitnessActivityData result = tracksArrayList.get(i);

                DialogFragment newFragment = new HistoryFragmentActivityDeletionDialog();
                newFragment.show(getActivity().getSupportFragmentManager(), "deleteActivityDialog");

                // Remember which track the pending deletion refers to; a later long press
                // overwrites it.
                tripID = result.trackId;


                // Returning true consumes the long press, so no ordinary click and no results
                // screen follows it.
                return true;
            }
        });

        AppRater.rateCounted(getActivity());

        return view;
    }

    /**
     * Deletes the stored track, then re-reads all tracks and installs a fresh adapter over the new
     * list, keeping the displayed rows and tracksArrayList in step.
     */
    public void deleteActivity() {

        myDb.deleteTrack(tripID);
        tracksArrayList = myDb.getAllTracks();

        this.mAdapter = new TracksAdapter(getActivity(), tracksArrayList);
        listView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mytracks_activity_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mytracks_activity_menu_backup_tracks_item:
                backupTracks();
                return true;

            case R.id.mytracks_activity_menu_night_mode:
                // The cast assumes the host activity is MainActivity; any other host would throw
                // ClassCastException here.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.toggleNightMode();
                return true;
            case R.id.mytracks_activity_menu_restore_tracks_item:
                restoreTracks();
                return true;
            default:
                // Unhandled items go to the default handling so other menu owners can still react.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the checkbox follows the stored preference after
        // every toggle.
        MenuItem nightModeItem = menu.findItem(R.id.mytracks_activity_menu_night_mode);

        int nightModeSetting = ((BikeometerApplication) getActivity().getApplication()).globalPreferences.nightMode;
        // Only MODE_NIGHT_YES checks the item; every other stored mode, such as follow-system,
        // shows it unchecked.
        if (nightModeSetting == AppCompatDelegate.MODE_NIGHT_YES) {
            nightModeItem.setChecked(true);
        } else
            nightModeItem.setChecked(false);
    }

    private void restoreTracks() {
        checkPermissionOnRestore();

    }

    private void backupTracks() {
        checkPermissionOnBackup();
    }

    /**
     * Runtime permissions exist only from API 23, so below that the backup runs directly. On 23
     * and above a missing grant sends a request tagged with the backup code instead of backing up.
     */
    public void checkPermissionOnBackup() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP);
            } else
                implementBackupTracks();

        } else {
            implementBackupTracks();
        }
    }

    /**
     * Same flow as the backup check, but the request is tagged with the restore code so a grant
     * resumes a restore.
     */
    public void checkPermissionOnRestore() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE);
            } else
                implementRestoreTracks();

        } else {
            implementRestoreTracks();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_BACKUP:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0. A denial only shows a toast; nothing is retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    implementBackupTracks();

                } else {
                    Toast.makeText(getActivity(),
                            R.string.permission_required_to_backup_tracks,
                            Toast.LENGTH_LONG).show();
                }
                // Returning here keeps the backup case from falling through into the restore case.
                return;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESTORE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    implementRestoreTracks();

                } else {
                    Toast.makeText(getActivity(),
                            R.string.permission_restore_tracks,
                            Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * The default folder is created before exporting so the export has a directory to write into.
     * exportDB's boolean result picks the success or failure toast.
     */
    private void implementBackupTracks() {
        //first create the folder if required

        FilesUtils.createDefaultFolder();
        boolean res = FilesUtils.exportDB(getActivity());
        if (res) {
            Toast.makeText(getActivity(),
                    R.string.tracks_bk_saved_to_bikeometer,
                    Toast.LENGTH_LONG).show();
        } else {
            //something went wrong, a toast goes here
            Toast.makeText(getActivity(),
                    R.string.failed_to_save_backup_file,
                    Toast.LENGTH_LONG).show();
        }

    }

    private void implementRestoreTracks() {

        //first create the folder if required

        FilesUtils.createDefaultFolder();
        // The import runs only from the positive button; cancel, or a back press since the dialog
        // is cancelable, dismisses it with nothing imported.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.alert_dialog_message_on_restore_tracks)
                .setCancelable(true)
                .setPositiveButton(R.string.restore_tracks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreBackupFile();
                    }
                })
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    //for history fragment , open the activity again
    public void restoreBackupFile() {
        FilesUtils.importDB(getActivity());
        Toast.makeText(getActivity(), R.string.tracks_restored, Toast.LENGTH_LONG).show();

        // finish() only schedules the close, so getActivity() is still usable for building the
        // intent below. MainActivity then starts fresh and reads the restored data.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }
}
