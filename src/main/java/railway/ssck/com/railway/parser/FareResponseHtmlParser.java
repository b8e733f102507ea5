/*
 * Builds a FareResponse from a fare page and hands any text that Util.isHtml rejects to
 * FareResponseParser instead. For HTML, it rewrites a few tag openings so Jsoup can find them by
 * id. It then reads the train number from the marked cell, an error text through getError, and the
 * fares from the marked table. The JSON parse methods read "name", "code", "number" and "fare"
 * keys and return objects with nothing set when given null.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;

public class FareResponseHtmlParser extends BaseParser {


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
        	if(!Util.isHtml(html)) return FareResponseParser.parseFareResponse(html);

        	// replaceFirst changes only one occurrence, and the first two calls match the same
        	// table tag. So the first such table becomes a plain <table>, the second gets id
        	// "1230", and the first matching cell gets id "12300". None of these patterns contain
        	// regex-special characters, so they match literally.
        	html = html.replaceFirst("<table width=\"50%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" class=\"table_border\">", "<table>")
        			.replaceFirst("<table width=\"50%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"1\" class=\"table_border\">", "<table id=\"1230\">")
        			.replaceFirst("<TD class=\"table_border_both\" width=\"15%\">", "<TD id=\"12300\">");
        	
        	Document doc = Jsoup.parse(html);
            if (doc != null) {
            	Element fareTh = doc.getElementById("12300");
            	if(fareTh != null) {
            		fareResponse.trainNumber = fareTh.text();
            	}
                // getError looks for an element with id "error_400"; when none exists, the error
                // stays null.
                fareResponse.setError(getError(doc));
                
                Element fareTable = doc.getElementById("1230");
                if(fareTable != null) {
                	Elements faresTR = fareTable.getElementsByTag("TR");
                	// The size check matters because parseFare calls rows.first(), which is null
                	// for an empty list.
                	if(faresTR != null && faresTR.size() > 0) {
                		fareResponse.setFare(parseFare(faresTR));
                	}
                }
            }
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
     * Column 0 is skipped. Column i of the first row gives the class code with "Class -- "
     * removed, and column i of the last row gives its fare. For example, first-row cells "",
     * "Class -- 2A", "Class -- SL" and last-row cells "x", "1500", "600" give (2A, 1500) and (SL,
     * 600). With a single row, code and fare come from the same row.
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
