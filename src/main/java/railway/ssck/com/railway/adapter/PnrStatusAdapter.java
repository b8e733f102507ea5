/*
 * Lists the passengers of a PNR enquiry, one row per Passengers item, with the passenger number,
 * booking status, current status, coach and seat. Labels come from string resources, except the
 * coach and seat line, which uses fixed English text. A row view supplied by the list is reused,
 * and items are read from the list given to ArrayAdapter.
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
import railway.ssck.com.railway.bo.Passengers;

public class PnrStatusAdapter extends ArrayAdapter<Passengers> {

    private ArrayList<Passengers> passengers;


    private Context context;

    public PnrStatusAdapter(Context context, int textViewResourceId, ArrayList<Passengers> passengers) {
        super(context, textViewResourceId, passengers);

        this.context = context;
        this.passengers = passengers;

    }

    @Override
    public int getCount() {
        // Counts the list passed in directly, which is the same object the ArrayAdapter was built
        // on.
        return passengers.size();
    }


    @NonNull
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_pnrstatus, null);
        }

        Passengers passenger = passengers.get(position);


        TextView no = ((TextView) vi.findViewById(R.id.no));
        TextView bookingStatus = ((TextView) vi.findViewById(R.id.booking_status));
        TextView currentStatus = ((TextView) vi.findViewById(R.id.current_status));

        TextView textView = (TextView) vi.findViewById(R.id.position);

        no.setText(context.getString(R.string.passenger) + " " + passenger.getNo());
        bookingStatus.setText(context.getString(R.string.booking_status) + " " + passenger.getBooking_status());
        currentStatus.setText(context.getString(R.string.current_status) + " " + passenger.getCurrent_status());

        // Values are joined with string concatenation, so a null coach or seat appears as "null".
        textView.setText("Coach: " + passenger.getCoach_position() + ",  Seat: " + passenger.getSeatNo());
        return vi;
    }
}
