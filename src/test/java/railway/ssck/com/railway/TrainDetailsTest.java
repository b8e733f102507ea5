/*
 * Drives seat availability end to end against the local server. The flow runs from the home form,
 * through the train list, to TrainActivity, whose availability rows and fare are polled until they
 * match. Expected rows are built from today's date, so they move with the clock. The last two
 * tests call the HTML parser and Util directly, with no screens involved.
 */
package railway.ssck.com.railway;

import android.app.DatePickerDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.parser.AvailablityResponseHtmlParser3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static railway.ssck.com.railway.TestSupport.opened;
import static railway.ssck.com.railway.TestSupport.pickStation;
import static railway.ssck.com.railway.TestSupport.rows;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;
import static railway.ssck.com.railway.TestSupport.tapRow;
import static railway.ssck.com.railway.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class TrainDetailsTest {

    /**
     * Formats today plus daysAhead. Locale.ENGLISH keeps "MMM" month names in English whatever the
     * default locale is. "d-M-yyyy" has no leading zeros, which matches the dates in the rows.
     */
    private static String date(int daysAhead, String format) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(day.getTime());
    }

    /** Waits for the first shown date's status, and the fare, to be the ones given. */
    private static void shows(TrainActivity train, String firstRow, String fare) {
        // The answer arrives on a background thread, so the list and fare are polled rather than
        // read once.
        ListView list = (ListView) train.findViewById(R.id.listview);
        TextView fareView = (TextView) train.findViewById(R.id.fare);
        waitUntil(() -> list.getAdapter() != null && !rows(list).isEmpty() && rows(list).get(0).equals(firstRow)
                && fareView.getText().toString().equals(fare));
        // Checked only after the first row matches, so a partly filled list cannot pass. The
        // server's answer always fills exactly six rows.
        assertEquals(6, rows(list).size());
    }

    /** The availability form: Mumbai to Delhi in three days, then the first train found. */
    private static TrainActivity openTrain() {
        // Picks the stations through the station search, types the date as "d MMM yyyy" three days
        // ahead, then searches.
        HomeActivity home = startApp();
        tap(home, R.id.layout_seat_availability);
        // The SMS button stays hidden on the availability form.
        assertEquals(View.GONE, home.findViewById(R.id.sms_button).getVisibility());
        pickStation(home, R.id.from_textview, "mumbai");
        pickStation(home, R.id.to_textview, "delhi");
        ((EditText) home.findViewById(R.id.date_textview)).setText(date(3, "d MMM yyyy"));
        tap(home, R.id.search_button);
        TrainsActivity trains = opened(home, TrainsActivity.class);
        ListView list = (ListView) trains.findViewById(R.id.listview);
        // Waits until the list shows exactly one train and its row carries a rupee fare, meaning
        // that train's fare has loaded.
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == 1 && rows(list).get(0).contains("₹"));
        tapRow(list, 0);
        return opened(trains, TrainActivity.class);
    }

    /** Picks the day daysAhead from today in the screen's date dialog. */
    private static void pick(FragmentActivity screen, int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePickerDialog.OnDateSetListener) screen.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void trainShowsAvailabilityAndFareOfItsClass() {
        TrainActivity train = openTrain();
        assertEquals("MUMBAI RAJDHANI", ((TextView) train.findViewById(R.id.train_name)).getText().toString());
        TabLayout tabs = (TabLayout) train.findViewById(R.id.sliding_tabs);
        assertEquals("3A", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        // rows() joins the date and status texts with " | ", so the expected row is the date
        // followed by its status.
        shows(train, date(3, "d-M-yyyy") + " | AVAILABLE-0010", "1705₹");
    }

    @Test
    public void changingQuotaClassOrDateAsksAgain() {
        TrainActivity train = openTrain();
        shows(train, date(3, "d-M-yyyy") + " | AVAILABLE-0010", "1705₹");

        ((RadioButton) train.findViewById(R.id.tq)).setChecked(true);
        // Checking the tatkal quota empties the list at once, before the new answer arrives with
        // its own status and fare.
        assertEquals(0, ((ListView) train.findViewById(R.id.listview)).getAdapter().getCount());
        shows(train, date(3, "d-M-yyyy") + " | TQWL2/WL2", "2215₹");

        TabLayout tabs = (TabLayout) train.findViewById(R.id.sliding_tabs);
        // Selecting the first class tab asks again, and the answer gives a different status and
        // fare.
        tabs.getTabAt(0).select();
        shows(train, date(3, "d-M-yyyy") + " | AVAILABLE-0002", "5395₹");

        tap(train, R.id.rl_date);
        pick(train, 10);
        // The picked date, ten days ahead, becomes the first row shown.
        shows(train, date(10, "d-M-yyyy") + " | AVAILABLE-0002", "5395₹");
    }

    @Test
    public void unknownTrainShowsNoAnswerText() {
        // No home screen is built here, so the server is started directly. The train is set in
        // TrainActivity's static field before the activity is built.
        StandInServer.start();
        Train unknown = new Train();
        unknown.setNumber("99999");
        unknown.setName("UNKNOWN EXP");
        From from = new From();
        from.setCode("MMCT");
        To to = new To();
        to.setCode("NDLS");
        unknown.setFrom(from);
        unknown.setTo(to);
        TrainActivity.train = unknown;
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        TextView empty = (TextView) train.findViewById(R.id.empty);
        // The empty view gets text only after the server's reply for this train has been handled.
        waitUntil(() -> empty.getText().length() > 0);
        assertEquals("No answer from the server. Please try again later.", empty.getText().toString());
    }

    @Test
    public void dateDialogsLeftOpenThroughARotation() {
        // The controller is kept so that recreate() can destroy and rebuild the activity, as a
        // rotation does.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.layout_seat_availability);
        tap(home.get(), R.id.date_textview);
        // After recreation the fragment manager restores the dialog fragment, so pick finds it in
        // the new activity.
        home.recreate();
        pick(home.get(), 5);

        // Its result is unused. It leaves the app's state pointing at the found train, which the
        // TrainActivity built next, without an intent, then shows.
        openTrain();
        ActivityController<TrainActivity> train = Robolectric.buildActivity(TrainActivity.class).setup();
        tap(train.get(), R.id.rl_date);
        train.recreate();
        pick(train.get(), 10);
        ListView list = (ListView) train.get().findViewById(R.id.listview);
        // Only the date prefix is checked; the status is not.
        waitUntil(() -> !rows(list).isEmpty() && rows(list).get(0).startsWith(date(10, "d-M-yyyy") + " | "));
    }

    @Test
    public void availabilityPageRowOfDateAndStatusIsRead() {
        String row = "<div class=\"seat_availability_details\"><span class=\"seat_aval_result_left\">12-3-2018</span>"
                + "<span class=\"seat_aval_result_left\">AVAILABLE-0045</span></div>";
        // The second page puts an error_400 note before the row, to show that the note does not
        // stop the row from being read.
        for (String page : new String[]{row, "<div id=\"error_400\"><b>Note</b></div>" + row}) {
            AvailablityResponse response = AvailablityResponseHtmlParser3.parseAvailablityResponse("<html><body>" + page + "</body></html>");
            assertEquals(1, response.getAvailability().size());
            assertEquals("AVAILABLE-0045", response.getAvailability().get(0).getStatus());
        }
    }

    @Test
    public void sundayOnlyTrainNextRunsOnASunday() {
        Train train = new Train();
        ArrayList<Days> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Days day = new Days();
            // Index 6 is the only day marked "Y", and the test expects it to mean Sunday.
            day.setRuns(i == 6 ? "Y" : "N");
            days.add(day);
        }
        train.setDays(days);
        // The next running date comes back as text in the given pattern and is parsed back with
        // the same pattern.
        Date next = Util.date(Util.getNextRunningDate(train, "dd-MM-yyyy HH:mm"), "dd-MM-yyyy HH:mm");
        Calendar day = Calendar.getInstance();
        day.setTime(next);
        assertEquals(Calendar.SUNDAY, day.get(Calendar.DAY_OF_WEEK));
        // Strictly later than now, so today never counts.
        assertTrue(next.getTime() > System.currentTimeMillis());
    }
}
