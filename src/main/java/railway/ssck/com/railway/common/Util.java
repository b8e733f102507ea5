/*
 * Provides the app's shared static helpers for storage, dates and notifications. Small recent and
 * favourite lists are kept as Java-serialized ArrayLists in app-private files, and they all follow
 * the same read-modify-write cycle: a getter deserializes the whole list and returns an empty list
 * on any failure, and a setter moves the item to the front, trims to a cap and rewrites the file.
 * Flags, counters, dates, the language and per-PNR confirmed counts live as keys in one
 * SharedPreferences file. Most methods are static synchronized, so they lock the Util class and
 * those cycles cannot interleave with each other. firePnrNotification ties the parts together: it
 * stores the response, compares confirmed seats with the saved count, updates that count, and
 * posts a notification only when more seats are confirmed.
 */
package railway.ssck.com.railway.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import railway.ssck.com.railway.HomeActivity;
import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.activity.ForceUpdateActivity;
import railway.ssck.com.railway.activity.PNRActivity;
import railway.ssck.com.railway.activity.TrainActivity;
import railway.ssck.com.railway.activity.TrainFragment;
import railway.ssck.com.railway.bo.Alarm;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Between;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.bo.PnrStatusResponse;
import railway.ssck.com.railway.bo.SearializableTrain;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.fragment.BaseFragment;

public class Util {

    /**
     * Name of the single SharedPreferences file used for the install and update dates, latest
     * version, the view counters, alert flags, language and the per-PNR confirmed and total
     * counts.
     */
    private final static String MY_PREFS_NAME = "MY_PREFS_NAME21215555.obj";
    private final static String FILE_RECENT_TRAINS = "trains534535443.obj";
    private final static String FILE_RECENT_PNRS = "pnrs534535443.obj";
    /**
     * Holds the favourite SearializableTrain list written by setFav and read into the static cache
     * below.
     */
    private final static String FILE_FAVOURITE_TRAINS = "stations534535443.obj";
    private final static String FILE_BETWEEN = "between534535443.obj";
    /**
     * In-memory copy of the favourites file. An empty list is treated as not yet loaded, so isFav,
     * setFav and getSearizableTrains re-read the file whenever it is empty.
     */
    private static ArrayList<SearializableTrain> searializableTrains = new ArrayList<>();
    private static final String ALARM = "alarm.obj";
    /**
     * Stores up to PNR_LIST_SIZE PnrStatusResponse objects, newest first.
     */
    private static final String PNRS_ARRAYLIST = "pnrsarraylist.obj";
    private static final String AVL_PARAMS = "AVL_PARAMS.obj";
    /**
     * Cached screen width in dp; 0 means it has not been read yet.
     */
    static private int widthDP;
    private static final String AVL_ARRAYLIST = "AVL_ARRAYLIST.obj";
    /**
     * Cap shared by the recent PNR strings and the stored PNR responses; adding a sixth entry
     * pushes out the oldest.
     */
    private static final int PNR_LIST_SIZE = 5;

    /**
     * Every catch block in this class routes here. The body is empty, so a caught failure produces
     * no output, and the caller simply falls through to its fallback value.
     */
    public static synchronized void print(Exception e) {
    }

    /**
     * Reads the width once and keeps it. Later calls return the first value even after a
     * configuration change, and a stored 0 causes a fresh read each time.
     */
    public static synchronized int getWidthDp(Context context) {
        if (widthDP == 0) {
            Configuration configuration = context.getResources().getConfiguration();
            widthDP = configuration.screenWidthDp;
        }

        return widthDP;
    }

    /**
     * Parses the platform's API level string into an int.
     */
    public static synchronized int version() {
        return Integer.valueOf(Build.VERSION.SDK);
    }

    /**
     * Linear, case-insensitive search of the stored responses by their PNR string; returns null
     * when nothing matches or the file is missing.
     */
    public static synchronized PnrStatusResponse getPNRStatusResponse(Context context, String pnr) {
        ArrayList<PnrStatusResponse> pnrStatusResponseArrayList = getServicePnrs(context);
        for (PnrStatusResponse pnrStatusResponse : pnrStatusResponseArrayList) {
            if (pnrStatusResponse.getPnr().equalsIgnoreCase(pnr)) {
                return pnrStatusResponse;
            }
        }
        return null;
    }

    /**
     * Moves the response to the front of the stored list. The remove only drops an earlier copy if
     * PnrStatusResponse.equals matches it. Example: with stored [A,B,C,D,E], saving F gives
     * [F,A,B,C,D,E]; E is passed to trashPnr and then dropped, leaving [F,A,B,C,D].
     */
    public static synchronized void setPNRResponse(PnrStatusResponse pnrStatusResponse, Context context) {
        try {
            ArrayList<PnrStatusResponse> pnrStatusResponseArrayList = getServicePnrs(context);
            pnrStatusResponseArrayList.remove(pnrStatusResponse);
            pnrStatusResponseArrayList.add(0, pnrStatusResponse);
            if (pnrStatusResponseArrayList.size() > PNR_LIST_SIZE) {
                PnrStatusResponse last = pnrStatusResponseArrayList.get(pnrStatusResponseArrayList.size() - 1);
                if (last != null) {
                    // trashPnr also clears the evicted PNR from the recent-PNR file and rewrites
                    // this response file from disk, but the write below replaces that file with
                    // this method's list anyway.
                    trashPnr(last.getPnr(), context);
                }
                pnrStatusResponseArrayList.remove(pnrStatusResponseArrayList.size() - 1);
            }

            // MODE_PRIVATE truncates the file, so the whole list is rewritten each time.
            FileOutputStream fos = context.openFileOutput(PNRS_ARRAYLIST, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(pnrStatusResponseArrayList);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * A null argument returns at once. Otherwise the matching entry, found by equals, is removed
     * and the remaining list is rewritten.
     */
    public static synchronized void removePNRResponse(PnrStatusResponse pnrStatusResponse, Context context) {
        if (pnrStatusResponse == null) {
            return;
        }

        try {
            ArrayList<PnrStatusResponse> pnrStatusResponseArrayList = getServicePnrs(context);
            pnrStatusResponseArrayList.remove(pnrStatusResponse);

            FileOutputStream fos = context.openFileOutput(PNRS_ARRAYLIST, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(pnrStatusResponseArrayList);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * A missing file on first use, a class mismatch or any other read error yields a new empty
     * list rather than null.
     */
    public static synchronized ArrayList<AvailablityResponse> getAVLResponses(Context context) {
        try {
            FileInputStream fis = context.openFileInput(AVL_ARRAYLIST);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<AvailablityResponse> availablityResponses = (ArrayList<AvailablityResponse>) is.readObject();
            is.close();
            fis.close();
            return availablityResponses;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first stored availability whose train number matches ignoring case, or null.
     */
    public static synchronized AvailablityResponse getAVLResponse(Context context, String train) {
        ArrayList<AvailablityResponse> availablityResponses = getAVLResponses(context);
        for (AvailablityResponse availablityResponse : availablityResponses) {
            if (availablityResponse.getTrain_number().equalsIgnoreCase(train)) {
                return availablityResponse;
            }
        }
        return null;
    }

    /**
     * Same front-insert pattern with a cap of 10. Unlike the PNR list, the evicted entry is simply
     * dropped, and nothing else is cleaned up.
     */
    public static synchronized void setAVLResponse(AvailablityResponse availablityResponse, Context context) {
        try {
            ArrayList<AvailablityResponse> availablityResponses = getAVLResponses(context);
            availablityResponses.remove(availablityResponse);
            availablityResponses.add(0, availablityResponse);
            if (availablityResponses.size() > 10) {
                availablityResponses.remove(availablityResponses.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(AVL_ARRAYLIST, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(availablityResponses);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Overwrites the single stored Alarm; there is never more than one.
     */
    public static synchronized void setAlarm(Alarm alarm, Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(ALARM, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(alarm);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Never returns null: a null object in the file or any read failure gives a fresh Alarm.
     */
    public static synchronized Alarm getAlarm(Context context) {

        try {
            FileInputStream fis = context.openFileInput(ALARM);
            ObjectInputStream is = new ObjectInputStream(fis);
            Alarm alarm = (Alarm) is.readObject();
            if (alarm == null) {
                alarm = new Alarm();
            }
            is.close();
            fis.close();
            return alarm;
        } catch (Exception e) {
            Util.print(e);
        }
        return new Alarm();
    }

    /**
     * Returns the stored PNR responses in newest-first order, or an empty list when the file can't
     * be read.
     */
    public static synchronized ArrayList<PnrStatusResponse> getServicePnrs(Context context) {

        try {
            FileInputStream fis = context.openFileInput(PNRS_ARRAYLIST);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<PnrStatusResponse> pnrStatusResponseArrayList = (ArrayList<PnrStatusResponse>) is.readObject();
            is.close();
            fis.close();
            return pnrStatusResponseArrayList;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    public static synchronized void saveRecentPnr(String pnr, Context context) {
        saveRecentPnr(pnr, context, false);
    }

    /**
     * A PNR string may carry a suffix after "-". For an input like "123 - abc", the response
     * stored under "123" is removed as well as any stored under the full string, and then the
     * recent-list entry is removed in both its plain and CONFIRMED-prefixed forms.
     */
    public static synchronized void trashPnr(String pnr, Context context) {
        if (pnr != null) {
            String pnrArray[] = pnr.split("-");
            if (pnrArray.length > 1) {
                Util.removePNRResponse(Util.getPNRStatusResponse(context, pnrArray[0].trim()), context);
            }
            Util.removePNRResponse(Util.getPNRStatusResponse(context, pnr), context);
        }
        Util.removeRecentPnr(pnr, context);
    }

    /**
     * Recent PNR strings may carry a "CONFIRMED" prefix as a marker. Input that is empty once the
     * marker is stripped is ignored. A null pnr throws inside the try, so nothing is saved.
     */
    public static synchronized void saveRecentPnr(String pnr, Context context, boolean trash) {
        try {
            if (pnr.replace("CONFIRMED", "").trim().isEmpty()) {
                return;
            }
            ArrayList<String> pnrs = getPnrs(context);
            // Both the plain and the prefixed form are removed first, so a PNR appears at most
            // once whichever form it was stored in.
            pnrs.remove(pnr);
            pnrs.remove("CONFIRMED" + pnr);
            if (trash) {
                // When trash is true, any existing marker is stripped before one is added, so
                // "CONFIRMED123" is stored as "CONFIRMED123", not with a doubled prefix.
                pnrs.add(0, "CONFIRMED" + pnr.replace("CONFIRMED", ""));
            } else {
                pnrs.add(0, pnr);
            }
            // With six entries, the oldest is fully trashed, which also removes its stored
            // responses. The list written below then replaces whatever trashPnr wrote.
            if (pnrs.size() > PNR_LIST_SIZE) {
                Util.trashPnr(pnrs.get(pnrs.size() - 1), context);
                pnrs.remove(pnrs.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(FILE_RECENT_PNRS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(pnrs);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Removes both forms of the PNR, plain and "CONFIRMED"-prefixed, and rewrites the file even if
     * nothing matched.
     */
    public static synchronized void removeRecentPnr(String pnr, Context context) {

        try {
            ArrayList<String> pnrs = getPnrs(context);
            pnrs.remove(pnr);
            pnrs.remove("CONFIRMED" + pnr);
            FileOutputStream fos = context.openFileOutput(FILE_RECENT_PNRS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(pnrs);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    //==========================================================
    // SAVING AVL PARAM

    public static synchronized ArrayList<HashMap<String, String>> getAVLParams(Context context) {
        // Loads the saved availability-request parameter maps, newest first; any failure gives an
        // empty list.
        try {
            FileInputStream fis = context.openFileInput(AVL_PARAMS);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<HashMap<String, String>> avlparams = (ArrayList<HashMap<String, String>>) is.readObject();
            is.close();
            fis.close();
            return avlparams;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    public static synchronized void saveAVLParam(HashMap<String, String> param, Context context) {
        try {
            ArrayList<HashMap<String, String>> avlparams = getAVLParams(context);
            // HashMap equality compares keys and values, so an identical request moves to the
            // front instead of being duplicated; the list is capped at 10.
            avlparams.remove(param);
            avlparams.add(0, param);
            if (avlparams.size() > 10) {
                avlparams.remove(avlparams.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(AVL_PARAMS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(avlparams);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    public static synchronized void removeAVLParam(HashMap<String, String> param, Context context) {
        try {
            ArrayList<HashMap<String, String>> avlparams = getAVLParams(context);
            // Removes every map whose contents equal param, then rewrites the file.
            avlparams.remove(param);
            if (avlparams.size() > 10) {
                avlparams.remove(avlparams.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(AVL_PARAMS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(avlparams);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    public static synchronized ArrayList<String> getPnrs(Context context) {
        try {
            // This getter checks for the file before opening it, so a first run skips the
            // exception path; the result is still an empty list.
            if (fileExists(context, FILE_RECENT_PNRS)) {
                FileInputStream fis = context.openFileInput(FILE_RECENT_PNRS);
                ObjectInputStream is = new ObjectInputStream(fis);
                ArrayList<String> pnrs = (ArrayList<String>) is.readObject();
                is.close();
                fis.close();
                return pnrs;
            }
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    public static synchronized boolean fileExists(Context context, String filename) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes.
        File file = context.getFileStreamPath(filename);
        return file != null && file.exists();
    }

    /**
     * Entries are stored as given. recentTrains later splits each one on "-" into name and number,
     * so callers must pass that shape.
     */
    public static synchronized void saveRecentTrain(String trainName, Context context) {

        try {
            ArrayList<String> trains = recentTrainNames(context);
            trains.remove(trainName);
            trains.add(0, trainName);
            if (trains.size() > 10) {
                trains.remove(trains.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(FILE_RECENT_TRAINS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);

            os.writeObject(trains);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Example: "Rajdhani Exp - 12301" becomes name "Rajdhani Exp" and number "12301". An entry
     * without "-" throws inside the loop, and the outer catch then returns an empty list for all
     * entries, not just that one.
     */
    public static synchronized ArrayList<Train> recentTrains(Context context) {

        try {
            FileInputStream fis = context.openFileInput(FILE_RECENT_TRAINS);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<String> trains = (ArrayList<String>) is.readObject();
            ArrayList<Train> trainsResult = new ArrayList<>();
            for (String train : trains) {
                Train train1 = new Train();
                String array[] = train.split("-");
                train1.setName(array[0].trim());
                train1.setNumber(array[1].trim());
                trainsResult.add(train1);

            }
            is.close();
            fis.close();
            return trainsResult;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the raw stored strings in newest-first order, which saveRecentTrain uses to dedupe
     * and reorder.
     */
    public static synchronized ArrayList<String> recentTrainNames(Context context) {

        try {
            FileInputStream fis = context.openFileInput(FILE_RECENT_TRAINS);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<String> trains = (ArrayList<String>) is.readObject();
            is.close();
            fis.close();
            return trains;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    /**
     * Duplicates are detected through Between.equals; the list is capped at 10, newest first.
     */
    public static synchronized void saveBetween(Between between, Context context) {

        try {
            ArrayList<Between> betweens = betweens(context);
            betweens.remove(between);
            betweens.add(0, between);
            if (betweens.size() > 10) {
                betweens.remove(betweens.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(FILE_BETWEEN, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(betweens);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Entries whose source or destination fails isValidCode are filtered from the returned list
     * only; the file itself is not rewritten.
     */
    public static synchronized ArrayList<Between> betweens(Context context) {

        try {
            FileInputStream fis = context.openFileInput(FILE_BETWEEN);
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<Between> betweens = (ArrayList<Between>) is.readObject();
            is.close();
            fis.close();
            ArrayList<Between> invalid = new ArrayList<>();
            for (Between between : betweens) {
                if (!isValidCode(between.getSrcStation()) || !isValidCode(between.getDestStation())) {
                    invalid.add(between);
                }
            }
            betweens.removeAll(invalid);
            return betweens;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    /**
     * Expects "name - CODE" and is valid when the part after the first "-" is non-blank. For
     * example "New Delhi - NDLS" gives true, while "New Delhi" throws an index error, reports
     * "ERROR" plus the code through trackScreen when an activity is set, and returns false. A null
     * code also returns false.
     */
    public static boolean isValidCode(String code) {
        boolean valid = false;
        try {
            String array[] = code.split("-");
            String stationCode = array[1].trim();
            valid = !stationCode.isEmpty();
        } catch (Exception e) {
            if (BaseActivity.baseActivity != null) {
                BaseActivity.baseActivity.trackScreen("ERROR"+code);
            }
            Util.print(e);
        }

        return valid;
    }

    /**
     * Loads the favourites cache on demand; membership uses SearializableTrain.equals.
     */
    public static synchronized boolean isFav(SearializableTrain train, Context context) {
        if ((searializableTrains == null || searializableTrains.isEmpty())) {
            searializableTrains = getSearizableTrains(context);
        }
        return searializableTrains.contains(train);
    }

    /**
     * Toggles: an existing favourite is removed and a new one goes to the front. Above 10 entries
     * the last is dropped. The list is written to FILE_FAVOURITE_TRAINS.
     */
    public static synchronized void setFav(SearializableTrain searializableTrain, Context context) {

        try {
            if (searializableTrains == null || searializableTrains.isEmpty()) {
                searializableTrains = Util.getSearizableTrains(context);
            }
            // The shared cache is changed before the file is written, so if the write throws,
            // isFav still reports the toggled state for as long as the cache stays non-empty.
            if (searializableTrains.contains(searializableTrain)) {
                searializableTrains.remove(searializableTrain);
            } else {
                searializableTrains.add(0, searializableTrain);
            }

            if (searializableTrains.size() > 10) {
                searializableTrains.remove(searializableTrains.size() - 1);
            }

            FileOutputStream fos = context.openFileOutput(FILE_FAVOURITE_TRAINS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(searializableTrains);
            os.close();
            fos.close();
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Returns the cached list object itself, so callers that modify it change the cache. When the
     * cache is empty and the file holds an empty list, the file is read on every call.
     */
    public static synchronized ArrayList<SearializableTrain> getSearizableTrains(Context context) {

        try {
            if (searializableTrains != null && !searializableTrains.isEmpty()) {
                return searializableTrains;
            }
            FileInputStream fis = context.openFileInput(FILE_FAVOURITE_TRAINS);
            ObjectInputStream is = new ObjectInputStream(fis);
            searializableTrains = (ArrayList<SearializableTrain>) is.readObject();
            if (searializableTrains == null) {
                searializableTrains = new ArrayList<>();
            }
            is.close();
            fis.close();
            return searializableTrains;
        } catch (Exception e) {
            Util.print(e);
        }
        return new ArrayList<>();
    }

    public static synchronized Date dateDaysBefore(int days) {
        // Multiplying by 1000L makes the arithmetic long, so large day counts don't overflow int.
        // Each day is a fixed 86,400,000 ms, so one day back means exactly 24 hours earlier.
        return new Date(new Date().getTime() - days * 1000L * 60 * 60 * 24);
    }

    /**
     * Turns a date chip label into a "yyyyMMdd" request value. The localized today and yesterday
     * labels map to the current date or one day back, and any other text is parsed as "EEE d MMM
     * yyyy". Unparseable text becomes "". A non-null date requires BaseActivity.baseActivity to be
     * set.
     */
    public static synchronized String dateParam(String date) {
        if (date != null) {
            if (date.equalsIgnoreCase(BaseActivity.baseActivity.getString(R.string.today))) {
                date = format(new Date(), "yyyyMMdd");
            } else if (date.equalsIgnoreCase(BaseActivity.baseActivity.getString(R.string.yesterday))) {
                date = format(Util.dateDaysBefore(1), "yyyyMMdd");
            } else {
                date = Util.format(date, "EEE d MMM yyyy", "yyyyMMdd");
            }
        }
        return date;
    }

    /**
     * Parses with one pattern and re-emits with another. Both use Locale.ENGLISH, so day and month
     * names don't depend on the device language. Any null argument or parse failure gives "".
     */
    public static synchronized String format(String data, String inputFormat, String outputFormat) {
        if (data == null || inputFormat == null || outputFormat == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        try {
            Date simpleInput = formatter.parse(data);
            SimpleDateFormat formatterOut = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

            return formatterOut.format(simpleInput);
        } catch (Exception e) {
            Util.print(e);
        }
        return "";
    }

    /**
     * Moves the date by whole 24-hour steps; a negative days value moves it back.
     */
    public static Date getDate(Date date, int days) {
        return new Date(date.getTime() + 1000L * 60 * 60 * 24 * days);
    }

    public static synchronized String format(Date date, String outputFormat) {
        if (date == null || outputFormat == null) {
            return "";
        }
        SimpleDateFormat formatterOut = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        try {
            return formatterOut.format(date);
        } catch (Exception e) {
            Util.print(e);
        }
        return "";
    }

    /**
     * Unlike the format helpers, this parser uses the device's default locale. It returns null for
     * null or empty input and on parse failure.
     */
    public static synchronized Date date(String data, String dateFormat) {
        Date date;
        if (data == null || dateFormat == null || data.isEmpty()) {
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            date = formatter.parse(data);
            return date;
        } catch (Exception e) {
            Util.print(e);
        }
        return null;
    }

    public static synchronized void saveInstallationDate(Context context, long date) {
        // commit writes synchronously, so the value is on disk before this returns.
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("date", date);
        editor.commit();
    }

    public static synchronized Date getUpdateDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the result is the epoch (time 0).
        long date = prefs.getLong("updatedate1", 0);
        return new Date(date);
    }

    public static synchronized void saveUpdateDate(Context context, long date) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("updatedate1", date);
        editor.commit();
    }

    public static synchronized Date getInstallationDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        long date = prefs.getLong("date", 0);
        return new Date(date);
    }

    public static synchronized void saveLatestVersion(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("latestversion", version);
        editor.commit();
    }

    public static synchronized int getLatestVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        return prefs.getInt("latestversion", 0);
    }


    /**
     * Stores the given value as is; the increment is done by the caller.
     */
    public synchronized static void increaseRoutCount(Context context, long count) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("routecount", count);
        editor.commit();
    }

    /**
     * Post-increment counter: the first call returns 1 and stores 2, the next returns 2 and stores
     * 3.
     */
    public synchronized static long getRouteCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        long count = prefs.getLong("routecount", 1);
        Util.increaseRoutCount(context, count + 1);
        return count;
    }

    // counter kept per calling context class
    public synchronized static void increaseStatusCount(Context context, long count) {
        // Because the key is the context's class name, it sits among the fixed keys of the same
        // preferences file.
        String key = context.getClass().getName();
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, count);
        editor.commit();
    }

    /**
     * Same post-increment as getRouteCount, but each calling context class gets its own sequence.
     */
    public synchronized static long getStatusCount(Context context) {
        String key = context.getClass().getName();
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        long count = prefs.getLong(key, 1);
        Util.increaseStatusCount(context, count + 1);
        return count;
    }

    public synchronized static void increaseTrainsViewCount(Context context, long count) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("TrainsViewCount", count);
        editor.commit();
    }

    /**
     * Post-increment counter stored under "TrainsViewCount", starting at 1.
     */
    public synchronized static long getTrainsViewCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        long count = prefs.getLong("TrainsViewCount", 1);
        Util.increaseTrainsViewCount(context, count + 1);
        return count;
    }

    /**
     * Counts passengers whose current status contains "CNF" and compares that with the count saved
     * by the last setCNFCount for the normalized PNR. Example: saved 1, now 2 gives true. With
     * nothing saved the baseline is 0, so any confirmed seat counts as new. Each passenger status
     * must be non-null.
     */
    public synchronized static boolean isNewCNF(Context context, PnrStatusResponse pnrStatusResponse) {
        if (pnrStatusResponse == null || pnrStatusResponse.getPassengers() == null || pnrStatusResponse.getPassengers().isEmpty()) {
            return false;
        }
        int count = Util.getCNFCount(context, pnrStatusResponse.getPnr());
        int diff = 0;
        for (Passengers passengers : pnrStatusResponse.getPassengers()) {
            if (passengers.getCurrent_status().contains("CNF")) {
                diff++;
            }
        }

        return diff > count;
    }

    public synchronized static boolean isAllCNFORExpired(Context context, PnrStatusResponse pnrStatusResponse) {
        if (pnrStatusResponse == null || pnrStatusResponse.getPassengers() == null || pnrStatusResponse.getPassengers().isEmpty()) {
            return false;
        }

        // The journey date is parsed to midnight, so on the journey day itself it is already
        // earlier than now. From that day on this returns true regardless of seat status.
        Date date = Util.date(pnrStatusResponse.getDoj(), "dd-M-yyyy");
        if (pnrStatusResponse.getDoj() != null && date != null && date.getTime() < new Date().getTime()) {
            return true;
        }

        int diff = 0;
        for (Passengers passengers : pnrStatusResponse.getPassengers()) {
            if (passengers.getCurrent_status().contains("CNF")) {
                diff++;
            }
        }

        // Otherwise true only when every passenger is confirmed, e.g. 3 of 3; 2 of 3 gives false.
        return diff == pnrStatusResponse.getPassengers().size();
    }

    /**
     * Returns how many passengers currently show "CNF", or 0 when there are none or no response.
     */
    public synchronized static int getCurrentCNFCount(Context context, PnrStatusResponse pnrStatusResponse) {
        if (pnrStatusResponse == null || pnrStatusResponse.getPassengers() == null || pnrStatusResponse.getPassengers().isEmpty()) {
            return 0;
        }
        int diff = 0;
        for (Passengers passengers : pnrStatusResponse.getPassengers()) {
            if (passengers.getCurrent_status().contains("CNF")) {
                diff++;
            }
        }

        return diff;
    }

    //================================================================================
    //  SAVING CNF COUNTS
    public synchronized static void setCNFCount(Context context, String pnr, int count, int total) {
        // Keys are normalized through getPNR, so "CONFIRMED123" and "123 - abc" share the counter
        // under "123". The total is kept under that key plus "total".
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Util.getPNR(pnr), count);
        editor.putInt(Util.getPNR(pnr) + "total", total);
        editor.commit();

    }

    public synchronized static int getTotalCount(Context context, String pnr) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when no total has been saved.
        return prefs.getInt(Util.getPNR(pnr) + "total", 0);
    }

    public synchronized static int getCNFCount(Context context, String pnr) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(Util.getPNR(pnr), 0);
    }

    public synchronized static void setFirst(Context context, boolean first) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showalert", first);
        editor.commit();
    }

    public synchronized static Boolean isFirst(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true until setFirst stores otherwise.
        return prefs.getBoolean("showalert", true);
    }

    public synchronized static void setShownFavAlert(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isShownFavAlert", shown);
        editor.commit();
    }

    public synchronized static Boolean isShownFavAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false until set.
        return prefs.getBoolean("isShownFavAlert", false);
    }

    public synchronized static void setShownLanguageAlert(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isShownLanguageAlert", shown);
        editor.commit();
    }

    public synchronized static Boolean isShownLanguageAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false until set.
        return prefs.getBoolean("isShownLanguageAlert", false);
    }

    /**
     * Returns early with no response or no passengers. A journey that is finished or fully
     * confirmed is re-saved with the CONFIRMED marker before the response itself is stored.
     */
    public synchronized static void firePnrNotification(Context context, PnrStatusResponse pnrStatusResponse) {
        if (pnrStatusResponse == null || pnrStatusResponse.getPassengers() == null || pnrStatusResponse.getPassengers().isEmpty()) {
            return;
        }
        if (Util.isAllCNFORExpired(context, pnrStatusResponse)) {
            Util.saveRecentPnr(pnrStatusResponse.getPnr(), context, true);
        }
        Util.setPNRResponse(pnrStatusResponse, context);

        String message = "";
        for (Passengers passengers : pnrStatusResponse.getPassengers()) {
            message += "     " + passengers.getCurrent_status();
        }

        int count = getCurrentCNFCount(context, pnrStatusResponse);

        // isNewCNF must run before setCNFCount below. Updating the baseline first would make the
        // current and saved counts equal, and no notification would ever fire.
        boolean isNew = isNewCNF(context, pnrStatusResponse);
        if (isNew) {
            // Picks singular or plural, e.g. 1 gives "1 seat confirmed" and 3 gives "3 seats
            // confirmed".
            if (count == 1) {
                message = count + " seat confirmed";
            } else {
                message = count + " seats confirmed";
            }
        }


        // Pushes the fresh response to the visible fragment when it is a TrainFragment.
        if (BaseFragment.baseFragment != null && BaseFragment.baseFragment instanceof TrainFragment) {
            BaseFragment.baseFragment.onResponse(pnrStatusResponse);
        }

        Util.setCNFCount(context, pnrStatusResponse.getPnr(), count, pnrStatusResponse.getPassengers().size());

        HashMap<String, String> params = new HashMap<>();
        params.put("pnr", pnrStatusResponse.getPnr());

        // The notification is only posted when isNew is true, so the silent flag passed here is
        // always false and the alert plays sound, lights and vibration.
        if (isNew) {
            Util.fireNotification(context, "PNR: " + Util.getPNR(pnrStatusResponse.getPnr()), message.trim(), !isNew, pnrStatusResponse.getPnr(), params);
        }
    }

    /**
     * Returns early when there is no availability. Otherwise it drops the matching entry from the
     * saved request parameters, stores the response, and posts a notification keyed by the train
     * number.
     */
    public synchronized static void fireAVLNotification(Context context, AvailablityResponse availablityResponse) {

        if (availablityResponse == null || availablityResponse.getAvailability() == null || availablityResponse.getAvailability().isEmpty()) {
            return;
        }

        Util.removeAVLParam(availablityResponse.getAvlParams(), context);
        Util.setAVLResponse(availablityResponse, context);
        HashMap<String, String> params = new HashMap<>();
        params.put("train", availablityResponse.getTrain_number());
        Util.fireNotification(context, "Train: " + availablityResponse.getTrain_number(), "Seat availability fetched. Click to view. ", false, availablityResponse.getTrain_number(), params);
    }

    /**
     * Strips every "CONFIRMED" and keeps the trimmed text before the first "-". For example
     * "CONFIRMED1234 - x" gives "1234", and null or empty input gives "".
     */
    public synchronized static String getPNR(String pnr) {
        if (pnr == null || pnr.isEmpty()) {
            return "";
        }

        String array[] = pnr.replace("CONFIRMED", "").split("-");
        return array[0].trim();
    }

    /**
     * TimeUnit.convert truncates toward zero, so 36 hours gives 1, and d1 later than d2 gives a
     * negative count.
     */
    public synchronized static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return diffDays;
    }

    /**
     * Chooses the target screen from params. A "version" value is saved and opens
     * ForceUpdateActivity only above 36. A "train" value opens TrainActivity, except "10.1", which
     * returns without posting. Anything else opens PNRActivity. A null params reaches the loop
     * below, throws, and nothing is shown.
     */
    public synchronized static void fireNotification(Context context, String title, String message, boolean slient, String train, Map<String, String> params) {
        try {
            NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context.getApplicationContext())
                    .setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setPriority(Notification.PRIORITY_MAX)
                    .setContentText(message);
            // Only non-silent alerts get the default lights and vibration; sound is attached after
            // build.
            if (!slient) {
                builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            }
            Class cls = PNRActivity.class;
            if (params != null && params.get("version") != null && !params.get("version").isEmpty()) {
                int version = Integer.parseInt(params.get("version").trim());
                saveLatestVersion(context, version);
                // only versions newer than this build (36) trigger a forced update
                if (version <= 36) {
                    return;
                }
                cls = ForceUpdateActivity.class;
            } else if (params != null && params.get("train") != null) {
                if (params.get("train").equalsIgnoreCase("10.1")) {
                    return;
                }
                cls = TrainActivity.class;
            }

            Intent intent = new Intent(context.getApplicationContext(), cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every entry in params becomes a string extra, so the opened activity receives the
            // same keys, such as "pnr" or "train".
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
            // addParentStack adds the parent activities declared for cls, so Back from the opened
            // screen goes up rather than leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(intent);
            // One pending intent per PNR, so each notification keeps its own extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(Util.getPNR(train).hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            if (!slient) {
                // Non-silent notifications play a bundled raw resource instead of the default
                // sound.
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hallelujia);
            }

            // The notification id comes from the numeric PNR divided by 100, e.g. "1234567890"
            // gives 12345678. A 10-digit value still fits in an int after the division.
            // Non-numeric input keeps 100, and ids that match replace the earlier notification.
            long id = 100L;

            try {
                id = Long.parseLong(Util.getPNR(train)) / 100;
            } catch (Exception e) {
                Util.print(e);
            }

            mNotifyMgr.notify((int) id, notification);
        } catch (Exception e) {
            Util.print(e);
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the web page when no activity
     * handles it.
     */
    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Acts on HomeActivity.homeActivity, not the passed context, and does nothing when that is
     * null or lang is null. It saves the choice, sets the JVM default locale, updates the
     * resources, and then calls onConfigurationChanged, which needs that activity to be a
     * BaseActivity.
     */
    public static void switchLanguage(Context context,String lang) {
        Context homeActivity = HomeActivity.homeActivity;
        if (homeActivity != null && lang != null) {

            Util.saveLang(homeActivity, lang);
            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            homeActivity.getResources().updateConfiguration(config,
                    homeActivity.getResources().getDisplayMetrics());
            ((BaseActivity) homeActivity).onConfigurationChanged(config);
        }
    }

    /**
     * A null context returns without saving.
     */
    public synchronized static void saveLang(Context context, String lang) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("lang", lang);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no saved choice, this falls back to the device's current default language code.
     */
    public synchronized static String getLang(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String lang = pref.getString("lang", null);
        if (lang == null) {
            return Locale.getDefault().getLanguage();
        }
        return lang;
    }

    /**
     * Returns true for any argument.
     */
    public static boolean isAdEnabled(BaseActivity baseActivity){
        return true;
    }

    /**
     * Gives the Hindi name when the app's language resource is "hi" and that name is non-blank,
     * otherwise the full name; a null station gives "".
     */
    public synchronized static String getName(Station station,Context context){

        if(station != null) {
            String name =  station.getFullname();
            if(context.getString(R.string.language).equalsIgnoreCase("hi") && !station.getHindiName().trim().isEmpty()){
                return station.getHindiName();
            }

            return name;
        }

        return "";
    }

    /**
     * Keeps recent entries without the CONFIRMED marker, in their newest-first order.
     */
    public synchronized static ArrayList<String> getPendingPNRs(Context context){

        ArrayList<String> pnrs =   Util.getPnrs(context);
        ArrayList<String> pendingPnrs = new ArrayList<>();
        for(String s:pnrs){
            if(!s.contains("CONFIRMED")){
                pendingPnrs.add(s);
            }
        }

        return pendingPnrs;
    }

    public synchronized static boolean hasPendingBackgroundTask(Context context){
        // getAlarm never returns null, so this only checks whether the stored alarm has a
        // non-empty code.
        String alarmCode = Util.getAlarm(context).getCode();

        return alarmCode != null && !alarmCode.isEmpty();
    }

    public static boolean isHtml(String message){
        if(message != null){
            // Case-insensitive check for "<html" anywhere in the text.
            return message.toLowerCase().contains("<html");
        }

        return false;
    }

    /**
     * Days is read Monday first: index i maps to Calendar day i+2, so index 0 is MONDAY (2), and
     * index 6 to SUNDAY (1). Only the first running day in the list is used. Without a running
     * day today is formatted.
     */
    public static String getNextRunningDate(Train train,String outputFormat){
        int nextDay = 0;
        if(train != null && train.getDays() != null){
            for (int i = 0; i < train.getDays().size(); i++) {
                Days days = train.getDays().get(i);
                if(days.getRuns() != null && days.getRuns().trim().equalsIgnoreCase("Y")){
                    nextDay = i == 6 ? Calendar.SUNDAY : i+2;
                    break;
                }
            }

            // nextDay stays 0 when no day runs, and then today's date is formatted instead.
            if(nextDay > 0 && nextDay < 8){
                // Because nextDayOfWeek never returns today, a train running only on today's
                // weekday resolves to the same weekday next week.
                Calendar calendar = nextDayOfWeek(nextDay);
                return Util.format(calendar.getTime(),outputFormat);
            }

            return Util.format(new Date(), outputFormat);
        }

        return Util.format(new Date(),outputFormat);
    }



    /**
     * Returns the next date with the given weekday, counting from tomorrow and keeping the current
     * time of day. Example: on a Wednesday (4), dow 2 gives diff -2 + 7 = 5 days ahead, and dow 4
     * gives diff 0, which becomes 7.
     */
    public static Calendar nextDayOfWeek(int dow) {
        Calendar date = Calendar.getInstance();
        int diff = dow - date.get(Calendar.DAY_OF_WEEK);
        if (diff <= 0) {
            diff += 7;
        }
        date.add(Calendar.DAY_OF_MONTH, diff);
        return date;
    }

    public synchronized static void setGovtServerEnabled(Context context, boolean enabled) {
        // Stores the flag under "isGovtServerEnabled".
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isGovtServerEnabled", enabled);
        editor.commit();
    }

    public synchronized static Boolean isGovtServerEnabled(Context context) {
       // Returns false without reading the stored flag.
       return false;
    }


    /**
     * Returns the Calendar weekday, with 1 for Sunday through 7 for Saturday, in the default time
     * zone.
     */
    public static synchronized int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());
        return c.get(Calendar.DAY_OF_WEEK);
    }


}
