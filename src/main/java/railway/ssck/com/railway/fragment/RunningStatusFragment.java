/*
 * Shows a searchable list of trains, starting with recent ones, and sends the tapped train to
 * another screen through static fields rather than intent extras. The static targetScreen picks
 * both the layout, since the date spinner only appears for running status, and the destination
 * activity, so callers must set it before the view is created. initView binds the shared
 * filteredTrains list once, and the search text watcher then refills that same list in place and
 * notifies the adapter. When hosted in SearchTrainsActivity the fragment instead acts as a picker
 * that hands the train back and finishes.
 */
package railway.ssck.com.railway.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.activity.LiveStatusActivity;
import railway.ssck.com.railway.activity.RouteActivity;
import railway.ssck.com.railway.activity.SearchTrainsActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.adapter.TrainSuggestionsAdapter;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainSuggestionsResponse;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;

/**
 * Lets the user pick a train (from recent trains or by search) and opens
 * the screen selected by {@link #targetScreen}.
 * Use the {@link RunningStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RunningStatusFragment extends BaseFragment implements MaterialSearchBar.OnSearchActionListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and public, so every instance shares it and it outlives this screen. It is read in
     * onCreateView and again on each tap, so a change made after the view exists alters where taps
     * go but not whether the spinner shows. Defaults to train details.
     */
    public static int targetScreen = Constants.TRAIN_DETAILS;
    private String mParam1;
    private String mParam2;
    private ListView trainsListView;
    private ArrayList<Train> filteredTrains = new ArrayList<Train>();
    private TrainSuggestionsAdapter trainsAdapter;
    private TextView recentTextView;
    private MaterialSearchBar searchBar;
    private OnFragmentInteractionListener mListener;
    /**
     * Static list appended after the recent trains each time initView runs; nothing in this class
     * adds to it.
     */
    private static ArrayList<Train> trains = new ArrayList<Train>();
    public static Train selectedTrain;

    private ArrayAdapter<String> adapter;
    /**
     * Label of the chosen spinner entry, passed to LiveStatusActivity as doj; null until the
     * spinner reports a selection.
     */
    private String selectedTime;
    private Spinner dateSpinner;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RunningStatusFragment.
     */
    public static RunningStatusFragment newInstance(String param1, String param2) {
        RunningStatusFragment fragment = new RunningStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public RunningStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_running_status, container, false);
        trainsListView = (ListView) view.findViewById(R.id.results_listview);
        trainsListView.setEmptyView(view.findViewById(R.id.empty));

        recentTextView = (TextView) view.findViewById(R.id.recent);

        dateSpinner = (Spinner) view.findViewById(R.id.spinner);

        // Only the running status screen needs a journey date, so other targets hide the spinner
        // and its divider line.
        if(targetScreen != Constants.RUNNING_STATUS){
            dateSpinner.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }

        searchBar = (MaterialSearchBar) view.findViewById(R.id.searchBar);
        searchBar.setSpeechMode(false);
        searchBar.setHint(getString(R.string.enter_train_number));
        searchBar.setOnSearchActionListener(this);

        // Holds the spinner labels; getCount defers to the parent, so every added entry is shown.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viw = super.getView(position, convertView, parent);

                if (position == getCount()) {
                    ((TextView)viw.findViewById(android.R.id.text1)).setText("");
                    ((TextView)viw.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }

                return viw;
            }


            @Override
            public int getCount() {
                return super.getCount();
            }
        };

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display label itself, not a Date, so the receiver gets the localized
                // today or yesterday text or a formatted date string.
                selectedTime = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // This fixed order gives eight entries: index 0 is today, 1 is yesterday, and 2 to 7 are
        // the dates that many days back, so position 4 holds the date four days before now in "EEE
        // d MMM yyyy" form.
        adapter.add(getString(R.string.today));
        adapter.add(getString(R.string.yesterday));

        Date twoDaysRef = Util.dateDaysBefore(2);
        Date threeDaysRef = Util.dateDaysBefore(3);
        Date fourDaysRef = Util.dateDaysBefore(4);
        Date fiveDaysRef = Util.dateDaysBefore(5);
        Date sixDaysRef = Util.dateDaysBefore(6);
        Date sevenDaysRef = Util.dateDaysBefore(7);

        adapter.add(Util.format(twoDaysRef, "EEE d MMM yyyy"));
        adapter.add(Util.format(threeDaysRef, "EEE d MMM yyyy"));
        adapter.add(Util.format(fourDaysRef, "EEE d MMM yyyy"));
        adapter.add(Util.format(fiveDaysRef, "EEE d MMM yyyy"));
        adapter.add(Util.format(sixDaysRef, "EEE d MMM yyyy"));
        adapter.add(Util.format(sevenDaysRef, "EEE d MMM yyyy"));
        dateSpinner.setAdapter(adapter);
        // Starts on today, so the listener sets selectedTime to the today label once the spinner
        // applies the selection.
        dateSpinner.setSelection(0);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("suggestions", "");

        // Needs trainsListView, recentTextView and searchBar already looked up above, so it must
        // run after them.
        initView();
        trackScreen("Live status enter train details");
        return view;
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fills the list with recent trains, then the shared trains list. It wires taps to either
     * hand the train back to SearchTrainsActivity or open the screen chosen by targetScreen.
     */
    public void initView() {
        // Cleared first so that repeated calls do not list the recent trains and the static list
        // twice.
        filteredTrains.clear();
        filteredTrains.addAll(Util.recentTrains(getActivity()));
        filteredTrains.addAll(trains);
        trainsAdapter = new TrainSuggestionsAdapter(getActivity(),
                R.layout.adapter_stations, filteredTrains);
        trainsListView.setAdapter(trainsAdapter);
        trainsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // filteredTrains is the adapter's backing list, so the tapped position indexes
                // it directly. The text watcher clears and refills this same instance instead of
                // replacing it, which keeps the adapter bound to it.
                Train train = filteredTrains.get(position);
                // Saved as "name - number", the same text put into the search field below, before
                // any navigation happens.
                Util.saveRecentTrain(train.getName() + " - " + train.getNumber(), getActivity());
                // A picker host gets the train through AvailabilityFragment.selectedTrain and its
                // static edit text, and then this screen closes; any other host opens a new
                // activity.
                if(getActivity() instanceof SearchTrainsActivity) {
                    AvailabilityFragment.selectedTrain = train;
                    SearchTrainsActivity.trainEditText.setText(train.getName() + " - " + train.getNumber());
                    getActivity().finish();
                }else {
                    // Any targetScreen that is neither running status nor train details falls
                    // through to the route screen.
                    if(targetScreen == Constants.RUNNING_STATUS){
                        LiveStatusActivity.doj = selectedTime;
                        LiveStatusActivity.train = train;
                        ((BaseActivity)getActivity()).startActivity(LiveStatusActivity.class);
                    }else if(targetScreen == Constants.TRAIN_DETAILS){
                        TrainActivity.train = train;
                        ((BaseActivity)getActivity()).startActivity(TrainActivity.class);
                    }else{
                        RouteActivity.train = train;
                        ((BaseActivity)getActivity()).startActivity(RouteActivity.class);
                    }
                }
            }
        });
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is cleared and refilled in place rather than replaced, because
                // trainsAdapter holds this exact instance.
                filteredTrains.clear();
                // Whitespace-only text counts as empty: the recent header returns and only recent
                // trains are listed, without the static trains list that initView added. Any other
                // text replaces everything with search results.
                if(searchBar.getText().trim().isEmpty()) {
                    recentTextView.setVisibility(View.VISIBLE);
                    filteredTrains.addAll(Util.recentTrains(getActivity()));
                }else {
                    recentTextView.setVisibility(View.GONE);
                    filteredTrains.addAll(Train.searchTrains(searchBar.getText()));
                }
                if(trainsAdapter != null)
                    trainsAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Replaces the listener set to this fragment in onCreateView; both versions ignore search
        // actions, so filtering comes only from the text watcher.
        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {

            }

            @Override
            public void onSearchConfirmed(CharSequence text) {

            }

            @Override
            public void onButtonClicked(int buttonCode) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so onButtonPressed does nothing once the fragment has left its
        // activity.
        mListener = null;
    }

    @Override
    public void onButtonClicked(int buttonCode) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {

    }

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    /**
     * Only a response with a non-null train list causes a rebind. The new adapter is built over
     * filteredTrains.
     */
    @Override
    public void onResponse(Object response) {
        TrainSuggestionsResponse trainSuggestionsResponse = (TrainSuggestionsResponse)response;
        if(trainSuggestionsResponse != null && trainSuggestionsResponse.getTrains() != null){
            trainsAdapter = new TrainSuggestionsAdapter(getActivity(),
                    R.layout.adapter_stations, filteredTrains);
            trainsListView.setAdapter(trainsAdapter);
        }
    }

    /**
     * Callback for passing interaction events from this fragment
     * to its listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
