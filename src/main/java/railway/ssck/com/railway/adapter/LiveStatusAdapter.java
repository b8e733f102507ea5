/*
 * Renders a train's live running status, one row per Route stop, with scheduled and actual arrival
 * and departure times and how late or early the train was. Lateness comes from getLatemin. For the
 * first stop, when that lateness is zero, it is worked out from the departure times through
 * minutes. The adapter extends BaseAdapter and sets that class's context field, which getView uses
 * for inflation and strings.
 */
package railway.ssck.com.railway.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.CurrentStation;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.common.Util;

public class LiveStatusAdapter extends BaseAdapter<Route> {

    private ArrayList<Route> routes;

    public static CurrentStation currentStation;

    public LiveStatusAdapter(Activity context, int textViewResourceId, ArrayList<Route> routes) {
        super(context, textViewResourceId, routes);

        // Sets the context field inherited from BaseAdapter, whose constructor leaves it unset;
        // getView and publishAd both depend on it.
        this.context = context;

        this.routes = routes;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @NonNull
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        Route route = routes.get(position);
        View vi = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_livestatus, null);
        }


        vi.findViewById(R.id.card_view2).setVisibility(View.GONE);


        TextView sn = ((TextView) vi.findViewById(R.id.sn));

        TextView stationTextView = ((TextView) vi.findViewById(R.id.station));
        TextView schArrTextView = ((TextView) vi.findViewById(R.id.sch_arival));
        TextView schDepTextView = ((TextView) vi.findViewById(R.id.sch_depart));
        TextView actualArrTextView = ((TextView) vi.findViewById(R.id.actual_arival));
        TextView actualDepTextView = ((TextView) vi.findViewById(R.id.actual_depart));


        schArrTextView.setText(route.getScharr());
        // A scheduled arrival of 00:00 marks the source station; the "" + prefix turns null into
        // "null", so equalsIgnoreCase cannot throw.
        if (("" + route.getScharr()).equalsIgnoreCase("00:00")) {
            schArrTextView.setText("SRC");
        }
        actualDepTextView.setText(route.getActdep());
        schDepTextView.setText(route.getSchdep());
        actualArrTextView.setText(route.getActarr());

        if (("" + route.getActarr()).equalsIgnoreCase("00:00")) {
            actualArrTextView.setText("Source");
        }
        TextView difference = ((TextView) vi.findViewById(R.id.difference));
        TextView delay = ((TextView) vi.findViewById(R.id.delay));


        sn.setText((position + 1) + ".");
        stationTextView.setText(route.getFullname());


        long diff = 0;


        if (route.getLatemin() != null) {
            diff = route.getLatemin();


        }


        // At the source, a zero lateness is recomputed from actual versus scheduled departure.
        // When the actual time is earlier on the clock, a day is added, treating it as past
        // midnight. For scheduled 23:50 and actual 00:10 this gives 10 + 1440 - 1430 = 20 minutes
        // late.
        if (position == 0 && diff == 0) {

            long actual = minutes(route.getActdep());
            long sch = minutes(route.getSchdep());

            if (actual < sch) {

                actual += (60 * 24);

            }
            diff = (actual - sch);
        }


        // A positive value means late (red), zero means on time (grey), and a negative value means
        // early (blue).
        if (diff > 0) {
            difference.setTextColor(Color.RED);
            delay.setTextColor(Color.RED);
            delay.setText(context.getString(R.string.late));
        } else if (diff == 0) {
            difference.setTextColor(Color.DKGRAY);
            delay.setTextColor(Color.DKGRAY);
            delay.setText(context.getString(R.string.on_time));
        } else {
            difference.setTextColor(Color.BLUE);
            delay.setTextColor(Color.BLUE);
            delay.setText(context.getString(R.string.early));

        }


        // The labels show only once the stop reports arrival, and the difference also hides when
        // it is zero.
        difference.setVisibility(route.getHas_arrived() && diff != 0 ? View.VISIBLE : View.INVISIBLE);
        delay.setVisibility(route.getHas_arrived() ? View.VISIBLE : View.INVISIBLE);

        if (route.getNoUpdate()) {
            delay.setText("No update");
        }


        // Java division and remainder keep the sign, so both parts are made positive: -75 becomes
        // "1:15h". 65 gives "1:5h" because minutes are not padded, 120 gives "2h", and 0 gives
        // "0m".
        long hrs = diff / 60;
        long min = diff % 60;

        if (hrs < 0) {
            hrs = -hrs;
        }
        if (min < 0) {
            min = -min;
        }
        String s;
        if (hrs > 0 && min > 0) {
            s = hrs + ":" + min + "h";
        } else if (hrs > 0) {
            s = hrs + "h";
        } else {
            s = min + "m";
        }


        difference.setText(s);


        return vi;
    }


    /**
     * Converts "HH:MM" to minutes since midnight, so "07:45" gives 465. A null value or text
     * without a colon gives 0. If parsing the minutes fails, only the hours already added remain.
     */
    private long minutes(String times) {
        long minutes = 0;
        try {
            if (times != null && times.contains(":")) {
                String arr[] = times.split(":");
                minutes = Long.parseLong(arr[0].trim()) * 60;
                minutes += Long.parseLong(arr[1].trim());
            }
        } catch (Exception e) {
            Util.print(e);
        }
        return minutes;
    }


}
