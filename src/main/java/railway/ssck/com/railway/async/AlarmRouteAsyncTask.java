/*
 * Loads a train's route for the alarm feature, reading the cache first: a route that
 * PersistantStore holds under the request URL is parsed and returned at once, while a background
 * thread refetches it and overwrites the cache only when the fresh response holds a non-empty
 * route. With no cached copy, the route is fetched and parsed on the worker thread and cached
 * under the same rule. The refreshed route is not delivered to the caller; it is only stored for
 * the next request.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.RouteResponseParser;
import railway.ssck.com.railway.util.PersistantStore;

public class AlarmRouteAsyncTask extends BaseAsyncTask {

    public AlarmRouteAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public AlarmRouteAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public AlarmRouteAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public AlarmRouteAsyncTask(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        RouteResponse routeResponse = null;

        if (!isInternetAvailable()) {
            return null;
        }
        if (!isCancelled()) {
            try {
                // The request URL also serves as the cache key, so a given train number always
                // reads and writes the same stored entry; a missing trainNumber param makes
                // replace throw, and the catch turns that into a null result.
                final String newUrl = "https://api.railwayapi.com/v2/route/train/#TRAINNUMBER#/apikey/YOUR_API_KEY/".replace("#TRAINNUMBER#", this.params.get("trainNumber"));
                String json = PersistantStore.getJson(activity, newUrl);
                if (json != null && !json.isEmpty()) {
                    routeResponse = RouteResponseParser.parseRouteResponse(json);
                    // Refresh the cached route in the background
                    final Thread refreshThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after doInBackground has already returned the cached route, so
                            // nothing fetched here reaches the callback.
                            String refreshedJson = HttpClient.performPostCall(1, newUrl, AlarmRouteAsyncTask.this.params);
                            RouteResponse newRouteResponse = RouteResponseParser.parseRouteResponse(refreshedJson);
                            if (newRouteResponse != null && newRouteResponse.getRoute() != null && !newRouteResponse.getRoute().isEmpty()) {
                                PersistantStore.setJson(refreshedJson, AlarmRouteAsyncTask.this.activity, newUrl);
                            }
                        }
                    });
                    refreshThread.start();
                } else {

                    String fetchedJson = HttpClient.performPostCall(1, newUrl, this.params);
                    routeResponse = RouteResponseParser.parseRouteResponse(fetchedJson);
                    if (routeResponse != null && routeResponse.getRoute() != null && !routeResponse.getRoute().isEmpty()) {
                        // Resetting counter lets onPostExecute close the loader.
                        counter = 0;
                        PersistantStore.setJson(fetchedJson, activity, newUrl);
                    }
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return routeResponse;
    }
}
