/*
 * Shows a list of saved PNR entries, each a string that may carry a CONFIRMED marker, and lets the
 * user delete one through a confirmation dialog. For each row getView asks Util for stored data
 * keyed by the PNR taken from the string. For marked entries that data is a confirmed-seat count;
 * for the rest it is a saved status response whose check time and passenger statuses replace the
 * placeholder text. Deleting removes the entry from Util's storage and from the same list the row
 * count is read from, then redraws.
 */
package railway.ssck.com.railway.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.bo.PnrStatusResponse;
import railway.ssck.com.railway.common.Util;

public class RecentPnrAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> pnrs;

    public RecentPnrAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        this.context = context;
        // The same list is handed to the superclass, so removals below change what both this class
        // and ArrayAdapter see.
        this.pnrs = objects;
    }

    @Override
    public int getCount() {
        return pnrs.size();
    }

    @NonNull
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_pnr, null);
        }
        // The listener set below captures this string, so the trash icon deletes the entry bound
        // at this moment even when the view is later recycled for another row.
        final String item = pnrs.get(position);
        TextView tv = (TextView) view.findViewById(R.id.station_textview);

        TextView cnf = (TextView) view.findViewById(R.id.cnf);
        final ImageView trash = (ImageView) view.findViewById(R.id.trash);
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(item);
            }
        });

        int count = Util.getCNFCount(context, Util.getPNR(item));
        Util.getTotalCount(context, Util.getPNR(item));
        // Both texts are set on every bind because the row view may be a recycled one still
        // holding another entry's text.
        tv.setText(item.replace("CONFIRMED", ""));
        if (item.contains("CONFIRMED")) {
            // A confirmed-seat count of exactly 1 gets the single-seat text; any other count,
            // including 0, gets the all-seats text.
            if(count == 1){
                cnf.setText(context.getString(R.string.your_seat_cnf));
            }else{
                cnf.setText(context.getString(R.string.all_seats_cnf));
            }
        } else {
            PnrStatusResponse pnrStatusResponse = Util.getPNRStatusResponse(context, Util.getPNR(item));
            cnf.setText(context.getString(R.string.check_status));
            if (pnrStatusResponse != null && pnrStatusResponse.getPassengers() != null && !pnrStatusResponse.getPassengers().isEmpty()) {
                if (pnrStatusResponse.getStatusDate() != null) {
                    String text = item.replace("CONFIRMED", "") + "      " + "Checked: " + Util.format(pnrStatusResponse.getStatusDate(), "d MMM  h:mm a");
                    tv.setText(text);
                }

                String cnfStatus = "";
                // Each status is prefixed with five spaces, so two passengers give "     S1
                // S2", and trim then drops only the leading gap.
                for (Passengers passengers : pnrStatusResponse.getPassengers()) {
                    cnfStatus += "     " + passengers.getCurrent_status();
                }
                cnf.setText(cnfStatus.trim());
            }
        }
        return view;
    }

    private void showDialog(final String pnr) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete))
                .setMessage(context.getString(R.string.want_to_delete))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            Util.trashPnr(pnr, context);
                            // Removes the first equal string; the notify call then redraws with
                            // the shorter list.
                            pnrs.remove(pnr);
                            notifyDataSetChanged();
                        }
                    }

                })
                .setNegativeButton(android.R.string.no, null).show();
    }

}
