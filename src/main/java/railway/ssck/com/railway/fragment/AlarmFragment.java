/*
 * Provides the screen where the user picks a train, one of its stations and a ring distance, then
 * saves or deletes the station alarm. Choosing a train runs getRoute, which parses the train
 * number and starts AlarmRouteAsyncTask with this fragment. onResponse then takes the
 * RouteResponse, fills the station spinner and calls setAlarm to restore the saved choices. Saving
 * stores the Alarm through Util.setAlarm before starting the sensor service and the GPS tracker in
 * AlarmLocationManeger, which reads that stored alarm on each fix. Deleting stores an empty Alarm
 * and empties the station list.
 */
package railway.ssck.com.railway.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.AlarmRouteAdapter;
import railway.ssck.com.railway.adapter.StationsAdapter;
import railway.ssck.com.railway.adapter.TrainSuggestionsAdapter;
import railway.ssck.com.railway.async.AlarmRouteAsyncTask;
import railway.ssck.com.railway.bo.Alarm;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.AlarmLocationManeger;
import railway.ssck.com.railway.common.Util;

/**
 * A fragment that lets the user set a location-based alarm for a station on a train's route.
 * Use the {@link AlarmFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlarmFragment extends BaseFragment {
    /**
     * The last instance made by newInstance, reachable from other classes without holding a
     * reference.
     */
    public static AlarmFragment alarmFragment;
    private ArrayList<Route> routes = new ArrayList<>();
    private ArrayList<Train> filteredTrains = new ArrayList<>();
    private Spinner stationsSpinner, distanceSpinner;
    private AutoCompleteTextView trainsSpinner;
    private StationsAdapter adapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Working copy loaded from storage in onCreateView. saveAlarm edits it, and a delete replaces
     * it with an empty Alarm.
     */
    private Alarm alarm;
    Button deleteButton;
    private TextView textView;
    /**
     * The last route result. setAlarm uses it to find the saved station's position.
     */
    RouteResponse routeResponse;

    /**
     * Also stores the new instance in alarmFragment.
     */
    public static AlarmFragment newInstance(String param1, String param2) {
        AlarmFragment fragment = new AlarmFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        alarmFragment = fragment;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("Alarm fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Code below calls methods on alarm directly, so Util.getAlarm is expected to return an
        // object even when nothing was saved.
        alarm = Util.getAlarm(getActivity());
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        TrainSuggestionsAdapter suggestionsAdapter = new TrainSuggestionsAdapter(getActivity(), R.layout.adapter_stations, filteredTrains);
        ArrayAdapter<String> disAdapters = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }

                return v;
            }

            @Override
            public int getCount() {
                return super.getCount();
            }
        };

        stationsSpinner = (Spinner) view.findViewById(R.id.station);
        trainsSpinner = (AutoCompleteTextView) view.findViewById(R.id.trains);
        textView = (TextView) view.findViewById(R.id.alarm_note);
        distanceSpinner = (Spinner) view.findViewById(R.id.distance);

        final Button save = (Button) view.findViewById(R.id.save_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On Android M and later, with neither location permission granted, only the
                // permission prompt appears and nothing is saved; the user must tap again after
                // granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlarmLocationManeger.askLocationPermissions();
                } else if (AlarmLocationManeger.isGPSEnable(getActivity())) {
                    saveAlarm();
                }
            }
        });

        deleteButton = (Button) view.findViewById(R.id.delete_button);
        // A stored alarm without a station code counts as no alarm, so the delete button is
        // hidden.
        if (alarm.getCode() == null || alarm.getCode().isEmpty())
            deleteButton.setVisibility(View.GONE);
        else
            deleteButton.setVisibility(View.VISIBLE);

        // The note always takes the delete button's visibility.
        textView.setVisibility(deleteButton.getVisibility());

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        disAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Entries run from 10 to 45 km in 5 km steps, so position p means 10 + 5p km. setAlarm
        // relies on this order to turn a stored distance back into a position.
        disAdapters.add("10 " + getString(R.string.km));
        disAdapters.add("15 " + getString(R.string.km));
        disAdapters.add("20 " + getString(R.string.km));
        disAdapters.add("25 " + getString(R.string.km));
        disAdapters.add("30 " + getString(R.string.km));
        disAdapters.add("35 " + getString(R.string.km));
        disAdapters.add("40 " + getString(R.string.km));
        disAdapters.add("45 " + getString(R.string.km));
        trainsSpinner.setAdapter(suggestionsAdapter);
        trainsSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion reloads the route so the station list matches the chosen
                // train.
                getRoute();
            }
        });
        trainsSpinner.setText(alarm.getTrainNameNumber());
        // Requests the saved train's route right away; the text must be set first because getRoute
        // parses it.
        getRoute();
        distanceSpinner.setAdapter(disAdapters);
        trainsSpinner.setText(alarm.getTrainNameNumber());

        // A device with no GPS provider cannot use the alarm, so the save button is hidden but
        // keeps its layout space.
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            save.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "No GPS available on your device", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Resets the form to an empty train, distance position 1 (15 km) and an empty station list
     * through onResponse(null).
     */
    public void clear() {
        trainsSpinner.setText("");
        distanceSpinner.setSelection(1);
        onResponse(null);
    }

    public void saveAlarm() {
        // Stores the label text, such as 25 km, not a bare number.
        alarm.setDistance(distanceSpinner.getSelectedItem().toString());
        alarm.setTrainNameNumber(trainsSpinner.getText().toString());

        // With no station selected, the alarm keeps its earlier station and coordinates.
        if (stationsSpinner.getSelectedItem() != null) {
            alarm.setStation(stationsSpinner.getSelectedItem().toString());

            // The station spinner's items are Route objects, so the selected item carries the
            // station's coordinates.
            Route route = (Route) stationsSpinner.getSelectedItem();
            alarm.setLatitude(route.getLat());
            alarm.setLongitude(route.getLng());
        }

        // A zero latitude or zero longitude counts as unknown and blocks saving.
        if (alarm.getLatitude() == 0 || alarm.getLongitude() == 0) {
            Toast.makeText(getActivity(), getString(R.string.unable_to_get_location), Toast.LENGTH_LONG).show();
            return;
        }

        if (!alarm.getDistance().isEmpty() && !alarm.getStation().isEmpty() && !alarm.getTrainNameNumber().isEmpty()) {

            // The alarm is stored before the tracker starts because onLocationChanged reads it
            // back from storage and stops when it finds no station code. The sensor service is
            // started first because the tracker's callbacks use SensorService.sensorService.
            Util.setAlarm(alarm, getActivity());
            setAlarm(alarm);
            if (HomeActivity.homeActivity != null)
                HomeActivity.homeActivity.startSensorService();
            AlarmLocationManeger.startLocationTracker(getActivity());
            Toast.makeText(getActivity(), getString(R.string.alarm_saved), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getActivity(), getString(R.string.fields_requireds), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pushes an alarm's distance and station into the spinners and updates the delete button. It
     * runs after each route result and each save.
     */
    public void setAlarm(Alarm alarm) {

        if (alarm != null) {

            int storedDistance = alarm.getDis();
            int index = stationsSpinner.getSelectedItemPosition();
            // Distance entries start at 10 km in steps of 5 km
            if (storedDistance > 0)
                index = (storedDistance / 5) - 2;
            // Example: a stored 25 km gives 25 / 5 − 2 = 3, which is the 25 km entry. A stored
            // distance of 0 or less keeps the position taken above.
            distanceSpinner.setSelection(index);

            if (routeResponse != null && routeResponse.getRoute() != null) {

                int trainStationSelection = 0;
                boolean found = false;
                // Counts positions until a stop's code equals the alarm's code, ignoring case.
                // With no match, or with a null alarm code, the first station is chosen.
                for (Route stationListRoute : routeResponse.getRoute()) {
                    if (stationListRoute.getCode().equalsIgnoreCase(alarm.getCode())) {
                        found = true;
                        break;
                    }
                    trainStationSelection++;
                }
                if (!found)
                    trainStationSelection = 0;

                stationsSpinner.setSelection(trainStationSelection);

            }

            if (getActivity() != null) {

                // Checks the stored alarm, not the field, so the delete button follows what is
                // saved rather than unsaved edits.
                if (Util.getAlarm(getActivity()).getCode() == null || Util.getAlarm(getActivity()).getCode().isEmpty())
                    deleteButton.setVisibility(View.GONE);
                else
                    deleteButton.setVisibility(View.VISIBLE);
            }
            textView.setVisibility(deleteButton.getVisibility());
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.want_to_delete))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Clears storage and the form together. onResponse(null) then empties the
                    // stations and, through setAlarm, hides the delete button and the note when
                    // the stored code is empty.
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Util.setAlarm(new Alarm(), getActivity());
                            alarm = new Alarm();
                            trainsSpinner.setText("");
                            onResponse(null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    private void getRoute() {
        if (trainsSpinner.getText().toString().trim().isEmpty()) {
            return;
        }

        // Expects text like 12345 - Name. The part before the first hyphen, trimmed, becomes the
        // train number, and text without a hyphen is used whole.
        String[] tmp = trainsSpinner.getText().toString().split("-");
        HashMap<String, String> params = new HashMap<>();
        params.put("trainNumber", "" + tmp[0].trim());

        // Passes this fragment to the task so the route result can be handed back to onResponse.
        new AlarmRouteAsyncTask(params, this).execute();
    }

    @Override
    public void onResponse(Object object) {
        // Saved before the activity check, so the response is kept even if the fragment is
        // detached.
        routeResponse = (RouteResponse) object;
        if (getActivity() == null) {
            return;
        }

        // A null response, or one without a route list, leaves an empty station spinner. Either
        // way, setAlarm then restores the distance and the button state.
        if (routeResponse != null && routeResponse.getRoute() != null) {
            AlarmRouteAdapter adapter = new AlarmRouteAdapter(getActivity(), R.layout.adapter_stations_textview, routeResponse.getRoute());
            stationsSpinner.setAdapter(adapter);
            setAlarm(alarm);
        } else {
            AlarmRouteAdapter adapter = new AlarmRouteAdapter(getActivity(), R.layout.adapter_stations_textview, new ArrayList<>());
            stationsSpinner.setAdapter(adapter);
            setAlarm(alarm);
        }
    }

    /**
     * Forwards the URI to the host listener when one is set; onDetach clears the listener.
     */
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

    /**
     * Implemented by activities that host this fragment to receive
     * interaction events from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
