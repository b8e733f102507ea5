/*
 * Loads a station list from a bundled string resource, parses it, sorts it, and fills in each
 * station's Hindi name before saving the whole list with Station.save. Hindi names are matched by
 * position: a station code's index among the codes read from the stations.js asset picks the entry
 * at the same index in a comma-separated resource list. The letter loop in doInBackground drives
 * that work, and getJSON does the matching and saving. Any error escaping getJSON has its message
 * appended to a text file under the public Downloads directory.
 */
package railway.ssck.com.railway.async;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.Station;
import railway.ssck.com.railway.bo.StationsResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.parser.StationsResponseParser;

public class SearchStationsAsyncTask extends BaseAsyncTask {
	String json = "[";
	String ur = "";
	Integer count = 0;

	public SearchStationsAsyncTask(String url, BaseActivity act) {
		super(url, act);
	}

	public SearchStationsAsyncTask(String url, BaseFragment fragment) {
		super(url, fragment);
	}

	public SearchStationsAsyncTask(HashMap<String, String> params,
			BaseFragment fragment) {
		super(params, fragment);
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		BaseResponse response = null;

		if (!isInternetAvailable()) {
			return null;
		}
		if (!isCancelled()) {
			try {
				String chars = "a";
				// Runs once per character of chars, so with "a" the parse, sort and save happen a
				// single time.
				for (char x : chars.toCharArray()) {

					String url = "http://api.railwayapi.com/suggest_station/name/" + x
							+ "/apikey/YOUR_API_KEY/";
					// Stations are parsed from the bundled resource; the URL is only logged.
					String content = activity.getString(R.string.json);
					System.out.println(x + "======================================="
							+ url);
					response = StationsResponseParser
							.parseStationsResponse(content);
					ArrayList <Station> station=((StationsResponse) response).getStations();
					// Sorting uses Station's own ordering, so the list order before matching comes
					// from that class.
					Collections.sort(station);
					// An empty list makes get(-1) throw; the catch below prints it, and the parsed
					// response is still returned because it was assigned first.
					String satationName=station.get(station.size()-1).getFullname();
					getJSON(station);
				}
			} catch (Exception e) {
				Util.print(e);
			}
		}

		return response;
	}

	/**
	 * Reads the whole asset into one string, with lines joined and no separator, then splits it on
	 * commas and keeps every even-indexed token as a code. For example, "NDLS,New
	 * Delhi,BCT,Mumbai" gives [NDLS, BCT]. With five tokens the loop stops at i < 4, so the
	 * unpaired last token is dropped. On a read error the codes collected so far are returned.
	 */
	private ArrayList<String> getStationCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		try {

			AssetManager am = activity.getAssets();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open("stations.js")));

			StringBuilder sb = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			br.close();
			String[] array = sb.toString().split(",");
			for (int i = 0; i < array.length - 1; i += 2) {
				String code = array[i];

				codes.add(code.trim());

			}
		} catch (Exception e) {
			Util.print(e);
		}
		return codes;
	}

	/**
	 * Keeps every comma-separated token, trimmed, in order, so that index i lines up with the i-th
	 * code from getStationCodes.
	 */
	private ArrayList<String> getHindiNames(String content) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			String[] array = content.split(",");
			for (int i = 0; i < array.length; i++) {
				names.add(array[i].trim());
			}
		} catch (Exception e) {
			Util.print(e);
		}
		return names;
	}

	private String getJSON(ArrayList<Station> list) {

		try {

		// Despite the variable names, names holds the station codes and codes holds the Hindi
		// names.
		ArrayList<String> names = getStationCodes();

		ArrayList<String> codes = getHindiNames(activity.getString(R.string.test));


		for (final Station station : list) {

			final String code = station.getCode();
			final String fullName = station.getFullname();

			// A station with a null full name is skipped and never has setHindiName called, but it
			// is still saved with the rest.
			if (station.getFullname() != null) {
				synchronized (count) {

					Log.d("RESPONSE","***********************************"+ ++count);

				}
				try {

					synchronized (json) {
					    synchronized (fullName) {
							synchronized (code) {
								String hindiName = "";
								try {
									// Hindi names are listed in the same order as the station codes.
									hindiName = codes.get(names.indexOf(code));

								} catch (Exception e) {
									Util.print(e);
								}
								// A code missing from the asset makes indexOf return -1, so
								// get(-1) throws and the station gets the empty string.
								station.setHindiName(hindiName);
								}
							}
						}

				} catch (Exception e) {
					Util.print(e);
				}
			}
		    }
			// Saves the whole list in one call after every station has been visited.
			Station.save(list);


		}


		catch(Throwable e)
		{
			// Catches any Throwable, including one from the save, and hands its message to
			// notLodaded, which may receive null.
			notLodaded(e.getMessage());
		}
		return json;
	}
	/**
	 * Appends the given text and a blank line to Cities25000.txt in a "Cities" folder under public
	 * Downloads. Append mode keeps earlier entries, and errors are only printed.
	 */
	public void notLodaded(String url) {
		try {
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cities");
			boolean success = false;
			if (!folder.exists()) {
				success = folder.mkdirs();
			}
			if (!success) {
				Log.e("ffff", "Directory not created");
			}
			File file = new File(folder, "Cities25000.txt");
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(file,true);
			fileWriter.append(url + "\n\n");
			fileWriter.close();
		} catch (Exception e) {
			Util.print(e);
		}

	}
}
