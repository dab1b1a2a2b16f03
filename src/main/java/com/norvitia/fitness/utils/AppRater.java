package com.norvitia.fitness.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cynovik.bikeometer.R;

/**
 * Opens the app's store listing, and after every LAUNCHES_UNTIL_PROMPT counted visits offers to
 * rate the app until the user rates it or says never.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS_LAUNCH_COUNT = "app_rater_launch_count";
    private static final String PREFS_DONT_SHOW_AGAIN = "app_rater_dont_show_again";

    public static void gotoMarket(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app: the listing opens in the browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Counts one visit; the visit that reaches the count shows the prompt and starts the count
     * again, so "later" needs nothing more.
     */
    public static void rateCounted(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(SettingsUtils.SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        if (settings.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }
        int launchCount = settings.getInt(PREFS_LAUNCH_COUNT, 0) + 1;
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            launchCount = 0;
            new AlertDialog.Builder(context)
                    .setTitle(R.string.app_rater_title)
                    .setMessage(R.string.app_rater_message)
                    .setPositiveButton(R.string.app_rater_rate_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            settings.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, true).apply();
                            gotoMarket(context);
                        }
                    })
                    .setNeutralButton(R.string.app_rater_later, null)
                    .setNegativeButton(R.string.app_rater_never, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            settings.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, true).apply();
                        }
                    })
                    .show();
        }
        settings.edit().putInt(PREFS_LAUNCH_COUNT, launchCount).apply();
    }
}
