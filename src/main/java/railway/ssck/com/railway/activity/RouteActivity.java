/*
 * Shows a train's route as a station list. onCreate may request an interstitial, sends the static
 * train's number to RouteAsyncTask and resets loadedRequests. onResponse draws any non-empty route
 * with RootAdapter. loadedRequests ends up counting only responses that carry no route, and that
 * count decides when an error toast may appear.
 */
package railway.ssck.com.railway.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.RootAdapter;
import railway.ssck.com.railway.async.RouteAsyncTask;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;

public class RouteActivity extends BaseActivity {

    public static Train train = null;
    public static String doj;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        // An ad is requested only when the route count is a multiple of the interval.
        if (Util.getRouteCount(this) % Constants.ROUTE_AD_INTERVAL == 0) {
            requestNewInterstitial();
        }

        listView = (ListView) findViewById(R.id.listview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        HashMap<String, String> params = new HashMap<>();

        if (train != null) {
            params.put("trainNumber", "" + train.getNumber());
        }
        RouteAsyncTask asyncTask = new RouteAsyncTask(params, this);
        asyncTask.execute();
        trackScreen("Train route detail");
        loadedRequests = 0;
    }

    public void onBackPressed() {
        backWithAd("Route");
    }

    @Override
    public void initView() {

    }

    @Override
    public void onResponse(Object obj) {
        try {
            loadedRequests++;
            RouteResponse routeResponse = (RouteResponse) obj;

            setErrorMessage(routeResponse);

            if (routeResponse != null && routeResponse.getRoute() != null) {
                if (!routeResponse.getRoute().isEmpty()) {
                    // Undoes the increment so a filled route does not count toward the error
                    // threshold.
                    loadedRequests--;
                    RootAdapter rootAdapter = new RootAdapter(this, R.layout.adapter_livestatus, routeResponse.getRoute());
                    listView.setAdapter(rootAdapter);
                }
            }

            // With the government server setting on, the toast waits for a second response without
            // a route. The first makes loadedRequests 1 and returns; the second makes it 2 and
            // shows the error.
            if (Constants.ServerConfig.useGovtServer && loadedRequests < 2)
                return;

            // A null error, or the literal text "null", shows no toast.
            if (routeResponse.getError() != null && !routeResponse.getError().trim().equalsIgnoreCase("null")) {
                Toast.makeText(this, "" + routeResponse.getError(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Util.print(e);
        }
    }
}
