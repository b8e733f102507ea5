/*
 * Looks up a PNR's booking status by putting the number into a query-string URL, sending it
 * through HttpClient.performPostCall and parsing the reply with PnrStatusResponseParser.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.PnrStatusResponseParser;

public class PnrStatusAsyncTask extends BaseAsyncTask {

    public PnrStatusAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public PnrStatusAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public PnrStatusAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public PnrStatusAsyncTask(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse pnrResponse = null;
        if (!isInternetAvailable()) {
            return null;
        }
        if (!isCancelled()) {
            try {
                // Resetting counter means the single onPostExecute closes the loader.
                counter = 0;
                // The text CONFIRMED is stripped from the pnr value before it is inserted, so an
                // input of 1234567890CONFIRMED is sent as 1234567890; a missing pnr key throws and
                // yields null.
                String url = "https://data.tripmgt.com/Data.aspx?Action=PNR_STATUS&Data1=#PNR#".replace("#PNR#", this.params.get("pnr").replace("CONFIRMED", ""));
                String data = HttpClient.performPostCall(1, url, this.params);
                pnrResponse = PnrStatusResponseParser.parsePnrStatusResponse(data);

            } catch (Exception e) {
                Util.print(e);
            }
        }
        return pnrResponse;
    }


}
