/*
 * Fetches one train number's search result with the owning task's params, rewrites it to JSON
 * through the task's getChartData, and parses it into a list of trains. The list is merged into
 * the task's shared trainHashSet. Each run that gets that far bumps the task's counter under the
 * task's lock. Once the counter reaches 10000, the stored trains are replaced by everything in the
 * set.
 */
package railway.ssck.com.railway.async;

import android.util.Log;

import java.util.ArrayList;

import railway.ssck.com.railway.bo.SearializableTrain;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.bo.TrainsStorageResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.TrainsStorageParser;

class TrainFetchRunnable implements Runnable {
	final TrainSuggestionsAsyncTask task;
	final int trainNo;

	TrainFetchRunnable(TrainSuggestionsAsyncTask task, int trainNo) {
		this.task = task;
		this.trainNo = trainNo;
	}

	@Override
	public void run() {

		String url;
		try {

			url = "http://enquiry.indianrail.gov.in/ntes/SearchTrain?trainNo="
					+ trainNo + "&1mshntzi1f=1jkt1ousjk";
			// url is reused, first for the response body and then for the rewritten JSON.
			url = HttpClient
					.performPostCall(1, url, task.params);
			url = task.getChartData(url);
			System.out.println(url);
			TrainsStorageParser parser = new TrainsStorageParser();

			TrainsStorageResponse storageResp = parser
					.parseTrainsStorageResponse(url);
			if (storageResp != null) {
				// A missing list adds nothing, but the run still counts below; only an exception
				// skips the count.
				if (storageResp.getList() != null)
					synchronized (task) {
						task.trainHashSet.addAll(storageResp.getList());
					}
			}
			// The lock is the task, shared by all runnables; the boxed counter is replaced by
			// each increment.
			synchronized (task) {

				task.counter++;
				// Because the check is >=, the 10000th run and every later one each delete and
				// resave the full set.
				if (task.counter >= 10000) {
					ArrayList<Train> trains = new ArrayList<Train>();
					ArrayList<SearializableTrain> searTrains = new ArrayList<SearializableTrain>();
					searTrains.addAll(task.trainHashSet);
					trains.addAll(SearializableTrain
							.convertToTrains(searTrains));
					// The set was seeded from the stored trains in the task's doInBackground, so
					// the new save includes those trains plus anything fetched since.
					Train.deleteAll();
					Train.save(trains);

					Log.d("TRAINS==", trainNo + "SAVED SUCCESSFULLY");
				}
				Log.d("TRAINS==", "counter=" + task.counter);
			}
			// The size is read outside the lock, so it may lag behind other runs.
			Log.d("TRAINS==", "Size=" + task.trainHashSet.size());
		} catch (Exception e) {
			Log.d("TRAINS==", trainNo + "=" + e.getMessage());
			Util.print(e);
		}
	}
}
