/*
 * A seat-availability task that puts the journey fields into a page URL and hands null back to
 * BaseAsyncTask in every case, whether the device is offline or the URL was built.
 */
package railway.ssck.com.railway.async;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;

public class AvailablityAsyncTask2 extends BaseAsyncTask {

    public AvailablityAsyncTask2(String url, BaseFragment baseFragment) {
        super(url, baseFragment);
    }

    public AvailablityAsyncTask2(HashMap<String, String> params, BaseFragment baseFragment) {
        super(params, baseFragment);
    }

    public AvailablityAsyncTask2(String url, BaseActivity activity) {
        super(url, activity);
    }

    public AvailablityAsyncTask2(HashMap<String, String> params, BaseActivity activity) {
        super(params, activity);
    }


    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse baseResponse = null;
        if (!isInternetAvailable()) {
            return null;
        }
        if (!isCancelled()) {
            // Unlike AvailablityAsyncTask, the values are inserted as given, with no lower-casing
            // or date reformatting; a missing key makes replace throw, and the catch logs it.
            try {
                // The URL is built but no request is made
                String url = "https://www.railyatri.in/seat-availability/#TRAINNUMBER#-#SRC#-#DEST#?journey_class=#CLASS#&journey_date=#DATE#&quota=#QUATA#".replace("#SRC#", this.params.get("src")).replace("#DEST#", this.params.get("dest")).replace("#DATE#", this.params.get("date")).replace("#TRAINNUMBER#", this.params.get("trainNumber")).replace("#CLASS#", this.params.get("class")).replace("#QUATA#", this.params.get("quata"));
            } catch (Exception e) {
                Util.print(e);
            }
        }

        // Because the result is always null, callBack forwards nothing unless the loader is turned
        // off or no activity is set.
        return baseResponse;
    }
}
