/*
 * Extracts fares from an HTML fare page by plain string cutting rather than a DOM parser.
 * parseFareResponse marks the start of the fare table and the Tatkal row with marker strings and
 * keeps the text between them. It takes the class codes from the header cells and pairs each one
 * by position with a fare from the General row. Any exception is printed, and the response is
 * returned with no fares set. The JSON parse methods read "name", "code", "number" and "fare",
 * returning objects with nothing set for null input.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;

public class FareResponseHtmlParser2 extends BaseParser {


    private static final String	JSON_KEY_RESPONSE_CODE	= "response_code";
    private static final String	JSON_KEY_FAILURE_RATE	= "failure_rate";
    private static final String	JSON_KEY_TO				= "to";
    private static final String	JSON_KEY_FROM			= "from";
    private static final String	JSON_KEY_TRAIN			= "train";
    private static final String	JSON_KEY_FARE			= "fare";
    private static final String	JSON_KEY_QUOTA			= "quota";
    private static final String	JSON_KEY_NUMBER			= "number";
    private static final String	JSON_KEY_CODE			= "code";
	private static final String JSON_KEY_NAME			= "name";



	public static FareResponse parseFareResponse(String html) {
        FareResponse fareResponse = new FareResponse();
        try {
        	// If either pattern is absent, its indexOf is -1, substring throws, and control ends
        	// in the catch.
        	html = html.replaceFirst("<table class='tableSingleFare table table-bordered table-condensed'>", "-12-").replaceFirst("<td>Tatkal</td>", "-4244");
        	String content = html.substring(html.indexOf("-12-"), html.indexOf("-4244"));
        	
        	// Splitting on "</th><th>" leaves the text before the first class header in element 0,
        	// and the last header plus everything after it in the last element. Only elements 1 to
        	// length-2 are kept, so five pieces give three classes.
        	String keysStrings[] = content.split("</th><th>");
        	
        	String classes[] = null ;
        	
        	if(keysStrings.length > 1) {
        		classes = new String[keysStrings.length-2];
        		for(int i = 1; i < classes.length + 1; i++) {
        			classes[i-1] = keysStrings[i].trim();
        		}
        	}
        	
        	// The fares are the pieces after "<td>General</td><td><b>", split on "</b></td>". The
        	// first piece is bare and later ones start with "<td><b>", which is removed below:
        	// "4000</b></td><td><b>2500</b></td>" gives "4000" and "2500". With no General row,
        	// [1] throws.
        	String[] fareString = content.split("<td>General</td><td><b>")[1].split("</b></td>");
        	
        	ArrayList<Fare> fares = new ArrayList<>();
        	
        	int i = 0; 
        	// Class i is paired with fareString[i], so the header order must match the column
        	// order of the General row.
        	for(String className: classes) {
        		// a long header cell is not a class code
        		if(className.trim().length() > 10 )
                	  break;
        		Fare fare = new Fare();
        		
        		fare.setName("");

        		fare.setCode(className);
        		
        		fare.setFare(fareString[i].replace("<td><b>", ""));
        		fares.add(fare);
        		
        		i++;
        	}
        	
        	fareResponse.setFare(fares);
        	
        	
            return fareResponse;
        } catch (Exception e) {
            Util.print(e);
        }
        return fareResponse;
    }



	public static To parseTo(JSONObject jsonObject) {
        To to = new To();
        if (jsonObject != null) {
            to.setName(getString(jsonObject, JSON_KEY_NAME));
            to.setCode(getString(jsonObject, JSON_KEY_CODE));
        }
        return to;
    }


    public static Quota parseQuota(JSONObject jsonObject) {
        Quota quota = new Quota();
        if (jsonObject != null) {
            quota.setName(getString(jsonObject, JSON_KEY_NAME));
            quota.setCode(getString(jsonObject, JSON_KEY_CODE));
        }
        return quota;
    }

    public static Train parseTrain(JSONObject jsonObject) {
        Train train = new Train();
        if (jsonObject != null) {
            train.setName(getString(jsonObject, JSON_KEY_NAME));
            train.setNumber(getString(jsonObject, JSON_KEY_NUMBER));
        }
        return train;
    }

    public static From parseFrom(JSONObject jsonObject) {
        From from = new From();
        if (jsonObject != null) {
            from.setName(getString(jsonObject, JSON_KEY_NAME));
            from.setCode(getString(jsonObject, JSON_KEY_CODE));
        }
        return from;
    }

    /**
     * Column 0 is skipped. Codes come from the first row and fares from the last row, matched by
     * column index; an empty row list makes rows.first() null.
     */
    public static ArrayList<Fare> parseFare(Elements rows) {
        ArrayList<Fare> fares = new ArrayList<Fare>();
        if (rows != null) {
        	Elements fareRow = rows.first().getElementsByTag("TD");
        	if(fareRow != null) {
        		
        		for(int i = 1; i < fareRow.size(); i++) {
        			Fare fare = new Fare();
                	fare.setName("");
        			Elements faresTR = rows.first().getElementsByTag("TD");
                	if(faresTR != null) {
                		fare.setCode(getValue(faresTR, i).replace("Class -- ", ""));
                	}
        			faresTR = rows.last().getElementsByTag("TD");
                	if(faresTR != null) {
                		fare.setFare(getValue(faresTR, i));
                	}
                	fares.add(fare);
        		}
        	}
        }
        return fares;
    }

    /**
     * Reads "name", "fare" and "code" as strings; a null object gives a Fare with nothing set.
     */
    public static Fare parseFare(JSONObject jsonObject) {
        Fare fare = new Fare();
        if (jsonObject != null) {
            fare.setName(getString(jsonObject, JSON_KEY_NAME));
            fare.setFare(getString(jsonObject, JSON_KEY_FARE));
            fare.setCode(getString(jsonObject, JSON_KEY_CODE));
        }
        return fare;
    }
}
