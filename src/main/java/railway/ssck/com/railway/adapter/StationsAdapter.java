/*
 * Lists stations, one per row, as the display name from Util followed by " - " and the station
 * code, in the adapter_stations layout.
 */
package railway.ssck.com.railway.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class StationsAdapter extends ArrayAdapter<Station> {
    private Context context;
    private ArrayList<Station> stations;

    public StationsAdapter(Context context, int resource, ArrayList<Station> objects) {
        super(context, resource, objects);
        this.context = context;
        this.stations = objects;
    }

    @Override
    public int getCount() {
        // Reads the same list passed to the superclass, so both agree on size.
        return stations.size();
    }

    @NonNull
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            // The row is inflated without a parent only when no recycled view is offered;
            // otherwise the old view is rebound.
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_stations, null);
        }
        Station item = stations.get(position);
        TextView tv = (TextView) view.findViewById(R.id.station_textview);
        tv.setText(Util.getName(item, context) + " - " + item.getCode());
        return view;
    }


}
