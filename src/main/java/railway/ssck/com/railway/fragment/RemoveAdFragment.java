/*
 * Offers the in-app purchase that turns off ads, or a restore once it has been bought. The button
 * label carries the state: while it reads "Restore Purchase" a tap restores, and otherwise a tap
 * buys the product. The purchase listener and onResume both switch the label and the explanation
 * once ads are off.
 */
package railway.ssck.com.railway.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.util.InAppEventListener;
import railway.ssck.com.railway.util.InAppManager;

public class RemoveAdFragment extends BaseFragment {
    /**
     * Set by newInstance to the latest instance it created.
     */
    public static RemoveAdFragment removeAdFragment;
    private OnFragmentInteractionListener mListener;
    private Button removeAdButton;
    private TextView textView;

    public RemoveAdFragment() {
    }

    public static RemoveAdFragment newInstance(String param1, String param2) {
        RemoveAdFragment fragment = new RemoveAdFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        removeAdFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("Remove Ad fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ad, container, false);
        removeAdButton = (Button) view.findViewById(R.id.remove_ad);
        textView = (TextView) view.findViewById(R.id.textview);

        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Case-insensitive match against the label set below; any other label means
                    // the product is bought. Exceptions, such as a failed cast to BaseActivity,
                    // are printed and the tap does nothing more.
                    if (removeAdButton.getText().toString().equalsIgnoreCase("restore purchase"))
                        InAppManager.initiate((BaseActivity) getActivity()).restoreProducts(true);
                    else
                        InAppManager.initiate((BaseActivity) getActivity()).buyProduct("railway.ssck.com.railway.removead");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener is registered on each view creation. Only a successful purchase changes the
        // screen: the button is hidden and given the restore label, and a failure leaves
        // everything as it was.
        final InAppManager inAppManager = InAppManager.initiate((BaseActivity) getActivity());
        inAppManager.setInAppEventListener(new InAppEventListener() {
            @Override
            public void onPurchaseFinished(boolean isSuccess) {
                if (isSuccess) {
                    removeAdButton.setVisibility(View.INVISIBLE);
                    removeAdButton.setText("Restore Purchase");
                    textView.setText("You have purchased Ad free version. You can restore your purchase anytime in future.");
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume so the screen reflects an earlier purchase; while ads are still
        // enabled, the label and text from the layout stay.
        if (!Util.isAdEnabled((BaseActivity) getActivity())) {
            removeAdButton.setText("Restore Purchase");
            textView.setText("You have purchased Ad free version. You can restore your purchase anytime in future.");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
