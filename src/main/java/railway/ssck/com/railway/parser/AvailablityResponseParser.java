/*
 * Turns a JSON availability reply into an AvailablityResponse. parseAvailablityResponse reads the
 * top-level scalars through BaseParser's typed getters. It hands the nested "quota", "from", "to"
 * and "class" objects, and the "availability" array, to the small parse methods below. Each nested
 * parser gets null when its key is absent or not of the expected JSON type, and it then returns an
 * object with every field unset rather than null. Missing scalar keys leave their fields null.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Availability;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.common.Util;

public class AvailablityResponseParser extends BaseParser {


    private static final String	JSON_KEY_RESPONSE_CODE	= "response_code";
    private static final String	JSON_KEY_ERROR			= "error";
    private static final String	JSON_KEY_QUOTA			= "quota";
    private static final String	JSON_KEY_QUOTA_NAME		= "quota_name";
    private static final String	JSON_KEY_QUOTA_CODE		= "quota_code";
    private static final String	JSON_KEY_FAILURE_RATE	= "failure_rate";
    private static final String	JSON_KEY_TRAIN_NUMBER	= "train_number";
    private static final String	JSON_KEY_TRAIN_NAME		= "train_name";
    private static final String	JSON_KEY_FROM			= "from";
    private static final String	JSON_KEY_TO				= "to";
    private static final String	JSON_KEY_CODE			= "code";
    private static final String	JSON_KEY_LNG			= "lng";
    private static final String	JSON_KEY_NAME			= "name";
    private static final String	JSON_KEY_LAT			= "lat";
    private static final String	JSON_KEY_AVAILABILITY	= "availability";


    /**
     * Never returns null. When the string is not a JSON object, the constructor throws, the
     * exception is printed, and the new response comes back with nothing set. The getters catch
     * their own errors, so a bad field only nulls that field and the remaining setters still run.
     */
    public static AvailablityResponse parseAvailablityResponse(String response) {
        AvailablityResponse availablityResponse = new AvailablityResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                availablityResponse.setError(getString(jsonObject, JSON_KEY_ERROR));
                availablityResponse.setResponse_code(getLong(jsonObject, JSON_KEY_RESPONSE_CODE));
                availablityResponse.setFailure_rate(getDouble(jsonObject, JSON_KEY_FAILURE_RATE));
                availablityResponse.setTrain_number(getString(jsonObject, JSON_KEY_TRAIN_NUMBER));
                availablityResponse.setTrain_name(getString(jsonObject, JSON_KEY_TRAIN_NAME));
                availablityResponse.setQuota(parseQuota(getJSONObject(jsonObject, JSON_KEY_QUOTA)));
                availablityResponse.setFrom(parseFrom((getJSONObject(jsonObject, JSON_KEY_FROM))));
                availablityResponse.setTo(parseTo((getJSONObject(jsonObject, JSON_KEY_TO))));
                availablityResponse.setAvailability(parseAvailability((getJSONArray(jsonObject, JSON_KEY_AVAILABILITY))));
                // "error" is read twice: once through getString above and once here through
                // getBoolean. Each typed read yields null when its own conversion fails.
                availablityResponse.setErrorBoolean(getBoolean(jsonObject, "error"));
                availablityResponse.setClass(parseClass(getJSONObject(jsonObject, JSON_KEY_CLASS)));
            }
        } catch (Exception e) {
            Util.print(e);
        }
        return availablityResponse;
    }


    /**
     * Referenced from parseAvailablityResponse above; a static final constant may be declared
     * after that use.
     */
    private static final String	JSON_KEY_CLASS		= "class";
    private static final String	JSON_KEY_CLASS_NAME	= "class_name";
    private static final String	JSON_KEY_CLASS_CODE	= "class_code";

    private static final String	JSON_KEY_DATE	= "date";
    private static final String	JSON_KEY_STATUS	= "status";

    /**
     * A null object gives a Classes with name and code unset.
     */
    public static Classes parseClass(JSONObject jsonObject) {
        Classes class1 = new Classes();
        if (jsonObject != null) {
            class1.setName(getString(jsonObject, JSON_KEY_CLASS_NAME));
            class1.setClasscode(getString(jsonObject, JSON_KEY_CLASS_CODE));
        }
        return class1;
    }

    public static Quota parseQuota(JSONObject jsonObject) {
        Quota quota = new Quota();
        if (jsonObject != null) {
            quota.setCode(getString(jsonObject, JSON_KEY_QUOTA_CODE));
            quota.setName(getString(jsonObject, JSON_KEY_QUOTA_NAME));
        }
        return quota;
    }

    /**
     * parseFrom and parseTo read the same four keys. "lat" and "lng" are taken as Double, so an
     * absent or non-numeric coordinate stays null rather than becoming zero.
     */
    public static From parseFrom(JSONObject jsonObject) {
        From from = new From();
        if (jsonObject != null) {
            from.setCode(getString(jsonObject, JSON_KEY_CODE));
            from.setLng(getDouble(jsonObject, JSON_KEY_LNG));
            from.setName(getString(jsonObject, JSON_KEY_NAME));
            from.setLat(getDouble(jsonObject, JSON_KEY_LAT));
        }
        return from;
    }

    public static To parseTo(JSONObject jsonObject) {
        To to = new To();
        if (jsonObject != null) {
            to.setCode(getString(jsonObject, JSON_KEY_CODE));
            to.setLng(getDouble(jsonObject, JSON_KEY_LNG));
            to.setName(getString(jsonObject, JSON_KEY_NAME));
            to.setLat(getDouble(jsonObject, JSON_KEY_LAT));
        }
        return to;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw; it is printed and skipped.
     * The list can therefore be shorter than the array: three elements with a plain string in the
     * middle give two entries. A null array gives an empty list.
     */
    public static ArrayList<Availability> parseAvailability(JSONArray jsonArrays) {
        ArrayList<Availability> availabilities = new ArrayList<Availability>();
        if (jsonArrays != null) {
            for (int i = 0; i < jsonArrays.length(); i++) {
                try {
                    availabilities.add(parseAvailability(jsonArrays.getJSONObject(i)));
                } catch (Exception e) {
                    Util.print(e);
                }
            }
        }
        return availabilities;
    }

    /**
     * "date" and "status" are kept as raw strings; no date parsing happens here.
     */
    public static Availability parseAvailability(JSONObject jsonObject) {
        Availability availability = new Availability();
        if (jsonObject != null) {
            availability.setDate(getString(jsonObject, JSON_KEY_DATE));
            availability.setStatus(getString(jsonObject, JSON_KEY_STATUS));
        }
        return availability;
    }
}
