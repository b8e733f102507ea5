/*
 * Robolectric tests for PNR checks and push notifications. A check fills the PNR field on the home
 * screen, taps the button and follows the opened PNRActivity, whose data arrives asynchronously.
 * Checked PNRs collect in a recent list under the drawer's PNR section. Push tests deliver
 * messages to the messaging service or call Util.fireNotification, then read the notifications and
 * the intents their tap would open.
 */
package railway.ssck.com.railway;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import railway.ssck.com.railway.activity.ForceUpdateActivity;
import railway.ssck.com.railway.activity.PNRActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.service.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.drawer;
import static railway.ssck.com.railway.TestSupport.opened;
import static railway.ssck.com.railway.TestSupport.rows;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;
import static railway.ssck.com.railway.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class PnrTest {

    /**
     * Fills the PNR field, taps Check and returns the PNRActivity the tap opened.
     */
    private static PNRActivity check(HomeActivity home, String pnr) {
        ((EditText) home.findViewById(R.id.pnr)).setText(pnr);
        tap(home, R.id.check_pnr);
        return opened(home, PNRActivity.class);
    }

    private static String text(PNRActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reopens the PNR section so the recent list is rebuilt from what the app stored.
     */
    private static List<String> recent(HomeActivity home) {
        drawer(home, R.id.pnr);
        return rows((ListView) home.findViewById(R.id.listview));
    }

    @Test
    public void checkedPnrShowsItsPassengersAndIsKept() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_pnr);
        PNRActivity status = check(home, "4521367890");
        // The status loads asynchronously; a filled train name shows that the answer has arrived.
        waitUntil(() -> text(status, R.id.train_name).length() > 0);
        assertEquals("MUMBAI RAJDHANI", text(status, R.id.train_name));
        assertEquals("12951", text(status, R.id.train_number));
        assertEquals("MUMBAI CENTRAL --> NEW DELHI", text(status, R.id.route));
        assertEquals("Class: 3A", text(status, R.id.jclass));
        assertEquals(Arrays.asList("Passenger 1 | Booking: CNF/B1/1/GN | Current: CNF/B1/1 | Coach: B1,  Seat: 1",
                "Passenger 2 | Booking: CNF/B1/2/GN | Current: CNF/B1/2 | Coach: B1,  Seat: 2"),
                rows((ListView) status.findViewById(R.id.listview)));
        // The recent list stores each PNR with a summary of its passengers' status.
        assertEquals(Arrays.asList("4521367890 | All seats are confirmed"), recent(home));
    }

    @Test
    public void unknownPnrShowsMessageAndRecentListKeepsFiveAndTrashes() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_pnr);
        PNRActivity status = check(home, "1111111111");
        // For a PNR the server does not know, the screen shows a message layout instead of
        // passengers.
        waitUntil(() -> status.findViewById(R.id.sms_layout).getVisibility() == View.VISIBLE);
        assertEquals("Unable to check the PNR status. Please try again.", text(status, R.id.message_id));

        // Checks six more PNRs, one of them empty.
        for (String pnr : new String[]{"", "1111111112", "1111111113", "1111111114", "1111111115", "1111111116"}) {
            check(home, pnr);
        }
        List<String> rows = recent(home);
        // The list keeps only five entries, newest first: 1111111116 at the top down to
        // 1111111112, so the older checks were dropped.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("1111111116 | "));
        assertTrue(rows.get(4), rows.get(4).startsWith("1111111112 | "));

        ListView list = (ListView) home.findViewById(R.id.listview);
        // The adapter builds a fresh row view here, and clicking its trash button asks for
        // confirmation before deleting.
        list.getAdapter().getView(0, null, list).findViewById(R.id.trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        // The count is read again after reopening the section, so the deletion must have been
        // stored, not only removed from the adapter.
        assertEquals(4, recent(home).size());
    }

    /**
     * Delivers a push message with one data entry and returns the last intent saved in the newest
     * notification's content intent, taken as the screen a tap opens. Returns null when no
     * notification was posted.
     */
    private static Intent pushed(String key, String value) {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Railway");
        message.putString("gcm.n.body", "News for you");
        message.putString(key, value);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        if (notifications.isEmpty()) {
            return null;
        }
        Notification notification = notifications.get(notifications.size() - 1);
        assertEquals("News for you", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        return opens[opens.length - 1];
    }

    @Test
    public void pushMessageNotifiesAndOpensItsScreen() {
        // A pnr entry opens PNRActivity and passes the number along as an extra.
        Intent opens = pushed("pnr", "4521367890");
        assertEquals(PNRActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("4521367890", opens.getStringExtra("pnr"));
        assertEquals(TrainActivity.class.getName(), pushed("train", "12951").getComponent().getClassName());
        assertEquals(ForceUpdateActivity.class.getName(), pushed("version", "37").getComponent().getClassName());
    }

    @Test
    public void eachPnrNotificationOpensItsOwnPnr() {
        Set<String> pnrs = new HashSet<>(Arrays.asList("4521367890", "4521367990"));
        for (String pnr : pnrs) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pnr", pnr);
            // Posts one notification per PNR with that PNR in its parameters.
            Util.fireNotification(RuntimeEnvironment.getApplication(), "PNR: " + pnr, "1 seat confirmed", false, pnr, params);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
            opened.add(opens[opens.length - 1].getStringExtra("pnr"));
        }
        // Comparing sets ignores order; it fails if a notification opens the other's PNR or if one
        // of the two is missing.
        assertEquals(pnrs, opened);
    }
}
