/*
 * Lists recent searches, one row per Between pair, showing the source and destination station
 * names joined by an arrow. Each stored station string is split on "-", and the part after the
 * first dash is taken as the station code. That code is looked up to get the name shown in the
 * row.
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
import railway.ssck.com.railway.bo.Between;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class RecentAdapter extends ArrayAdapter<Between> {

    private ArrayList<Between> betweens;

    private Context context;

    public RecentAdapter(Context context, int textViewResourceId, ArrayList<Between> betweens) {
        super(context, textViewResourceId, betweens);

        this.context = context;


        this.betweens = betweens;

    }

    @Override
    public int getCount() {
        return betweens.size();
    }


    @NonNull
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_recent, null);
        }

        Between between = betweens.get(position);
        TextView stationTextView = ((TextView) vi.findViewById(R.id.station_textview));
        try {

            String src = between.getSrcStation();
            // "NEW DELHI - NDLS" yields "NDLS"; a string without a dash makes arr1[1] throw, and
            // the row then shows "Unable to load".
            String arr1[] = src.split("-");
            String src2 = arr1[1].trim();


            String dest = between.getDestStation();
            String arr2[] = dest.split("-");
            String dest2 = arr2[1].trim();


            stationTextView.setText(Util.getName(Station.getStations(src2), context) + " ---> " + Util.getName(Station.getStations(dest2), context));
        } catch (Exception e) {
            stationTextView.setText("Unable to load");
            Util.print(e);
        }


        return vi;
    }
}
