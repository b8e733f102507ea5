/*
 * Looks up trains between two stations given by the src, dest and optional date params. It first
 * checks a local store keyed by the request URL. On a miss it fetches either from the server
 * selected by Constants.ServerConfig.useGovtServer or by a POST to another address, then parses
 * the result. Only undated, non-empty, HTML results are stored. On a hit the stored text is parsed
 * at once and a background thread refetches and overwrites the stored copy. getChartData is
 * exposed to JavaScript and turns a script object literal into JSON by quoting known keys.
 */
package railway.ssck.com.railway.async;

import android.webkit.JavascriptInterface;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.bo.TrainsResponse;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;
import railway.ssck.com.railway.net.HttpClient;
import railway.ssck.com.railway.parser.ErailTrainsResponseParser;
import railway.ssck.com.railway.parser.TrainsResponseHtmlParser;
import railway.ssck.com.railway.parser.TrainsResponseParser;
import railway.ssck.com.railway.util.PersistantStore;

public class SearchTrainsAsyncTask extends BaseAsyncTask {

	public  SearchTrainsAsyncTask(String url, BaseFragment fragment) {
		super(url, fragment);
	}

	public SearchTrainsAsyncTask(HashMap<String, String> params,
								 BaseFragment fragment) {
		super(params, fragment);
	}

	public SearchTrainsAsyncTask(String url, BaseActivity act) {
		super(url, act);
	}

	public SearchTrainsAsyncTask(HashMap<String, String> params,
								 BaseActivity activity) {
		super(params, activity);
	}

	@Override
	protected BaseResponse doInBackground(Void... arg0) {
		// The field is static, so it is reset before each search; otherwise a weekday left over
		// from an earlier dated search would still apply.
		ErailTrainsResponseParser.selectedDayOfWeek = -1;

		if (!isInternetAvailable()) {
			return null;
		}
		TrainsResponse response = null;
		if (!isCancelled()) {
			try {

				String url = null;
				Boolean shuldCache = false; // flag which determines if the response may be cached

				// Responses for a given date are not cached.
				// Responses without a date are cached locally and refreshed in the background.
				if(params.get("date") != null && !params.get("date").isEmpty()) {
					url = "https://api.railwayapi.com/v2/between/source/#SRC#/dest/#DEST#/date/#DATE#/apikey/YOUR_API_KEY/"
							.replace("#DATE#",params.get("date"));
				} else {
					shuldCache = true;
					url = "https://api.railwayapi.com/v2/between/source/#SRC#/dest/#DEST#/apikey/YOUR_API_KEY/";
				}

				// A missing src or dest makes replace throw; the catch below prints it and the
				// task returns null.
				url = url.replace("#SRC#", params.get("src"));
				url = url.replace("#DEST#", params.get("dest"));
				String respFromService = null;
				// The lookup key includes the date when one is given, so dated and undated
				// searches never share an entry.
				String json = PersistantStore.getJson(activity, url);
				if(json == null || json.isEmpty()) {
					counter = 0;
					if(Constants.ServerConfig.useGovtServer) {
						respFromService = HttpClient.getTrains(this.params, url);
						TrainsResponseHtmlParser p = new TrainsResponseHtmlParser();
						// Only an undated search is cached, so the choice of URL above also gives the mode.
						p.isWithDate = !shuldCache;
						response = p.parseTrainsResponse(respFromService);
					} else {
						url = "https://erail.in/rail/getTrains.aspx?Station_From=" + params.get("src") + "&Station_To=" + params.get("dest") + "&DataSource=0&hours=-1&Language=0&Cache=true";

						respFromService = HttpClient.performPostCall(1, url, params);
						// Weekday of the requested date, used by the erail parser.
						String date = params.get("date");
						if(date != null && !date.isEmpty()) {
							// The result of getDay is shifted down by two, and -1 wraps to 6. For
							// example, a getDay of 1 gives 6, 2 gives 0, and 7 gives 5.
							int day = Util.getDay(Util.date(date, "dd-MM-yyyy")) - 2;
							ErailTrainsResponseParser.selectedDayOfWeek = day == -1 ? 6 : day;
						}

						response = ErailTrainsResponseParser.parseTrainsResponse(respFromService);
					}
					// Only non-empty results are stored, and only when isHtml accepts the body.
					if(shuldCache && (response != null && !response.getTrains().isEmpty())) {
						counter = 0;
						if(Util.isHtml(respFromService)) {
							PersistantStore.setJson(respFromService, activity, url);
						}
					}
				} else {
					// Serve the cached response and refresh the cache in the background.
					if (!json.contains("<html") && !json.contains("<HTML")) {
						// Stored text without an html tag is parsed as JSON; anything else goes
						// through the HTML parser.
						response = TrainsResponseParser.parseTrainsResponse(json);
					} else {
						TrainsResponseHtmlParser p = new TrainsResponseHtmlParser();
						p.isWithDate = !shuldCache;
						response = p.parseTrainsResponse(json);
					}

					// Final copies are needed so that the anonymous Runnable can capture these
					// values.
					final String newUrl = url;
					final boolean shouldCache = shuldCache;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// For a dated search the thread ends without fetching anything.
							if (shouldCache) {
								String str = null;
								TrainsResponse response;
								if (Constants.ServerConfig.useGovtServer) {
									str = HttpClient.getTrains(params, newUrl);
									TrainsResponseHtmlParser p = new TrainsResponseHtmlParser();
									p.isWithDate = !shouldCache;
									response = p.parseTrainsResponse(str);
								} else {
									// The refresh posts to the same URL that was used as the store
									// key and parses the reply as JSON, unlike the miss path.
									str = HttpClient.performPostCall(1, newUrl, params);
									response = TrainsResponseParser.parseTrainsResponse(str);
								}
								// The refreshed result only replaces the stored copy. This task
								// has already returned the stored response, so the caller never
								// sees the new data.
								if (response != null && response.getTrains() != null
										&& !response.getTrains().isEmpty()) {
									if (Util.isHtml(str)) {
										PersistantStore.setJson(str, activity, newUrl);
									}
								}
							}
						}
					}).start();
				}
			} catch (Exception e) {
				Util.print(e);
			}
		}
		return response;
	}

	@JavascriptInterface
	public String getChartData(String val) {


		String chart = val;

		// Keeps only the text after the first "=". With no "=", indexOf gives -1, the start
		// becomes 0, and the whole string is kept.
		int startIndex = chart.indexOf("=") + 1;
		chart = chart.substring(startIndex).trim();

		// Runs before the key quoting below, so it only rewrites sequences already in the input,
		// not the ones that quoting creates.
		chart = chart.replace("\":\"", "##");

		chart = chart.replace("function(){return _LANG===\"en-us\"?", "");
		chart = chart.replace("},", ",");
		chart = chart.replace("- \" + getStnName(\"", " - ");
		chart = chart.replace("\") + \" to  \" + getStnName(\"", " to ");
		chart = chart.replace("\") + \"", "");

		chart = chart.replace("trainNo:", "\"trainNo\":");
		chart = chart.replace("trainName:", "\"trainName\":");
		chart = chart.replace("trnName:", "\"trnName\":");

		chart = chart.replace("runsFromStn:", "\"runsFromStn\":");
		chart = chart.replace("src:", "\"src\":");
		chart = chart.replace("srcCode:", "\"srcCode\":");
		chart = chart.replace("dstn:", "\"dstn\":");
		chart = chart.replace("dstnCode:", "\"dstnCode\":");
		chart = chart.replace("fromStn:", "\"fromStn\":");
		chart = chart.replace("fromStnCode:", "\"fromStnCode\":");
		chart = chart.replace("toStn:", "\"toStn\":");
		chart = chart.replace("toStnCode:", "\"toStnCode\":");

		chart = chart.replace("depAtFromStn:", "\"depAtFromStn\":");
		chart = chart.replace("arrAtToStn:", "\"arrAtToStn\":");
		chart = chart.replace("travelTime:", "\"travelTime\":");
		chart = chart.replace("trainType:", "\"trainType\":");

		// Replacements are case-sensitive substring matches. "trainsBwStnDataFound:" is quoted
		// before "trains:", so the shorter key cannot match inside it.
		chart = chart.replace("trainsBwStnDataFound:", "\"trainsBwStnDataFound\":");
		chart = chart.replace("trains:", "\"trains\":");
		chart = chart.replace("direct:", "\"direct\":");
		return chart;
	}

}
