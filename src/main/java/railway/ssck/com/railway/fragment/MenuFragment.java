/*
 * Presents the main menu as a set of tiles. Each tile passes a navigation menu item id to the
 * running HomeActivity through its static homeActivity field, and HomeActivity.selectMenu picks
 * the screen. A separate policy entry opens a web page outside the app. The only state kept is the
 * view references and the static latest instance.
 */
package railway.ssck.com.railway.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;

public class MenuFragment extends BaseFragment {
    /**
     * Set by newInstance to the latest instance it created.
     */
    public static MenuFragment menuFragment;
    private OnFragmentInteractionListener mListener;
    private LinearLayout
    searchButton, pnrButton,
    routeButton, statusButton,
    availabilityButton, bookButton,
    alarmButton, languageButton,
    moreButton;

    public MenuFragment() {
    }

    public static MenuFragment newInstance(String param1, String param2) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        menuFragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen("Menu fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The page opens outside the app through an implicit ACTION_VIEW intent with a fixed
        // address.
        view.findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/irctc"));
                startActivity(intent);
            }
        });
        // Each LinearLayout acts as a button. These ids must exist in fragment_menu, or
        // findViewById returns null and the setOnClickListener calls below throw.
        searchButton = (LinearLayout) view.findViewById(R.id.layout_search);
        pnrButton = (LinearLayout) view.findViewById(R.id.layout_pnr);
        routeButton = (LinearLayout) view.findViewById(R.id.layout_route);
        statusButton = (LinearLayout) view.findViewById(R.id.layout_running);
        availabilityButton = (LinearLayout) view.findViewById(R.id.layout_seat_availability);
        bookButton = (LinearLayout) view.findViewById(R.id.layout_book);
        alarmButton = (LinearLayout) view.findViewById(R.id.layout_alarm);
        languageButton = (LinearLayout) view.findViewById(R.id.layout_language);
        moreButton = (LinearLayout) view.findViewById(R.id.layout_more);

        // Every tile passes a menu item id rather than a fragment, so the choice of screen rests
        // in HomeActivity.selectMenu.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.search_trains);
            }
        });
        pnrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.pnr);
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.route);
            }
        });

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.running_status);
            }
        });

        availabilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.seat_availability);
            }
        });
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.book_ticket);
            }
        });
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm tile selects the gps_status item.
                showFragment(R.id.gps_status);
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.language_menu);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(R.id.other);
            }
        });


        return view;

    }

    /**
     * Goes through the static activity reference; when it is null the tap is ignored.
     */
    private void showFragment(int id) {
        if (HomeActivity.homeActivity != null)
            HomeActivity.homeActivity.selectMenu(id);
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
