/*
 * Shows one train's details, its seat availability and its fare for a chosen date, class and
 * quota. onCreate reads the static train and selectedDate, fills the header views, builds the
 * params map, creates one tab per available class and starts the first availability fetch. After
 * that, a class tab, a quota radio button or the date picker changes a value in params and calls
 * fetchAvailability again; tab and quota changes also call setFare. fetchAvailability starts two
 * background tasks that share params, and onResponse shows the first result that carries
 * availability and cancels the other task. setFare calls the fare service on a plain thread and
 * posts the result back to the UI thread, where it can also fill the train's class list and
 * rebuild the tabs.
 */
package railway.ssck.com.railway.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.adapter.AvailabilityAdapter;
import railway.ssck.com.railway.async.AvailablityAsyncTask;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.FareResponseHtmlParser;
import railway.ssck.com.railway.parser.FareResponseParser;

/**
 * train and selectedDate are static, so they live on the class rather than in the launching
 * intent, and every instance reads whatever values were written last.
 */
public class TrainActivity extends BaseActivity {
    /**
     * When train is null, onCreate skips the header, leaves params empty and creates no tabs.
     */
    public static Train train;
    public static String selectedDate;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ImageLoader imageLoader;
    private TabLayout tabLayout;
    private RadioGroup radioGroup;
    private RadioGroup radioGroup2;
    private ListView listView;
    private HashMap<String, String> params;
    private TextView trainNameTextView;
    private TextView stationsTextView;
    private TextView trainNumberTextView;
    private TextView timeTextView;
    private ProgressBar progressBar;
    private RadioButton radioButton;
    private RelativeLayout imageButton;
    private String date;
    private TextView fareTextView;
    private Button smsButton;
    private LinearLayout captchaLayout;
    private ImageView imageView;
    private EditText captchaEdittext;
    /**
     * Set back to 0 by each fetchAvailability and raised by one for each response that onResponse
     * receives.
     */
    private int availabilityTries = 0;
    /**
     * Holds the tasks of the current fetch, so that a new fetch, a successful response or a back
     * press can cancel them.
     */
    private ArrayList<AvailablityAsyncTask> availablityAsyncTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date starts as selectedDate. It is replaced by the train's next running date, in
        // dd-MM-yyyy form, when no date was given or the train does not run on that date.
        date = selectedDate;
        if (train != null) {
            if (selectedDate == null || !train.isRun(selectedDate)) {
                date = Util.getNextRunningDate(train, "dd-MM-yyyy");
            }
        }
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.activity_train);
        // An interstitial is requested only when the count is an exact multiple of the interval. A
        // count of 0 also passes, because 0 % n == 0.
        long i = Util.getStatusCount(TrainActivity.this);
        if (i % Constants.TRAINS_AD_INTERVAL == 0) {
            requestNewInterstitial();
        }
        trackScreen("Train detail and seat availability");
        // Any exception in this block is printed, and the rest of the setup is skipped, which
        // leaves the later views and listeners unset.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            actionBar.setTitle(getString(R.string.seat_availability));
            smsButton = (Button) findViewById(R.id.sms_button);
            captchaLayout = (LinearLayout) findViewById(R.id.captcha_layout);
            imageView = (ImageView) findViewById(R.id.captcha_imageview);
            captchaEdittext = (EditText) findViewById(R.id.captcha_edit_text);
            // The captcha area starts hidden. fetchAvailability hides it again on every fetch.
            captchaLayout.setVisibility(View.INVISIBLE);
            smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackScreen("AVL BY SMS");
                    // Builds the text "SEAT number date from to class quota". The dd-MM-yyyy date
                    // becomes six digits in ddMMyy form. Class and quota are read from params when
                    // the button is clicked, so the text follows the current tab and radio choice.
                    sendSMS("SEAT " + train.getNumber() + " " + Util.format(TrainActivity.this.params.get("date"), "dd-MM-yyyy", "ddMMyy") + " " + train.getFrom().getCode() + " " + train.getTo().getCode() + " " + TrainActivity.this.params.get("class") + " " + TrainActivity.this.params.get("quata"));
                }
            });
            // Sends the same message as sms_button, built the same way from the current params.
            Button button = (Button) findViewById(R.id.sms_button1);
            // Set click listener
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackScreen("AVL BY SMS");
                    sendSMS("SEAT " + train.getNumber() + " " + Util.format(TrainActivity.this.params.get("date"), "dd-MM-yyyy", "ddMMyy") + " " + train.getFrom().getCode() + " " + train.getTo().getCode() + " " + TrainActivity.this.params.get("class") + " " + TrainActivity.this.params.get("quata"));
                }
            });
            // The SMS button stays hidden here, and fetchAvailability and onResponse hide it
            // again.
            smsButton.setVisibility(View.INVISIBLE);
            trainNameTextView = (TextView) findViewById(R.id.train_name);
            stationsTextView = (TextView) findViewById(R.id.info);
            timeTextView = (TextView) findViewById(R.id.time);
            trainNumberTextView = (TextView) findViewById(R.id.train_number);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            fareTextView = (TextView) findViewById(R.id.fare);
            imageButton = (RelativeLayout) findViewById(R.id.rl_date);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.trainActivity = TrainActivity.this;
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            });
            if (train != null) {
                if (train.getFrom() != null && train.getTo() != null) {
                    // Station codes are turned into display names through Station.getStations and
                    // joined with an arrow. This is skipped unless both ends are present.
                    stationsTextView.setText(Util.getName(Station.getStations(train.getFrom().getCode()), TrainActivity.this) + " \u2192 " + Util.getName(Station.getStations(train.getTo().getCode()), TrainActivity.this));
                }
                // Times are converted from 24-hour HH:mm to h:mm a, so "14:05" shows as "2:05 PM".
                timeTextView.setText(Util.format(train.getSrc_departure_time(), "HH:mm", "h:mm a") + " \u2192 " + Util.format(train.getDest_arrival_time(), "HH:mm", "h:mm a"));
                trainNameTextView.setText(train.getName());
                // Reads the text that timeTextView was just given, so this line has to stay after
                // the time is set.
                trainNumberTextView.setText(train.getNumber() + " (" + timeTextView.getText() + ")");
            }
            // Keys used by later calls: src, dest, date, class, quata (the quota) and trainNumber.
            // Class starts as 3A and quota as GN, until createTabs or the radio group overwrite
            // them.
            params = new HashMap<String, String>();
            if (train != null) {
                params.put("src", train.getFrom().getCode());
                params.put("dest", train.getTo().getCode());
                params.put("date", date);
                params.put("class", "3A");
                params.put("quata", "GN");
                params.put("trainNumber", train.getNumber());
            }
            listView = (ListView) findViewById(R.id.listview);
            TextView textView = (TextView) findViewById(R.id.empty);
            textView.setText("");
            // The empty view has its text cleared, so nothing is shown while the list has no rows.
            listView.setEmptyView(textView);
            radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
            radioGroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
            radioGroup2.setVisibility(View.GONE);
            // radioButton remembers the last checked quota button. Here it starts at the GN
            // button, and setListener2 unchecks it when a button in the second group is chosen.
            radioButton = (RadioButton) findViewById(R.id.gn);
            setListener(radioGroup);
            tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
            if (Util.version() >= Build.VERSION_CODES.LOLLIPOP) {
                tabLayout.setElevation(10);
            }
            // The list stays hidden until fetchAvailability makes it visible.
            listView.setVisibility(View.INVISIBLE);
            if (train != null) {
                // The tabs are built before the tab listener is attached, so selecting a tab
                // during creation starts no fetch. The fetch at the end of onCreate is the first
                // one.
                createTabs(train.getClasses());
            }
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    // The tab text is the class code, so selecting a tab switches params to that
                    // class, refreshes the fare and fetches availability again.
                    params.put("class", tab.getText().toString());
                    if (train != null) {
                        setFare(train.getFares(), tab.getText().toString(), 1);
                    }
                    fetchAvailability();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // The first availability request, using the defaults or the class chosen by
            // createTabs.
            fetchAvailability();

        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * true shows the captcha area over the result list, and false shows the list again.
     */
    private void showCaptcha(boolean b) {
        if (b) {
            captchaLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            captchaLayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the captcha image on a background thread. The current time in milliseconds is
     * appended as a query string, so each request has a different URL. The bitmap is set on the UI
     * thread because views may only be touched there.
     */
    private void loadCaptcha() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = HttpClient.getBitmap("http://www.indianrail.gov.in/enquiry/captchaDraw.png?" + new Date().getTime());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true without inflating a menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * newInstance passes the section number through the arguments bundle. onCreateView
         * inflates fragment_train with attachToRoot false, which leaves the container to attach
         * the view.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_train, container, false);
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * The page count is fixed at 3. getPageTitle returns a title for positions 0 to 2 and null
         * for any other position.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The same SMS text as the two buttons, built from the current params.
            sendSMS("SEAT " + train.getNumber() + " " + Util.format(params.get("date"), "dd-MM-yyyy", "ddMMyy") + " " + train.getFrom().getCode() + " " + train.getTo().getCode() + " " + params.get("class") + " " + params.get("quata"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The checked button id maps to a quota code. An id not listed leaves the previous quota in
     * params. Each change refreshes the fare and fetches availability again, as a class tab does.
     */
    private void setListener(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gn:
                        params.put("quata", "GN");
                        break;
                    case R.id.tq:
                        params.put("quata", "TQ");
                        break;
                    case R.id.ptq:
                        params.put("quata", "PT");
                        break;
                    case R.id.hp:
                        params.put("quata", "HP");
                        break;
                }
                // The checked button is stored whatever its id, so setListener2 can uncheck it
                // later.
                radioButton = (RadioButton) findViewById(checkedId);
                // Fare and availability are requested only after onCreate has set train and
                // params.
                if (train != null && params != null) {
                    setFare(train.getFares(), params.get("class"), 1);
                    fetchAvailability();
                }
            }
        });
    }

    /**
     * Handles a second radio group whose quota codes are RC and PT. Any other id keeps the
     * previous quota.
     */
    private void setListener2(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioButton != null) {
                    // The first group's listener is removed while its remembered button is
                    // unchecked, so that unchecking does not run setListener's handler and start a
                    // second fetch. The listener is attached again right afterwards.
                    TrainActivity.this.radioGroup.setOnCheckedChangeListener(null);
                    radioButton.setChecked(false);
                    setListener(TrainActivity.this.radioGroup);
                }
                switch (checkedId) {
                    case R.id.rac:
                        params.put("quata", "RC");
                        break;
                    case R.id.ptq:
                        params.put("quata", "PT");
                        break;
                }
                radioButton = (RadioButton) findViewById(checkedId);
                // Availability is fetched before the fare here. Both read params at the moment
                // they are called.
                fetchAvailability();
                setFare(train.getFares(), params.get("class"), 1);
            }
        });
    }

    /**
     * Adds a tab for each class marked "Y" and chooses which one is selected. The first SL is
     * selected and every later class is added unselected. Before any SL, the first 3A is selected
     * and later non-SL classes are added unselected. Each other class before these is selected as
     * it is added. Tracing [1A, 2A, 3A, SL] selects 1A, then 2A, then 3A, then SL, so params.class
     * ends as SL. With neither SL nor 3A, the last available class wins.
     */
    private void createTabs(ArrayList<Classes> classes) {
        // Clearing the tabs first lets setFare rebuild them without leaving duplicates.
        tabLayout.removeAllTabs();
        if (classes != null) {
            boolean isSLSelected = false;
            boolean is3ASelcted = false;
            for (Classes aClass : classes) {
                if (aClass.getAvailable().equalsIgnoreCase("Y")) {
                    if (isSLSelected) {
                        tabLayout.addTab(tabLayout.newTab().setText(aClass.getClasscode()), false);
                    } else if (aClass.getClasscode().equalsIgnoreCase("SL")) {
                        isSLSelected = true;
                        params.put("class", aClass.getClasscode());
                        tabLayout.addTab(tabLayout.newTab().setText(aClass.getClasscode()), true);
                    } else if (is3ASelcted){
                        tabLayout.addTab(tabLayout.newTab().setText(aClass.getClasscode()), false);
                    } else if (aClass.getClasscode().equalsIgnoreCase("3A")) {
                        is3ASelcted = true;
                        params.put("class", aClass.getClasscode());
                        tabLayout.addTab(tabLayout.newTab().setText(aClass.getClasscode()), true);
                    } else {
                        params.put("class", aClass.getClasscode());
                        tabLayout.addTab(tabLayout.newTab().setText(aClass.getClasscode()), true);
                    }
                }
            }
            // The fare is fetched once, for the class left in params, after the loop. This reads
            // train.getFares(), so train must be set.
            setFare(train.getFares(), params.get("class"), 1);
        }
    }

    /**
     * Set to true by onResponse once availability is shown, and set back to false at the start of
     * each fetch.
     */
    private boolean loaded;
    private String selectedQuota = "GN";

    /**
     * Shows an empty list with a progress bar, then starts two availability tasks that use the
     * same params.
     */
    private void fetchAvailability() {
        // The typed captcha, trimmed, travels with every fetch, even when the captcha area is
        // hidden.
        params.put("captcha", captchaEdittext.getText().toString().trim());
        captchaLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.empty);
        textView.setText("");
        smsButton.setVisibility(View.INVISIBLE);
        availabilityTries = 0;
        loaded = false;
        // Tasks from the previous fetch are cancelled and forgotten, so their results do not
        // overwrite the new ones.
        for (AvailablityAsyncTask asyncTask : availablityAsyncTasks) {
            asyncTask.cancel(true);
        }
        loadedRequests = 0;
        availablityAsyncTasks.clear();
        // An empty adapter clears the previous rows while the new request runs.
        AvailabilityAdapter adapter = new AvailabilityAdapter(TrainActivity.this, R.layout.adapter_availability, new ArrayList<>());
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        AvailablityAsyncTask asyncTask = new AvailablityAsyncTask(params, TrainActivity.this);
        AvailablityAsyncTask asyncTask1 = new AvailablityAsyncTask(params, TrainActivity.this);
        availablityAsyncTasks.add(asyncTask);
        asyncTask.setShowLoader(false);
        asyncTask1.setShowLoader(false);
        // asyncTask1 is started directly and added to the list only after the loop. This keeps the
        // loop from calling execute on it a second time, which AsyncTask rejects with
        // IllegalStateException. Adding it afterwards still lets later cancel loops reach it.
        asyncTask1.execute();
        for (AvailablityAsyncTask task : availablityAsyncTasks) {
            if(loaded) {
                break;
            }
            try {
                task.execute();
            } catch (Exception e) {
                Util.print(e);
            }
        }
        availablityAsyncTasks.add(asyncTask1);
    }

    /**
     * Every response hides the progress bar. The first response that has an availability list
     * cancels all tasks of this fetch, marks loaded and replaces the adapter. Any other response
     * leaves the list as it was and shows an error message in the empty view.
     */
    @Override
    public void onResponse(Object object) {
        smsButton.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.empty);
        TextView avlTextView = (TextView) findViewById(R.id.seatavl);
        // The heading carries the date being queried, for example "...(dd-MM-yyyy)", taken from
        // params.
        avlTextView.setText(getString(R.string.seat_availability) + "(" + params.get("date") + ")");
        textView.setText("");
        availabilityTries++;
        AvailablityResponse availablityResponse = (AvailablityResponse) object;
        setErrorMessage(availablityResponse);
        if (availablityResponse != null && availablityResponse.getAvailability() != null) {
            progressBar.setVisibility(View.INVISIBLE);
            for (AvailablityAsyncTask asyncTask : availablityAsyncTasks) {
                asyncTask.cancel(true);
            }
            loaded = true;
            AvailabilityAdapter availabilityAdapter = new AvailabilityAdapter(TrainActivity.this, R.layout.adapter_availability, availablityResponse.getAvailability());
            listView.setAdapter(availabilityAdapter);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            smsButton.setVisibility(View.INVISIBLE);
            showErrorMessage(textView);
        }
    }


    /**
     * Copies date, quota and train number into the keys doj, quota and number. The URL is then
     * built from the whole map on the calling thread, so it reflects params at the time of the
     * call and not a later change.
     */
    private void setFare(ArrayList<Fare> fares, final String selectedClass, final int requestCount) {
        fareTextView.setText("");
        params.put("doj", params.get("date"));
        params.put("quota", params.get("quata"));
        params.put("number", params.get("trainNumber"));
        final String url = Constants.CustomURL.getFareUrl(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Chooses between an HTML fare source queried with the train's fare parameter and
                // a JSON source fetched by POST.
                if (!Constants.ServerConfig.useGovtServer) {//not using govt server
                    // This local map shadows the activity's params for the rest of this run().
                    HashMap<String, String> params = new HashMap<>();
                    params.put("query", train.getFareQueryParam());
                    // Today's date uses d-M-yyyy, with no zero padding on the day and month.
                    params.put("date", Util.format(new Date(), "d-M-yyyy"));
                    final String fareResponse = HttpClient.getFare(url, params);
                    System.out.println(fareResponse);
                    final FareResponse fareResponses = FareResponseHtmlParser.parseFareResponse(fareResponse);
                    if (fareResponses != null && fareResponses.getFare() != null && !fareResponses.getFare().isEmpty()) {
                        // Parsed fares are applied on the UI thread because they update
                        // fareTextView and can rebuild the tabs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fareResponses != null && fareResponses.getFare() != null && !fareResponses.getFare().isEmpty()) {
                                    for (Fare fare : fareResponses.getFare()) {
                                        if (fare.getCode().equalsIgnoreCase(selectedClass)) {
                                            // The fare is followed by the rupee sign. If several
                                            // codes match, the last one wins. If none matches, the
                                            // text stays empty, as cleared at the start of
                                            // setFare.
                                            fareTextView.setText(fare.getFare() + "\u20b9");
                                        }
                                    }
                                    // The train's fares are replaced by the fresh list in either
                                    // case.
                                    train.setFares(fareResponses.getFare());
                                    // A train with no classes gets one class per fare code, each
                                    // marked available, and the tabs are rebuilt. createTabs then
                                    // calls setFare again, but that second response finds the
                                    // class list filled, so the chain stops after one extra
                                    // request.
                                    if (train.getClasses().size() == 0) {
                                        ArrayList<Classes> classes = new ArrayList<>();
                                        for (Fare fare : fareResponses.getFare()) {
                                            Classes aClass = new Classes();
                                            aClass.setAvailable("Y");
                                            aClass.setName("");
                                            aClass.setClasscode(fare.getCode());
                                            classes.add(aClass);
                                        }
                                        train.setClasses(classes);
                                        createTabs(classes);
                                    }
                                }
                            }
                        });
                    }

                } else {
                    // A POST with an empty form map, passing 1 as the first argument. The UI is
                    // updated only when a body came back.
                    final String json = HttpClient.performPostCall(1, url, new HashMap<String, String>());
                    if (json != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "..." stays visible when parsing yields no fares or no fare
                                // matches the selected class. Otherwise it is replaced by the
                                // amount.
                                fareTextView.setText("...");
                                final FareResponse fareResponse = FareResponseParser.parseFareResponse(json);
                                if (fareResponse != null && fareResponse.getFare() != null && !fareResponse.getFare().isEmpty()) {
                                    train.setFares(fareResponse.getFare());
                                    ArrayList<Fare> fares = train.getFares();
                                    if (fares != null && selectedClass != null && fares.size() != 0) {
                                        for (int i = 0; i < fares.size(); i++) {
                                            Fare fare = fares.get(i);
                                            if (fare.getCode().equalsIgnoreCase(selectedClass)) {
                                                fareTextView.setText(fare.getFare() + "\u20b9");
                                            }
                                        }
                                    }
                                    // Same fallback as the other branch: classes are taken from
                                    // the fare codes, and the tabs are rebuilt once.
                                    if (train.getClasses().size() == 0) {
                                        ArrayList<Classes> classes = new ArrayList<>();
                                        for (Fare fare : fareResponse.getFare()) {
                                            Classes aClass = new Classes();
                                            aClass.setAvailable("Y");
                                            aClass.setName("");
                                            aClass.setClasscode(fare.getCode());
                                            classes.add(aClass);
                                        }
                                        train.setClasses(classes);
                                        createTabs(classes);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // Every pending availability task is cancelled before the activity leaves through
        // backWithAd.
        for (AvailablityAsyncTask asyncTask : availablityAsyncTasks) {
            asyncTask.cancel(true);
        }
        backWithAd("Trains");
    }


    /**
     * calendar is static, so the last picked date is shared by every dialog for as long as the
     * process lives, and the next dialog opens on it.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private static Calendar calendar;
        public TrainActivity trainActivity;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A dialog restored after a rotation belongs to the recreated activity.
            trainActivity = (TrainActivity) getActivity();
            // Default to the last picked date, or today
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            // Calendar.MONTH is 0-based, which is the form DatePickerDialog expects.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog d = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // The minimum is set 5000 ms before the present moment, so today stays selectable
                // while earlier days are blocked. A failure here is printed, and the dialog is
                // still returned.
                d.getDatePicker().setMinDate(new Date().getTime() - 5000);
            } catch (Exception e) {
                Util.print(e);
            }
            return d;
        }

        /**
         * The DatePicker month is 0-based, the same as Calendar.MONTH, so it is set unchanged. The
         * time of day is kept from the moment of picking.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.YEAR, year);
            c1.set(Calendar.MONTH, month);
            c1.set(Calendar.DAY_OF_MONTH, day);
            Date date = new Date();
            date.setTime(c1.getTimeInMillis());
            // Remembered for the next dialog. The picked date then goes into params as dd-MM-yyyy
            // before availability is fetched again.
            calendar = c1;
            trainActivity.params.put("date", Util.format(date, "dd-MM-yyyy"));
            // Only availability is requested here. The fare text keeps whatever the last setFare
            // call produced.
            trainActivity.fetchAvailability();
        }
    }
}
