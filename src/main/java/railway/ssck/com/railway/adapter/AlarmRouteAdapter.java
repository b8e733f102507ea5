/*
 * Supplies Route items to a filterable list, matching typed text against each route's full name or
 * code. The constructor keeps a copy of the routes in allStations, while stations is the live list
 * the ArrayAdapter shows. The filter searches the copy, then clears and refills the live list, so
 * earlier results never narrow later ones. Rows show a name looked up by station code, followed by
 * the code.
 */
package railway.ssck.com.railway.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class AlarmRouteAdapter extends ArrayAdapter<Route> {

    private ArrayList<Route> stations;
    /**
     * Snapshot taken at construction; filtering always starts from it, because clear() in
     * publishResults empties the stations list itself.
     */
    private ArrayList<Route> allStations;

    private Context context;


    public AlarmRouteAdapter(Context context, int textViewResourceId, ArrayList<Route> stations) {
        super(context, textViewResourceId, stations);

        this.context = context;
        this.stations = stations;
        this.allStations = new ArrayList<>(this.stations);
    }

    @Override
    public int getCount() {
        // Counts the live list, which filtering shrinks or refills.
        return stations.size();
    }


    @NonNull
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_stations_textview, null);

        }

        Route station = stations.get(position);
        TextView stationTextView = ((TextView) vi.findViewById(R.id.station_textview));
        // The row name comes from the station lookup by code, not from getFullname, which only
        // convertResultToString uses.
        stationTextView.setText(Util.getName(Station.getStations(station.getCode()), context) + " - " + station.getCode());

        return vi;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }


    Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {

            // Text put into the field when an item is picked, in the form "full name - code".
            Route sta = ((Route) resultValue);
            String s = sta.getFullname() + " - " + sta.getCode();

            return s;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Route> matchingStations = new ArrayList<>();

            // A null or empty constraint matches nothing, so the list becomes empty rather than
            // showing all routes.
            if (constraint != null && !constraint.toString().isEmpty()) {


                // Case-insensitive substring test on either field; for example, "ndl" matches the
                // code "NDLS".
                for (Route s : AlarmRouteAdapter.this.allStations) {
                    if (s.getFullname().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getCode().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        matchingStations.add(s);
                    }
                }
            }
            filterResults.values = matchingStations;
            filterResults.count = matchingStations.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches are computed again from allStations here instead of being read from
            // results.values.
            ArrayList<Route> filteredList = new ArrayList<>();
            if (constraint != null && !constraint.toString().isEmpty()) {


                for (Route s : AlarmRouteAdapter.this.allStations) {


                    if (s.getFullname().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getCode().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(s);
                    }
                }
            }


            // Clear and addAll replace the contents of the same list object that getCount and
            // getView read.
            AlarmRouteAdapter.this.clear();
            AlarmRouteAdapter.this.addAll(filteredList);
            AlarmRouteAdapter.this.notifyDataSetChanged();
        }
    };
}
