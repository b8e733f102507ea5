/*
 * Parses a station search reply into a StationsResponse holding the error text, total, response
 * code and a list of Station entries built from code and fullname. Elements that fail are printed
 * and skipped. A failure on the whole text is printed, and the partly filled response is returned.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.StationsResponse;
import railway.ssck.com.railway.common.Util;

public class StationsResponseParser extends BaseParser {

	private static final String JSON_KEY_CODE = "code";

	private static final String JSON_KEY_FULLNAME = "fullname";

	private static final String JSON_KEY_RESPONSE_CODE = "response_code";

	private static final String JSON_KEY_STATIONS = "station";

	private static final String JSON_KEY_TOTAL = "total";

	public static StationsResponse parseStationsResponse(String strJSON) {
		StationsResponse bo = new StationsResponse();
		try {
			JSONObject jsonObject = new JSONObject(strJSON);
			if (jsonObject != null) {
				bo.setError(getString(jsonObject, "error"));
				bo.setTotal(getLong(jsonObject, JSON_KEY_TOTAL));
				// The list is read from the singular key station.
				bo.setStations(parseStations(getJSONArray(jsonObject, JSON_KEY_STATIONS)));
				bo.setResponse_code(getLong(jsonObject, JSON_KEY_RESPONSE_CODE));
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bo;
	}

	/**
	 * Stations keep array order; a null array yields an empty list rather than null.
	 */
	public static ArrayList<Station> parseStations(JSONArray jsonArray) {
		ArrayList<Station> bos = new ArrayList<Station>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Station bo = parseStations(jsonArray.getJSONObject(i));
					if (bo != null)
						bos.add(bo);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return bos;
	}

	public static Station parseStations(JSONObject jsonObject) {
		Station bo = new Station();
		if (jsonObject != null) {
			bo.setCode(getString(jsonObject, JSON_KEY_CODE));
			bo.setFullname(getString(jsonObject, JSON_KEY_FULLNAME));
		}
		return bo;
	}
}
