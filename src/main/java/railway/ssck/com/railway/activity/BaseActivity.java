package railway.ssck.com.railway.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.BaseResponse;
import railway.ssck.com.railway.util.IabHelper;
import railway.ssck.com.railway.util.InAppManager;

/**
 * Base of every screen: keeps the screen in front in baseActivity, builds the view through
 * initView right after the layout is set, and shares ads, SMS enquiry and error text.
 */
public class BaseActivity extends AppCompatActivity {
    public static BaseActivity baseActivity;
    private static final String SMS_ENQUIRY_NUMBER = "139";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    protected int loadedRequests;
    protected InterstitialAd mPublisherInterstitialAd;
    /**
     * The error of the last response passed to setErrorMessage, for showErrorMessage.
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseActivity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    /**
     * Finds and wires the views; runs each time a layout is set.
     */
    public void initView() {
    }

    /**
     * Receives the result of a request this screen started.
     */
    public void onResponse(Object response) {
    }

    public void trackScreen(String name) {
        AppEventsLogger.newLogger(this).logEvent(name);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void requestNewInterstitial() {
        mPublisherInterstitialAd = new InterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(AD_UNIT_ID);
        mPublisherInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Leaves the screen, showing the interstitial first when one has loaded.
     */
    public void backWithAd(String screen) {
        if (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {
            trackScreen("Interstitial Ad " + screen);
            mPublisherInterstitialAd.show();
        }
        finish();
    }

    /**
     * Opens the SMS app with the enquiry text addressed to the railway enquiry number.
     */
    public void sendSMS(String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + SMS_ENQUIRY_NUMBER));
        intent.putExtra("sms_body", message);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public void setErrorMessage(BaseResponse response) {
        errorMessage = response == null ? null : response.getError();
    }

    /**
     * Shows the error of the last response, or that the server could not answer.
     */
    public void showErrorMessage(TextView textView) {
        if (errorMessage == null || errorMessage.trim().isEmpty()) {
            textView.setText(getString(R.string.server_down));
        } else {
            textView.setText(errorMessage);
        }
    }

    /**
     * Play's answer to a purchase comes back here and goes on to the billing helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabHelper helper = InAppManager.initiate(this).getmHelper();
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
