/*
 * Robolectric tests for the running-status and route screens, reached by typing a train into the
 * home search bar and tapping a suggestion. Loading is asynchronous, so every check waits through
 * TestSupport.waitUntil until the list holds the expected rows. A route is also shown again from
 * the cache after the server address is pointed elsewhere. One test feeds a single table row
 * straight into LiveRouteResponseHtmlParser.
 */
package railway.ssck.com.railway;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import railway.ssck.com.railway.activity.LiveStatusActivity;
import railway.ssck.com.railway.activity.RouteActivity;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.parser.LiveRouteResponseHtmlParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.drawer;
import static railway.ssck.com.railway.TestSupport.opened;
import static railway.ssck.com.railway.TestSupport.rows;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;
import static railway.ssck.com.railway.TestSupport.tapRow;
import static railway.ssck.com.railway.TestSupport.type;
import static railway.ssck.com.railway.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LiveAndRouteTest {

    /**
     * Types into the home search bar and returns the suggestion rows as rendered text.
     */
    private static List<String> suggestions(HomeActivity home, String typed) {
        type((MaterialSearchBar) home.findViewById(R.id.searchBar), typed);
        return rows((ListView) home.findViewById(R.id.results_listview));
    }

    private static String position(LiveStatusActivity live) {
        return ((TextView) live.findViewById(R.id.position)).getText().toString();
    }

    @Test
    public void runningStatusShowsWhereTheTrainIsStopByStop() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_running);
        // Typing 129 matches both trains whose numbers begin with it.
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951", "MUMBAI RAJDHANI - 12952"), suggestions(home, "129"));
        tapRow((ListView) home.findViewById(R.id.results_listview), 0);
        LiveStatusActivity live = opened(home, LiveStatusActivity.class);
        ListView list = (ListView) live.findViewById(R.id.listview);
        waitUntil(() -> rows(list).size() == 4);
        // The position line depends on the current time against the timetable, so any of its three
        // forms is accepted.
        assertTrue(position(live), position(live).matches("Train (departed from|arrived at) .* and late by \\d+ minutes\\."
                + "|The train has not started yet\\.|Train has reached Destination and late by \\d+ minutes\\."));
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("1. | MUMBAI CENTRAL | SOURCE | 17:00"));
        assertTrue(rows(list).get(3), rows(list).get(3).startsWith("4. | NEW DELHI | 08:32 | DEST"));

        Calendar before = Calendar.getInstance();
        // A journey that started three days ago has surely reached its destination, so the later
        // wait can expect the finished state.
        before.add(Calendar.DAY_OF_MONTH, -3);
        live.onOptionsItemSelected(new RoboMenuItem(R.id.action_calendar));
        // Runs the posted fragment transaction so that findFragmentByTag finds the date picker.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = live.getSupportFragmentManager().findFragmentByTag("datePicker");
        ((LiveStatusActivity.DatePickerFragment) picker).onDateSet(null, before.get(Calendar.YEAR), before.get(Calendar.MONTH),
                before.get(Calendar.DAY_OF_MONTH));
        waitUntil(() -> position(live).startsWith("Train has reached Destination") && rows(list).size() == 4);
        // On the finished journey the last stop shows an actual time of day in place of a fixed
        // one.
        assertTrue(rows(list).get(3), rows(list).get(3).matches("4\\. \\| NEW DELHI \\| 08:32 \\| DEST \\| \\d\\d:\\d\\d \\| 00:00 \\| .*"));
    }

    @Test
    public void routeShowsEachStopAndComesFromTheCacheAgain() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_route);
        assertEquals(Arrays.asList("BHOPAL SHATABDI - 12002"), suggestions(home, "bhopal"));
        tapRow((ListView) home.findViewById(R.id.results_listview), 0);
        ListView list = (ListView) opened(home, RouteActivity.class).findViewById(R.id.listview);
        List<String> route = Arrays.asList("1.  | NEW DELHI | SOURCE | 06:00 | 0 | 1", "2.  | AGRA CANTT | 07:50 | 07:55 | 195 | 1",
                "3.  | JHANSI JN | 10:25 | 10:30 | 403 | 1", "4.  | BHOPAL JN | 14:25 | DEST | 702 | 1");
        waitUntil(() -> rows(list).equals(route));

        // setProperty returns the previous server address, which the finally block puts back so
        // later tests reach the server again.
        String server = System.setProperty("railway.server", "http://127.0.0.1:9");
        try {
            drawer(home, R.id.route);
            // An empty search lists the train opened earlier, and the route must then come from
            // the cache, since no server answers at the changed address.
            assertEquals(Arrays.asList("BHOPAL SHATABDI - 12002"), suggestions(home, ""));
            tapRow((ListView) home.findViewById(R.id.results_listview), 0);
            ListView cached = (ListView) opened(home, RouteActivity.class).findViewById(R.id.listview);
            waitUntil(() -> rows(cached).equals(route));
        } finally {
            System.setProperty("railway.server", server);
        }
    }

    /**
     * Opening two trains and coming back must list the one opened last at the top.
     */
    @Test
    public void recentTrainsComeNewestFirst() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_running);
        suggestions(home, "tamil");
        tapRow((ListView) home.findViewById(R.id.results_listview), 0);
        drawer(home, R.id.running_status);
        suggestions(home, "12951");
        tapRow((ListView) home.findViewById(R.id.results_listview), 0);
        drawer(home, R.id.running_status);
        assertEquals(Arrays.asList("MUMBAI RAJDHANI - 12951", "TAMIL NADU EXP - 12622"),
                rows((ListView) home.findViewById(R.id.results_listview)));
    }

    @Test
    public void unknownTrainShowsNoRunningStatus() {
        // The server is started here because this test does not go through startApp.
        StandInServer.start();
        Train unknown = new Train();
        unknown.setNumber("99999");
        // The static train must be set before the activity is built, because building runs its
        // creation with whatever train is set.
        LiveStatusActivity.train = unknown;
        LiveStatusActivity live = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
        TextView empty = (TextView) live.findViewById(R.id.empty);
        waitUntil(() -> empty.getText().length() > 0);
        assertEquals("The server is not giving the running status now.", empty.getText().toString());
    }

    @Test
    public void stationRowOfATrainEarlyByHoursIsRead() {
        // A row for a train that departed 1 hour 20 minutes early: 1 × 60 + 20 = 80 minutes, and
        // Before makes it negative, so the parser must give −80.
        String cells = "<td>KOTA JN (KOTA)</td><td></td><td>10:00</td><td>10:05</td><td>08:40</td>"
                + "<td><font>Departed</font><font>1 Hrs 20 Mins Before</font></td><td></td>";
        // getLatemin is unboxed to long so that assertEquals compares two long values.
        assertEquals(-80L, (long) LiveRouteResponseHtmlParser.parseRoute(
                Jsoup.parse("<table><tr>" + cells + "</tr></table>").select("tr").first()).getLatemin());
    }
}
