/*
 * Shows a PNR's booking and passenger status. onCreate hides the header views, then takes one of
 * two paths. With a "pnr" intent extra it passes a stored response straight to onResponse; without
 * one it starts PnrStatusAsyncTask with the static pnr and a loader. onResponse fills the train
 * header and the passenger list, or shows the error in the message layout when no passengers came
 * back. A response that Util.isAllCNFORExpired accepts is saved as a recent PNR together with its
 * full response.
 */
package railway.ssck.com.railway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.PnrStatusAdapter;
import railway.ssck.com.railway.async.BaseAsyncTask;
import railway.ssck.com.railway.async.PnrStatusAsyncTask;
import railway.ssck.com.railway.bo.PnrStatusResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class PNRActivity extends BaseActivity {
    /**
     * Number used for the network request and the SMS text. It is only read here.
     */
    public static String pnr;

    private TextView pnrTextView, trainNumberTextView, trainNameTextView, dojTextView, fromTextView, toTextView, classTextView, routeTextView, chartTextView;
    private TextView emptyTextView;
    private LinearLayout linearLayout;
    private HashMap<String, String> params;

    private ProgressBar progressBar;
    private ViewPager mViewPager;
    private ImageView imageView;
    private ListView listView;

    BaseAsyncTask baseAsyncTask1, baseAsyncTask2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);

        Button smsButton = (Button) findViewById(R.id.sms_button);

        // A tap sends "PNR " plus the static number as an SMS through the base class; the button
        // itself starts invisible.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("PNR BY SMS");
                sendSMS("PNR " + pnr);
            }
        });
        smsButton.setVisibility(View.INVISIBLE);

        trainNameTextView = (TextView) findViewById(R.id.train_name);
        imageView = (ImageView) findViewById(R.id.rail_image);
        imageView.setVisibility(View.INVISIBLE);
        linearLayout = (LinearLayout) findViewById(R.id.sms_layout);
        linearLayout.setVisibility(View.GONE);
        trainNumberTextView = (TextView) findViewById(R.id.train_number);
        routeTextView = (TextView) findViewById(R.id.route);
        chartTextView = (TextView) findViewById(R.id.chart);
        routeTextView.setVisibility(View.INVISIBLE);
        dojTextView = (TextView) findViewById(R.id.doj);
        fromTextView = (TextView) findViewById(R.id.from);
        toTextView = (TextView) findViewById(R.id.to);
        classTextView = (TextView) findViewById(R.id.jclass);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pnrTextView = (TextView) findViewById(R.id.pnr);
        chartTextView.setVisibility(View.GONE);

        // Built from the static pnr, not from the intent extra read below.
        params = new HashMap<>();
        params.put("pnr", pnr);

        listView = (ListView) findViewById(R.id.listview);

        emptyTextView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyTextView);

        trackScreen("PNR detail");

        Intent intent = getIntent();
        // This local shadows the static pnr, and only the extra it reads decides whether the
        // stored path is taken.
        String pnr = "";

        if (intent != null) {
            pnr = intent.getStringExtra("pnr");
        }

        // A null or empty extra starts a network fetch instead of reading a stored copy.
        if (pnr != null && !pnr.isEmpty()) {
            // onResponse copes with a null result by going straight to copying the empty text.
            PnrStatusResponse pnrStatusResponse = Util.getPNRStatusResponse(this, pnr);

            onResponse(pnrStatusResponse);
        } else {
            baseAsyncTask1 = new PnrStatusAsyncTask(params, this);
            baseAsyncTask1.setShowLoader(true);
            baseAsyncTask1.execute();
        }
    }

    @Override
    public void onResponse(Object obj) {
        // Any exception, such as a missing boarding point, is logged and leaves the views filled
        // only as far as they got.
        try {
            linearLayout.setVisibility(View.GONE);

            PnrStatusResponse pnrStatusResponse = (PnrStatusResponse) obj;

            setErrorMessage(pnrStatusResponse);

            if (pnrStatusResponse != null && pnrStatusResponse.getPassengers() != null) {
                // With no passengers, the error, or a fallback when it is blank, goes to the empty
                // view and the visible message layout. The method then returns before the header
                // is filled.
                if (pnrStatusResponse.getPassengers().isEmpty()) {
                    if (pnrStatusResponse.getError() == null || pnrStatusResponse.getError().isEmpty()) {
                        emptyTextView.setText(getString(R.string.unable_to_check_pnr));
                    } else {
                        emptyTextView.setText(pnrStatusResponse.getError());
                    }

                    linearLayout.setVisibility(View.VISIBLE);
                    TextView messageTextView = (TextView) findViewById(R.id.message_id);
                    messageTextView.setText(emptyTextView.getText());
                    return;
                } else {
                    chartTextView.setVisibility(View.GONE);
                    chartTextView.setText(getString(R.string.chart_not));

                    // The chart-prepared text is chosen only for "Y" in any case; null or any
                    // other value keeps the not-prepared text.
                    if (pnrStatusResponse.getChart_prepared() != null && pnrStatusResponse.getChart_prepared().equalsIgnoreCase("Y")) {
                        chartTextView.setText(getString(R.string.chart));
                    }

                    routeTextView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    trainNameTextView.setText(pnrStatusResponse.getTrain_name());
                    trainNumberTextView.setText(pnrStatusResponse.getTrain_num());
                    // The route reads as the boarding station's name, an arrow, then the
                    // destination's name, each looked up from its code.
                    routeTextView.setText(Util.getName(Station.getStations(pnrStatusResponse.getBoarding_point().getCode()), this)
                            + " --> " + Util.getName(Station.getStations(pnrStatusResponse.getReservation_upto().getCode()), this));
                    dojTextView.setText(getString(R.string.doj) + " " + pnrStatusResponse.getDoj());
                    classTextView.setText(getString(R.string.jclass) + " " + pnrStatusResponse.getClas());
                    pnrTextView.setText(pnrStatusResponse.getPnr());

                    PnrStatusAdapter pnrStatusAdapter = new PnrStatusAdapter(this, R.layout.adapter_pnrstatus, pnrStatusResponse.getPassengers());
                    listView.setAdapter(pnrStatusAdapter);

                    // Only responses that pass this check are kept as a recent PNR along with
                    // their full response.
                    if (Util.isAllCNFORExpired(this, pnrStatusResponse)) {
                        Util.saveRecentPnr(pnrStatusResponse.getPnr(), this, true);
                        Util.setPNRResponse(pnrStatusResponse, this);
                    } else {
                        if (HomeActivity.homeActivity != null) {
                        }
                    }
                }
            }

            // Also reached for a null response or a null passenger list, copying whatever the
            // empty view holds into the message line.
            TextView messageTextView = (TextView) findViewById(R.id.message_id);
            messageTextView.setText(emptyTextView.getText());
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * After the normal back handling, asks any task started here to cancel.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (baseAsyncTask1 != null) {
            baseAsyncTask1.cancel(true);
        }
        if (baseAsyncTask2 != null) {
            baseAsyncTask2.cancel(true);
        }
    }
}
