/*
 * Fetches seat availability as an HTML page for a train, a station pair, a class, a quota and a
 * date. It parses the page with the first HTML parser and tries the second only when the first
 * yields no availability entries. The result is marked as not coming from the government server
 * before BaseAsyncTask delivers it.
 */
package railway.ssck.com.railway.async;

import java.util.Date;
import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.AvailablityResponseHtmlParser;
import railway.ssck.com.railway.parser.AvailablityResponseHtmlParser3;

public class AvailablityAsyncTask extends BaseAsyncTask {

    public AvailablityAsyncTask(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public AvailablityAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public AvailablityAsyncTask(String url, BaseActivity activity) {
        super(url, activity);
    }

    public AvailablityAsyncTask(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        AvailablityResponse availablityResponse = null;
        if (!isInternetAvailable())
            return null;

        if (!isCancelled()) {
            try {
                counter = 2;
                // Station codes are lower-cased, and the date goes through Util.format with the
                // patterns dd-MM-yyyy and yyyy-MM-dd before substitution; if any key read here is
                // absent, replace throws and the task returns null.
                String url = "https://www.railyatri.in/seat-availability/#TRAINNUMBER#-#SRC#-#DEST#?journey_class=#CLASS#&journey_date=#DATE#&quota=#QUATA#".replace("#SRC#", this.params.get("src").toLowerCase()).replace("#DEST#", this.params.get("dest").toLowerCase()).replace("#DATE#", Util.format(this.params.get("date"), "dd-MM-yyyy", "yyyy-MM-dd")).replace("#TRAINNUMBER#", this.params.get("trainNumber")).replace("#CLASS#", this.params.get("class")).replace("#QUATA#", this.params.get("quata")).replace("#CAPTCHA#", this.params.get("captcha")).replace("#TIMESTAMP#", new Date().getTime() + "");
                String html = HttpClient.performPostCall(1, url, this.params);
                availablityResponse = AvailablityResponseHtmlParser.parseAvailablityResponse(html);
                if (availablityResponse == null || availablityResponse.getAvailability() == null || availablityResponse.getAvailability().isEmpty()) {
                    // Both parsers read the same HTML, so the fallback needs no second request.
                    availablityResponse = AvailablityResponseHtmlParser3.parseAvailablityResponse(html);
                }
                // When both parsers give null, this call throws, and the catch leaves null as the
                // result.
                availablityResponse.setGovtServer(false);

            } catch (Exception e) {
                Util.print(e);
            }
        }
        // Every path past the offline check sets counter to 0 here, so onPostExecute takes it
        // below 1 and closes the loader.
        counter = 0;
        return availablityResponse;
    }


}
