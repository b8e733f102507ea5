/*
 * Holds the state shared by TrainFetchRunnable instances: a set of trains that drops duplicates,
 * and a counter of finished runs. doInBackground reseeds the set from the stored trains and always
 * returns null, including when online. getChartData rewrites a script object literal of suggestion
 * data into JSON by quoting its known keys.
 */
package railway.ssck.com.railway.async;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.SearializableTrain;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;

public class TrainSuggestionsAsyncTask extends BaseAsyncTask {

	/**
	 * Duplicates are decided by SearializableTrain's equals and hashCode. TrainFetchRunnable
	 * writes to the set while holding the task's lock.
	 */
	HashSet<SearializableTrain> trainHashSet = new HashSet<>();
	public TrainSuggestionsAsyncTask(String url, BaseActivity act) {
		super(url, act);
	}

	public TrainSuggestionsAsyncTask(String url, BaseFragment fragment) {
		super(url, fragment);
	}

	public TrainSuggestionsAsyncTask(HashMap<String, String> params,
			BaseActivity activity) {
		super(params, activity);
	}

	public TrainSuggestionsAsyncTask(HashMap<String, String> params,
			BaseFragment fragment) {
		super(params, fragment);
	}

	/**
	 * Counts finished TrainFetchRunnable runs; at 10000 or more, each run saves the set.
	 */
	Integer counter = 0;

	@Override
	protected BaseResponse doInBackground(Void... params) {
		if (!isInternetAvailable()) {
			return null;
		}
		// The set is cleared before seeding, so it starts each run as an exact copy of the stored
		// trains.
		trainHashSet.clear();
		ArrayList<Train> allTrains = Train.getAllTrains();
		ArrayList<SearializableTrain> trains = Train.convertToTrains(allTrains);
		trainHashSet.addAll(trains);

		if (!isCancelled()) {
			try {
				String chars = "abcdefghijklmnopqrstuvwxyz";
				chars.toCharArray();
			} catch (Exception e) {
				Util.print(e);
			}
		}

		return null;
	}

	@JavascriptInterface
	public String getChartData(String val) {

		String chart = val;

		// With no "=", the start index is 0 and the whole input is kept.
		int startIndex = chart.indexOf("=") + 1;
		chart = chart.substring(startIndex).trim();

		chart = chart.replace("\":\"", "##");

		chart = chart.replace("function(){return _LANG===\"en-us\"?", "");
		chart = chart.replace("},", ",");

		chart = chart.replace("trnName:", "\"trnName\":");
		chart = chart.replace("- \" + getStnName(\"", " - ");
		chart = chart.replace("\") + \" to  \" + getStnName(\"", " to ");
		chart = chart.replace("\") + \"", "");
		// Matching is case-sensitive, so "trainNo:" does not touch "searchedByTrainNo:", which is
		// quoted separately below.
		chart = chart.replace("trainNo:", "\"trainNo\":");

		chart = chart.replace("success:", "\"success\":");
		chart = chart.replace("searchedByTrainNo:", "\"searchedByTrainNo\":");
		chart = chart.replace("list:", "\"list\":");
		chart = chart.replace("showSrcDstn:", "\"showSrcDstn\":");
		chart = chart.replace("label:", "\"label\":");
		chart = chart.replace("srchTrm:", "\"srchTrm\":");
		chart = chart.replace("value:", "\"value\":");
		chart = chart.replace("trainName:", "\"trainName\":");

		return chart;
	}

}
