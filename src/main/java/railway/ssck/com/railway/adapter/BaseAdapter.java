/*
 * Base for list adapters that show native ads inside rows, holding one shared ad request and
 * choosing a full or a smaller ad view by screen width.
 */
package railway.ssck.com.railway.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.common.Util;

public class BaseAdapter<T> extends ArrayAdapter<T> {
    AdRequest request = new AdRequest.Builder().build();
    /**
     * The constructor does not set this; a subclass must assign it before publishAd runs, as
     * LiveStatusAdapter does.
     */
    Activity context;
    public BaseAdapter (Activity context, int resource, ArrayList<T> objects){
        super(context, resource, objects);
    }

    /**
     * Uses adView when the screen is wider than 320 dp and smaller is false, and smallerAd
     * otherwise; at 360 dp with smaller false, adView is used. The tag marks a view as loaded, so
     * a reused row does not request again. Both views are hidden first, and only the chosen one is
     * shown.
     */
    void publishAd(View vi, boolean smaller) {

        boolean big = Util.getWidthDp(context) > 320;

        NativeExpressAdView view = ((NativeExpressAdView) vi.findViewById(big && !smaller ? R.id.adView : R.id.smallerAd));

        if (view.getTag() == null) {

            vi.findViewById(R.id.smallerAd).setVisibility(View.GONE);
            vi.findViewById(R.id.adView).setVisibility(View.GONE);


            view.setTag("loaded");

            view.loadAd(request);

            view.setVisibility(View.VISIBLE);

        }
    }
}
