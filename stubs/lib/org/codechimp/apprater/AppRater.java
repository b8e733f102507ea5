// Stand-in for the AppRater library (not served): it counts the app's launches and, from the
// seventh on, asks once per launch to rate the app. "Later" waits the set number of launches
// again, "No thanks" and "Rate" stop the asking; "Rate" opens the app's store page.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches in shared preferences and, from the seventh, shows the rating dialog each launch
 * until "Rate" or "No thanks" sets dontshowagain; "Later" sets the count to seven minus
 * numLaunchesForRemindLater, so 2 brings the dialog back two launches later.
 */
public class AppRater {
    private static final String PREFS = "apprater";
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static int numLaunchesForRemindLater = LAUNCHES_UNTIL_PROMPT;

    public static void setNumLaunchesForRemindLater(int launches) {
        numLaunchesForRemindLater = launches;
    }

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launches = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launches).apply();
        if (launches < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("If you like the app, please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        Uri page = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, page));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("launch_count", LAUNCHES_UNTIL_PROMPT - numLaunchesForRemindLater).apply();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
