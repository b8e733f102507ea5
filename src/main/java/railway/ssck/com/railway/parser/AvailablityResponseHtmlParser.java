/*
 * Extracts per-date seat availability from an HTML page, and falls back to
 * AvailablityResponseParser when Util.isHtml says the text is not HTML. parseAvailablityResponse
 * normalises grey rows, parses the page with jsoup and takes the error text via getError. It then
 * passes the matching row elements to parseAvailability(Elements), which converts each row with
 * parseAvailability(Element). Only rows whose date has three hyphen-separated parts are kept. The
 * remaining helpers map small JSON objects for quota, stations and class into their business
 * objects, and all methods are static and stateless.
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

public class AvailablityResponseHtmlParser extends BaseParser {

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
    
    /**
     * Any exception is logged through Util.print and the response is returned as built so far.
     * When the text is not HTML, the other parser's result is returned directly and nothing here
     * is filled in.
     */
    public static AvailablityResponse parseAvailablityResponse(String html) {
        AvailablityResponse availablityResponse = new AvailablityResponse();
        try {
            if (!Util.isHtml(html)){
                return AvailablityResponseParser.parseAvailablityResponse(html);
            }
            // grey rows are treated like white rows so both are picked up below
            html = html.replace("row date-status-gry", "row date-status-wht");
            Document doc = Jsoup.parse(html);
            if (doc!=null) {
                availablityResponse.setError(getError(doc));
                // Each matched row is handed on whole. Header or malformed rows are filtered out
                // in parseAvailability(Elements), not here.
                availablityResponse.setAvailability(parseAvailability(doc.getElementsByClass("row date-status-wht")));
            }
        } catch (final Exception e) {
            Util.print(e);
        }
        return availablityResponse;
    }

    /**
     * The JSON mappers share one null rule: a null object gives an empty Quota, From, To or
     * Classes rather than null.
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
     * From and To are filled the same way: code and name as strings, lat and lng through
     * getDouble.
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
     * Each row gets its own try, so a row that throws is logged and skipped without stopping the
     * loop. Null input gives an empty list.
     */
    public static ArrayList<Availability> parseAvailability(Elements elems) {
        ArrayList<Availability> availabilities = new ArrayList<Availability>();
        if (elems != null) {
            for (int i = 0; i < elems.size(); i++) {
                try {
                    Availability avl = parseAvailability(elems.get(i));
                    // The date must split on "-" into exactly three parts. Text such as "aa-bb-cc"
                    // passes, while a header cell reading "Date" gives one part and is dropped. A
                    // null date is dropped too, and because split discards trailing empty parts,
                    // "aa-bb-" gives two parts and is dropped.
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
     * Reads the first and third <p> tags in document order and skips the second, so a row needs at
     * least three. With fewer, date and status stay null and the caller's filter discards the row.
     * getElementsByTag also counts the row itself if it is a <p>.
     */
    public static Availability parseAvailability(Element elems) {
        Availability availability = new Availability();
        if (elems != null) {
            Elements pElem = elems.getElementsByTag("P");
            if (pElem!=null && pElem.size()>=3) {
                availability.setDate(pElem.get(0).text());
                availability.setStatus(pElem.get(2).text());
            }
        }
        return availability;
    }
}
