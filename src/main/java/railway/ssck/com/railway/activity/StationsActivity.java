/*
 * Lets the user search stations by name or code and passes the chosen one back through the static
 * fields. initView ties a list backed by filteredStations to the search bar. Each text change
 * empties that list, refills it from Station.loadStations for non-blank input, and then refreshes
 * the adapter. Tapping a row writes the result into whichever of stationNameCode and editText is
 * non-null, then closes the screen.
 */
package railway.ssck.com.railway.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.StationsAdapter;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class StationsActivity extends BaseActivity {

    private ArrayList<Station> filteredStations = new ArrayList<>();
    private static ArrayList<Station> stations = new ArrayList<>();
    private MaterialSearchBar searchBar;

    private ProgressDialog progressDialog;
    /**
     * Static so the opener can set the field that receives the display text before starting this
     * screen; it is left untouched when null.
     */
    public static EditText editText;
    /**
     * The opener's builder, reused in place so the opener's own reference sees the chosen station.
     */
    public static StringBuilder stationNameCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations);

        trackScreen("Stations search screen");
    }

    @Override
    public void initView() {

        // The list is cleared before the adapter is built, so the screen opens with only the empty
        // view showing.
        filteredStations.clear();

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.empty));
        // The adapter gets the same list object that the text watcher later edits in place and
        // then refreshes.
        final StationsAdapter stationsAdapter = new StationsAdapter(this, R.layout.adapter_stations, filteredStations);
        listView.setAdapter(stationsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filteredStations, the list currently shown.
                Station station = filteredStations.get(position);
                if (stationNameCode != null){
                    // Clearing first replaces the old text instead of appending to it, so the
                    // builder ends up as "<full name> - <code>".
                    stationNameCode.setLength(0);
                    stationNameCode.append(station.getFullname() + " - " + station.getCode());
                }

                if (editText != null)
                    editText.setText(Util.getName(station, StationsActivity.this) + " - " + station.getCode());

                finish();
            }
        });

        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);

        searchBar.setSpeechMode(false);
        searchBar.setHint("Station name or code");
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filteredStations.clear();

                // Blank or all-space input leaves the list empty, so the empty view shows.
                if (!searchBar.getText().trim().isEmpty())
                    filteredStations.addAll(Station.loadStations(searchBar.getText()));

                stationsAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchBar.setTextColor(getResources().getColor(R.color.text_color));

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

        if (progressDialog != null && this != null) {
            if (isFinishing()) {
                return;
            }
            progressDialog.dismiss();
        }
    }
}
