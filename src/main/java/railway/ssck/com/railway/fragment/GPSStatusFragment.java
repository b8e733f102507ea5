/*
 * Shows a train's route as a list and marks the stops passed, replaying a queue of coordinates as
 * the user's position. onCreate fills the queue and starts a RouteAsyncTask for train 12456 with
 * this fragment as receiver. onResponse swaps in the returned stops, rebuilds the adapter and
 * starts a timer. On each reload the next queued point becomes userLocation, getNearestRoute picks
 * the last stop reached, and setPassedUpTo flags the stops up to that one.
 */
package railway.ssck.com.railway.fragment;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.GpsStatusAdapter;
import railway.ssck.com.railway.async.RouteAsyncTask;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.common.Util;

public class GPSStatusFragment extends BaseFragment {
    public static GPSStatusFragment gpsStatusFragment;
    /**
     * Current position read by getNearestRoute; each reload replaces it with the next queued
     * point.
     */
    public static Location userLocation;
    GpsStatusAdapter gpsStatusAdapter;
    private OnFragmentInteractionListener mListener;
    private ArrayList<Route> routes = new ArrayList<>();
    Queue<Location> queue = new LinkedList<>();
    private ListView listView;

    public GPSStatusFragment() {
    }

    public static GPSStatusFragment newInstance(String param1, String param2) {
        GPSStatusFragment fragment = new GPSStatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        gpsStatusFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("About GPS Status");
        HashMap<String, String> params = new HashMap<>();
        params.put("trainNumber", "12456");


        // The response's first reload takes one of these 17 points and each 5-second tick takes
        // another; once the queue is empty, reloads change nothing.
        queue.add(getLocation(30.353986, 75.870895));
        queue.add(getLocation(30.337986, 75.865746));
        queue.add(getLocation(30.308560, 75.854716));
        queue.add(getLocation(30.289973, 75.847893));
        queue.add(getLocation(30.276631, 75.841713));
        queue.add(getLocation(30.258840, 75.834160));
        queue.add(getLocation(30.227698, 75.829353));
        queue.add(getLocation(30.206634, 75.826263));
        queue.add(getLocation(30.176034, 75.818195));
        queue.add(getLocation(30.152139, 75.812016));
        queue.add(getLocation(30.114875, 75.810471));
        queue.add(getLocation(30.086657, 75.815277));
        queue.add(getLocation(29.952441, 75.806007));
        queue.add(getLocation(29.952441, 75.806007));
        queue.add(getLocation(29.817150, 75.798111));
        queue.add(getLocation(29.793764, 75.837421));
        queue.add(getLocation(29.731773, 75.853043));
        new RouteAsyncTask(params, this).execute();


    }

    private Location getLocation(double lat, double lon) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Keeps the closest stop within 30 km of userLocation, so the 500000 start never decides
     * anything. Because i is one-based, selectedIndex is the zero-based index of the following
     * stop: with stops A, B, C and B nearest, i is 2 and nextRoute is C. With no stop in range the
     * result is null, and at the first or last stop the nearest is returned.
     */
    private Route getNearestRoute() {
        Route route = null;
        double distance = 500000;
        int selectedIndex = 0;
        int i = 0;
        Route nearestRoute = null;
        Route nearestPreviousRoute = null;
        Route nextRoute = null;
        Route prevRoute = null;
        for (Route currentRoute : routes) {
            i++;
            Location location = new Location("");
            location.setLatitude(currentRoute.getLat());
            location.setLongitude(currentRoute.getLng());

            double dist = location.distanceTo(GPSStatusFragment.userLocation);
            if (dist < 30000 && dist < distance) {
                distance = dist;
                selectedIndex = i;
                nearestRoute = currentRoute;
                nearestPreviousRoute = prevRoute;
            }
            prevRoute = currentRoute;
        }
        // selectedIndex is one past the nearest route, i.e. the route after it
        if (selectedIndex < routes.size()) {
            nextRoute = routes.get(selectedIndex);
        }
        // Each side's distance sum minus its segment length is the detour through the user.
        // Example: stops 10 km apart, user on the track 2 km short of the nearest: previous side
        // 8+2-10 = 0, next side 2+12-10 = 4. Since 0 is not greater than 4, the previous stop is
        // returned.
        if (nearestPreviousRoute != null && nextRoute != null) {
            Location nearestPreviousLocation = new Location("");
            nearestPreviousLocation.setLatitude(nearestPreviousRoute.getLat());
            nearestPreviousLocation.setLongitude(nearestPreviousRoute.getLng());
            Location nearestRouteLatLng = new Location("");
            nearestRouteLatLng.setLatitude(nearestRoute.getLat());
            nearestRouteLatLng.setLongitude(nearestRoute.getLng());
            Location nextLocation = new Location("");
            nextLocation.setLatitude(nextRoute.getLat());
            nextLocation.setLongitude(nextRoute.getLng());
            double distance1 = nearestPreviousLocation.distanceTo(nearestRouteLatLng);

            double distance2 = nearestPreviousLocation.distanceTo(GPSStatusFragment.userLocation);
            double distance3 = nearestRouteLatLng.distanceTo(GPSStatusFragment.userLocation);

            double distance4 = nextLocation.distanceTo(nearestRouteLatLng);
            double distance5 = nextLocation.distanceTo(GPSStatusFragment.userLocation);
            // pick the segment (previous-nearest or nearest-next) the user deviates least from
            if (distance2 + distance3 - distance1 > distance5 + distance3 - distance4) {
                route = nearestRoute;
            } else
                route = nearestPreviousRoute;
        } else
            route = nearestRoute;

        return route;
    }

    /**
     * Clears every flag, then flags each stop numbered at most the chosen one's, so moving back
     * unflags stops; a null route leaves all flags untouched.
     */
    private void setPassedUpTo(Route route) {
        if (route != null)
            for (Route nextRoute : routes) {
                nextRoute.setPassed(false);
                if (nextRoute.getNo() <= route.getNo())
                    nextRoute.setPassed(true);
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gps_status, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        // This local adapter shadows the field, which stays null until onResponse builds one.
        GpsStatusAdapter gpsStatusAdapter = new GpsStatusAdapter(getActivity(), R.layout.adapter_livestatus, routes);
        listView.setAdapter(gpsStatusAdapter);
        return view;
    }

    @Override
    public void onResponse(Object object) {
        // A non-RouteResponse fails the cast and is only logged; a null or empty list keeps the
        // current list and starts no timer.
        try {
            RouteResponse routeResponse = (RouteResponse) object;
            if (routeResponse != null && routeResponse.getRoute() != null && routeResponse.getRoute().size() > 0) {
                this.routes = routeResponse.getRoute();
                gpsStatusAdapter = new GpsStatusAdapter(getActivity(), R.layout.adapter_livestatus, routes);
                listView.setAdapter(gpsStatusAdapter);
                reload();
                listView.smoothScrollToPosition(routes.indexOf(getNearestRoute()));
                // Timer tasks run off the UI thread, which is why reload posts its work back to
                // it; the first run and the period are both 5000 ms.
                new Timer().scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 5000, 5000);
            }
        } catch (Exception e) {
            Util.print(e);
        }
    }

    private void reload() {
        // Once the fragment is detached there is no activity, so the update is skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!queue.isEmpty()) {
                        GPSStatusFragment.userLocation = queue.poll();
                        Route nearesetRoute = getNearestRoute();
                        setPassedUpTo(nearesetRoute);
                        gpsStatusAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
