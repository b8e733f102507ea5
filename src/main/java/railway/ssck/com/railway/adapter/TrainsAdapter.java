/*
 * Binds a list of trains to card rows, filling in the route, station codes, times, running days,
 * favourite icon, four fare slots and a popup menu for route, running status and seat
 * availability. Fares come from the train itself when already set. Otherwise fetchFares starts a
 * worker thread that checks a static LruCache keyed by a fare URL, downloads and parses a fare
 * page on a miss, caches the response, stores the fares on the train and calls setText, which
 * posts the drawing to the UI thread. Each fare view is tagged with its row position, so the late
 * result is drawn from whatever train that row holds by then. Screens are opened by setting static
 * fields on the target activity before starting it.
 */
package railway.ssck.com.railway.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.activity.LiveStatusActivity;
import railway.ssck.com.railway.activity.RouteActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.FareResponseHtmlParser;
import railway.ssck.com.railway.parser.FareResponseHtmlParser2;
import railway.ssck.com.railway.parser.FareResponseParser;

public class TrainsAdapter extends BaseAdapter<Train> {

    /**
     * The same reference is handed to the base class constructor. In favourites mode, rows are
     * removed from this list, followed by notifyDataSetChanged.
     */
    private ArrayList<Train> trains;

    public static String date;
    /**
     * Static, so all adapter instances share one cache, sized by whichever instance creates it
     * first. Keys are fare URLs and values are raw fare responses.
     */
    static LruCache<String, String> mMemoryCache;
    /**
     * When true, the last row shows a "show more" button that opens the class selection dialog on
     * TrainsActivity.
     */
    public boolean hasMore;

    public TrainsAdapter(Activity context, int layoutId, ArrayList<Train> trains) {
        super(context, layoutId, trains);
        this.context = context;
        this.trains = trains;

        // Max available VM memory in kilobytes, as LruCache takes an int
        // in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        if (mMemoryCache == null) {
            // sizeOf uses integer division, so a response under 1024 bytes counts as 0 KB and does
            // not count toward the limit. For example, a 3000-byte response counts as 2. getBytes
            // uses the platform default charset.
            mMemoryCache = new LruCache<String, String>(cacheSize) {
                @Override
                protected int sizeOf(String key, String response) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return response.getBytes().length / 1024;
                }
            };
        }

    }

    /**
     * An existing entry is never replaced, and the lookup also marks that entry as recently used
     * in the LRU order.
     */
    public void addResponseToMemoryCache(String key, String response) {
        if (getResponseFromMemCache(key) == null) {
            mMemoryCache.put(key, response);
        }
    }

    /**
     * Returns null on a miss. LruCache rejects a null key with a NullPointerException.
     */
    public String getResponseFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every view property set below is reset on each bind, and no values
        // are left over from the train this row showed before.
        View v = convertView;

        try {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.adapter_trains, null);
            }

            // This card is hidden on every bind, whatever its previous state.
            v.findViewById(R.id.card_view2).setVisibility(View.GONE);
            final ImageView image = (ImageView) v.findViewById(R.id.image);
            Button showMore = (Button) v.findViewById(R.id.showmore);
            // For example, with 10 trains and hasMore set, only position 9 shows the button.
            if (hasMore && position == (getCount() - 1)) {
                showMore.setVisibility(View.VISIBLE);
                showMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TrainsActivity) context).showSelectClassDialog();
                    }
                });
            } else {
                // The button is hidden explicitly because a recycled row may still have it
                // visible.
                showMore.setVisibility(View.GONE);
            }

            final TextView numberText = (TextView) v.findViewById(R.id.train_number);
            final TextView routeText = (TextView) v.findViewById(R.id.textview_green);
            TextView codesText = (TextView) v.findViewById(R.id.codes);
            final TextView nameText = (TextView) v.findViewById(R.id.train_name);
            TextView timingText = (TextView) v.findViewById(R.id.timing);
            TextView totalTimeText = (TextView) v.findViewById(R.id.total_time);
            ImageButton imageButton = (ImageButton) v.findViewById(R.id.imageButton);


            final TextView f1 = (TextView) v.findViewById(R.id.fare1);
            final TextView f2 = (TextView) v.findViewById(R.id.fare2);
            final TextView f3 = (TextView) v.findViewById(R.id.fare3);
            final TextView f4 = (TextView) v.findViewById(R.id.fare4);
            final ArrayList<TextView> fareViews = new ArrayList<>();
            fareViews.add(f1);
            fareViews.add(f2);
            fareViews.add(f3);
            fareViews.add(f4);

            // Each fare view is tagged with the current position so setText can look up this row's
            // train later. Each is also cleared so fares from the row's previous train do not show
            // while the new ones load.
            for (int j = 0; j < fareViews.size(); j++) {
                TextView fareView = fareViews.get(j);
                fareView.setTag(position);
                fareView.setText("");
            }

            final Train train = getItem(position);

            // Station name lookup has its own try so that a failure only leaves the route text
            // unset and the rest of the row still binds.
            try {
                routeText.setText(Util.getName(Station.getStations(train.getFrom().getCode()),
                        context) + " --> " + Util.getName(Station.getStations(train.getTo().getCode()),
                        context));
            } catch (Exception ex) {
                Util.print(ex);
            }

            // The popup passes the train to the chosen screen through static fields before
            // starting it.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    if (BaseActivity.baseActivity != null) {
                        BaseActivity.baseActivity.trackScreen("PopUp");
                    }
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.route:
                                    startRouteActivity(train);
                                    break;
                                case R.id.running_status:
                                    // Converts the selected date from "dd-MM-yyyy" to the "EEE d
                                    // MMM yyyy" form the live status screen reads.
                                    LiveStatusActivity.doj = Util.format(TrainActivity.selectedDate, "dd-MM-yyyy", "EEE d MMM yyyy");
                                    LiveStatusActivity.train = train;
                                    ((BaseActivity) context).startActivity(LiveStatusActivity.class);
                                    break;
                                case R.id.seat_availability:
                                    // setClasses is called after TrainActivity.train is assigned
                                    // and is given that same field.
                                    TrainActivity.train = train;
                                    TrainsActivity.setClasses(TrainActivity.train);
                                    ((BaseActivity) context).startActivity(TrainActivity.class);

                                    break;
                            }
                            return true;
                        }
                    });

                    popup.show();

                }
            });


            // Tapping the name, the number or the icon toggles the favourite. In the favourites
            // list (TrainsActivity.isFav) the train is removed and the list redrawn. Elsewhere,
            // only the icon is refreshed to match the new state.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setFav(train.convertToTrain(), context);
                    if (TrainsActivity.isFav) {
                        trains.remove(train);
                        notifyDataSetChanged();
                    } else {
                        configureFav(train, image);
                    }
                }
            });

            numberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setFav(train.convertToTrain(), context);
                    if (TrainsActivity.isFav) {
                        trains.remove(train);
                        notifyDataSetChanged();
                    } else {
                        configureFav(train, image);
                    }
                }
            });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setFav(train.convertToTrain(), context);

                    if (TrainsActivity.isFav) {
                        trains.remove(train);
                        notifyDataSetChanged();
                    } else {
                        configureFav(train, image);
                    }

                }
            });

            ArrayList<TextView> weeks = new ArrayList<>();
            weeks.add((TextView) v.findViewById(R.id.mon));
            weeks.add((TextView) v.findViewById(R.id.tue));
            weeks.add((TextView) v.findViewById(R.id.wed));
            weeks.add((TextView) v.findViewById(R.id.thu));
            weeks.add((TextView) v.findViewById(R.id.fri));
            weeks.add((TextView) v.findViewById(R.id.sat));
            weeks.add((TextView) v.findViewById(R.id.sun));

            // The seven views run Monday to Sunday and are matched to getDays by index. A missing
            // entry, or one whose runs flag is not "Y" in any case, keeps the plain circle, which
            // is set first because the row may be recycled.
            for (int i = 0; i < weeks.size(); i++) {
                TextView textView = weeks.get(i);
                textView.setBackgroundResource(R.mipmap.circle);
                ArrayList<Days> days = train.getDays();
                if (days != null && days.size() > i && days.get(i).getRuns().equalsIgnoreCase("Y")) {
                    textView.setBackgroundResource(R.mipmap.circle_selected);

                }
            }

            configureFav(train, image);
            // Fares already on the train are drawn at once. Otherwise a background fetch is
            // started and the slots stay empty until it finishes.
            if (train.getFares() != null && !train.getFares().isEmpty()) {
                setText(fareViews);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("src", train.getFrom().getCode());
                params.put("dest", train.getTo().getCode());
                params.put("quota", "GN");
                params.put("number", train.getNumber());
                // The date pattern here is "y-M-yyyy". In fetchFares this URL only serves as the
                // cache key, because the actual request is built from the train number and station
                // codes.
                params.put("doj", Util.getNextRunningDate(train, "y-M-yyyy"));
                String url = Constants.CustomURL.getFareUrl(params);
                // The adapter and activity are held through WeakReference. fetchFares dereferences
                // the adapter reference with get() only after a successful parse.
                fetchFares(0, train, new WeakReference<>(this), fareViews, new WeakReference<>(context), url);
            }

            // Both ends are checked here, while the fare lookup above reads them without a check
            // and relies on the outer catch.
            if (train.getFrom() != null && train.getTo() != null) {
                codesText.setText(train.getFrom().getCode() + " " + "\u2192" + " " + train.getTo().getCode());
            }
            numberText.setText(train.getNumber());
            nameText.setText(train.getName());
            // Times are converted from 24-hour "HH:mm" to "h:mm a". For example, "14:05" becomes
            // "2:05 PM".
            timingText.setText(Util.format(train.getSrc_departure_time(), "HH:mm", "h:mm a") + " " + "\u2192" + " " + Util.format(train.getDest_arrival_time(), "HH:mm", "h:mm a"));
            totalTimeText.setText(context.getString(R.string.travel_time) + ": " + train.getTravel_time());
        } catch (Exception ex) {
            // Any failure leaves the row partly bound, but the view is still returned so the list
            // keeps working.
            Util.print(ex);
        }


        return v;
    }

    private void configureFav(Train train, ImageView image) {
        // The plain icon is set first so that a recycled row never keeps the favourite icon of
        // another train.
        image.setImageResource(R.mipmap.rail);
        if (Util.isFav(train.convertToTrain(), context)) {
            image.setImageResource(R.mipmap.fav_rail);
        }
    }

    private void startRouteActivity(Train train) {
        RouteActivity.train = train;
        ((BaseActivity) context).startActivity(RouteActivity.class);
    }

    /**
     * Called from worker threads, so the drawing is posted to the UI thread. The row is found from
     * the first view's tag. If the list has shrunk below that position, for example after a
     * favourite was removed, it returns without drawing.
     */
    private void setText(final ArrayList<TextView> textViews) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = (int) textViews.get(0).getTag();
                if (position >= trains.size()) return;
                ArrayList<Fare> fares = getItem(position).getFares();
                // Null fares become an empty list, so all four slots are cleared.
                if (fares == null) {
                    fares = new ArrayList<>();
                }

                if (textViews == null || fares == null) {
                    return;
                }
                // Up to four fares are shown as "code - amount₹". For example, with two fares,
                // slots three and four are emptied.
                for (int i = 0; i < textViews.size(); i++) {
                    TextView fareText = textViews.get(i);
                    if (fares.size() > i) {
                        Fare fareObject = fares.get(i);
                        fareText.setText(fareObject.getCode() + " - " + (fareObject.getFare() + "\u20b9"));
                    } else {
                        fareText.setText("");
                    }
                }
            }
        });

    }

    /**
     * Returns at once if the train already has fares. Otherwise each attempt runs on a new thread.
     * Calls begin at tries 0, so a failure at 0 retries with 1, then 2, and stops there: three
     * attempts at most.
     */
    private void fetchFares(final int tries, final Train train, final WeakReference<TrainsAdapter> adapter, final ArrayList<TextView> weakTextViews, final WeakReference<Activity> context, final String url) {

        if (train.getFares() != null && !train.getFares().isEmpty()) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FareResponse fareResponse = null;
                    // A cached response skips the network. A null or empty cache value leads to a
                    // fresh request.
                    String response = getResponseFromMemCache(url);
                    if (response == null || response.isEmpty()) {
                        HashMap<String, String> params = new HashMap<>();
                        // POSTs with an empty parameter map. The train number, both station codes
                        // and a single adult passenger are carried in the query string.
                        response = HttpClient.performPostCall(1, "https://erail.in/train-fare/" + train.getNumber() + "?from=" + train.getFrom().getCode() + "&to=" + train.getTo().getCode() + "&adult=1&child=0&sfemale=0&smale=0", params);
                    }
                    if (response != null) {
                        fareResponse = FareResponseHtmlParser2.parseFareResponse(response);
                        // Only a response that parses into a non-empty fare list is cached, so a
                        // failed page is fetched again next time instead of being served from the
                        // cache.
                        if (fareResponse != null && fareResponse.getFare() != null && !fareResponse.getFare().isEmpty()) {
                            adapter.get().addResponseToMemoryCache(url, response);
                            // Checked again because another fetch for the same train, started when
                            // the row was bound again, may have filled the fares first.
                            if (train.getFares() == null || train.getFares().isEmpty()) {
                                train.setFares(fareResponse.getFare());
                                setText(weakTextViews);
                            }
                        } else if (tries < 2) {
                            fetchFares(tries + 1, train, adapter, weakTextViews, context, url);

                        }

                    } else if (tries < 2) {
                        fetchFares(tries + 1, train, adapter, weakTextViews, context, url);

                    }

                } catch (Exception ex) {
                    Util.print(ex);
                }
            }
        });
        thread.start();
    }

    /**
     * Reads only the cache and never the network. The parser is chosen by whether the text
     * contains "<HTML" or "<html". Returns null on a cache miss or when parsing yields nothing.
     */
    private ArrayList<Fare> getJson(final String url) {
        FareResponse fareResponse;

        String response = getResponseFromMemCache(url);

        if (response != null) {
            //For Html based response
            if (response != null && (response.contains("<HTML") || response.contains("<html"))) {
                fareResponse = FareResponseHtmlParser.parseFareResponse(response);
            } else {
                fareResponse = FareResponseParser.parseFareResponse(response);
            }

            if (fareResponse == null) {
                return null;
            } else {
                return fareResponse.getFare();
            }
        } else {
            return null;
        }
    }

    /**
     * Runs on the caller's thread and returns at once unless Constants.ServerConfig.useGovtServer
     * is set. On a cache miss it requests the fare with the train's query parameter and the next
     * running date as "d-M-yyyy". It retries while tries is below 3, so a call starting at 0 makes
     * up to four attempts.
     */
    private void alternateFare(final int tries, final Train train, final WeakReference<TrainsAdapter> adapter, final ArrayList<TextView> weakTextViews, final WeakReference<Activity> context, final String url) {

        try {
            if (!Constants.ServerConfig.useGovtServer) {
                return;
            }
            FareResponse fareResponse;
            String response = getResponseFromMemCache(url);
            if (response == null || response.trim().isEmpty()) {
                HashMap<String, String> params = new HashMap<>();
                Log.d("FARE=", train.getNumber());
                params.put("query", train.getFareQueryParam());
                params.put("date", Util.getNextRunningDate(train, "d-M-yyyy"));
                response = HttpClient.getFare(null, params);
            }
            System.out.println(response);
            // Always uses the HTML parser, unlike getJson, which checks for HTML markup first.
            fareResponse = FareResponseHtmlParser.parseFareResponse(response);
            if (fareResponse != null && fareResponse.getFare() != null && !fareResponse.getFare().isEmpty()) {
                // Uses the same cache key and the same rule as fetchFares: only a non-empty fare
                // list is cached, and the train's fares are set only if still empty.
                adapter.get().addResponseToMemoryCache(url, response);
                if (train.getFares() == null || train.getFares().isEmpty()) {
                    train.setFares(fareResponse.getFare());
                    Log.d("FARE===", train.getNumber() + "=" + fareResponse.trainNumber);
                    setText(weakTextViews);
                }
            } else if (tries < 3) {
                alternateFare(tries + 1, train, adapter, weakTextViews, context, url);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
