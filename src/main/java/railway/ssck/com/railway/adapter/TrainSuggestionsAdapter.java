/*
 * Drives train autocomplete: its Filter looks up trains matching the typed text, replaces the
 * adapter's contents with the matches, and rows show name then number. The superclass shares the
 * trains list, so clear and addAll in the filter change what getCount and getView read. A chosen
 * suggestion is written back as number then name.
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
import railway.ssck.com.railway.bo.Train;

public class TrainSuggestionsAdapter extends ArrayAdapter<Train> {
    private Context context;
    private ArrayList<Train> trains;

    public TrainSuggestionsAdapter(Context context, int resource, ArrayList<Train> objects) {
        super(context, resource, objects);
        this.context = context;
        this.trains = objects;
    }

    @Override
    public int getCount() {
        return trains.size();
    }

    @NonNull
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_stations, null);
        }
        Train item = trains.get(position);
        TextView tv = (TextView) view.findViewById(R.id.station_textview);
        tv.setText(item.getName() + " - " + item.getNumber());
        return view;
    }


    /**
     * Returns the custom filter instead of ArrayAdapter's own, so matching is done by
     * Train.searchTrains.
     */
    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            final Train train = (Train) resultValue;
            // For a train numbered 12345 named Sample Express this gives "12345 - Sample Express",
            // the reverse of the row text.
            return train.getNumber() + " - " + train.getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Train> suggestions = new ArrayList<>();
            // Null or empty input yields no suggestions rather than every train.
            if (constraint != null && !constraint.toString().isEmpty()) {
                suggestions.addAll(Train.searchTrains(constraint.toString()));
            }
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Train> suggestionList = new ArrayList<>();
            if (constraint != null && !constraint.toString().isEmpty()) {
                suggestionList.addAll(Train.searchTrains(constraint.toString()));
            }
            // clear and addAll change the shared trains list, and notifyDataSetChanged then
            // redraws the dropdown.
            clear();
            addAll(suggestionList);
            notifyDataSetChanged();
        }
    };
}
