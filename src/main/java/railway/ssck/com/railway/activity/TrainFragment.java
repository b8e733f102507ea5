/*
 * Inflates the PNR screen and wires its views. Check trims the typed PNR, saves it through
 * Util.saveRecentPnr and opens PNRActivity. A tapped recent entry is first passed through
 * Util.getPNR and then opened the same way. The recent list is rebuilt from Util.getPnrs on every
 * resume and on every response, so it reflects whatever has been saved by then.
 */
package railway.ssck.com.railway.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.RecentPnrAdapter;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;

/**
 * PNR enquiry: a PNR typed and checked opens its status in PNRActivity and is kept in the recent
 * PNR list below, whose entries open their status again and can be trashed.
 */
public class TrainFragment extends BaseFragment {
    private EditText pnrEditText;
    private ListView listView;

    /**
     * Both parameters are ignored; the fragment always gets an empty arguments bundle.
     */
    public static TrainFragment newInstance(String param1, String param2) {
        TrainFragment fragment = new TrainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pnr, container, false);
        pnrEditText = (EditText) view.findViewById(R.id.pnr);
        listView = (ListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.check_pnr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only surrounding spaces are removed, and the text is used as typed, even when
                // empty. It is saved before the status screen opens, so the list shows it when
                // this fragment resumes.
                String pnr = pnrEditText.getText().toString().trim();
                Util.saveRecentPnr(pnr, getActivity());
                showStatus(pnr);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are Strings, and the entry text goes through Util.getPNR
                // before it is opened.
                showStatus(Util.getPNR((String) parent.getItemAtPosition(position)));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here picks up PNRs saved while PNRActivity was in front.
        showRecentPnrs();
    }

    /**
     * A PNR status checked in the background; the recent list shows it.
     */
    @Override
    public void onResponse(Object object) {
        // A response can arrive after the fragment has left its activity. getActivity is null
        // then, and the list is left untouched.
        if (getActivity() != null) {
            showRecentPnrs();
        }
    }

    private void showRecentPnrs() {
        // A new adapter replaces the whole list each time, so nothing has to be kept in step with
        // an older list.
        listView.setAdapter(new RecentPnrAdapter(getActivity(), R.layout.adapter_pnr, Util.getPnrs(getActivity())));
    }

    private void showStatus(String pnr) {
        // The PNR is handed to PNRActivity through its static field, so it must be set before the
        // start call.
        PNRActivity.pnr = pnr;
        startActiviy(PNRActivity.class);
    }
}
