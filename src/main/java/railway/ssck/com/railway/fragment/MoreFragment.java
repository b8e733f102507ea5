/*
 * Inflates the More screen and wires its two buttons, and each logs its own event first. Share
 * sends a plain-text message carrying Constants.SHARE_SMS through a chooser. Rate passes the host
 * activity to Util.openPlayStore.
 */
package railway.ssck.com.railway.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;

/**
 * Share the app with a message that links its store page, or rate it on the store.
 */
public class MoreFragment extends BaseFragment {

    /**
     * Both parameters are ignored; the fragment always gets an empty arguments bundle.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("Share app");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_SMS);
                // Wrapping the intent in a chooser lists the share targets each time instead of
                // using a remembered default app.
                startActivity(Intent.createChooser(intent, getString(R.string.share_app)));
            }
        });
        view.findViewById(R.id.rate_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("Rate app");
                Util.openPlayStore(getActivity());
            }
        });
        return view;
    }
}
