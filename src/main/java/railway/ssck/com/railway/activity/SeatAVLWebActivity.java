/*
 * Loads the public seat availability enquiry page into an ObservableWebView with JavaScript and
 * DOM storage enabled. A modal loading dialog covers the page until it finishes loading.
 */
package railway.ssck.com.railway.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.bo.Train;
import railway.ssck.com.railway.common.Constants;

public class SeatAVLWebActivity extends BaseActivity {

    public static Train train = null;
    private ObservableWebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_avlweb);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webView = (ObservableWebView) findViewById(R.id.webview);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://www.indianrail.gov.in/enquiry/SeatAvailability.html");
        // Setting exactly the start point still trips ObservableWebView's check, which moves the
        // view to one past it.
        webView.setScrollY(Constants.SCROLL_START_POINT);

        // The dialog is shown before the client is attached, and only the client's page-finished
        // callback dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Loading...");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.d("AVL=", url);
                // The isFinishing check skips the dismiss once the activity is closing.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // Only logs the scroll position; returning false leaves drag events unhandled.
        webView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Log.d("SCROLL_Y---=", "" + webView.getScrollY());

                return false;
            }
        });
    }
}
