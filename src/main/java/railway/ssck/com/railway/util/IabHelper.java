package railway.ssck.com.railway.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Google Play billing for InAppManager. A purchase opens Play's purchase screen, whose
 * answer comes back through the activity's onActivityResult to handleActivityResult.
 */
public class IabHelper {
    private final Context context;
    private boolean disposed;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The public key would check the signature of Play's answers; the billing stand-in here signs
     * none, so it is not used.
     */
    public IabHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        listener.onIabSetupFinished(PlayBilling.isBillingSupported(context)
                ? new IabResult(0, "Setup successful.")
                : new IabResult(3, "Billing is not available."));
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    /** Ends a purchase that is still waiting for its answer, so that a new one can start. */
    void flagEndAsync() {
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        if (purchaseListener != null) {
            throw new IllegalStateException("A purchase is already in progress.");
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(PlayBilling.getBuyIntent(activity, sku), requestCode);
    }

    /**
     * Hands the purchase screen's answer to the purchase listener. Returns false for any other
     * activity result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? 6 : data.getIntExtra(PlayBilling.RESPONSE_CODE, 6);
        if (resultCode == Activity.RESULT_OK && response == PlayBilling.RESULT_OK) {
            try {
                String sku = new JSONObject(data.getStringExtra(PlayBilling.PURCHASE_DATA)).getString("productId");
                listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new IabResult(6, "Bad purchase data"), null);
            }
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "The product was not bought"), null);
        }
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        final Inventory inventory = new Inventory();
        for (String sku : PlayBilling.getPurchases(context)) {
            inventory.addPurchase(new Purchase(sku));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), inventory);
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }
}
