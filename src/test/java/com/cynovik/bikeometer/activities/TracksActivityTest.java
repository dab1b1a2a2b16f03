/*
 * Tests the My Trips list: listing tracks, opening one, deleting one through the long-press action
 * mode, backing up and restoring through the menu with the write permission granted or refused,
 * and the rate prompt that depends on the visit count. addTrack is shared with
 * StatisticsActivityTest and builds a finished five-minute track with a single point. The database
 * is reset before each test, so only tracks added in the test are listed.
 */
package com.cynovik.bikeometer.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import com.cynovik.bikeometer.R;
import com.google.android.material.navigation.NavigationView;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.models.TestTracks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TracksActivityTest {
    /**
     * The listing URI that both the drawer entry and the rate prompt are expected to open.
     */
    private static final Uri STORE_LISTING = Uri.parse("market://details?id=com.cynovik.bikeometer");

    @Before
    public void setUp() throws Exception {
        TestTracks.resetDatabase();
    }

    /**
     * Creates a track at the given start with one point and the given distance in metres (1000
     * shows as 1 km), then finishes it 300 000 ms later. finishTime is the same text for every
     * start. Returns the new track's id.
     */
    static long addTrack(long startTimestamp, float distance) {
        long id = TestTracks.start(RuntimeEnvironment.getApplication(), startTimestamp);
        TestTracks.point(RuntimeEnvironment.getApplication(), 46.0, 8.0, 300, startTimestamp, false);
        FitnessActivityData data = new FitnessActivityData();
        data.totalDistance = distance;
        data.elapsedTime = "0:05:00";
        data.elapsedSeconds = 300;
        data.finishTime = "10:05:00";
        data.finishTimestamp = startTimestamp + 300_000;
        TestTracks.finish(RuntimeEnvironment.getApplication(), data);
        return id;
    }

    private static TracksActivity launch() {
        TracksActivity activity = Robolectric.buildActivity(TracksActivity.class).setup().get();
        // Lets the work the activity queued on the main looper run, so the list is filled before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(TracksActivity activity) {
        return activity.findViewById(R.id.activity_tracks_list_view);
    }

    @Test
    public void myTripsListsTheTracksOpensOneAndDeletesOneByLongPress() {
        long older = addTrack(1_700_000_000_000L, 1000);
        long newer = addTrack(1_700_100_000_000L, 2000);
        TracksActivity activity = launch();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());

        // The list puts the newest track first, so clicking position 0 opens the later of the two
        // tracks.
        shadowOf(list).performItemClick(0);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(newer, results.getLongExtra(TrackResultsActivity.tripIDExtra, -1));

        // A long press on position 0 starts the action mode, and its delete item removes the newer
        // track.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((ActionMode) activity.mActionMode).getMenu().performIdentifierAction(R.id.delete_id, 0);
        // Delete also ends the action mode and clears the field.
        assertNull(activity.mActionMode);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(older, DatabaseHelper.getInstance(activity).getAllTracks().get(0).trackId);
    }

    @Test
    public void theBackupRestoresDeletedTracksAndARefusedPermissionIsToldOf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long id = addTrack(1_700_000_000_000L, 1000);
        TracksActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.mytracks_activity_menu_backup_tracks_item);
        assertEquals(activity.getString(R.string.tracks_bk_saved_to_bikeometer), ShadowToast.getTextOfLatestToast());

        // Deletes the track directly in the database, so the restore below has something to bring
        // back.
        DatabaseHelper.getInstance(activity).deleteTrack(id);
        shadowOf(activity).clickMenuItem(R.id.mytracks_activity_menu_restore_tracks_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tracks_restored), ShadowToast.getTextOfLatestToast());
        // After restoring, the activity finishes and starts a new TracksActivity that reloads the
        // list.
        assertTrue(activity.isFinishing());
        assertEquals(TracksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, list(launch()).getAdapter().getCount());

        // With the permission refused, backup asks for it. The test replies with a refusal using
        // the same request code and permission list, and the activity shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = launch();
        shadowOf(activity).clickMenuItem(R.id.mytracks_activity_menu_backup_tracks_item);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_required_to_backup_tracks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreListingAndEveryFifthVisitAsksOnce() {
        TracksActivity activity = launch();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The drawer entry opens the store listing directly, without a prompt.
        navigationView.getMenu().performIdentifierAction(R.id.rate_us, 0);
        assertEquals(STORE_LISTING, shadowOf(activity).getNextStartedActivity().getData());
        assertNull(ShadowDialog.getLatestDialog());

        // Each launch counts as a visit and the launch above is visit 1, so visits 2 to 4 show no
        // prompt.
        for (int visit = 2; visit < 5; visit++) {
            launch();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth visit shows the prompt, and its positive button opens the store listing.
        activity = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE_LISTING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        // Visits 6 to 11 include visit 10, yet one prompt in total has been shown, so after the
        // positive answer the prompt does not come back.
        for (int visit = 6; visit < 12; visit++) {
            launch();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
