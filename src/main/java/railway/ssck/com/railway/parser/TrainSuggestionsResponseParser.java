/*
 * Parses a train suggestion reply into a TrainSuggestionsResponse. It holds a list of plain name
 * strings from names and a list of Train objects from trains. Each list is built by its own
 * method, and both methods catch their own exceptions, so a failure in one leaves the other
 * intact.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainSuggestionsResponse;
import railway.ssck.com.railway.common.Util;

public class TrainSuggestionsResponseParser extends BaseParser {

	private static final String JSON_KEY_NAME = "name";

	private static final String JSON_KEY_NAMES = "names";

	private static final String JSON_KEY_NUMBER = "number";

	private static final String JSON_KEY_RESPONSE_CODE = "response_code";

	private static final String JSON_KEY_TOTAL = "total";

	private static final String JSON_KEY_TRAINS = "trains";

	public static TrainSuggestionsResponse parseTrainSuggestionsResponse(String strJSON) {
		TrainSuggestionsResponse bo = new TrainSuggestionsResponse();
		try {
			JSONObject jsonObject = new JSONObject(strJSON);
			if (jsonObject != null) {
				bo.setError(getString(jsonObject, "error"));
				bo.setTotal(getLong(jsonObject, JSON_KEY_TOTAL));
				bo.setResponse_code(getLong(jsonObject, JSON_KEY_RESPONSE_CODE));
				bo.setTrain(parseNames(getJSONArray(jsonObject, JSON_KEY_NAMES)));
				bo.setTrains(parseTrains(getJSONArray(jsonObject, JSON_KEY_TRAINS)));
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bo;
	}

	/**
	 * Each element is cast to String. The first non-string element throws, the loop stops there,
	 * and only the names before it are kept. A null array gives an empty list.
	 */
	public static ArrayList<String> parseNames(JSONArray jsonArray) {
		ArrayList<String> bos = new ArrayList<String>();
		try {
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					bos.add((String) jsonArray.get(i));
				}
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bos;
	}

	/**
	 * Unlike parseNames, a bad element here is skipped on its own and the loop carries on with the
	 * next one.
	 */
	public static ArrayList<Train> parseTrains(JSONArray jsonArray) {
		ArrayList<Train> bos = new ArrayList<Train>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Train bo = parseTrains(jsonArray.getJSONObject(i));
					if (bo != null)
						bos.add(bo);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return bos;
	}

	/**
	 * A null object gives a Train with neither number nor name set.
	 */
	public static Train parseTrains(JSONObject jsonObject) {
		Train bo = new Train();
		if (jsonObject != null) {
			bo.setNumber(getString(jsonObject, JSON_KEY_NUMBER));
			bo.setName(getString(jsonObject, JSON_KEY_NAME));
		}
		return bo;
	}
}
