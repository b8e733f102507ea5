/*
 * Fetches the live running position of a train for a journey date and parses the reply with
 * LiveRouteResponseHtmlParser, returning the result typed only as BaseResponse.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.LiveRouteResponseHtmlParser;

public class LiveStatusAsyncTask extends BaseAsyncTask {

    public LiveStatusAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public LiveStatusAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public LiveStatusAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public LiveStatusAsyncTask(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse liveRouteResponse = null;
        if (!isInternetAvailable())
            return null;
        if (!isCancelled()) {
            try {
                // Needs trainNumber and doj in the map; if either is missing, replace throws, the
                // catch logs it and null is returned.
                String url = "https://api.railwayapi.com/v2/live/train/#TRAINNUMBER#/date/#DOJ#/apikey/YOUR_API_KEY/".replace("#TRAINNUMBER#", this.params.get("trainNumber")).replace("#DOJ#", this.params.get("doj"));
                String data = HttpClient.performPostCall(1, url, this.params);
                System.out.println(data);
                liveRouteResponse = LiveRouteResponseHtmlParser.parseRouteResponse(data);
            } catch (Exception e) {
                Util.print(e);
            }
        }
        // Null when the task is cancelled or the request or parse threw; with the loader on,
        // callBack then forwards nothing.
        return liveRouteResponse;
    }
}
