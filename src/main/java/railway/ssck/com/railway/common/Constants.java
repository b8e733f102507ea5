/*
 * Holds app-wide constants. These include endpoint templates whose #NAME# placeholders are filled
 * with String.replace, date patterns, ad spacing counts, user messages, request codes and timing
 * values in milliseconds. CustomURL fills the fare template, and ServerConfig carries one mutable
 * flag.
 */
package railway.ssck.com.railway.common;

import java.util.Date;
import java.util.HashMap;

public interface Constants {
    boolean isDevMode = false;

    String PRODUCT_ID = "railway.ssck.com.railway.removead";
    String API_KEY = "YOUR_API_KEY";

    String API_BASE_URL = "https://api.railwayapi.com/v2/";
    /**
     * The #SRC#, #DEST# and #DATE# markers are the PARAM_* tokens below. Callers swap each one for
     * a value with String.replace, which replaces every occurrence.
     */
    String URL_BETWEEN_ALL = API_BASE_URL + "between/source/#SRC#/dest/#DEST#/apikey/" + API_KEY + "/";
    String URL_BETWEEN = API_BASE_URL + "between/source/#SRC#/dest/#DEST#/date/#DATE#/apikey/" + API_KEY + "/";
    String URL_PNR_STATUS = "https://data.tripmgt.com/Data.aspx?Action=PNR_STATUS&Data1=#PNR#";
    String URL_AVAILABLITY = "https://www.railyatri.in/seat-availability/#TRAINNUMBER#-#SRC#-#DEST#?journey_class=#CLASS#&journey_date=#DATE#&quota=#QUATA#";
    String URL_FARE = API_BASE_URL + "fare/train/#TRAINNUMBER#/source/#SRC#/dest/#DEST#/age/18/quota/#QUATA#/date/#DOJ#/apikey/" + API_KEY + "/";
    String URL_AVL = "http://www.indianrail.gov.in/enquiry/SeatAvailability.html";
    String URL_PNR = "http://www.indianrail.gov.in/enquiry/PnrEnquiry.html";
    String URL_LIVE_STATUS = "https://api.railwayapi.com/v2/live/train/#TRAINNUMBER#/date/#DOJ#/apikey/" + API_KEY + "/";
    String URL_SUGGESTED_TRAINS = "https://api.railwayapi.com/v2/suggest_train/trains/#SUGGESTION#/apikey/" + API_KEY;
    String URL_ROUTE = "https://api.railwayapi.com/v2/route/train/#TRAINNUMBER#/apikey/" + API_KEY + "/";

    String PARAM_DATE = "#DATE#";
    String PARAM_DEST = "#DEST#";
    String PARAM_SRC = "#SRC#";
    String PARAM_DOJ = "#DOJ#";
    String PARAM_TRAIN_NUMBER = "#TRAINNUMBER#";
    String PARAM_SUGGESTION = "#SUGGESTION#";
    String PARAM_QUATA = "#QUATA#";
    String PARAM_CLASS = "#CLASS#";

    String TIMESTAMP = "#TIMESTAMP#";
    String PNR = "#PNR#";
    String CAPTCHA = "#CAPTCHA#";

    /**
     * Date patterns. SERVER_DATE_FORMAT2 supplies the default journey date in getFareUrl.
     */
    String SERVER_DATE_FORMAT = "dd-MM";
    String SERVER_DATE_FORMAT2 = "dd-MM-yyyy";
    String DISPLAY_DATE_FORMAT = "d MMM yyyy";
    String DISPLAY_DATE_FORMAT2 = "EEE d MMM yyyy";

    String IN_APP_PUBLIC_KEY = "YOUR_IN_APP_PUBLIC_KEY";
    String REALM_DB_NAME = "Railway2017_3_2_1.realm";
    int LIVE_STATUS_AD_INTERVAL = 3;
    int ROUTE_AD_INTERVAL = 3;
    int TRAINS_AD_INTERVAL = 5;

    String SHOWING_OFFLINE = "Showing offline results";
    String MSG_INTERNET_NOT_AVAILABLE = "Your Internet connection is looking offline";
    String PLAY_STORE = "https://play.google.com/store/apps/details?id=railway.ssck.com.railway&hl=en";
    String SHARE_SMS = "I found the Railway App very usefull in pnr check, find trains , fare check very useful. Download free android app from play store : " + PLAY_STORE;
    String MESSAGE_TRAIN_DEPARTED = "ट्रेन गजसिंघपुर से निकल चुकी है और २ मिनट लेट चल रही है! ";

    String SEARCH_STATIONS_URL = "";

    String CONFIRMED = "CONFIRMED";
    int TRAIN_ROUTE = 3;
    int TRAIN_DETAILS = 2;
    int RUNNING_STATUS = 1;

    int SCROLL_START_POINT = 700;

    /**
     * Request code sent with the location permission request in
     * AlarmLocationManeger.askLocationPermissions.
     */
    int LOCATION_MANAGER_STATUS = 31235;

    interface Time {
        long PNR_CHECK_START_DELAY = 1000l;
        /**
         * 1000 ms × 60 × 10 = 600,000 ms, which is 10 minutes.
         */
        long PNR_CHECK_INTERVAL = 1000l * 60 * 10;
        long PNR_CHECK_THREAD_SLEEP_TIME = 2000l;
        /**
         * Minimum time between GPS fixes in milliseconds (10 seconds), passed by
         * AlarmLocationManeger.startLocationTracker to requestLocationUpdates.
         */
        long LOCATION_UPDATE_INTERVAL = 10_000;
    }

    int RESULT_CODE_FROM = 120;
    int RESULT_CODE_TO = 150;

    class CustomURL {
        /**
         * Expects the keys src, dest, quota and number. String.replace throws NullPointerException
         * if any of them maps to null. The doj key is optional.
         */
        public static String getFareUrl(HashMap<String, String> param) {

            String fareUrl = Constants.URL_FARE.replace(Constants.PARAM_SRC, param.get("src"));
            fareUrl = fareUrl.replace(Constants.PARAM_DEST, param.get("dest"));
            // A missing doj, or one containing the text null, falls back to today's date formatted
            // with SERVER_DATE_FORMAT2.
            if (param.get("doj") != null && !param.get("doj").contains("null"))
                fareUrl = fareUrl.replace(Constants.PARAM_DOJ, param.get("doj"));
            else
                fareUrl = fareUrl.replace(Constants.PARAM_DOJ, Util.format(new Date(), Constants.SERVER_DATE_FORMAT2));
            fareUrl = fareUrl.replace(Constants.PARAM_QUATA, param.get("quota"));
            fareUrl = fareUrl.replace(Constants.PARAM_TRAIN_NUMBER, param.get("number"));

            return fareUrl;
        }
    }

    class ServerConfig {
        /**
         * Unlike the interface's own fields, this is not final, so it can change at run time.
         * Classes nested in an interface are implicitly public and static.
         */
        public static boolean useGovtServer;
    }
}
