/*
 * Builds the trains-between-stations search screen: two station fields, a date field, swap and
 * clear buttons, and a list of recent searches. Tapping a station field hands that field and the
 * shared static builder srcStation or destStation to StationsActivity by reference. click reads
 * the field text and those builders into a parameter map for TrainsActivity and records the pair
 * as a recent search. onResume reloads the recent searches into the list, and tapping an entry
 * refills the fields and calls click directly. A one-time language picker appears the first time
 * the view is created.
 */
package railway.ssck.com.railway.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.StationsActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.adapter.RecentAdapter;
import railway.ssck.com.railway.bo.Between;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class HomeFragment extends BaseFragment {
    /**
     * Set by newInstance to the latest instance it created; an instance made any other way leaves
     * it unchanged.
     */
    public static HomeFragment homeFragment;
    /**
     * Shared by all instances and handed to StationsActivity by reference; click and onResume
     * treat the text held here as "name - code". The swap button exchanges the two references
     * rather than their contents.
     */
    public static StringBuilder srcStation = new StringBuilder();
    public static StringBuilder destStation = new StringBuilder();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private EditText dateEditText;
    private EditText editText, toEditText;
    private ListView listView;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        homeFragment = fragment;
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setEmptyView(view.findViewById(R.id.empty));

        editText = (EditText) view.findViewById(R.id.from_textview);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the field and the builder are passed by reference before the activity
                // starts, so whatever StationsActivity writes into either one appears in this
                // fragment's state.
                StationsActivity.editText = HomeFragment.this.editText;
                StationsActivity.stationNameCode = srcStation;
                startActiviy(StationsActivity.class);
            }
        });

        toEditText = (EditText) view.findViewById(R.id.to_textview);

        toEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the source field, but with the destination field and
                // destStation.
                StationsActivity.editText = HomeFragment.this.toEditText;
                StationsActivity.stationNameCode = destStation;
                startActiviy(StationsActivity.class);
            }
        });

        dateEditText = (EditText) view.findViewById(R.id.date_textview);

        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the date field directly. The getActivity check keeps it from
                // being shown while the fragment is detached, since the fragment manager comes
                // from the activity.
                DatePickerFragment newFragment = new DatePickerFragment();
                if (newFragment != null && getActivity() != null) {
                    newFragment.dateEditText = dateEditText;
                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });

        view.findViewById(R.id.swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source text is saved first because the next line overwrites the source
                // field.
                final String source = editText.getText().toString();
                editText.setText(toEditText.getText());
                toEditText.setText(source);

                // Swapping the references keeps each builder paired with its text after the
                // exchange. StationsActivity is given a fresh reference on every field tap, so it
                // picks up the swapped builder next time.
                StringBuilder sb = srcStation;
                srcStation = destStation;
                destStation = sb;

            }
        });

        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank date makes click search without a date and set
                // TrainActivity.selectedDate to today.
                dateEditText.setText("");
            }
        });

        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });

        trackScreen("Trains between stations");

        // Runs on every view creation but returns at once after the first time, because the shown
        // flag is kept through Util.
        showLanguageDialog();

        return view;

    }


    /**
     * Searches only when both station fields have text. Codes come from the field text after " -
     * ", and names come from the shared builders before " - ". If the field text lacks " - ",
     * indexing [1] throws and the catch below logs it, so no search starts. The same happens when
     * the date text does not parse as "d MMM yyyy".
     */
    private void click() {
        if (isValid()) {

            HashMap<String, String> data = new HashMap<>();
            // Must match the pattern onDateSet writes, with English month names, so a picked date
            // parses back here.
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

            try {
                data.put("src", getFromCode());
                data.put("dest", getToCode());
                data.put("destName", getName(destStation.toString()));
                data.put("srcName", getName(srcStation.toString()));
                Between between = new Between();

                // With no date, the map gets no "date" key and TrainActivity.selectedDate falls
                // back to today in dd-MM-yyyy.
                if (dateEditText.getText().toString().trim().isEmpty()) {
                    between.setDateString("");
                    TrainActivity.selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
                } else {
                    // Example: "5 Jan" plus a year is parsed and then written as "05-01" plus the
                    // same year, both into the map and into TrainActivity.selectedDate.
                    Date date = format.parse(dateEditText.getText().toString());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    TrainActivity.selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
                    data.put("date", simpleDateFormat.format(date));
                }

                // The pair is stored as a recent search only when both builders hold text;
                // otherwise the search still runs but is not recorded.
                if (destStation != null && srcStation != null && !destStation.toString().isEmpty() && !srcStation.toString().isEmpty()) {
                    between.setDestStation(destStation + "");
                    between.setSrcStation(srcStation + "");
                    Util.saveBetween(between, getActivity());
                }
                // Inputs are handed over in static fields of TrainsActivity, so they are set
                // before the activity is started.
                TrainsActivity.params = data;
                TrainsActivity.isFav = false;
                startActiviy(TrainsActivity.class);

            } catch (Exception e) {
                Util.print(e);
            }

        }
    }

    private String getFromCode() {
        // Returns the station code after " - " in the source field; "Alpha - ABC" gives "ABC".
        // Text without the separator makes [1] throw ArrayIndexOutOfBoundsException.
        return editText.getText().toString().split(" - ")[1];
    }

    /**
     * Returns the part before the first " - ", trimmed; "Alpha - ABC" gives "Alpha". Text without
     * the separator comes back whole but trimmed, and null or empty input gives "".
     */
    private String getName(String name) {
        if (name == null || name.isEmpty())
            return "";
        return name.toString().split(" - ")[0].trim();
    }

    /**
     * Destination counterpart of getFromCode, with the same format rule and the same exception.
     */
    private String getToCode() {
        return toEditText.getText().toString().split(" - ")[1];
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recent searches are reloaded on every resume, so a search saved by click appears after
        // returning from TrainsActivity.
        final ArrayList<Between> betweens = Util.betweens(getActivity());
        RecentAdapter recentAdapter = new RecentAdapter(getActivity(), R.layout.adapter_recent, betweens);
        listView.setAdapter(recentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored station strings go into the fields first so getFromCode and getToCode
                // can read their codes. The fields are then rewritten with a name looked up by
                // code through Util, keeping the " - code" suffix.
                Between between = betweens.get(position);
                editText.setText(between.getSrcStation());
                toEditText.setText(between.getDestStation());
                editText.setText(Util.getName(Station.getStations(getFromCode()), getActivity()) + " - " + getFromCode());
                toEditText.setText(Util.getName(Station.getStations(getToCode()), getActivity()) + " - " + getToCode());
                // setLength(0) followed by append refills the existing builders instead of
                // replacing them, so every other holder of these references sees the new values.
                srcStation.setLength(0);
                srcStation.append(between.getSrcStation());
                destStation.setLength(0);
                destStation.append(between.getDestStation());

                // Starts the search at once with the restored stations; the date field is left as
                // it was.
                click();
            }
        });
    }

    /**
     * Checks only that both fields are non-blank. The " - " format is not checked here, and a bad
     * format fails later inside click.
     */
    private boolean isValid() {
        if (
                !editText.getText().toString().trim().isEmpty() &&
                        !toEditText.getText().toString().trim().isEmpty()
        ) return true;
        Toast.makeText(getActivity(), getString(R.string.src_dest_required), Toast.LENGTH_SHORT).show();
        return false;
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

    public void searchTrainsClick(View view) {
        startActiviy(TrainsActivity.class);
    }

    private void showLanguageDialog() {
        // The shown flag is stored before the dialog appears, so the picker appears once even if
        // it is closed without a choice.
        if (Util.isShownLanguageAlert(getActivity())) return;

        Util.setShownLanguageAlert(getActivity(), true);
        CharSequence items[] = {getString(R.string.english),
                getString(R.string.hindi),
                getString(R.string.tamil),
                getString(R.string.telugu)};
        // Below Lollipop the list has three entries and Telugu is left out.
        if (Util.version() < Build.VERSION_CODES.LOLLIPOP)
            items = new CharSequence[]{getString(R.string.english),
                    getString(R.string.hindi),
                    getString(R.string.tamil)};

        // Preselects the stored language; a code other than these four keeps index 0, English.
        int index = 0;
        switch (Util.getLang(getActivity())) {
            case "en":
                index = 0;
                break;
            case "hi":
                index = 1;
                break;
            case "ta":
                index = 2;
                break;
            case "te":
                index = 3;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_language));
        // Done only closes the dialog, because the language was already switched when an item was
        // tapped.
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // which is the tapped position and follows the order of items; positions 0 to
                    // 3 map to en, hi, ta and te.
                    switch (which) {
                        case 0:
                            Util.switchLanguage(getActivity(), "en");
                            break;
                        case 1:
                            Util.switchLanguage(getActivity(), "hi");
                            break;
                        case 2:
                            Util.switchLanguage(getActivity(), "ta");
                            break;
                        case 3:
                            Util.switchLanguage(getActivity(), "te");
                            break;
                    }

                    // After the switch, the navigation is refreshed with 0. A failed cast or call
                    // is caught and printed.
                    HomeActivity homeActivity = ((HomeActivity) getActivity());
                    if (homeActivity != null)
                        homeActivity.refreshNavigation(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * dateEditText must be set before the dialog is shown, because onDateSet writes into it. A
     * dialog recreated after a rotation has none and writes nothing.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public EditText dateEditText;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on the current date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // Past dates cannot be picked; the small margin keeps today selectable
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 5000L);
            } catch (Exception e) {
                Util.print(e);
            }
            return datePickerDialog;

        }

        /**
         * month is zero-based, as in Calendar, so it is set directly; year y, month 0, day 5 gives
         * "5 Jan y", the form click parses. Fields not set here, such as the time of day, keep
         * their current values.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            Date date = new Date();
            date.setTime(calendar.getTimeInMillis());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
            // A dialog restored after a rotation has no field to write into.
            if (dateEditText != null)
                dateEditText.setText(simpleDateFormat.format(date));
        }
    }
}
