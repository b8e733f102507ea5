/*
 * Loads a train's route, reading a cache keyed by the request URL first. A cached entry is parsed
 * as HTML or JSON depending on its content and returned at once, while a thread refetches it and
 * replaces the cache if the fresh route is non-empty. With no cache, a thread fetches JSON and
 * posts its result to the UI thread itself, while doInBackground fetches HTML only when
 * Constants.ServerConfig.useGovtServer is set; counter keeps the loader up until both results have
 * reported or one of them holds a route.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.RouteResponseHtmlParser;
import railway.ssck.com.railway.parser.RouteResponseParser;
import railway.ssck.com.railway.util.PersistantStore;

public class RouteAsyncTask extends BaseAsyncTask {

    public RouteAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public RouteAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public RouteAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public RouteAsyncTask(HashMap<String, String> params, BaseActivity activity) {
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
                final String newUrl = "https://api.railwayapi.com/v2/route/train/#TRAINNUMBER#/apikey/YOUR_API_KEY/".replace("#TRAINNUMBER#", this.params.get("trainNumber"));
                String json = PersistantStore.getJson(activity, newUrl);
                if (json != null && !json.isEmpty()) {
                    // Either server's response may have been stored, so the cached text itself
                    // picks the parser rather than the current flag.
                    if (json.toLowerCase().contains("<html")) {
                        routeResponse = RouteResponseHtmlParser.parseRouteResponse(json);
                    } else {
                        routeResponse = RouteResponseParser.parseRouteResponse(json);
                    }
                    // Refresh the cached route in the background
                    final Thread refreshThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String refreshedJson;
                            RouteResponse newRouteResponse;
                            // The background refresh follows the current flag, so the stored
                            // format can change between runs.
                            if (Constants.ServerConfig.useGovtServer) {
                                refreshedJson = HttpClient.getRoute(newUrl, RouteAsyncTask.this.params);
                                newRouteResponse = RouteResponseHtmlParser.parseRouteResponse(refreshedJson);
                            } else {
                                refreshedJson = HttpClient.performPostCall(1, newUrl, RouteAsyncTask.this.params);
                                newRouteResponse = RouteResponseParser.parseRouteResponse(refreshedJson);

                            }
                            if (newRouteResponse != null && newRouteResponse.getRoute() != null && !newRouteResponse.getRoute().isEmpty()) {
                                PersistantStore.setJson(refreshedJson, RouteAsyncTask.this.activity, newUrl);
                            }
                        }
                    });
                    refreshThread.start();
                } else {
                    // Two results are expected: the one from this thread and the one posted below
                    counter = 2;
                    // For example, when neither side finds a route, counter goes from 2 to 1 at
                    // the first onPostExecute and to 0 at the second, which closes the loader;
                    // when either side finds one, counter is 0 and the first onPostExecute closes
                    // it.
                    final Thread refreshThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String refreshedJson;
                            RouteResponse newRouteResponse;
                            refreshedJson = HttpClient.performPostCall(1, newUrl, RouteAsyncTask.this.params);
                            newRouteResponse = RouteResponseParser.parseRouteResponse(refreshedJson);
                            if (newRouteResponse != null && newRouteResponse.getRoute() != null && !newRouteResponse.getRoute().isEmpty()) {
                                // A route in hand sets counter to 0, so the next onPostExecute
                                // closes the loader, whichever side delivers it.
                                counter = 0;
                                PersistantStore.setJson(refreshedJson, RouteAsyncTask.this.activity, newUrl);
                            }
                            final RouteResponse finalNewRouteResponse = newRouteResponse;
                            // onPostExecute touches the dialog and the callback, so it must run on
                            // the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalNewRouteResponse != null) {
                                        updateCounter(finalNewRouteResponse.getRoute());
                                    }
                                    // This second, direct onPostExecute call lowers counter again
                                    // and passes the thread's result, which may be null, through
                                    // the same offline check and callBack.
                                    onPostExecute(finalNewRouteResponse);
                                }
                            });
                        }
                    });
                    refreshThread.start();

                    if (Constants.ServerConfig.useGovtServer) {
                        json = HttpClient.getRoute(newUrl, this.params);
                        routeResponse = RouteResponseHtmlParser.parseRouteResponse(json);
                        if (routeResponse != null) {
                            // Marks the result as coming from the government-server path.
                            routeResponse.setGovtServer(true);
                        }
                    }

                    // With the flag off, routeResponse is still null here, so doInBackground
                    // returns null and callBack forwards nothing while the loader is on; the
                    // caller then receives only the thread's result.
                    if (routeResponse != null && routeResponse.getRoute() != null && !routeResponse.getRoute().isEmpty()) {
                        counter = 0;
                        PersistantStore.setJson(json, activity, newUrl);
                    }
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        return routeResponse;
    }


}
