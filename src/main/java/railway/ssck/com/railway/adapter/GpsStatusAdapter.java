/*
 * Draws a station timeline from Route items, colouring passed stations green and filling five dots
 * between each station and the next to show progress. Progress between the last passed station and
 * the next unpassed one comes from the user's distance to the next station, taken from the static
 * GPSStatusFragment.userLocation. That distance is compared against the gap between the two
 * stations' route distances. Each row reads its own item and the one after it, so the list must
 * follow route order.
 */
package railway.ssck.com.railway.adapter;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.fragment.GPSStatusFragment;

public class GpsStatusAdapter extends ArrayAdapter<Route> {

    private ArrayList<Route> routes;

    private Context context;
    private Timer timer;

    public GpsStatusAdapter(Context context, int textViewResourceId, ArrayList<Route> routes) {
        super(context, textViewResourceId, routes);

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

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.adapter_gps_status, null);
        }

        final Route current = getItem(position);


        ImageView serial = ((ImageView) vi.findViewById(R.id.serial));

        final ImageView image1 = (ImageView) vi.findViewById(R.id.image1);
        final ImageView image2 = (ImageView) vi.findViewById(R.id.image2);
        final ImageView image3 = (ImageView) vi.findViewById(R.id.image3);
        final ImageView image4 = (ImageView) vi.findViewById(R.id.image4);
        final ImageView image5 = (ImageView) vi.findViewById(R.id.image5);


        ArrayList<ImageView> images = new ArrayList<>();

        images.add(image1);
        images.add(image2);
        images.add(image3);
        images.add(image4);
        images.add(image5);

        ((TextView) vi.findViewById(R.id.station_name)).setText(current.getFullname());


        if (current.isPassed()) {
            serial.setImageResource(R.mipmap.timeline_green);

        } else {
            serial.setImageResource(R.mipmap.timeline_a);
        }


        // The last row has no next station, so its dots stay plain.
        final Route next = getCount() > position + 1 ? getItem(position + 1) : null;


        for (ImageView imageView : images) {
            // Every dot is reset first, because a reused row may carry green dots from another
            // position.
            imageView.setImageResource(R.mipmap.dot);
        }


        if (timer != null) timer.cancel();

        if (next != null) {
            // If the next station is passed, the whole segment counts as done.
            if (next.isPassed()) {
                for (ImageView imageView : images) {
                    imageView.setImageResource(R.mipmap.dot_green);
                }
            } else {
                // Only the segment right after the last passed station shows partial progress;
                // segments further ahead keep plain dots.
                if (current.isPassed()) {

                    Location currentLoc = new Location("");
                    currentLoc.setLatitude(next.getLat());
                    currentLoc.setLongitude(next.getLng());

                    // Straight-line distance in metres from the next station to the user;
                    // GPSStatusFragment.userLocation must be set before rows are drawn.
                    double distance = currentLoc.distanceTo(GPSStatusFragment.userLocation);
                    // Route distances are treated as kilometres and converted to metres; distances
                    // of 40 and 52 give m = 12000.
                    double m = (next.getDistance() - current.getDistance()) * 1000;

                    // distance already covered between the current and the next station
                    distance = m - distance;

                    Log.d("DISTANCE====", distance + "");

                    // The gap is split into six parts, so with m = 12000 each part is 2000 m. A
                    // user 5000 m from the next station has covered 7000 m, which gives
                    // pointsPassed 3 and turns the first two dots green.
                    int points = 6;

                    double divison = m / points;

                    int pointsPassed = (int) (distance / divison);

                    Log.d("pointsPassed====", pointsPassed + "");

                    // Lights pointsPassed minus one dots, so a value of 0 or 1 lights none.
                    for (int i = 0; i < pointsPassed - 1; i++) {
                        images.get(i).setImageResource(R.mipmap.dot_green);
                    }


                    if (pointsPassed - 1 < images.size()) {

                        ImageView currentImage = images.get((pointsPassed <= 0 ? 1 : pointsPassed) - 1);

                    }

                }


            }


        }


        return vi;
    }

}
