/*
 * Turns a JSON availability reply into an AvailablityResponse. parseAVLResponse reads the error
 * text, train number and train name from the top-level object. It then hands the avlDayList array
 * to parseAvailability(JSONArray), which turns each element into a date and status pair through
 * parseAvailability(JSONObject). Two further helpers copy a JSON array of strings into a list.
 * parseAVLResponse and the list helpers catch exceptions, so on bad input they still return an
 * object, which may be partly filled or empty.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Availability;
import railway.ssck.com.railway.bo.AvailablityResponse;
import railway.ssck.com.railway.common.Util;

public class AVLParser extends BaseParser {

    /**
     * Keys are matched against the reply verbatim, so renaming a value here changes which field is
     * read. Odd spellings such as "availablityDate" and "srctznAge" must stay exactly as they
     * appear in the JSON.
     */
    private static final String JSON_KEY_ENQCLASS = "enqClass";
    private static final String JSON_KEY_QUOTA = "quota";
    private static final String JSON_KEY_DISTANCE = "distance";
    private static final String JSON_KEY_MAXNAMELENGTH = "maxNameLength";
    private static final String JSON_KEY_MINIDCARDLENGTH = "minIdCardLength";
    private static final String JSON_KEY_MAXPASSPORTLENGTH = "maxPassportLength";
    private static final String JSON_KEY_MAXARPDAYS = "maxARPDays";
    private static final String JSON_KEY_MAXINFANTS = "maxInfants";
    private static final String JSON_KEY_FUELAMOUNT = "fuelAmount";
    private static final String JSON_KEY_WPSERVICETAX = "wpServiceTax";
    private static final String JSON_KEY_WPSERVICECHARGE = "wpServiceCharge";
    private static final String JSON_KEY_UIDVERIFICATIONMASTERLISTFLAG = "uidVerificationMasterListFlag";
    private static final String JSON_KEY_LOWERBERTHAPPLICABLE = "lowerBerthApplicable";
    private static final String JSON_KEY_CURRENTBKGFLAG = "currentBkgFlag";
    private static final String JSON_KEY_MINPASSENGERAGE = "minPassengerAge";
    private static final String JSON_KEY_SRCTZNAGE= "srctznAge";
    private static final String JSON_KEY_TOTALFARE = "totalFare";
    private static final String JSON_KEY_IDREQUIRED = "idRequired";
    private static final String JSON_KEY_TRAINNO = "trainNo";
    private static final String JSON_KEY_UIDVERIFICATIONPSGNINPUTFLAG = "uidVerificationPsgnInputFlag";
    private static final String JSON_KEY_MAXIDCARDLENGTH = "maxIdCardLength";
    private static final String JSON_KEY_AVAILABLITYDATE = "availablityDate";
    private static final String JSON_KEY_DYNAMICFARE = "dynamicFare";
    private static final String JSON_KEY_AVLDAYLIST = "avlDayList";
    private static final String JSON_KEY_SRCTNWAGE = "srctnwAge";
    private static final String JSON_KEY_BEDROLLFLAGENABLED = "bedRollFlagEnabled";
    private static final String JSON_KEY_MAXRETENTIONDAYS = "maxRetentionDays";
    private static final String JSON_KEY_NEWTIMETABLE = "newTimeTable";
    private static final String JSON_KEY_VALIDIDCARDTYPES = "validIdCardTypes";
    private static final String JSON_KEY_NEXTENQDATE = "nextEnqDate";
    private static final String JSON_KEY_TATKALFARE = "tatkalFare";
    private static final String JSON_KEY_MAXCHILDAGE = "maxChildAge";
    private static final String JSON_KEY_FROM = "from";
    private static final String JSON_KEY_APPLICABLEBERTHTYPES = "applicableBerthTypes";
    private static final String JSON_KEY_TRAVELINSURANCEFAREMSG = "travelInsuranceFareMsg";
    private static final String JSON_KEY_FOODCHOICEENABLED = "foodChoiceEnabled";
    private static final String JSON_KEY_TOTALCONCESSION = "totalConcession";
    private static final String JSON_KEY_SPECIALTATKAL = "specialTatkal";
    private static final String JSON_KEY_MINPASSPORTLENGTH = "minPassportLength";
    private static final String JSON_KEY_ATASENABLE = "atasEnable";
    private static final String JSON_KEY_CHILDBERTHMANDATORY = "childBerthMandatory";
    private static final String JSON_KEY_TIMESTAMP = "timeStamp";
    private static final String JSON_KEY_CATERINGCHARGE = "cateringCharge";
    private static final String JSON_KEY_MAXPASSENGERS = "maxPassengers";
    private static final String JSON_KEY_TOTALCOLLECTIBLEAMOUNT = "totalCollectibleAmount";
    private static final String JSON_KEY_TRAINNAME = "trainName";
    private static final String JSON_KEY_SUVIDHATRAIN = "suvidhaTrain";
    private static final String JSON_KEY_SENIORCITIZENAPPLICABLE = "seniorCitizenApplicable";
    private static final String JSON_KEY_MINNAMELENGTH = "minNameLength";
    private static final String JSON_KEY_MAXPASSENGERAGE = "maxPassengerAge";
    private static final String JSON_KEY_SUPERFASTCHARGE = "superfastCharge";
    private static final String JSON_KEY_UIDMANDATORYFLAG = "uidMandatoryFlag";
    private static final String JSON_KEY_AVAILABLITYSTATUS = "availablityStatus";
    private static final String JSON_KEY_TRAVELINSURANCEENABLED = "travelInsuranceEnabled";
    private static final String JSON_KEY_TO = "to";
    private static final String JSON_KEY_REASONTYPE = "reasonType";
    private static final String JSON_KEY_BKGCFG = "bkgCfg";

    private static final String JSON_KEY_REQENQPARAM = "reqEnqParam";
    private static final String JSON_KEY_AVAILABLITYTYPE = "availablityType";
    private static final String JSON_KEY_OTHERCHARGE = "otherCharge";
    private static final String JSON_KEY_REASON = "reason";
    private static final String JSON_KEY_SERVICETAX = "serviceTax";
    private static final String JSON_KEY_SERVERID = "serverId";
    private static final String JSON_KEY_BASEFARE = "baseFare";
    private static final String JSON_KEY_RESERVATIONCHARGE = "reservationCharge";
    private static final String JSON_KEY_GATIMAANTRAIN = "gatimaanTrain";

    /**
     * A malformed string makes the JSONObject constructor throw. The catch below then returns the
     * fresh, unfilled response instead of passing the error on, so an empty result can mean bad
     * input as well as no data.
     */
    public static AvailablityResponse parseAVLResponse(String response) {
        AvailablityResponse availablityResponse = new AvailablityResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // The error field uses a literal key rather than a constant. Snake_case setters
                // are fed from camelCase JSON keys, for example trainNo goes to train_number.
                availablityResponse.setError(getString(jsonObject, "error"));
                availablityResponse.setTrain_number(getString(jsonObject, JSON_KEY_TRAINNO));
                availablityResponse.setTrain_name(getString(jsonObject, JSON_KEY_TRAINNAME));
                // parseAvailability(JSONArray) turns a null array into an empty list, so in that
                // case the response gets a list rather than null.
                availablityResponse.setAvailability(parseAvailability(getJSONArray(jsonObject, JSON_KEY_AVLDAYLIST)));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return availablityResponse;
    }

    /**
     * Casts every element to String. The try wraps the whole loop, so the first non-string
     * element, or a null array, stops the copy. The list then holds only the elements before it:
     * ["A", 5, "B"] yields just ["A"].
     */
    public static ArrayList<String> parseApplicableBerthTypes(JSONArray jsonArray) {
        ArrayList<String> applicableBerthTypesArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                applicableBerthTypesArrayList.add((String) jsonArray.get(i));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return applicableBerthTypesArrayList;
    }

    /**
     * Uses the same copy-and-cast logic as parseApplicableBerthTypes, including the partial list
     * on a non-string element. The local variable shares that method's name, but each call builds
     * its own list.
     */
    public static ArrayList<String> parseValidIdCardTypes(JSONArray jsonArray) {
        ArrayList<String> applicableBerthTypesArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                applicableBerthTypesArrayList.add((String) jsonArray.get(i));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return applicableBerthTypesArrayList;
    }

    /**
     * Unlike the string helpers, the try sits inside the loop, so one bad element is logged and
     * skipped while the rest are still read. An array of three where the second is not an object
     * yields a list of two.
     */
    public static ArrayList<Availability> parseAvailability(JSONArray jsonArray) {
        ArrayList<Availability> availabilities = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Availability availability = parseAvailability(jsonArray.getJSONObject(i));
                    availabilities.add(availability);
                } catch (final Exception e) {
                    Util.print(e);
                }
            }
        }
        return availabilities;
    }

    /**
     * A null object leaves date and status unset. For a missing key, whatever getString returns
     * decides whether the fields end up null.
     */
    public static Availability parseAvailability(JSONObject jsonObject) {
        Availability availability = new Availability();
        if (jsonObject != null) {
            availability.setDate(getString(jsonObject, JSON_KEY_AVAILABLITYDATE));
            availability.setStatus(getString(jsonObject, JSON_KEY_AVAILABLITYSTATUS));
        }
        return availability;
    }
}
