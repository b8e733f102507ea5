/*
 * Turns a JSON train search reply into a TrainsResponse. The root gives the error, total and
 * response_code, plus the "train" array. Each array entry becomes a Train with nested to and from
 * objects and class and day arrays. Every method is static, so the HTML parser can hand non-HTML
 * text straight to parseTrainsResponse. A missing nested object gives an empty To, From, Classes
 * or Days rather than null, and an entry that throws is logged and skipped.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Classes;
import railway.ssck.com.railway.bo.Days;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainsResponse;
import railway.ssck.com.railway.common.Util;

public class TrainsResponseParser extends BaseParser {
	private static final String JSON_KEY_AVAILABLE = "available";
	private static final String JSON_KEY_CLASSES = "classes";
	/**
	 * Class entries store their code under "code", the same key used for station codes.
	 */
	private static final String JSON_KEY_CLASS_CODE = "code";
	private static final String JSON_KEY_CODE = "code";
	private static final String JSON_KEY_DAYS = "days";
	private static final String JSON_KEY_DAY_CODE = "day-code";
	private static final String JSON_KEY_DEST_ARRIVAL_TIME = "dest_arrival_time";
	private static final String JSON_KEY_FROM = "from";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_NO = "no";
	private static final String JSON_KEY_NUMBER = "number";
	private static final String JSON_KEY_RESPONSE_CODE = "response_code";
	private static final String JSON_KEY_RUNS = "runs";
	private static final String JSON_KEY_SRC_DEPARTURE_TIME = "src_departure_time";
	private static final String JSON_KEY_TO = "to";
	private static final String JSON_KEY_TOTAL = "total";
	private static final String JSON_KEY_TRAINS = "train";
	private static final String JSON_KEY_TRAVEL_TIME = "travel_time";

	public static TrainsResponse parseTrainsResponse(String rawStr) {
		
		TrainsResponse trainsResponse = new TrainsResponse();
		try {
			// Text that is not valid JSON throws here, and the catch below returns a
			// TrainsResponse with no fields set.
			JSONObject rootJsonObject = new JSONObject(rawStr);
			if (rootJsonObject != null) {
				trainsResponse.setError(getString(rootJsonObject,
						"error"));
				trainsResponse.setTotal(getLong(rootJsonObject,
						JSON_KEY_TOTAL));
				trainsResponse.setResponse_code(getLong(rootJsonObject,JSON_KEY_RESPONSE_CODE));
				// The train list sits under the singular key "train".
				trainsResponse.setTrains(parseTrains(getJSONArray(rootJsonObject, JSON_KEY_TRAINS)));

			}

		} catch (Exception e) {
			Util.print(e);
		}

		return trainsResponse;

	}
	
	public static ArrayList<Train> parseTrains(JSONArray trains) {
		ArrayList<Train> trainsList = new ArrayList<Train>();
		if (trains != null) {
			// An entry that is not a JSON object makes getJSONObject throw, and only that entry is
			// skipped.
			for (int i = 0; i < trains.length(); i++) {
				try {
					Train trainObj = parseTrains(trains.getJSONObject(i));
					trainsList.add(trainObj);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return trainsList;

	}
	
	/**
	 * A null object gives a Train with no fields set. Otherwise each field is read on its own from
	 * its key.
	 */
	public static Train parseTrains(JSONObject trainJsonObj) {
		Train trainObj = new Train();
		if (trainJsonObj != null) {
			trainObj.setTo(parseTo(getJSONObject(trainJsonObj, JSON_KEY_TO)));
			trainObj.setClasses(parseClasses(getJSONArray(trainJsonObj,
					JSON_KEY_CLASSES)));
			trainObj.setDays(parseDays(getJSONArray(trainJsonObj, JSON_KEY_DAYS)));
			trainObj.setNo(getLong(trainJsonObj, JSON_KEY_NO));
			trainObj.setName(getString(trainJsonObj, JSON_KEY_NAME));
			trainObj.setDest_arrival_time(getString(trainJsonObj,
					JSON_KEY_DEST_ARRIVAL_TIME));
			trainObj.setNumber(getString(trainJsonObj, JSON_KEY_NUMBER));
			trainObj.setFrom(parseFrom(getJSONObject(trainJsonObj,
					JSON_KEY_FROM)));
			trainObj.setSrc_departure_time(getString(trainJsonObj,
					JSON_KEY_SRC_DEPARTURE_TIME));
			trainObj.setTravel_time(getString(trainJsonObj,
					JSON_KEY_TRAVEL_TIME));

		}

		return trainObj;
	}

	/**
	 * Unlike the HTML parser, this never returns null: a missing "to" object gives an empty To.
	 */
	public static To parseTo(JSONObject toJsonObj) {
		To to = new To();
		if (toJsonObj != null) {
			to.setName(getString(toJsonObj, JSON_KEY_NAME));
			to.setCode(getString(toJsonObj, JSON_KEY_CODE));
		}
		return to;
	}

	/**
	 * A missing "from" object likewise gives an empty From, not null.
	 */
	public static From parseFrom(JSONObject fromJsonObj) {
		From from = new From();
		if (fromJsonObj != null) {
			from.setName(getString(fromJsonObj, JSON_KEY_NAME));
			from.setCode(getString(fromJsonObj, JSON_KEY_CODE));

		}
		return from;
	}

	public static ArrayList<Classes> parseClasses(JSONArray classesJsonArr) {
		ArrayList<Classes> classes = new ArrayList<Classes>();
		if (classesJsonArr != null) {
			for (int i = 0; i < classesJsonArr.length(); i++) {
				try {
					// A failing class entry is logged and left out, so the list may be shorter
					// than the array.
					classes.add(parseClasses(classesJsonArr.getJSONObject(i)));
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return classes;

	}

	public static ArrayList<Days> parseDays(JSONArray daysJsonArr) {
		ArrayList<Days> daysList = new ArrayList<Days>();
		if (daysJsonArr != null) {
			for (int i = 0; i < daysJsonArr.length(); i++) {
				try {
					// A failing day entry is left out the same way, so the days list can hold
					// fewer than seven entries.
					daysList.add(parseDays(daysJsonArr.getJSONObject(i)));
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return daysList;

	}

	public static Classes parseClasses(JSONObject classesJsonObj) {
		Classes classes = new Classes();
		if (classesJsonObj != null) {
			classes.setClasscode(getString(classesJsonObj, JSON_KEY_CLASS_CODE));
			// Availability is copied as the string from the JSON, unlike the HTML parser's fixed
			// "Y".
			classes.setAvailable(getString(classesJsonObj, JSON_KEY_AVAILABLE));
		}
		return classes;
	}

	public static Days parseDays(JSONObject dayJsonObj) {
		Days days = new Days();
		if (dayJsonObj != null) {
			// Both the day code and runs come straight from the entry as strings.
			days.setDaycode(getString(dayJsonObj, JSON_KEY_DAY_CODE));
			days.setRuns(getString(dayJsonObj, JSON_KEY_RUNS));
		}
		return days;
	}

}
