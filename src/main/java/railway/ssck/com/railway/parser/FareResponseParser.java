/*
 * Turns a JSON fare response string into a FareResponse object. parseFareResponse builds the
 * top-level object and hands each nested object or array to a matching helper for the destination,
 * quota, train, origin and fare list. Every helper creates an empty bean first and fills it only
 * when its JSON input is non-null, so it returns an object even when the key is absent. The array
 * form of parseFare calls the single-object form once per element.
 */
package railway.ssck.com.railway.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.Fare;
import railway.ssck.com.railway.bo.FareResponse;
import railway.ssck.com.railway.bo.From;
import railway.ssck.com.railway.bo.Quota;
import railway.ssck.com.railway.bo.To;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;

public class FareResponseParser extends BaseParser {

	private static final String JSON_KEY_FROM="from";
	private static final String JSON_KEY_CODE="code";	
	private static final String JSON_KEY_TO="to";	
	private static final String JSON_KEY_NAME="name";
	private static final String JSON_KEY_FARE="fare";
	private static final String JSON_KEY_QUOTA="quota";
	private static final String JSON_KEY_TRAIN="train";
	private static final String JSON_KEY_NUMBER="number";
	private static final String JSON_KEY_FAILURE_RATE="failure_rate";
	private static final String JSON_KEY_RESPONSE_CODE="response_code";
	
	
	/**
	 * Parse the json string and returns the parsed object.
	 * @param pFareResponse json string
	 * @return FareResponse object
	 */
	public static FareResponse parseFareResponse(String pFareResponse)
	{
		// The response exists before any parsing, so a null input or a parse failure still returns
		// an object rather than null.
		FareResponse response = new FareResponse();
		
		if(null != pFareResponse)
		{
			// Any exception in this block is dropped without output. Fields set before the failing
			// step keep their values and later ones stay unset; for example, malformed text makes
			// the JSONObject constructor throw, and no field is set at all.
			try
			{
				JSONObject json=new JSONObject(pFareResponse);
				if(null != json)
				{
					response.setError(getString(json, "error"));
					response.setTo(parseTo(getJSONObject(json,JSON_KEY_TO)));
					response.setQuota(parseQuota(getJSONObject(json,JSON_KEY_QUOTA)));
					response.setFailure_rate(getDouble(json,JSON_KEY_FAILURE_RATE));
					response.setResponse_code(getLong(json,JSON_KEY_RESPONSE_CODE));
					response.setTrain(parseTrain(getJSONObject(json,JSON_KEY_TRAIN)));
					response.setFare(parseFare(getJSONArray(json,JSON_KEY_FARE)));
					response.setFrom(parseFrom(getJSONObject(json,JSON_KEY_FROM)));
				}
				
			}
			catch(Exception ex)
			{
				
			}
		}
		
		return response;
	}
	
	public static To parseTo(JSONObject pTo)
	{
		To to = new To();
		if(null != pTo)
		{
			to.setName(getString(pTo,JSON_KEY_NAME));
			to.setCode(getString(pTo,JSON_KEY_CODE));
		}
		return to;
	}
	public static Quota parseQuota(JSONObject pQuota)
	{
		Quota quota = new Quota();
		if(null != pQuota)
		{
			quota.setName(getString(pQuota,JSON_KEY_NAME));
			quota.setCode(getString(pQuota,JSON_KEY_CODE));
		}
		return quota;
	}
	public static Train parseTrain(JSONObject pTrain)
	{
		Train train = new Train();
		if(null != pTrain)
		{
			train.setName(getString(pTrain,JSON_KEY_NAME));
			train.setNumber(getString(pTrain,JSON_KEY_NUMBER));
		}
		return train;
	}
	
	public static From parseFrom(JSONObject pFrom)
	{
		From from = new From();
		if(null != pFrom)
		{
			from.setName(getString(pFrom,JSON_KEY_NAME));
			from.setCode(getString(pFrom,JSON_KEY_CODE));
		}
		return from;
	}

	/**
	 * Each element is parsed on its own. An element that is not a JSON object makes getJSONObject
	 * throw; that error is printed and the element is skipped, so the list can be shorter than the
	 * array.
	 */
	public static ArrayList<Fare> parseFare(JSONArray pFare)
	{
		ArrayList<Fare> fares = new ArrayList<Fare>();
		if(null != pFare)
		{
			for (int i = 0; i < pFare.length(); i++) {
				try
				{
					Fare fare = parseFare(pFare.getJSONObject(i));
					fares.add(fare);
				}
				catch(Exception ex)
				{
					Util.print(ex);
				}
			}
		}
		return fares;
	}
	
	/**
	 * Maps one fare element, reading name, fare and code all as strings through the base-class
	 * getters.
	 */
	public static Fare parseFare(JSONObject pFare)
	{
		Fare fare = new Fare();
		if(null != pFare)
		{
			fare.setName(getString(pFare,JSON_KEY_NAME));
			fare.setFare(getString(pFare,JSON_KEY_FARE));
			fare.setCode(getString(pFare,JSON_KEY_CODE));
		}
		return fare;
	}
}
