/*
 * Renders one row per Availability, showing its date and its status text. The status is coloured
 * blue when it reads as available and red otherwise. Items are read from the list passed in, which
 * is the list the ArrayAdapter holds, and a supplied row view is reused.
 */
package railway.ssck.com.railway.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Availability;

public class AvailabilityAdapter extends ArrayAdapter<Availability> {

    private ArrayList<Availability> availabilities;


    private Context context;

    public AvailabilityAdapter(Context context, int textViewResourceId, ArrayList<Availability> availabilities) {
        super(context, textViewResourceId, availabilities);

        this.context = context;


        this.availabilities = availabilities;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @NonNull
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // getStatus must not return null, because contains is called on it directly below.
        Availability availability = availabilities.get(position);


        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_availability, null);
        }


        TextView availabilityTextView = ((TextView) vi.findViewById(R.id.availability));

        // "NOT AVAILABLE" also contains "AVAILABLE", so it is excluded: "AVAILABLE 12" is blue,
        // while "NOT AVAILABLE" and "WL 5" are red.
        if (availability.getStatus().contains("AVAILABLE") && !availability.getStatus().contains("NOT AVAILABLE")) {
            availabilityTextView.setTextColor(Color.BLUE);
        } else {
            availabilityTextView.setTextColor(Color.RED);
        }
        availabilityTextView.setText(availability.getStatus());

        ((TextView) vi.findViewById(R.id.date)).setText(availability.getDate());


        return vi;
    }
}
