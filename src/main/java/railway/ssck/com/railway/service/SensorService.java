/*
 * Keeps the alarm's location tracking alive. Each start command records the instance in the static
 * sensorService field and starts the tracker through AlarmLocationManeger, and START_STICKY asks
 * the system to recreate the service after a kill. On destroy it stops the tracker and broadcasts
 * a restart action only while Util reports pending background work, so the service stays stopped
 * once nothing is pending.
 */
package railway.ssck.com.railway.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.common.AlarmLocationManeger;
import railway.ssck.com.railway.common.Util;

/**
 * Keeps the alarm location tracker running in the background
 */
public class SensorService extends Service {
   /**
    * Holds the instance that handled the most recent start command.
    */
   public static SensorService sensorService = null;

    public SensorService(Context applicationContext) {
        super();
        Log.i("HERE", "here I am!");
    }

    public SensorService() {
    }

    public int counter = 0;
    public static LinkedList<String> pnrs = new LinkedList<String>();
    private AlarmLocationManeger locationManeger;
    private Timer timer;
    private TimerTask timerTask;
    final long START_DELAY = 1000;
    final long REPEAT_INTERVAL = 600000;


    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        SensorService.sensorService = this;
        // Called on every start command, including repeats while the service runs, and keeps the
        // tracker it returns.
        locationManeger = AlarmLocationManeger.startLocationTracker(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracker is stopped before the restart decision, so a restarted service begins with a
        // fresh tracker from onStartCommand.
        AlarmLocationManeger.stopTracker(this);
        Log.d("EXIT","Stopping service.....********.................!");
        // Without pending background work no broadcast goes out, and the service is left stopped.
        if(Util.hasPendingBackgroundTask(this)) {
            Intent broadcastIntent = new Intent("railway.ssck.com.railway.ServiceStarter");
            sendBroadcast(broadcastIntent);
        }
        stoptimertask();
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
