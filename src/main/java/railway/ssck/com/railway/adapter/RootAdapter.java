/*
 * Binds a train's route stops to rows: each row shows its 1-based position, the stop's station
 * name resolved through Station and Util, scheduled arrival and departure, distance and day. Items
 * come from the BaseAdapter superclass via getItem, and a second card in the row layout is always
 * hidden.
 */
package railway.ssck.com.railway.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class RootAdapter extends BaseAdapter<Route> {
    private ArrayList<Route> routes;

    public RootAdapter(Activity context, int resource, ArrayList<Route> objects) {
        super(context, resource, objects);
        this.context = context;
        this.routes = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_root, null);
        }
        // Hidden on every bind, so a recycled view never shows it.
        view.findViewById(R.id.card_view2).setVisibility(View.GONE);

        Route train = getItem(position);
        TextView serialnumber = (TextView) view.findViewById(R.id.serial);
        TextView trainName = (TextView) view.findViewById(R.id.stationName);
        TextView arivalTime = (TextView) view.findViewById(R.id.arival);
        TextView depatureTime = (TextView) view.findViewById(R.id.depart);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        TextView day = (TextView) view.findViewById(R.id.day);

        // Position 0 displays as "1. ".
        serialnumber.setText((position + 1) + ". ");
        Station station = Station.getStations(train.getCode());
        trainName.setText(Util.getName(station, context));
        arivalTime.setText(train.getScharr());
        depatureTime.setText(train.getSchdep());
        // Concatenating with an empty string hands setText text; if these values are ints, passing
        // them directly would be read as string resource ids.
        distance.setText(train.getDistance() + "");
        day.setText(train.getDay() + "");

        return view;
    }

}
