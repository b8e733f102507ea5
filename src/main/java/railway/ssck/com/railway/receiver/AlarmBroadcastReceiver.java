/*
 * Starts AlarmActivity on every broadcast received, without reading the intent's action or extras.
 */
package railway.ssck.com.railway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import railway.ssck.com.railway.activity.AlarmActivity;

/**
 * Receives the alarm broadcast and invokes AlarmActivity
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ALARM","Staring$$$$$$$$$$$$$$$$$$$$$*******");
        Intent startIntent = new Intent();
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK or the system refuses the start.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.setClass(context, AlarmActivity.class);
        context.startActivity(startIntent);
    }
}
