/*
 * Turns a PNR status reply, given as JSON text, into a PnrStatusResponse with its passengers,
 * stations and dates. parsePnrStatusResponse first rewrites escaped inner objects into plain JSON.
 * It then reads some fields from the top-level object and the rest from the nested PnrData object,
 * handing parts to the smaller parse methods. Every helper here builds a fresh object and leaves
 * it empty when given null, so callers get an object back rather than null. Any parse failure is
 * printed, and the partly filled response is still returned.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Boarding_point;
import railway.ssck.com.railway.bo.From_station;
import railway.ssck.com.railway.bo.Passengers;
import railway.ssck.com.railway.bo.PnrStatusResponse;
import railway.ssck.com.railway.bo.Reservation_upto;
import railway.ssck.com.railway.bo.To_station;
import railway.ssck.com.railway.bo.Train_start_date;
import railway.ssck.com.railway.common.Util;

public class PnrStatusResponseParser extends BaseParser {

	private static final String JSON_KEY_BOOKING_STATUS = "bookingStatus";

	private static final String JSON_KEY_COACH_POSITION = "bookingCoachId";

	private static final String JSON_KEY_CURRENT_STATUS = "currentStatus";

	private static final String JSON_KEY_NAME = "name";
	
	private static final String JSON_KEY_NO = "passengerSerialNumber";
	
	private static final String JSON_KEY_CLASS = "class";
	
	private static final String JSON_KEY_DOJ = "doj";
	
	private static final String JSON_KEY_BOARDING_POINT = "boarding_point";
	
	private static final String JSON_KEY_DAY = "day";
	
	private static final String JSON_KEY_YEAR = "year";
	
	private static final String JSON_KEY_MONTH = "month";
	
	private static final String JSON_KEY_CODE = "code";
	
	private static final String JSON_KEY_CHART_PREPARED = "chart_prepared";

	private static final String JSON_KEY_FROM_STATION = "from_station";

	private static final String JSON_KEY_PASSENGERS = "passengerList";
	
	private static final String JSON_KEY_PNR = "pnr";
	private static final String JSON_KEY_ERROR = "error";
	
	private static final String JSON_KEY_RESERVATION_UPTO = "reservationUpto";

	private static final String JSON_KEY_RESPONSE_CODE = "response_code";

	private static final String JSON_KEY_TO_STATION = "to_station";

	private static final String JSON_KEY_TOTAL_PASSENGERS = "total_passengers";

	private static final String JSON_KEY_TRAIN_NAME = "trainName";

	private static final String JSON_KEY_TRAIN_NUM = "trainNumber";

	private static final String JSON_KEY_TRAIN_START_DATE = "train_start_date";

	private static final String JSON_KEY_FAILURE_RATE = "failure_rate";

	/**
	 * Returns a PnrStatusResponse even when strJSON is not valid JSON or lacks PnrData; in those
	 * cases its fields stay as the constructor left them. A null strJSON throws at the first
	 * replaceAll and is caught the same way.
	 */
	public static PnrStatusResponse parsePnrStatusResponse(String strJSON) {
		PnrStatusResponse bo = new PnrStatusResponse();
		try {
			// Unwrap JSON objects that arrive embedded as escaped strings
			strJSON = strJSON.replaceAll("\\\\\"", "\"");
			// Example of the three replacements: {"PnrData":"{\"pnrNumber\":\"1\"}"} first loses
			// its backslashes, then the quote before { and the quote after } go, leaving
			// {"PnrData":{"pnrNumber":"1"}}. Any other string value that starts with { or ends
			// with } is unquoted in the same way.
			strJSON = strJSON.replaceAll("\"\\{", "{");
			strJSON = strJSON.replaceAll("\\}\"", "}");

			JSONObject jsonObject = new JSONObject(strJSON);
			if (jsonObject != null) {
				JSONObject pnrData = BaseParser.getJSONObject(jsonObject, "PnrData");
				// Nothing is copied unless PnrData is present, not even the top-level error and
				// response_code, so a reply without it yields an empty object.
				if (pnrData != null) {
					// The error key is read twice, as text here and as a boolean into error1
					// below.
					bo.setError(getString(jsonObject, JSON_KEY_ERROR));
					bo.setResponse_code(getLong(jsonObject, JSON_KEY_RESPONSE_CODE));
					bo.setPassengers(parsePassengers(BaseParser.getJSONArray(pnrData, JSON_KEY_PASSENGERS)));
					bo.setTrain_num(getString(pnrData, JSON_KEY_TRAIN_NUM));
					// The station and reservation helpers receive pnrData itself, not a nested
					// object, because they look their keys up directly in it.
					bo.setReservation_upto(parseReservation_upto(pnrData));
					bo.setTrain_name(getString(jsonObject, JSON_KEY_TRAIN_NAME));
					bo.setFrom_station(parseFrom_station(pnrData));
					bo.setError1(getBoolean(jsonObject, JSON_KEY_ERROR));
					bo.setBoarding_point(parseBoarding_point(pnrData));
					bo.setFailure_rate(getDouble(jsonObject, JSON_KEY_FAILURE_RATE));
					bo.setPnr(getString(pnrData, "pnrNumber"));
					bo.setClas(getString(pnrData, "journeyClass"));
					bo.setDoj(getString(jsonObject, "JourneyDateString"));
					bo.setTrain_start_date(parseTrain_start_date(getJSONObject(jsonObject, JSON_KEY_TRAIN_START_DATE)));
					bo.setTotal_passengers(getLong(pnrData, "numberOfpassenger"));
					bo.setTo_station(parseTo_station(pnrData));
				}
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return bo;

	}

	/**
	 * Code and name both get the same reservationUpto string; the from, boarding and to helpers
	 * below follow the same pattern with their own single key.
	 */
	public static Reservation_upto parseReservation_upto(JSONObject jsonObject) {
		Reservation_upto bo = new Reservation_upto();
		if (jsonObject != null) {
			bo.setCode(BaseParser.getString(jsonObject, JSON_KEY_RESERVATION_UPTO));
			bo.setName(getString(jsonObject, JSON_KEY_RESERVATION_UPTO));
		}
		return bo;
	}

	public static From_station parseFrom_station(JSONObject jsonObject) {
		From_station bo = new From_station();
		if (jsonObject != null) {
			bo.setCode(getString(jsonObject, "sourceStation"));
			bo.setName(getString(jsonObject, "sourceStation"));
		}
		return bo;
	}

	public static Boarding_point parseBoarding_point(JSONObject jsonObject) {
		Boarding_point bo = new Boarding_point();
		if (jsonObject != null) {
			bo.setCode(getString(jsonObject, "boardingPoint"));
			bo.setName(getString(jsonObject, "boardingPoint"));
		}
		return bo;
	}

	/**
	 * Day, month and year come from the separate train_start_date object taken from the top level
	 * of the reply, not from PnrData.
	 */
	public static Train_start_date parseTrain_start_date(JSONObject jsonObject) {
		Train_start_date bo = new Train_start_date();
		if (jsonObject != null) {
			bo.setMonth(getLong(jsonObject, JSON_KEY_MONTH));
			bo.setYear(getLong(jsonObject, JSON_KEY_YEAR));
			bo.setDay(getLong(jsonObject, JSON_KEY_DAY));
		}
		return bo;
	}

	public static To_station parseTo_station(JSONObject jsonObject) {
		To_station bo = new To_station();
		if (jsonObject != null) {
			bo.setCode(getString(jsonObject, "destinationStation"));
			bo.setName(getString(jsonObject, "destinationStation"));
		}
		return bo;
	}

	/**
	 * Builds one Passengers per array element in order. An element that is not an object, or fails
	 * to parse, is printed and skipped, so the list can be shorter than the array. A null array
	 * gives an empty list.
	 */
	public static ArrayList<Passengers> parsePassengers(JSONArray jsonArray) {

		ArrayList<Passengers> bos = new ArrayList<Passengers>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Passengers bo = parsePassengers(jsonArray.getJSONObject(i));
					if (bo != null)
						bos.add(bo);
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}
		return bos;
	}

	public static Passengers parsePassengers(JSONObject jsonObject) {
		Passengers bo = new Passengers();
		if (jsonObject != null) {
			bo.setNo(getLong(jsonObject, JSON_KEY_NO));
			bo.setCurrent_status(getString(jsonObject, JSON_KEY_CURRENT_STATUS));
			bo.setBooking_status(getString(jsonObject, JSON_KEY_BOOKING_STATUS));
			bo.setCoach_position(getString(jsonObject, JSON_KEY_COACH_POSITION));
			bo.setSeatNo(getString(jsonObject, "bookingBerthNo"));
		}
		return bo;
	}

}
