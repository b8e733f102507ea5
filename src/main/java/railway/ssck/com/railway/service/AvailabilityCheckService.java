/*
 * Polls seat availability in the background on a timer. Each start command replaces the one Timer,
 * whose task reloads the saved query maps from Util.getAVLParams, builds a request URL per map,
 * posts it, parses the reply and fires a notification when availability comes back non-empty.
 * START_STICKY asks the system to recreate the service after a kill, and onDestroy broadcasts a
 * restart action before cancelling the timer.
 */
package railway.ssck.com.railway.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.AvailablityResponseParser;

public class AvailabilityCheckService extends Service {
	public int counter = 0;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Timer.schedule takes milliseconds: the first run comes 1 s after start and later runs about
	 * 10 s apart; the single timer thread never overlaps runs, so a run over 6 maps, sleeping 12
	 * s, pushes the next one back.
	 */
	final long START_DELAY = 1000;
	final long REPEAT_INTERVAL = 10000;
	/**
	 * Static and replaced on every run, so it holds the maps of the latest poll and is shared by
	 * all instances.
	 */
	public static ArrayList<HashMap<String, String>> paramMaps = new ArrayList<HashMap<String, String>>();

	public AvailabilityCheckService(Context applicationContext) {
        super();
        Log.i("HERE", "here I am!");
    }

    public AvailabilityCheckService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		startTimer();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent broadcastIntent = new Intent("railway.ssck.com.railway.AVLServiceStarter");
		sendBroadcast(broadcastIntent);
		stoptimertask();
	}

	public void startTimer() {
		// A repeated start command replaces the running timer instead of adding one.
		stoptimertask();
		// set a new Timer
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log.d("BGGGGGGGGGGGGG", "YYYYYYYYYYYYYYYYYYYY");
				// Reloaded each run, so query changes saved elsewhere are picked up without
				// restarting the service.
				paramMaps = Util.getAVLParams(AvailabilityCheckService.this);
				if (paramMaps != null && !paramMaps.isEmpty()) {
					try {
						for (HashMap<String, String> paramMap : paramMaps) {
							// Waits 2 s before each request, spacing out the requests within one
							// run.
							Thread.sleep(2000);
							String url = "https://www.railyatri.in/seat-availability/#TRAINNUMBER#-#SRC#-#DEST#?journey_class=#CLASS#&journey_date=#DATE#&quota=#QUATA#";
                            // Each placeholder is filled from the map; a missing key makes replace
                            // throw NullPointerException, which the outer catch takes, skipping
                            // the remaining maps for this run.
                            url = url.replace("#SRC#", paramMap.get("src")).replace("#DEST#", paramMap.get("dest")).replace("#DATE#", paramMap.get("date")).replace("#TRAINNUMBER#", paramMap.get("trainNumber")).replace("#CLASS#", paramMap.get("class")).replace("#QUATA#", paramMap.get("quata"));
							String response = HttpClient.performPostCall(1, url, paramMap);
							System.out.println(response);
							AvailablityResponse availablityResponse = AvailablityResponseParser.parseAvailablityResponse(response);
							// Only a parsed reply with non-empty availability leads to a
							// notification, and the response then carries the map that produced
							// it.
							if (availablityResponse != null && availablityResponse.getAvailability() != null && !availablityResponse.getAvailability().isEmpty()) {
								availablityResponse.setAvlParams(paramMap);
								Util.fireAVLNotification(AvailabilityCheckService.this, availablityResponse);
							}
						}
					} catch (Exception e) {
						Util.print(e);
					}
				}
			}
		};
		timer.schedule(timerTask, START_DELAY, REPEAT_INTERVAL);
	}

	private ArrayList<Passengers> getPassanger(int nnn) {
		ArrayList<Passengers> passangers = new ArrayList<Passengers>();
		for (int i = 0; i < 8; i++) {
			Passengers passenger = new Passengers();
			passenger.setCurrent_status("RC/WL13");
			if (nnn > 4 && i > 3) {
				passenger.setCurrent_status("CNF");
			}
			passangers.add(passenger);
		}
		return passangers;
	}

	public void initializeTimerTask(LinkedList<String> pnrs, int nnn) {

	}

	public void stoptimertask() {
		// stop the timer, if it exists
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
