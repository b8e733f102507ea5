/*
 * Builds an AvailablityResponse from a delimited text reply rather than from HTML structure.
 * parseAvailablityResponse cuts the text at every "<train>_<quota>_" marker and reads each piece
 * as a date and status separated by "^". The two parseAvailability overloads offer a second route
 * over jsoup elements, taking the date and status from the first two <div> tags of each row after
 * the first. The JSON mappers for quota, stations and class turn null input into empty objects.
 * Everything is static and stateless, and exceptions are logged through Util.print.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Availability;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.common.Util;

public class AvailablityResponseHtmlParser2 extends BaseParser {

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
    
    public static AvailablityResponse parseAvailablityResponse(String html, String train_number, String quota) {
        AvailablityResponse availablityResponse = new AvailablityResponse();
        try {
            // entries look like "<train>_<quota>_<date>^<status>..."
            String[] val = html.split(train_number+"_"+quota+"_");
            ArrayList<Availability> availabilitys = new ArrayList<Availability>();
            // A single piece means no marker was found. An empty list is still set on the response
            // below, so callers see an empty list rather than null.
            if (val.length>1){
                for (int i=0; i<val.length; i++) {
                    // Piece 0 is whatever comes before the first marker and never carries an
                    // entry.
                    if (i==0) continue;
                    // The caret is escaped because split takes a regex. From "A^B^y" the date is A
                    // and the status B, and anything after the second caret is ignored. A piece
                    // without a caret, or one like "A^" that leaves a single part, is skipped.
                    String[] datest = val[i].split("\\^");
                    if (datest.length>1) {
                        Availability availability = new Availability();
                        availability.setDate(datest[0]);
                        availability.setStatus(datest[1]);
                        availabilitys.add(availability);
                    }
                }
            }
            // Reached only when nothing has thrown. A null html makes the split throw, and the
            // availability list is then left unset.
            availablityResponse.setAvailability(availabilitys);

            Jsoup.parse(html);
        } catch (final Exception e) {
            Util.print(e);
        }
        return availablityResponse;
    }

    /**
     * Null input yields an empty Quota instead of null, and the other mappers below follow the
     * same rule.
     */
    public static Quota parseQuota(JSONObject jsonObject) {
        Quota quota = new Quota();
        if (jsonObject != null) {
            quota.setCode(getString(jsonObject, JSON_KEY_QUOTA_CODE));
            quota.setName(getString(jsonObject, JSON_KEY_QUOTA_NAME));
        }
        return quota;
    }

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
     * Starts at index 1, so the first element is never parsed. Of the rest, only those containing
     * a <div> (the element itself counts) are converted. There is no date-format filter here, so
     * any text in the first div is accepted as a date.
     */
    public static ArrayList<Availability> parseAvailability(Elements elems) {
        ArrayList<Availability> availabilities = new ArrayList<Availability>();
        if (elems != null) {
            for (int i = 1; i < elems.size(); i++) {
                try {
                    Element elem = elems.get(i);
                    if (!elem.getElementsByTag("div").isEmpty()) {
                        Availability avl = parseAvailability(elems.get(i));
                        availabilities.add(avl);
                    }
                } catch (final Exception e) {
                    Util.print(e);
                }
            }
        }
        return availabilities;
    }

    /**
     * Takes only the direct text nodes of the first two <div> tags, so text inside nested tags is
     * left out. textNodes().get(0) throws when a div has no direct text. Called from
     * parseAvailability(Elements), that row is logged and skipped, but a direct caller receives
     * the exception.
     */
    public static Availability parseAvailability(Element elems) {
        Availability availability = new Availability();
        if (elems != null) {
            Elements childs = elems.getElementsByTag("div");
            if (childs!=null && childs.size()>=2) {
                Element dateElem = childs.get(0);
                TextNode date = dateElem.textNodes().get(0);
                Element statusElem = childs.get(1);
                TextNode status = statusElem.textNodes().get(0);
                availability.setDate(date.text());
                availability.setStatus(status.text());

            }
        }
        return availability;
    }
}
