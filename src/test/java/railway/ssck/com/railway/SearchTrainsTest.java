/*
 * Robolectric tests for searching trains between two stations. Stations are picked on
 * StationsActivity, the search opens TrainsActivity, and fares load after the rows, so checks wait
 * for the last row to show a price. Recent searches and saved trains are also checked to survive a
 * restart.
 */
package railway.ssck.com.railway;

import android.widget.EditText;
import android.widget.ListView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import railway.ssck.com.railway.activity.StationsActivity;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.common.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.opened;
import static railway.ssck.com.railway.TestSupport.pickStation;
import static railway.ssck.com.railway.TestSupport.rows;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;
import static railway.ssck.com.railway.TestSupport.tapRow;
import static railway.ssck.com.railway.TestSupport.type;
import static railway.ssck.com.railway.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class SearchTrainsTest {

    /**
     * Returns the first date strictly after today that falls on dayOfWeek, in English d MMM yyyy
     * form; the day is advanced before each check, so on a Tuesday asking for Tuesday gives the
     * date seven days later.
     */
    private static String next(int dayOfWeek) {
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(day.getTime());
    }

    /**
     * Always opens the picker from the From field; the first row is tapped only when there is one,
     * so an empty result leaves the picker open and returns an empty list.
     */
    private static List<String> stations(HomeActivity home, String typed) {
        tap(home, R.id.from_textview);
        StationsActivity stations = opened(home, StationsActivity.class);
        type((MaterialSearchBar) stations.findViewById(R.id.searchBar), typed);
        List<String> rows = rows((ListView) stations.findViewById(R.id.listview));
        if (!rows.isEmpty()) {
            tapRow((ListView) stations.findViewById(R.id.listview), 0);
        }
        return rows;
    }

    private static List<String> trainRows(TrainsActivity trains, int count) {
        ListView list = (ListView) trains.findViewById(R.id.listview);
        // Fares arrive after the rows, so the wait also needs a price in the last expected row.
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == count && rows(list).get(count - 1).contains("₹"));
        return rows(list);
    }

    @Test
    public void searchShowsTheTrainsRunningOnTheDateWithFares() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_search);
        pickStation(home, R.id.from_textview, "delhi");
        pickStation(home, R.id.to_textview, "bhopal");
        assertEquals("NEW DELHI - NDLS", ((EditText) home.findViewById(R.id.from_textview)).getText().toString());
        ((EditText) home.findViewById(R.id.date_textview)).setText(next(Calendar.TUESDAY));
        tap(home, R.id.search_button);

        List<String> rows = trainRows(opened(home, TrainsActivity.class), 3);
        assertTrue(rows.get(0), rows.get(0).startsWith("12622 | TAMIL NADU EXP | NEW DELHI --> BHOPAL JN | NDLS → BPL | 9:05 PM → 6:20 AM"));
        assertTrue(rows.get(0), rows.get(0).endsWith("1A - 2130₹ | 2A - 1280₹ | 3A - 880₹ | SL - 335₹"));
        assertTrue(rows.get(1), rows.get(1).startsWith("12628 | KARNATAKA EXP"));
        assertTrue(rows.get(2), rows.get(2).startsWith("12002 | BHOPAL SHATABDI"));
    }

    @Test
    public void stationSearchFindsNamePrefixesFirstThenWordsAndCodes() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_search);
        // Only CHENNAI CENTRAL starts with c; the rest match through a later word or their code
        // and follow in alphabetical order.
        assertEquals(Arrays.asList("CHENNAI CENTRAL - MAS", "AGRA CANTT - AGC", "KANPUR CENTRAL - CNB", "KSR BENGALURU - SBC",
                "MUMBAI CENTRAL - MMCT", "SECUNDERABAD JN - SC", "VADODARA JN - BRC"), stations(home, "c"));
        // ndl matches only the code NDLS.
        assertEquals(Arrays.asList("NEW DELHI - NDLS"), stations(home, "ndl"));
        assertEquals(new ArrayList<String>(), stations(home, "xyz"));

        Util.switchLanguage(home, "hi");
        assertEquals(Arrays.asList("भोपाल जंक्शन - BPL"), stations(home, "bho"));
        // After switching to Hindi, the station is found both by its Latin code letters and by its
        // Hindi name.
        assertEquals(Arrays.asList("भोपाल जंक्शन - BPL"), stations(home, "भो"));
    }

    @Test
    public void searchNeedsBothStations() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_search);
        pickStation(home, R.id.from_textview, "delhi");
        tap(home, R.id.search_button);
        assertEquals("Please choose both From and To stations", ShadowToast.getTextOfLatestToast());
        // A search with only one station starts no activity and only shows a toast.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void recentSearchAndStarredTrainComeBackAfterRestart() throws Exception {
        HomeActivity home = startApp();
        tap(home, R.id.layout_search);
        pickStation(home, R.id.from_textview, "delhi");
        pickStation(home, R.id.to_textview, "bhopal");
        tap(home, R.id.search_button);
        TrainsActivity trains = opened(home, TrainsActivity.class);
        assertEquals(4, trainRows(trains, 4).size());
        ListView list = (ListView) trains.findViewById(R.id.listview);
        // Clicking the first row's train name saves that train.
        list.getAdapter().getView(0, null, list).findViewById(R.id.train_name).performClick();

        Field favourites = Util.class.getDeclaredField("searializableTrains");
        favourites.setAccessible(true);
        // Util keeps saved trains in a static list; emptying it by reflection forces the restarted
        // app to load them from storage.
        favourites.set(null, new ArrayList<>());
        home = startApp();
        tap(home, R.id.layout_search);
        ListView recent = (ListView) home.findViewById(R.id.listview);
        // The restarted search screen lists the earlier search as a recent route.
        assertEquals(Arrays.asList("NEW DELHI ---> BHOPAL JN"), rows(recent));
        tapRow(recent, 0);
        assertEquals(4, trainRows(opened(home, TrainsActivity.class), 4).size());

        // The home menu's settings item opens the saved trains, listed in TrainsActivity.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        TrainsActivity saved = opened(home, TrainsActivity.class);
        List<String> rows = trainRows(saved, 1);
        assertTrue(rows.get(0), rows.get(0).startsWith("12622 | TAMIL NADU EXP"));
        ListView savedList = (ListView) saved.findViewById(R.id.listview);
        // Clicking the saved row's train number removes it, which leaves the list empty.
        savedList.getAdapter().getView(0, null, savedList).findViewById(R.id.train_number).performClick();
        assertEquals(0, savedList.getAdapter().getCount());
    }
}
