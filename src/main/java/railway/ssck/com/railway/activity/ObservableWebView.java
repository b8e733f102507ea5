/*
 * Keeps a WebView's vertical scroll above Constants.SCROLL_START_POINT. Each scroll change is
 * logged, and any position at or below that point is pushed to one past it.
 */
package railway.ssck.com.railway.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import railway.ssck.com.railway.common.Constants;

public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        public void onScroll(int l, int t);
    }

    public boolean callOnScrollChanged = true;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.d("SCROLL_Y=", "" + getScrollY());

        // For example, with a start point of 100, scrolling to 40 sets 101. That set runs this
        // method again, and this time it only marks callOnScrollChanged true.
        if(getScrollY() > Constants.SCROLL_START_POINT){
            callOnScrollChanged = true;
        }else {
            setScrollY(Constants.SCROLL_START_POINT + 1);
        }
    }
}
