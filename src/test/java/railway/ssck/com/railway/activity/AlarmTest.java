/*
 * Exercises the station alarm screen against the local server. Before each test it grants fine
 * location, gives MediaPlayer a 3000 ms duration for any source, starts the app and SensorService,
 * and opens the alarm screen. Tests feed GPS fixes to the shadow LocationManager and inspect
 * AlarmManager's next scheduled alarm. They also fire that alarm to open AlarmActivity, and check
 * that ended services are started again.
 */
package railway.ssck.com.railway.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.service.AvailabilityCheckService;
import railway.ssck.com.railway.service.SensorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;
import static railway.ssck.com.railway.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private HomeActivity home;
    /**
     * Kept so that a test can destroy the tracking service itself.
     */
    private ServiceController<SensorService> tracking;

    @Before
    public void openAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Any data source gets a 3000 ms duration with no preparation delay, so the alarm's player
        // can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        home = startApp();
        // Creates the service and delivers one start command with flags 0 and start id 1.
        tracking = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        tap(home, R.id.layout_alarm);
    }

    /** Picks the train by typing, its station and the distance, and saves. */
    private void saveAlarm(String typed, int station, int distance) {
        AutoCompleteTextView trains = (AutoCompleteTextView) home.findViewById(R.id.trains);
        trains.setText(typed);
        // The suggestions come from the server, so the test waits for at least one before picking.
        waitUntil(() -> trains.getAdapter().getCount() > 0);
        Object suggestion = trains.getAdapter().getItem(0);
        // Puts the suggestion's text in the field as choosing it would, then calls the item
        // listener directly with a null parent for position 0.
        trains.setText(((Filterable) trains.getAdapter()).getFilter().convertResultToString(suggestion));
        trains.getOnItemClickListener().onItemClick(null, trains, 0, 0);
        Spinner stations = (Spinner) home.findViewById(R.id.station);
        // The station spinner is filled only after a train is chosen. Waiting for more than
        // station entries keeps the index valid.
        waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > station);
        stations.setSelection(station);
        ((Spinner) home.findViewById(R.id.distance)).setSelection(distance);
        tap(home, R.id.save_button);
    }

    private static void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Idles the main looper through 11 simulated seconds before each fix. The fix is then
        // stamped with the clock after that advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        location.setTime(System.currentTimeMillis());
        // Both wall-clock time and elapsed realtime are set on the fix.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void savedAlarmRingsNearTheStationOnly() throws Exception {
        // Train 12951, station index 2, distance index 3.
        saveAlarm("12951", 2, 3);
        assertEquals("Alarm saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.alarm_note).getVisibility());

        // At this point no alarm is scheduled; only the fix at 25.3 below schedules one.
        at(25.9, 75.8648);
        assertNull(alarms().getNextScheduledAlarm());

        at(25.3, 75.8648);
        // Fires the alarm's PendingIntent directly, instead of waiting for its time.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The ring screen is started from the application, so it is read from the application's
        // queue, not an activity's.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        assertTrue(alarm.player.isPlaying());
        tap(alarm, R.id.stop);
        // The stop button finishes the ring screen.
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void deletedAlarmDoesNotRing() {
        saveAlarm("12951", 2, 3);
        tap(home, R.id.delete_button);
        // Confirms the delete dialog; the delete button then hides.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.delete_button).getVisibility());

        // Even a fix at this point schedules nothing once the alarm is deleted.
        at(25.2138, 75.8648);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void savingWithoutAStationShowsMessage() {
        tap(home, R.id.save_button);
        // With no train or station picked, saving only shows this message.
        assertEquals("Unable to get the station's location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endedServicesAreStartedAgainWhileAnAlarmIsSet() {
        saveAlarm("12951", 2, 3);
        // Drains the services started so far, so that the checks below see only the restarts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services started before the tracking service ends
        }
        tracking.destroy();
        // A freshly created AvailabilityCheckService is destroyed, to count as an ended service.
        Robolectric.buildService(AvailabilityCheckService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Both services are started again, SensorService first.
        assertEquals(SensorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(AvailabilityCheckService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void farFromTheStationTrackingRestartsByAWakingAlarm() {
        saveAlarm("12951", 2, 3);
        at(28.5, 75.8648);
        // A fix at 28.5 schedules a wakeup alarm on the wall clock (RTC_WAKEUP).
        assertEquals(AlarmManager.RTC_WAKEUP, alarms().getNextScheduledAlarm().type);
    }
}
