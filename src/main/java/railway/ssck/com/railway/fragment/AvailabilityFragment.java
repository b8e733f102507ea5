/*
 * Lets the user choose a from station, a to station and a date, then either sends a
 * seat-availability SMS through BaseActivity or opens TrainsActivity. Tapping a station or train
 * field stores that field in a static of the picker activity before starting it. Tapping the date
 * field opens DatePickerFragment, which writes the chosen date back into the field. A search
 * parses the shown date, reformats it and hands the query over through TrainsActivity's static
 * params. The statically held selectedTrain goes to TrainActivity.
 */
package railway.ssck.com.railway.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.activity.SearchTrainsActivity;
import railway.ssck.com.railway.activity.StationsActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;

public class AvailabilityFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set by newInstance to the latest instance made there; an instance built with the empty
     * constructor does not set it.
     */
    public static AvailabilityFragment availabilityFragment;
    /**
     * Not assigned in this file; each search copies its current value into TrainActivity.train.
     */
    public static Train selectedTrain;
    private EditText editText;
    private EditText searchEditText;
    private EditText toEditText;
    private EditText dateEditText;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Spinner quataSpinner;
    /**
     * Written by the class spinner's listener; starts as 3A, which is the entry selected first in
     * onCreateView.
     */
    private String selectedClass = "3A";
    private Spinner dateSpinner;
    private ArrayAdapter<String> adapter;

    public AvailabilityFragment() {

    }


    /**
     * Both strings go into the arguments bundle, which onCreate copies back into mParam1 and
     * mParam2.
     */
    public static AvailabilityFragment newInstance(String param1, String param2) {
        AvailabilityFragment fragment = new AvailabilityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        availabilityFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("Seat availability between stations");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_availability, container, false);
        dateSpinner = (Spinner) view.findViewById(R.id.train_class);
        quataSpinner = (Spinner) view.findViewById(R.id.train_quota);
        // Maps the chosen label to a code: a label equal to one of the four quota strings becomes
        // GN, LD, TQ or HP, and any other label such as SL is kept as it is. It reads the field
        // adapter, so that adapter must stay the class list.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedClass = adapter.getItem(position);
                if (selectedClass.equalsIgnoreCase(getString(R.string.general))) {
                    selectedClass = "GN";
                } else if (selectedClass.equalsIgnoreCase(getString(R.string.ladies))) {
                    selectedClass = "LD";
                } else if (selectedClass.equalsIgnoreCase(getString(R.string.tatkaal))) {
                    selectedClass = "TQ";
                } else if (selectedClass.equalsIgnoreCase(getString(R.string.handicap))) {
                    selectedClass = "HP";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        view.findViewById(R.id.sms_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text SEAT <train> <date> <from> <to> SL G, with the date passed to
                // Util.format under the field's pattern d MMM yyyy and the target ddMMyy. isValid
                // does not check the train field, but its text must also contain " - ".
                if (isValid()) {
                    BaseActivity.baseActivity.sendSMS("SEAT " + getTrainNumber() + " " +
                            Util.format(dateEditText.getText().toString().trim(), "d MMM yyyy", "ddMMyy") + " " +
                            getFromCode() + " " + getToCode() + " SL G");
                }

            }
        });
        // Entry order fixes the positions the listener receives, so position 0 is 3A.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("3A");
        adapter.add("2A");
        adapter.add("1A");
        adapter.add("SL");
        adapter.add("CC");
        adapter.add("2S");
        dateSpinner.setAdapter(adapter);
        // This local adapter shadows the field, so the field keeps the class list while this one
        // feeds the quota spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(getString(R.string.general));
        adapter.add(getString(R.string.tatkaal));
        adapter.add(getString(R.string.ladies));
        adapter.add(getString(R.string.handicap));
        quataSpinner.setAdapter(adapter);
        quataSpinner.setSelection(0);
        dateSpinner.setSelection(0);
        editText = (EditText) view.findViewById(R.id.from_textview);
        searchEditText = (EditText) view.findViewById(R.id.train_number);
        searchEditText.setVisibility(View.GONE);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the field in SearchTrainsActivity's static before starting it is the
                // only link between the two in this code.
                SearchTrainsActivity.trainEditText = searchEditText;
                startActiviy(SearchTrainsActivity.class);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both station fields share StationsActivity.editText, so the static holds
                // whichever field was tapped last.
                StationsActivity.editText = editText;
                startActiviy(StationsActivity.class);
            }
        });
        toEditText = (EditText) view.findViewById(R.id.to_textview);
        toEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationsActivity.editText = toEditText;
                startActiviy(StationsActivity.class);
            }
        });
        dateEditText = (EditText) view.findViewById(R.id.date_textview);
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                // Must be set before show, because the dialog writes only into this reference.
                newFragment.dateEditText = dateEditText;
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });
        // Defaults to today, passing Util.format the same d MMM yyyy pattern that the search
        // button parses.
        dateEditText.setText(Util.format(new Date(), "d MMM yyyy"));
        view.findViewById(R.id.swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from text is copied out first because the next line overwrites it.
                String from = editText.getText().toString();
                editText.setText(toEditText.getText());
                toEditText.setText(from);
            }
        });
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    HashMap<String, String> params = new HashMap<>();
                    // Locale.ENGLISH matches the English month names that onDateSet writes. Text
                    // that does not fit the pattern throws ParseException, and the catch below
                    // only logs it.
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
                    try {
                        Date date = sdf.parse(dateEditText.getText().toString());
                        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        // Class and quota go out as the constant values 3A and GN, not as the
                        // spinner choices.
                        params.put("class", "3A");
                        params.put("quata", "GN");
                        params.put("src", getFromCode());
                        params.put("dest", getToCode());
                        // The same dd-MM-yyyy text is used for the request and for
                        // TrainActivity.selectedDate.
                        params.put("date", formater.format(date));
                        params.put("destName", Station.getStations(getToCode()).getFullname());
                        params.put("srcName", Station.getStations(getFromCode()).getFullname());
                        TrainsActivity.params = params;
                        From source = new From();
                        // Splitting on a bare "-" gives the name before it and the code after it,
                        // both trimmed. Text without "-" throws here and lands in the catch.
                        String[] fromTextStrings = editText.getText().toString().trim().split("-");
                        source.setCode(fromTextStrings[1].trim());
                        source.setName(fromTextStrings[0].trim());
                        To destination = new To();
                        String[] toTextStrings = toEditText.getText().toString().trim().split("-");
                        destination.setCode(toTextStrings[1].trim());
                        destination.setName(toTextStrings[0].trim());
                        TrainActivity.selectedDate = formater.format(date);
                        Classes ca = new Classes();
                        ca.setClasscode(selectedClass);
                        ca.setAvailable("Y");

                        TrainActivity.train = selectedTrain;
                        TrainsActivity.params = params;
                        TrainsActivity.isFav = false;
                        startActiviy(TrainsActivity.class);
                    } catch (Exception e) {
                        Util.print(e);
                    }

                }

            }
        });
        return view;
    }

    /**
     * Expects "Name - CODE": splitting "City - XYZ" gives XYZ. Text without " - " has no index 1
     * and throws ArrayIndexOutOfBoundsException.
     */
    private String getFromCode() {
        return editText.getText().toString().split(" - ")[1];
    }

    private String getToCode() {
        return toEditText.getText().toString().split(" - ")[1];
    }

    /**
     * Same " - " split as the station codes, applied to the train field.
     */
    private String getTrainNumber() {
        return searchEditText.getText().toString().split(" - ")[1];
    }

    /**
     * Only the from, to and date fields are required, each non-blank after trimming; if any fails,
     * one toast is shown and the method returns false.
     */
    private boolean isValid() {
        if (editText.getText().toString().trim().isEmpty() || toEditText.getText().toString().trim().isEmpty() || dateEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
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

    /**
     * Opens TrainsActivity without setting its statics, so it uses whatever params the last search
     * stored.
     */
    public void searchTrainsClick(View view) {

        startActiviy(TrainsActivity.class);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Date dialog that writes its result as "d MMM yyyy" into dateEditText, which the caller sets
     * before showing it. A dialog recreated after a rotation has none and writes nothing.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        public EditText dateEditText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is zero-based like Calendar.MONTH, so it is set unchanged; the time of day
            // stays the current one.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            Date date = new Date();
            date.setTime(cal.getTimeInMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
            // A dialog restored after a rotation has no field to write into.
            if (dateEditText != null)
                dateEditText.setText(sdf.format(date));
        }


    }

}
