/*
 * Serves as the base for the app's network tasks: subclasses do the request in doInBackground, and
 * this class shows a blocking progress dialog before the work, closes it afterwards and routes the
 * result to the fragment that started the task, or else to the activity. Subclasses share the
 * counter field to keep the dialog open while more than one result is due: onPreExecute and each
 * onPostExecute lower it by one, and the dialog closes only once it falls below 1.
 */
package railway.ssck.com.railway.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.BaseFragment;

public class BaseAsyncTask extends AsyncTask<Void, Void, BaseResponse> {


    protected String url;
    protected HashMap<String, String> params;
    private BaseFragment baseFragment;
    private ProgressDialog progressDialog;
    protected BaseActivity activity;
    /**
     * Starts at 0 and becomes -1 in onPreExecute, so a task that never sets it closes the loader
     * on its first onPostExecute.
     */
    protected Integer counter = 0;
    private boolean showLoader = true;

    public BaseAsyncTask(String url, BaseActivity activity) {
        this.url = url;
        this.activity = activity;

    }

    public BaseAsyncTask(String url, BaseFragment baseFragment) {
        this.url = url;
        this.baseFragment = baseFragment;
        this.activity = (BaseActivity) baseFragment.getMainActivity();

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

    /**
     * Used when a second result arrives on its own: a non-null, non-empty list means data is in
     * hand, so the loader can close on the next onPostExecute.
     */
    public void updateCounter(ArrayList arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            counter = 0;
        }
    }

    public boolean isShowLoader() {
        return showLoader;
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    @Override
    protected void onPreExecute() {
        counter--;
        super.onPreExecute();
        if (isInternetAvailable()) {
            // A dialog left over from an earlier run of this task is closed before a new one is
            // shown; when offline, no dialog is shown at all.
            if (progressDialog != null && activity != null && !activity.isFinishing())
                progressDialog.dismiss();

            if (showLoader)
                progressDialog = ProgressDialog.show(activity, "", "Loading...", false, false);
        }
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse baseResponse = null;

        if (!isInternetAvailable()) {
            return null;
        }
        return baseResponse;
    }

    @Override
    protected void onPostExecute(BaseResponse baseResponse) {
        super.onPostExecute(baseResponse);
        try {
            // For example, if doInBackground sets counter to 2, the first call takes it to 1 and
            // keeps the loader, and the second takes it to 0 and closes it.
            counter--;
            // The loader stays until every pending result has arrived
            if (progressDialog != null && activity != null && !activity.isFinishing() && counter < 1)
                progressDialog.dismiss();

            // When offline, the user is told so, and a non-null result is still delivered; a null
            // result is dropped.
            if (!isInternetAvailable()) {
                if (baseResponse != null) {
                    Toast.makeText(activity, "Your Internet connection is looking offline", Toast.LENGTH_SHORT).show();
                    callBack(baseResponse);
                } else {
                    Toast.makeText(activity, "Your Internet connection is looking offline", Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                callBack(baseResponse);
            }

        } catch (Exception e) {
            Util.print(e);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets no onPostExecute, so its loader is closed here.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void callBack(BaseResponse baseResponse) {
        // A result is forwarded when it is non-null, when there is no activity or when the loader
        // is off, so a null result from a task with the loader on is not passed on.
        if (baseResponse != null || activity == null || !showLoader) {
            if (baseFragment != null) {
                if (baseResponse != null && baseResponse.getError() != null && !baseResponse.getError().isEmpty() && !showLoader) {
                }
                baseFragment.onResponse(baseResponse);
            } else {
                if (baseResponse != null && baseResponse.getError() != null && !baseResponse.getError().isEmpty() && !baseResponse.getError().equalsIgnoreCase("false") && showLoader) {
                }
                activity.onResponse(baseResponse);
            }
        }
    }

    public boolean isInternetAvailable() {
        try {
            // If the lookup throws, for example because no activity is set, the method reports the
            // network as available, so the request is still attempted.
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            Util.print(e);
        }
        return true;

    }
}
