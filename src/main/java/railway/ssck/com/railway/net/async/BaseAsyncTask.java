/*
 * Runs a background task that checks connectivity and shows a blocking "Loading..." dialog. On
 * completion it passes the result to the owning fragment's onResponse when one was given, and
 * otherwise to the activity's. Two constructors take a URL and two take request params; the
 * fragment forms take the activity from the fragment, so the fragment must already have one.
 */
package railway.ssck.com.railway.net.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;

public class BaseAsyncTask extends AsyncTask<Void, Void, Object>{

	protected BaseActivity activity;
	private ProgressDialog progressDialog;
	protected String url ;
	protected HashMap<String, String> params;
	private BaseFragment baseFragment;


	public BaseAsyncTask(String url, BaseFragment baseFragment) {
		this.url = url;
		this.baseFragment = baseFragment;
		this.activity = (BaseActivity) baseFragment.getMainActivity();
	}

	public BaseAsyncTask(String url, BaseActivity activity) {
		this.url = url;
		this.activity = activity;

	}

	public BaseAsyncTask(HashMap<String, String> params, BaseActivity activity) {
		this.params = params;
		this.activity = activity;
	}

	public BaseAsyncTask(HashMap<String, String> params, BaseFragment baseFragment) {
		this.params = params;
		this.baseFragment = baseFragment;
		this.activity = (BaseActivity) baseFragment.getMainActivity();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isInternetAvailable()) {
			// Dismisses a dialog left from an earlier run before a new one is shown.
			if(!(progressDialog == null) && !(activity == null) && !(activity.isFinishing())) {
				progressDialog.dismiss();
			}

			// Missing params or a missing pageindex count as the first page; pageindex "2" or
			// later skips the dialog, so later pages load quietly.
			String pageNo = null;
			
			if(params != null){
				pageNo = params.get("pageindex");
			}
			
			// Only show the progress dialog for the first page
			if(pageNo == null || pageNo.equalsIgnoreCase("1")) {
				progressDialog = ProgressDialog.show(activity, "", "Loading...", false, false);
			}
		}
		
	}

	@Override
	protected Object doInBackground(Void... arg0) {
		if(!isInternetAvailable()) {
			return null;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(!(progressDialog == null) && !(activity == null) && !(activity.isFinishing())) {
			progressDialog.dismiss();
		}
		// When offline the result is dropped with no toast and no callback; a null result with an
		// activity shows an error toast instead of a callback.
		if (isInternetAvailable()) {
			if (result == null && activity != null) {
				Toast.makeText(activity.getApplicationContext(), "Invalid response from server", Toast.LENGTH_SHORT).show();
			} else {
				if(baseFragment != null)
					baseFragment.onResponse(result);
				else
					activity.onResponse(result);
			}
		}
	}
	
	public boolean isInternetAvailable() {
		try {
			ConnectivityManager conectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = conectManager.getActiveNetworkInfo();
		    if(networkInfo != null && networkInfo.isConnected()) {
		         return true;
		    }else {
                return false;
            }
		} catch (Exception e) {
            // Any failure, such as a null activity, is treated as connected, so the task still
            // shows its dialog and delivers its result.
            Util.print(e);
            return true;
        }
	}

}
