/*
 * Starts SensorService on each broadcast it receives, ignoring the intent; a service that is
 * already running gets another onStartCommand, which calls startLocationTracker again.
 */
package railway.ssck.com.railway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import railway.ssck.com.railway.service.SensorService;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Restating", "Starting service........................********.......!");
        Intent serviceIntent = new Intent(context, SensorService.class);
        context.startService(serviceIntent);
	}
}
