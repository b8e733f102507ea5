/*
 * Fetches the fare for a train between two stations for a journey date and quota along one of two
 * paths chosen by Constants.ServerConfig.useGovtServer. One path is a dedicated HttpClient.getFare
 * call parsed as HTML; the other is the generic post call parsed by FareResponseParser. Both paths
 * print the raw response to standard output.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.FareResponseHtmlParser;
import railway.ssck.com.railway.parser.FareResponseParser;

public class FareAsyncTask extends BaseAsyncTask {

    public FareAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public FareAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public FareAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public FareAsyncTask(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        FareResponse fareResponse = null;
        if (!isInternetAvailable()) {
            return null;
        }
        if (!isCancelled()) {
            try {
                // Reads the keys src, dest, doj, quota and number, with the age fixed at 18 in the
                // path; an absent key makes replace throw, so the task returns null.
                String url = "https://api.railwayapi.com/v2/fare/train/#TRAINNUMBER#/source/#SRC#/dest/#DEST#/age/18/quota/#QUATA#/date/#DOJ#/apikey/YOUR_API_KEY/".replace("#SRC#", this.params.get("src")).replace("#DEST#", this.params.get("dest")).replace("#DOJ#", this.params.get("doj")).replace("#QUATA#", this.params.get("quota")).replace("#TRAINNUMBER#", this.params.get("number"));
                if (Constants.ServerConfig.useGovtServer) {
                    String data = HttpClient.getFare(url, this.params);
                    System.out.println(data);
                    fareResponse = FareResponseHtmlParser.parseFareResponse(data);
                } else {
                    String data = HttpClient.performPostCall(1, url, this.params);
                    System.out.println(data);
                    fareResponse = FareResponseParser.parseFareResponse(data);
                }
            } catch (Exception e) {
                Util.print(e);
            }
        }
        // Null when the task is cancelled or when the request or the parse threw; with the loader
        // on, callBack then forwards nothing.
        return fareResponse;
    }


}
