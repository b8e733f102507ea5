/*
 * Converts live route JSON into a RouteResponse: the list of route stops, the current station and
 * a readable position line. parseRouteResponse reads the top-level fields, hands the route array
 * to parseRoute and hands current_station to parseCurrent_station; both use parseStation_ for the
 * nested station_ object. Array elements that fail are printed and skipped. Any other failure is
 * printed, and the partly filled response is returned. The HTML route parser calls into this class
 * when its input is not HTML.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.CurrentStation;
import railway.ssck.com.railway.bo.Route;
import railway.ssck.com.railway.bo.RouteResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.common.Util;

public class RouteResponseParser extends BaseParser {

	private static final String JSON_KEY_ACTARR = "actarr";

	private static final String JSON_KEY_ACTARR_DATE = "actarr_date";

	private static final String JSON_KEY_ACTDEP = "actdep";

	private static final String JSON_KEY_CODE = "code";

	private static final String JSON_KEY_DAY = "day";

	private static final String JSON_KEY_DISTANCE = "distance";

	private static final String JSON_KEY_HAS_ARRIVED = "has_arrived";

	private static final String JSON_KEY_HAS_DEPARTED = "has_departed";

	private static final String JSON_KEY_LATEMIN = "latemin";

	private static final String JSON_KEY_NAME = "name";

	private static final String JSON_KEY_NO = "no";

	private static final String JSON_KEY_POSITION = "position";

	private static final String JSON_KEY_RESPONSE_CODE = "response_code";

	private static final String JSON_KEY_ROUTE = "route";

	private static final String JSON_KEY_SCHARR = "scharr";

	private static final String JSON_KEY_SCHARR_DATE = "scharr_date";

	private static final String JSON_KEY_SCHDEP = "schdep";

	private static final String JSON_KEY_START_DATE = "start_date";

	private static final String JSON_KEY_STATION = "station";

	private static final String JSON_KEY_STATION_ = "station_";

	private static final String JSON_KEY_STATUS = "status";

	private static final String JSON_KEY_TRAIN_NUMBER = "train_number";

	private static final String JSON_KEY_ERROR = "error";

	private static final String JSON_KEY_CURRENT_STATION = "current_station";

	/**
	 * If the JSONObject constructor throws, for example on malformed or null text, every field is
	 * left unset.
	 */
	public static RouteResponse parseRouteResponse(String strJSON) {
		RouteResponse bo = new RouteResponse();
		try {
			JSONObject jsonObject = new JSONObject(strJSON);
			if (jsonObject != null) {
				bo.setError(getString(jsonObject, JSON_KEY_ERROR));
				bo.setResponse_code(getLong(jsonObject, JSON_KEY_RESPONSE_CODE));
				bo.setRoute(parseRoute(getJSONArray(jsonObject, JSON_KEY_ROUTE)));
				bo.setTrain_number(getString(jsonObject, JSON_KEY_TRAIN_NUMBER));
				bo.setPosition(getString(jsonObject, JSON_KEY_POSITION));
				bo.setError(getString(jsonObject, JSON_KEY_ERROR));
				bo.setCurrent_station(parseCurrent_station(getJSONObject(jsonObject, JSON_KEY_CURRENT_STATION)));
				bo.setStart_date(getString(jsonObject, JSON_KEY_START_DATE));

				// Position text is normalised. The literal string null becomes a fixed message,
				// and a negative delay is reworded, for example "late by -5 min" becomes "early by
				// 5 min". Only the first occurrence is replaced, and the null check ignores case
				// and surrounding spaces.
				if (bo.getPosition() != null) {
					if (bo.getPosition().trim().equalsIgnoreCase("null"))
						bo.setPosition("No information available for this train");
					else if (bo.getPosition().contains("late by -"))
						bo.setPosition(bo.getPosition().replaceFirst("late by -", "early by "));
				}
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bo;
	}

	/**
	 * Copies the same timing fields as a route stop, along with the nested station_ object. A null
	 * object gives an empty CurrentStation.
	 */
	public static CurrentStation parseCurrent_station(JSONObject jsonObject) {
		CurrentStation bo = new CurrentStation();
		if (jsonObject != null) {
			bo.setActarr(getString(jsonObject, JSON_KEY_ACTARR));
			bo.setNo(getLong(jsonObject, JSON_KEY_NO));
			bo.setDistance(getLong(jsonObject, JSON_KEY_DISTANCE));
			bo.setActarr_date(getString(jsonObject, JSON_KEY_ACTARR_DATE));
			bo.setScharr(getString(jsonObject, JSON_KEY_SCHARR));
			bo.setHas_arrived(getBoolean(jsonObject, JSON_KEY_HAS_ARRIVED));
			bo.setActdep(getString(jsonObject, JSON_KEY_ACTDEP));
			bo.setHas_departed(getBoolean(jsonObject, JSON_KEY_HAS_DEPARTED));
			bo.setLatemin(getLong(jsonObject, JSON_KEY_LATEMIN));
			bo.setSchdep(getString(jsonObject, JSON_KEY_SCHDEP));
			bo.setStation(getString(jsonObject, JSON_KEY_STATION));
			bo.setDay(getLong(jsonObject, JSON_KEY_DAY));
			bo.setScharr_date(getString(jsonObject, JSON_KEY_SCHARR_DATE));
			bo.setStatus(getString(jsonObject, JSON_KEY_STATUS));
			bo.setStation_(parseStation_(getJSONObject(jsonObject, JSON_KEY_STATION_)));
		}
		return bo;
	}

	/**
	 * Reads code and name from a station object. Null input yields an empty Station, so callers
	 * can set it without a check.
	 */
	public static Station parseStation_(JSONObject jsonObject) {
		Station bo = new Station();
		if (jsonObject != null) {
			bo.setCode(getString(jsonObject, JSON_KEY_CODE));
			bo.setFullname(getString(jsonObject, JSON_KEY_NAME));
		}
		return bo;
	}

	/**
	 * Keeps array order. An element that is not an object, or throws while parsing, is printed and
	 * left out, so the list may be shorter than the array.
	 */
	public static ArrayList<Route> parseRoute(JSONArray jsonArray) {
		ArrayList<Route> bos = new ArrayList<Route>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Route bo = parseRoute(jsonArray.getJSONObject(i));
					if (bo != null)
						bos.add(bo);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return bos;
	}

	public static Route parseRoute(JSONObject jsonObject) {
		Route bo = new Route();
		if (jsonObject != null) {
			bo.setActarr(getString(jsonObject, JSON_KEY_ACTARR));
			bo.setNo(getLong(jsonObject, JSON_KEY_NO));
			bo.setDistance(getLong(jsonObject, JSON_KEY_DISTANCE));
			bo.setActarr_date(getString(jsonObject, JSON_KEY_ACTARR_DATE));
			bo.setScharr(getString(jsonObject, JSON_KEY_SCHARR));
			bo.setHas_arrived(getBoolean(jsonObject, JSON_KEY_HAS_ARRIVED));
			bo.setActdep(getString(jsonObject, JSON_KEY_ACTDEP));
			bo.setHas_departed(getBoolean(jsonObject, JSON_KEY_HAS_DEPARTED));
			bo.setLatemin(getLong(jsonObject, JSON_KEY_LATEMIN));
			bo.setSchdep(getString(jsonObject, JSON_KEY_SCHDEP));
			// The station key is read twice: once as text into station, and once as an object
			// whose name, code and coordinates fill the other fields.
			bo.setStation(getString(jsonObject, JSON_KEY_STATION));
			JSONObject stationObject = getJSONObject(jsonObject, JSON_KEY_STATION);
			if (stationObject != null) {
				bo.setFullname(getString(stationObject, JSON_KEY_NAME));
				bo.setCode(getString(stationObject, JSON_KEY_CODE));
				// Coordinates sit in their own try, so a missing or non-numeric lat or lng is
				// printed without losing the rest of the stop. If lat fails, lng is not read.
				try {
					bo.setLat(getDouble(stationObject, "lat"));
					bo.setLng(getDouble(stationObject, "lng"));
				} catch (Exception e) {
					Util.print(e);
				}
			}
			bo.setDay(getLong(jsonObject, JSON_KEY_DAY));
			bo.setScharr_date(getString(jsonObject, JSON_KEY_SCHARR_DATE));
			bo.setStatus(getString(jsonObject, JSON_KEY_STATUS));
			bo.setStation_(parseStation_(getJSONObject(jsonObject, JSON_KEY_STATION_)));
		}
		return bo;
	}
}
