/*
 * Runs one GPS listener that rings a station alarm once the device is within the alarm's distance
 * of the station. startLocationTracker clears any earlier listener and registers a new shared
 * static instance; stopTracker unregisters it and drops it, so at most one listener exists. Each
 * fix in onLocationChanged reads the stored Alarm. It then rings AlarmBroadcastReceiver at once,
 * or, while the train is still far away, stops GPS and schedules
 * LocationRestarterBroadcastReceiver to start tracking again later. The callbacks use
 * SensorService.sensorService as their Context, so that static field must be set while tracking
 * runs.
 */
package railway.ssck.com.railway.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Date;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.Alarm;
import railway.ssck.com.railway.receiver.AlarmBroadcastReceiver;
import railway.ssck.com.railway.receiver.LocationRestarterBroadcastReceiver;
import railway.ssck.com.railway.service.SensorService;

public class AlarmLocationManeger implements LocationListener {

    /**
     * The one registered listener; it is null whenever no GPS updates are requested.
     */
    private static AlarmLocationManeger alarmLocationManeger;
    private long hits;
    private LocationManager locationManager;
    long time;

    /**
     * Returns whether the GPS provider is on. When it is off, this also opens the system location
     * settings with request code 225 and returns false, so the caller should not go on.
     */
    public static boolean isGPSEnable(Activity context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivityForResult(intent, 225);
        }
        return gps_enabled;
    }

    public static AlarmLocationManeger startLocationTracker(Context context) {
        try {
            // On Android M and later, with neither fine nor coarse location granted, this returns
            // null and leaves any current listener untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // Tears down the earlier listener first, so the null check below passes and each call
            // registers a fresh instance bound to the given context.
            stopTracker(context);
            if (alarmLocationManeger == null) {
                Log.d("LOCATION", "Starting listner*******************");
                alarmLocationManeger = new AlarmLocationManeger();
                alarmLocationManeger.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Asks for GPS fixes at most every 10 seconds (LOCATION_UPDATE_INTERVAL) with no
                // minimum distance, so a device that is not moving still gets fixes.
                alarmLocationManeger.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.Time.LOCATION_UPDATE_INTERVAL, 0, alarmLocationManeger);
            }
        } catch (Exception e) {
            // Failures here, such as a SecurityException from the request, are only printed, and
            // the method still returns the current field.
            Util.print(e);
        }
        return alarmLocationManeger;
    }

    /**
     * Uses the same permission guard as startLocationTracker; with neither permission granted it
     * returns without unregistering anything.
     */
    public static void stopTracker(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (alarmLocationManeger != null) {
            alarmLocationManeger.locationManager.removeUpdates(alarmLocationManeger);
            alarmLocationManeger.locationManager = null;
            alarmLocationManeger = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            Log.d("Location", "*****************************7777777");
            this.time = new Date().getTime();
            this.hits++;
            // The stored alarm is read again on every fix. If it has been cleared elsewhere and
            // has no station code, the next fix stops tracking through the branch below.
            Alarm alarm = Util.getAlarm(SensorService.sensorService);

            if (alarm == null || alarm.getCode() == null || alarm.getCode().isEmpty()) {
                Log.d("Location", "&&&&&&&&&&&&&&&&&&&&&&&&&&" + alarm);
                stopTracker(SensorService.sensorService);
                return;
            }

            // A fix at exactly 0,0 is treated as no position and ignored.
            if (location != null && (location.getLongitude() != 0 || location.getLatitude() != 0)) {

                Location alarmLocation = new Location("");
                alarmLocation.setLatitude(alarm.getLatitude());
                alarmLocation.setLongitude(alarm.getLongitude());

                double distance = alarmLocation.distanceTo(location);
                // distanceTo gives metres, and dividing by 1000 turns the result into kilometres
                // to compare with getDis(). Example: 18,400 m becomes 18.4, which rings an alarm
                // set for 25.
                distance = distance / 1000;

                Log.d("Location", "**************************" + distance);

                // Inside the radius, the stored alarm is cleared before GPS stops and the alarm
                // rings, so the same alarm is not acted on again.
                if (distance <= alarm.getDis()) {
                    Util.setAlarm(new Alarm(), SensorService.sensorService);
                    stopTracker(SensorService.sensorService);
                    fireAlarm(SensorService.sensorService);
                // Still far from the station: stop GPS and check again later
                } else if (distance > 200) {
                    stopTracker(SensorService.sensorService);
                    // The wait grows with distance: over 200 km waits 120 min, over 150 km waits
                    // 60 min, and over 120 km waits 20 min. For example, 180 km schedules a
                    // restart 3,600,000 ms from now. Between the alarm radius and 120 km nothing
                    // changes and fixes keep arriving.
                    restarterAlarm(SensorService.sensorService, new Date().getTime() + (1000 * 60 * 120));
                } else if (distance > 150) {
                    stopTracker(SensorService.sensorService);
                    restarterAlarm(SensorService.sensorService, new Date().getTime() + (1000 * 60 * 60));
                } else if (distance > 120) {
                    stopTracker(SensorService.sensorService);
                    restarterAlarm(SensorService.sensorService, new Date().getTime() + (1000 * 60 * 20));
                }
            }
        } catch (Exception e) {

        }
    }

    private void fireAlarm(Context context) {
        // Request code 1120 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every ring.
        int requestCode = 1120;
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A trigger of 0 on the elapsed-realtime clock is already in the past, so AlarmManager
        // delivers the broadcast right away.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, pendingIntent);
    }

    /**
     * time is an absolute wall-clock value in milliseconds; callers pass the current time plus the
     * wait.
     */
    private void restarterAlarm(Context context, long time) {
        PendingIntent pendingIntent;
        int requestCode = 1121;
        Intent alarmIntent = new Intent(context, LocationRestarterBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock time and wakes the device. The fixed request code 1121
        // means each call replaces the previously scheduled restart.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public static void askLocationPermissions() {

        String[] PERMISSIONS_LOCATIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // This acts only while BaseActivity.baseActivity is set and on Android M or later. The
        // answer goes to that activity under request code LOCATION_MANAGER_STATUS.
        if (BaseActivity.baseActivity != null && Util.version() >= Build.VERSION_CODES.M)
            BaseActivity.baseActivity.requestPermissions(PERMISSIONS_LOCATIONS, Constants.LOCATION_MANAGER_STATUS);
    }
}
