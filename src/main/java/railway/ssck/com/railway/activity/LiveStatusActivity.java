/*
 * Shows a train's live running status for a chosen date. onCreate fills the static params map with
 * today's date under "doj" and, when the static train is set, its number under "trainNumber". It
 * then starts LiveStatusAsyncTask with this activity, and onResponse draws the resulting
 * RouteResponse as a position line plus a per-station list. The calendar menu item opens
 * DatePickerFragment, which rewrites "doj" in the same static params, clears the list and starts a
 * fresh task, so onResponse may run many times on one screen. onCreate only reads the static train
 * and doj, so the caller sets them before launch.
 */
package railway.ssck.com.railway.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.LiveStatusAdapter;
import railway.ssck.com.railway.async.LiveStatusAsyncTask;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;

public class LiveStatusActivity extends BaseActivity {

    /**
     * Train whose status is fetched. It is read once in onCreate, and when it is null no train
     * number is sent.
     */
    public static Train train = null;
    /**
     * Request parameters shared with DatePickerFragment, which changes "doj" in place before each
     * refetch. Every onCreate replaces the whole map.
     */
    public static HashMap<String, String> params;
    /**
     * Date text used only in the first title; the date actually requested comes from params.
     */
    public static String doj;
    private TextView positionTextView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestatus);

        // Any failure during setup is logged by Util.print, and the screen tracking after the
        // block still runs.
        try {
            // The interstitial is requested only on every interval-th visit. For example, with an
            // interval of 3, counts 3 and 6 trigger it and 4 does not.
            if (Util.getStatusCount(this) % Constants.LIVE_STATUS_AD_INTERVAL == 0) {
                requestNewInterstitial();
            }

            positionTextView = (TextView) findViewById(R.id.position);
            listView = (ListView) findViewById(R.id.listview);

            // The list shows this view whenever its adapter has no rows.
            final TextView emptyTextView = (TextView) findViewById(R.id.empty);
            listView.setEmptyView(emptyTextView);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            params = new HashMap<>();
            // The date picker later overwrites this key in the same dd-MM-yyyy form.
            params.put("doj", Util.format(new Date(), "dd-MM-yyyy"));
            if (train != null) {
                params.put("trainNumber", "" + train.getNumber());
            }
            // The title uses the static doj, so until a date is picked it can differ from the
            // "doj" actually requested.
            getSupportActionBar().setTitle(getString(R.string.live_status_title) + " (" + doj + ")");
            LiveStatusAsyncTask liveStatusAsyncTask = new LiveStatusAsyncTask(params, LiveStatusActivity.this);
            liveStatusAsyncTask.execute();
        } catch (Exception e) {
            Util.print(e);
        }
        trackScreen("Running status");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.live_status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_calendar) {
            // Opens the date dialog; the reload happens in its onDateSet.
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Object obj) {
        // Each response first clears the position text and resets the empty view, because a picked
        // date delivers another response onto the same views.
        positionTextView.setText("");
        TextView emptyTextView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyTextView);
        emptyTextView.setText("");
        emptyTextView.setVisibility(View.VISIBLE);
        RouteResponse routeResponse = (RouteResponse) obj;

        // A route list counts as a reply even when it is empty. Otherwise the response's error
        // text or the server-down message is shown.
        if (routeResponse != null && routeResponse.getRoute() != null) {
            positionTextView.setVisibility(View.VISIBLE);
            positionTextView.setText(routeResponse.getPosition());
            // The text is green only when the position contains "early by". A null position or any
            // other text, including "late by 0", is red.
            if (routeResponse.getPosition() != null && routeResponse.getPosition().contains("early by"))
                positionTextView.setTextColor(getResources().getColor(R.color.green));
            else
                positionTextView.setTextColor(getResources().getColor(R.color.red));

            // This static is shared by every adapter instance, and it is set before the adapter is
            // built so the rows can refer to the current station.
            LiveStatusAdapter.currentStation = routeResponse.getCurrent_station();

            // An empty route shows the server's error, or a fallback when that error is null or
            // blank, both in the empty view and as a toast.
            if (routeResponse.getRoute().isEmpty()) {
                if (routeResponse.getError() == null || routeResponse.getError().isEmpty()) {
                    emptyTextView.setText(getString(R.string.server_not_giving_status));
                    Toast.makeText(this, emptyTextView.getText(), Toast.LENGTH_SHORT).show();
                } else {
                    emptyTextView.setText(routeResponse.getError());
                    Toast.makeText(this, emptyTextView.getText(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A train still at its source, neither arrived nor departed and with zero delay,
                // is reported as not started. Prefixing "" turns a null position into "null", so
                // equalsIgnoreCase cannot throw.
                if (routeResponse.getCurrent_station() != null
                        && (!routeResponse.getCurrent_station().getHas_arrived()
                        && !routeResponse.getCurrent_station().getHas_departed())
                        && ("" + routeResponse.getPosition()).equalsIgnoreCase("Train is currently at Source and late by 0 minutes.")) {
                    positionTextView.setText(getString(R.string.train_not_started));
                }
                LiveStatusAdapter liveStatusAdapter = new LiveStatusAdapter(this, R.layout.adapter_livestatus, routeResponse.getRoute());
                listView.setAdapter(liveStatusAdapter);
            }
        } else if (routeResponse == null || routeResponse.getError() == null || routeResponse.getError().isEmpty()) {
            emptyTextView.setText(getString(R.string.server_down));
            Toast.makeText(this, emptyTextView.getText(), Toast.LENGTH_SHORT).show();
        } else {
            emptyTextView.setText(routeResponse.getError());
            Toast.makeText(this, emptyTextView.getText(), Toast.LENGTH_SHORT).show();
        }
    }

    private String getLocalizedMessage(String message, RouteResponse routeResponse) {
        // Message with the "(CODE)" station word replaced by the station's name
        String localizedMessage;
        if (message != null && !message.isEmpty() && message.length() > 2) {
            try {
                String station = message.substring(message.indexOf("(") + 1, message.indexOf(")"));

                String stationWord = "";
                String[] arr = message.split(" ");
                if (arr.length > 1) {
                    for (String word : arr) {
                        if (word.contains("(") && word.contains(")")) {
                            stationWord = word;
                        }
                    }
                }

                if (!stationWord.isEmpty()) {
                    localizedMessage = message.replace(stationWord, Util.getName(Station.getStations(station), this));
                } else {
                    localizedMessage = message;
                }
            } catch (Exception e) {
                Util.print(e);
                localizedMessage = message;
            }
        } else {
            localizedMessage = message;
        }

        if (localizedMessage != null && !localizedMessage.isEmpty() && localizedMessage.contains("Train departed from")) {
            message = getString(R.string.train_departed);

            String[] arr = localizedMessage.replace("Train departed from ", "").replace(" and late by ", "#").replace(" minutes.", "").split("#");

            if (arr != null && arr.length == 2) {
                message = message.replace("#STATION#", arr[0]).replace("#TIME#", arr[1]);
            }

        } else if (localizedMessage != null && !localizedMessage.isEmpty() && localizedMessage.contains("Train arrived at") && localizedMessage.contains("late by 0 minute") && routeResponse != null && routeResponse.getCurrent_station().getLatemin() <= 0) {
            message = getString(R.string.train_arrived_on_time);

            String station = localizedMessage.replace("Train arrived at ", "").replace(" and late by 0 minutes.", "");

            if (station != null && !station.isEmpty()) {
                message = message.replace("#STATION#", station);
            }

        } else if (localizedMessage != null && !localizedMessage.isEmpty() && localizedMessage.contains("Train arrived at") && localizedMessage.contains("late by") && routeResponse != null && routeResponse.getCurrent_station().getLatemin() > 0) {
            message = getString(R.string.train_arrived);

            String[] arr = localizedMessage.replace("Train arrived at ", "").replace(" and late by ", "#").replace(" minutes.", "").split("#");

            if (arr != null && arr.length == 2) {
                message = message.replace("#STATION#", arr[0]).replace("#TIME#", "" + routeResponse.getCurrent_station().getLatemin());
            }

        } else if (localizedMessage != null && !localizedMessage.isEmpty() && localizedMessage.contains("Train has reached ")) {
            message = getString(R.string.train_reached);

            String time = localizedMessage.replace("Train has reached Destination and late by ", "").replace(" minutes.", "").trim();

            if (time != null && !time.isEmpty()) {
                message = message.replace("#TIME#", time);
            }
        }

        if (message != null && message.trim().equalsIgnoreCase("-")) {
            message = getString(R.string.no_update);
        }

        return message;
    }

    @Override
    public void onBackPressed() {
        // Back goes through backWithAd with this screen's tag instead of finishing directly.
        backWithAd("LiveStatus");
    }

    /**
     * Date dialog that reloads the status for the picked day. It reaches the screen through
     * baseActivity, cast to LiveStatusActivity, and through the outer class's static params.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Last picked date, kept across dialog instances so the picker reopens on it. It stays
         * null until the first pick, so the first dialog starts at today.
         */
        private static Calendar c = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the last chosen date, or the current date, as the default date in the picker

            if (c == null) {
                c = Calendar.getInstance();
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // Dates after today cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // This local calendar shadows the static one. It starts at now, so only year, month
            // and day change and the time of day stays current.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            Date date = new Date();
            date.setTime(c.getTimeInMillis());

            // Remembered so the next dialog opens on this day.
            DatePickerFragment.c = c;

            // The English locale keeps the request date in fixed ASCII digits whatever the device
            // language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            // Changes the shared map, so this task and every later one send the picked date.
            params.put("doj", simpleDateFormat.format(date));

            // The title switches to the longer weekday, day, month name and year form.
            baseActivity.getSupportActionBar().setTitle(getString(R.string.live_status_title) + " (" + Util.format(date, "EEE d MMM yyyy") + ")");

            // An empty adapter clears the previous date's rows while the new request runs.
            LiveStatusAdapter liveStatusAdapter = new LiveStatusAdapter(baseActivity, R.layout.adapter_livestatus, new ArrayList<>());

            ((LiveStatusActivity) baseActivity).listView.setAdapter(liveStatusAdapter);

            // Same params, now holding the picked date; the result again comes back through
            // onResponse.
            LiveStatusAsyncTask liveStatusAsyncTask = new LiveStatusAsyncTask(params, baseActivity);
            liveStatusAsyncTask.execute();
        }
    }
}
