/*
 * Reads per-date availability from an HTML page laid out in seat_availability_details blocks, or
 * hands non-HTML text to AvailablityResponseParser. parseAvailablityResponse parses the page with
 * jsoup, records the error text from getError and passes every matching block to
 * parseAvailability(Elements). That method converts each block through parseAvailability(Element)
 * and keeps those whose date has three hyphen-separated parts. The JSON helpers map quota, station
 * and class objects and return empty objects for null input. All members are static and hold no
 * state.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Availability;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.common.Util;

public class AvailablityResponseHtmlParser3 extends BaseParser {

    private static final String JSON_KEY_FAILURE_RATE = "failure_rate";
    private static final String JSON_KEY_RESPONSE_CODE = "response_code";
    private static final String JSON_KEY_QUOTA_CODE = "quota_code";
    private static final String JSON_KEY_QUOTA_NAME= "quota_name";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_LNG = "lng";
    private static final String JSON_KEY_LAT = "lat";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_CLASS_NAME = "class_name";
    private static final String JSON_KEY_CLASS_CODE = "class_code";
    private static final String JSON_KEY_QUOTA = "quota";
    private static final String JSON_KEY_FROM = "from";
    private static final String JSON_KEY_TO = "to";
    private static final String JSON_KEY_CLASS = "class";
    private static final String JSON_KEY_TRAIN_NUMBER = "train_number";
    private static final String JSON_KEY_TRAIN_NAME = "train_name";

    private static final String JSON_KEY_AVAILABILITY = "availability";
    private static final String JSON_KEY_DATE = "date";
    private static final String JSON_KEY_STATUS = "status";
    
    public static AvailablityResponse parseAvailablityResponse(String html) {
        AvailablityResponse availablityResponse = new AvailablityResponse();
        try {
            // When Util.isHtml rejects the text, the other parser's response is returned as is and
            // no HTML handling runs. An exception on either route is caught and logged, and the
            // response built so far is returned.
            if (!Util.isHtml(html)){
                return AvailablityResponseParser.parseAvailablityResponse(html);
            }
            Document doc = Jsoup.parse(html);
            if (doc!=null) {
                availablityResponse.setError(getError(doc));
                // Every block with the seat_availability_details class is collected, headers
                // included. The date check in parseAvailability(Elements) drops any block that
                // does not hold a dated row.
                availablityResponse.setAvailability(parseAvailability(doc.getElementsByClass("seat_availability_details")));
            }
        } catch (final Exception e) {
            Util.print(e);
        }
        return availablityResponse;
    }

    /**
     * Null input yields an empty Quota instead of null.
     */
    public static Quota parseQuota(JSONObject jsonObject) {
        Quota quota = new Quota();
        if (jsonObject != null) {
            quota.setCode(getString(jsonObject, JSON_KEY_QUOTA_CODE));
            quota.setName(getString(jsonObject, JSON_KEY_QUOTA_NAME));
        }
        return quota;
    }

    /**
     * From and To share one layout: code and name as strings, lat and lng through getDouble. Null
     * input leaves them empty.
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

    public static Classes parseClass(JSONObject jsonObject) {
        Classes classes = new Classes();
        if (jsonObject != null) {
            classes.setName(getString(jsonObject, JSON_KEY_CLASS_NAME));
            classes.setClasscode(getString(jsonObject, JSON_KEY_CLASS_CODE));
        }
        return classes;
    }

    /**
     * Each block has its own try, so a failure is logged and the loop goes on. Null input gives an
     * empty list.
     */
    public static ArrayList<Availability> parseAvailability(Elements elems) {
        ArrayList<Availability> availabilities = new ArrayList<Availability>();
        if (elems != null) {
            for (int i = 0; i < elems.size(); i++) {
                try {
                    Availability avl = parseAvailability(elems.get(i));
                    // The date must split on "-" into exactly three parts. "aa-bb-cc" is kept,
                    // while "Available" (one part) or a null date is dropped. Because split
                    // discards trailing empty parts, "aa-bb-" gives two parts and is dropped.
                    if (avl.getDate()!=null && avl.getDate().split("-").length==3)
                        availabilities.add(avl);
                } catch (final Exception e) {
                    Util.print(e);
                }
            }
        }
        return availabilities;
    }

    /**
     * The date comes from the first seat_aval_result_left match and the status from the second. A
     * row with fewer than two leaves both fields null and is filtered out by the caller.
     */
    public static Availability parseAvailability(Element elems) {
        Availability availability = new Availability();
        if (elems != null) {
            Elements pElem = elems.getElementsByClass("seat_aval_result_left");
            if (pElem!=null && pElem.size()>=2) {
                // text() returns the combined, whitespace-normalised text of the element and its
                // descendants, so markup inside the matched element does not end up in the date or
                // status.
                availability.setDate(pElem.get(0).text());
                availability.setStatus(pElem.get(1).text());
            }
        }
        return availability;
    }
}
