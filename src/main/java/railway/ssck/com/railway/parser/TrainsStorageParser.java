/*
 * Reads a stored list of trains from JSON into a TrainsStorageResponse. The root gives three
 * boolean flags and a "list" array. Each list entry becomes a SearializableTrain with a name,
 * number and Hindi name, and entries without a trainName are dropped. A parse failure is logged
 * and the partly filled response is returned.
 */
package railway.ssck.com.railway.parser;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import railway.ssck.com.railway.bo.SearializableTrain;
import railway.ssck.com.railway.bo.TrainsStorageResponse;
import railway.ssck.com.railway.common.Util;

public class TrainsStorageParser extends BaseParser {
	private static final String JSON_KEY_LIST = "list";
	private static final String JSON_KEY_LABEL = "label";
	private static final String JSON_KEY_SEARCHEDBYTRAINNO = "searchedByTrainNo";
	private static final String JSON_KEY_SHOWSRCDSTN = "showSrcDstn";
	private static final String JSON_KEY_SRCHTRM = "srchTrm";
	private static final String JSON_KEY_SUCCESS = "success";
	private static final String JSON_KEY_TRAINNAME = "trainName";
	private static final String JSON_KEY_TRAINNO = "trainNo";
	private static final String JSON_KEY_TRNNAME = "trnName";
private static final String JSON_KEY_value= "value";
		
	public TrainsStorageResponse parseTrainsStorageResponse(String rawStr) {

		TrainsStorageResponse trainsStorageResponse = new TrainsStorageResponse();
		try {
			// Invalid JSON throws here. The catch also writes the message to the Android log under
			// the tag "TRAINS==".
			JSONObject rootJsonObject = new JSONObject(rawStr);
			if (rootJsonObject != null) {

				trainsStorageResponse.setSuccess(getBoolean(rootJsonObject,
						JSON_KEY_SUCCESS));
				trainsStorageResponse
						.setSearchedByTrainNo(getBoolean(rootJsonObject,
								JSON_KEY_SEARCHEDBYTRAINNO));
				trainsStorageResponse.setShowSrcDstn(getBoolean(
						rootJsonObject, JSON_KEY_SHOWSRCDSTN));
				trainsStorageResponse.setList(parseList(getJSONArray(
						rootJsonObject, JSON_KEY_LIST)));

			}

		} catch (Exception e) {
			Util.print(e);
			Log.d("TRAINS==","JSON="+e.getMessage());
		}

		return trainsStorageResponse;

	}
	
	public ArrayList<SearializableTrain> parseList(JSONArray trains) {
		ArrayList<SearializableTrain> trainsList = new ArrayList<SearializableTrain>();
		if (trains != null) {
			for (int i = 0; i < trains.length(); i++) {
				try {
					JSONObject jsonChild = trains.getJSONObject(i);
					// parseList returns null for an entry without a trainName, and such entries
					// are not added.
					if(parseList(jsonChild)!=null){
						trainsList.add(parseList(jsonChild));
					}
				} catch (Exception e) {
					Util.print(e);
				}
			}
		}

		return trainsList;

	}
	
	public SearializableTrain parseList(JSONObject trainJsonObj) {
		SearializableTrain trainObj = new SearializableTrain();
		if (trainJsonObj != null) {
			try{
				// The Hindi name follows the "##" separator
				String hindiTrainName = getString(trainJsonObj,JSON_KEY_TRNNAME).split("##")[1].trim();
				trainObj.setHindiName(hindiTrainName);
			}catch(Exception e){
				Util.print(e);
			}
			String trnName = getString(trainJsonObj,JSON_KEY_TRAINNAME);
			// An entry with a null or blank trainName is rejected, even if a Hindi name was
			// already set above.
			if(trnName == null || trnName.trim().isEmpty()){
				return null;
			}
			
			// Hyphens become spaces, so "ABC-EXP" is stored as "ABC EXP".
			trainObj.setName(getString(trainJsonObj,JSON_KEY_TRAINNAME).replace("-", " "));
			trainObj.setNumber(getString(trainJsonObj,JSON_KEY_TRAINNO));
		}
		// A null input falls through to here and returns an empty train, which the caller keeps.
		return trainObj;
	}
}
