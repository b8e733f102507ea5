/*
 * Supplies one adapter_search_results row per Train in the list; getView only inflates or reuses
 * the row view and sets no data on it.
 */
package railway.ssck.com.railway.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Train;

public class SearchResultsAdapter extends ArrayAdapter<Train> {
    private Context context;
    private ArrayList<Train> trains;

    public SearchResultsAdapter(Context context, int resource, ArrayList<Train> objects) {
        super(context, resource, objects);
        this.context = context;
        this.trains = objects;
    }

    @Override
    public int getCount() {
        // Row count follows the given list, which the superclass also holds, so changes to it show
        // after a data-set notification.
        return trains.size();
    }

    @NonNull
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_search_results, null);
        }

        return view;
    }

}
