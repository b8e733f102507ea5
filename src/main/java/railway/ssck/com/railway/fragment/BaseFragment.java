/*
 * Base for the app's fragments: starts activities from the host activity, logs screen names
 * through the Facebook SDK's AppEventsLogger, and keeps the last resumed fragment in a static.
 */
package railway.ssck.com.railway.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.appevents.AppEventsLogger;

public class BaseFragment extends Fragment {
    public static BaseFragment baseFragment;

    @Override
    public void onResume() {
        super.onResume();
       // Each resume makes this instance the one baseFragment points to.
       baseFragment =this;
    }

    public void startActiviy(Class<?> cls) {
        Intent intent = new Intent(getMainActivity(), cls);
        getMainActivity().startActivity(intent);
    }

    public void startActiviyForResult(Class<?> cls, int i) {
        Intent intent = new Intent(getMainActivity(), cls);
        getMainActivity().startActivityForResult(intent, i);
    }

    public Activity getMainActivity() {
        return super.getActivity();
    }

    public void trackScreen(String values) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        logger.logEvent(values);
    }

    public void trackEvent(String name, String id) {
    }

    /**
     * Empty hook that subclasses override to receive results, as GPSStatusFragment does.
     */
    public void onResponse(Object object) {

    }
}
