/*
 * Drives the settings screen end to end under Robolectric: it opens settings from the statistics
 * drawer, switches units and gender through dialogs, enters a weight on the weight screen in
 * metric and then imperial, and opens the privacy policy. Screens are chained by taking the intent
 * that each click started and building the next activity from it, so every step needs the click
 * before it to have started that activity. State carries over through the application's
 * globalPreferences, the database singleton and saved settings, and the database is reset first.
 */
package com.cynovik.bikeometer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.google.android.material.navigation.NavigationView;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.TestTracks;
import com.norvitia.fitness.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs the tasks queued on the main looper, so work posted by a click, such as showing a
     * dialog or applying its choice, is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent started from this activity and checks that it targets the expected
     * class. If nothing was started, Robolectric returns null and getComponent throws. The
     * returned intent is used to build that screen with its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks a value on a picker as a user's scroll does: the value and its change listener. */
    private static void pick(Activity activity, int id, int value) {
        NumberPicker picker = activity.findViewById(id);
        int old = picker.getValue();
        // NumberPicker.setValue does not notify the listener, so the line below calls the listener
        // by hand with the old and new values.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void settingsFromTheDrawerSetUnitsGenderWeightAndShowThePolicy() throws Exception {
        // Resets the database so that a weight or tracks left by another test cannot change the
        // results checked here.
        TestTracks.resetDatabase();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        ((NavigationView) statistics.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, next(statistics, SettingsActivity.class)).setup();
        SettingsActivity settings = controller.get();
        // Opening settings from the drawer leaves the statistics screen running rather than
        // finishing it.
        assertFalse(statistics.isFinishing());
        assertEquals("Metric", text(settings, R.id.activity_settings_units_result));

        settings.findViewById(R.id.activity_settings_units_selection).performClick();
        idle();
        // The dialog opened by the click is the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.activity_settings_unit_selection_dialog_imperial_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Imperial", text(settings, R.id.activity_settings_units_result));
        // The imperial choice changes the application-wide preference as well as the label.
        assertFalse(((BikeometerApplication) settings.getApplication()).globalPreferences.unitsMetrics);

        settings.findViewById(R.id.activity_settings_gender_selection).performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.activity_settings_gender_selection_dialog_female_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Female", text(settings, R.id.activity_settings_gender_result));

        settings.findViewById(R.id.activity_settings_weight_selection).performClick();
        // The weight screen opens in pounds because the imperial choice made above carries over.
        AddWeightActivity weight = Robolectric.buildActivity(AddWeightActivity.class, next(settings, AddWeightActivity.class)).setup().get();
        assertEquals("lb", text(weight, R.id.activity_add_weight_units_textview));
        weight.findViewById(R.id.activity_add_weight_metric_button).performClick();
        assertEquals("kg", text(weight, R.id.activity_add_weight_units_textview));
        // Pressing the metric button on the weight screen also sets the global units back to
        // metric.
        assertTrue(((BikeometerApplication) weight.getApplication()).globalPreferences.unitsMetrics);
        // The integer picker and the decimal picker combine: 72 and 5 give 72.5 kg, which the save
        // below writes as the user's weight.
        pick(weight, R.id.activity_add_weight_integer_number_picker, 72);
        pick(weight, R.id.activity_add_weight_decimal_number_picker, 5);
        weight.findViewById(R.id.activity_add_weight_save_button).performClick();
        assertTrue(weight.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(weight).getResultCode());
        assertEquals(72.5, DatabaseHelper.getInstance(weight).getUserWeight(), 1e-9);
        // Pausing and resuming settings makes it show the new weight, as it would when returning
        // from the weight screen.
        controller.pause().resume();
        assertEquals("72.5", text(settings, R.id.activity_settings_weight_result));

        // A saved 72.98 rounds to one decimal as 73.0, so the new weight screen shows 73 and 0.
        SettingsUtils.saveLastWeightSetting(weight, 72.98);
        weight = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        assertEquals(73, ((NumberPicker) weight.findViewById(R.id.activity_add_weight_integer_number_picker)).getValue());
        assertEquals(0, ((NumberPicker) weight.findViewById(R.id.activity_add_weight_decimal_number_picker)).getValue());
        weight.findViewById(R.id.activity_add_weight_imperial_button).performClick();
        // Switching to imperial converts the shown weight: 73 kg is about 160.9 lb, and the
        // integer picker shows 160.
        assertEquals(160, ((NumberPicker) weight.findViewById(R.id.activity_add_weight_integer_number_picker)).getValue());
        // 176.4 lb is about 80.01 kg, which is why the check below allows 0.05 around 80.0.
        pick(weight, R.id.activity_add_weight_integer_number_picker, 176);
        pick(weight, R.id.activity_add_weight_decimal_number_picker, 4);
        weight.findViewById(R.id.activity_add_weight_save_button).performClick();
        assertEquals(80.0, DatabaseHelper.getInstance(weight).getUserWeight(), 0.05);
        // Saving in imperial also stores the units setting as SETTINGS_FEET.
        assertEquals(SettingsUtils.SETTINGS_FEET, SettingsUtils.getUnitsSetting(weight));

        settings.findViewById(R.id.activity_settings_privacy_policy).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                next(settings, PrivacyPolicyActivity.class)).setup().get();
        assertTrue(text(policy, R.id.activity_privacy_policy_body).contains("on this device only"));
    }
}
