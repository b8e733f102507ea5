/*
 * Restarts location tracking by calling AlarmLocationManeger.startLocationTracker with the
 * receiver's context each time the broadcast arrives; the intent is not read and the returned
 * tracker is not kept.
 */
package railway.ssck.com.railway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import railway.ssck.com.railway.common.AlarmLocationManeger;

/**
 * Restarts the location tracker when this broadcast is received
 */

public class LocationRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ALARM","Staring$$$$$$$$$$$$$$$$$$$$$*******");
        AlarmLocationManeger.startLocationTracker(context);
    }
}
