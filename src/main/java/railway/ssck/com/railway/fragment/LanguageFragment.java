/*
 * Shows a radio list of interface languages and checks the one stored through Util. When the
 * choice changes, it stores the new code and asks HomeActivity to refresh its navigation. Telugu
 * is hidden below Lollipop.
 */
package railway.ssck.com.railway.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.common.Util;

public class LanguageFragment extends BaseFragment {
    /**
     * Set by newInstance to the latest instance it created.
     */
    public static LanguageFragment languageFragment;
    private OnFragmentInteractionListener mListener;
    private RadioGroup radioGroup;

    public LanguageFragment() {
    }

    public static LanguageFragment newInstance(String param1, String param2) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        languageFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("Language fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        RadioButton englishButton = (RadioButton) view.findViewById(R.id.en);
        RadioButton hindiButton = (RadioButton) view.findViewById(R.id.hn);
        RadioButton teluguButton = (RadioButton) view.findViewById(R.id.te);
        RadioButton tamilButton = (RadioButton) view.findViewById(R.id.ta);

        // Buttons are checked before the change listener is attached, so restoring the current
        // choice does not trigger a switch. The Hindi button's id is hn, but its code is hi.
        englishButton.setChecked(Util.getLang(getActivity()).equalsIgnoreCase("en"));
        hindiButton.setChecked(Util.getLang(getActivity()).equalsIgnoreCase("hi"));
        teluguButton.setChecked(Util.getLang(getActivity()).equalsIgnoreCase("te"));
        tamilButton.setChecked(Util.getLang(getActivity()).equalsIgnoreCase("ta"));

        // With Telugu hidden, the other three choices remain.
        if (Util.version() < Build.VERSION_CODES.LOLLIPOP)
            teluguButton.setVisibility(View.GONE);
        else
            teluguButton.setVisibility(View.VISIBLE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the four cases switches nothing but still leads to the refresh
                // with 7. That call casts getActivity to HomeActivity without a null check, so it
                // needs the fragment attached to a HomeActivity.
                switch (checkedId) {
                    case R.id.en:
                        Util.switchLanguage(getActivity(), "en");
                        break;
                    case R.id.hn:
                        Util.switchLanguage(getActivity(), "hi");
                        break;
                    case R.id.ta:
                        Util.switchLanguage(getActivity(), "ta");
                        break;
                    case R.id.te:
                        Util.switchLanguage(getActivity(), "te");
                        break;
                }
                ((HomeActivity) getActivity()).refreshNavigation(7);
            }
        });

        return view;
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
