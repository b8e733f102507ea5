/*
 * Shows a list of trains, either from a search run through SearchTrainsAsyncTask or from the saved
 * favourites, chosen by the static isFav flag. The caller sets the static params and isFav before
 * the activity starts. onCreate then either launches the search task, which hands its
 * TrainsResponse back through onResponse, or builds a response from stored trains and calls
 * onResponse directly. onResponse fills the list and wires item clicks to TrainActivity, passing
 * the chosen train through the static TrainActivity.train after setClasses turns its fares into
 * classes. showSelectClassDialog reruns the search with a copy of params that carries a chosen
 * class.
 */
package railway.ssck.com.railway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.TrainsAdapter;
import railway.ssck.com.railway.async.SearchTrainsAsyncTask;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.SearializableTrain;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainsResponse;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;

public class TrainsActivity extends BaseActivity {

    /**
     * Search parameters shared with the caller and the search task; onResponse reads the "date"
     * key, and showSelectClassDialog clones them.
     */
    public static HashMap<String, String> params;
    /**
     * When true, the list comes from saved trains, no network search runs, and the empty text
     * shows the no-saved-trains message.
     */
    public static boolean isFav;
    private ListView trainsListView;
    private TextView emptyTextView;

    int exit = 0;
    public static int adCounter;
    /**
     * Last response passed to onResponse; showSelectClassDialog reads its extra classes and clears
     * its trains before a new search.
     */
    TrainsResponse trainsResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedRequests = 0;
        setContentView(R.layout.activity_trains);
        long i = Util.getStatusCount(this);

        // The interstitial is requested only when the stored count is a multiple of
        // TRAINS_AD_INTERVAL; with an interval of 3, counts 3, 6 and 9 would trigger it.
        if (i % Constants.TRAINS_AD_INTERVAL == 0) {
            requestNewInterstitial();
        }


        emptyTextView = ((TextView) findViewById(R.id.empty));
        // Blank while the search is pending; onResponse later sets the real empty message.
        emptyTextView.setText("");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setTitle(getString(R.string.trains_title));


        if (!isFav) {
            new SearchTrainsAsyncTask(params, this).execute();

            trackScreen("Trains search results");

        } else {
            // Favourites carry no search date, so today's date in dd-MM-yyyy form is set for
            // TrainActivity.
            TrainActivity.selectedDate = Util.format(new Date(), "dd-MM-yyyy");
            TrainsResponse trainsResponse = new TrainsResponse();
            trainsResponse.setTrains(SearializableTrain.convertToTrains(Util.getSearizableTrains(this)));
            trackScreen("Favorite Screen");

            // Saved trains go through the same path as a network result, so all list setup stays
            // in onResponse.
            onResponse(trainsResponse);

        }


        // The tip shows at most once and only when the language is English; the flag is stored
        // right after it is shown.
        if (!Util.isShownFavAlert(this) && Util.getLang(this).equalsIgnoreCase("en")) {


            SweetAlertDialog addFavDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);


            addFavDialog.setTitleText("Important note!!");
            addFavDialog.setContentText("You can save your search results by tapping on train icon. Use three dots icon for more options.");

            addFavDialog.setCancelable(true);
            addFavDialog.show();
            Util.setShownFavAlert(this, true);


        }

    }


    @Override
    public void initView() {
        trainsListView = ((ListView) findViewById(R.id.listview));


    }


    @Override
    public void onResponse(Object response) {
        super.onResponse(response);


        if (isFav) {
            emptyTextView.setText(getString(R.string.no_saved_trains_message));

        }
        // The empty view is attached before any adapter, so the list shows this text whenever it
        // has no rows.
        trainsListView.setEmptyView(emptyTextView);


        trainsResponse = (TrainsResponse) response;

        // A server error replaces the empty text, and the list is filled only when the error is
        // null or empty.
        if (trainsResponse.getError() != null) {
            emptyTextView.setText(trainsResponse.getError());
        }

        if (trainsResponse != null && trainsResponse.getTrains() != null && (trainsResponse.getError() == null || trainsResponse.getError().isEmpty())) {
            final ArrayList<Train> trains = trainsResponse.getTrains();
            if (trains.isEmpty()) {
                emptyTextView.setText(getString(R.string.no_trains_found));

            }

            if (!isFav) {
                // The search date reaches the adapter through a static field; favourites skip this
                // because params may not describe them.
                TrainsAdapter.date = params.get("date");
            }

            // Warns when a search without a date was answered by a non-government server while
            // that server is enabled in the config.
            if (!isFav && !trainsResponse.isGovtServer() && !params.containsKey("date") && Constants.ServerConfig.useGovtServer) {
                Toast.makeText(this, "Could not fetch all trains running in the week due to server overloaded.", Toast.LENGTH_LONG).show();


            }

            TrainsAdapter trainsAdapter = new TrainsAdapter(this, R.layout.adapter_trains, trains);


            // hasMore is true only when the response lists at least one extra class.
            trainsAdapter.hasMore = trainsResponse.getMoreClasses() != null && trainsResponse.getMoreClasses().length > 0;

            trainsListView.setAdapter(trainsAdapter);
            trainsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        long arg3) {

                    // The selected train reaches TrainActivity through its static field, not
                    // through an intent extra.
                    TrainActivity.train = (Train) arg0.getItemAtPosition(position);

                    setClasses(TrainActivity.train);
                    startActivity(TrainActivity.class);


                }
            });


        }
        // Set again after the list is filled, so an empty favourites list always shows the
        // saved-trains message, even over an error or no-trains text.
        if (isFav) {
            emptyTextView.setText(getString(R.string.no_saved_trains_message));

        }
    }

    /**
     * Builds one class per fare, using the fare code as both code and name and marking each one
     * available with "Y". A train without fares keeps whatever classes it already had. It runs
     * before TrainActivity opens, so that screen sees classes.
     */
    public static void setClasses(Train train) {

        if (train.getFares() != null) {
            ArrayList<Classes> classes = new ArrayList<>();


            for (Fare fare : train.getFares()) {
                Classes aClass = new Classes();
                aClass.setClasscode(fare.getCode());
                aClass.setName(fare.getCode());
                aClass.setAvailable("Y");


                classes.add(aClass);

            }
            train.setClasses(classes);
        }


    }


    /**
     * Offers the response's extra classes, except ACC and FC, as a single choice; "Done" clears
     * the current trains and starts a new search. Any exception, such as a null trainsResponse or
     * a null class array, is caught and printed, and then no dialog shows.
     */
    public void showSelectClassDialog() {
        try {
            ArrayList<String> classesList = new ArrayList<>();


            for (String str : trainsResponse.getMoreClasses()) {
                if (!str.equalsIgnoreCase("ACC") && !str.equalsIgnoreCase("FC")) {

                    classesList.add(str);

                }
            }


            final String items[] = classesList.toArray(new String[0]);

            // A shallow copy, so a chosen class goes into a separate map and the shared params
            // stay as they were if the dialog is cancelled.
            final HashMap<String, String> params = (HashMap<String, String>) TrainsActivity.params.clone();


            int checkedItem = 0;

            int index = 0;
            // Preselects the first of SL, 3A or 2S. For items [1A, 2A, 3A, SL] the index stops at
            // 2. If none matches, the index equals the length and item 0 stays checked.
            for (String str : items) {


                if (str.equalsIgnoreCase("SL")) {
                    break;
                } else if (str.equalsIgnoreCase("3A")) {
                    break;
                } else if (str.equalsIgnoreCase("2S")) {
                    break;
                }
                index++;

            }
            if (index < items.length) {
                checkedItem = index;

            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.select_class));

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                    // Empties the list the current adapter was built on, before the new search
                    // result arrives.
                    if (trainsResponse != null && trainsResponse.getTrains() != null) {
                        trainsResponse.getTrains().clear();
                    }

                    // Uses the cloned params, so the class choice applies only to this search.
                    new SearchTrainsAsyncTask(params, TrainsActivity.this).execute();


                }
            });
            builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a tap runs this; the preselected item alone leaves the clone's class
                    // entry as it was copied.
                    params.put("class", items[which]);

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Back navigation goes through backWithAd with the screen label "Trains".
        backWithAd("Trains");

    }


}
