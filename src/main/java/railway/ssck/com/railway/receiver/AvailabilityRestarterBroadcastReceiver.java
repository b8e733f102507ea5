/*
 * Starts AvailabilityCheckService whenever its broadcast arrives, whatever the intent carries; if
 * the service already runs, it gets another start command, which resets its polling timer.
 */
package railway.ssck.com.railway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import railway.ssck.com.railway.service.AvailabilityCheckService;

public class AvailabilityRestarterBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(AvailabilityRestarterBroadcastReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        Intent serviceIntent = new Intent(context, AvailabilityCheckService.class);
        context.startService(serviceIntent);
	}
}
