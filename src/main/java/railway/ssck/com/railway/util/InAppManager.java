/*
 * Wraps an IabHelper as a process-wide singleton bound to the latest BaseActivity passed to
 * initiate. The first initiate creates the helper and starts its asynchronous setup, and later
 * calls only swap the activity. buyProduct and restoreProducts run billing flows whose callbacks
 * write a per-product boolean into a private SharedPreferences file, which isProductPurchased
 * reads back, and report to the listener set beforehand. deInitialize disposes the helper and
 * clears the singleton so the next initiate builds a new one.
 */
package railway.ssck.com.railway.util;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import railway.ssck.com.railway.activity.BaseActivity;

/**
 * Class for managing In App Products
 * <p/>
 * 1) initiate InAppManager with activity
 * InAppManager manager = InAppManager.initiate(activity);
 * <p/>
 * 2) called on activity ondestroy, to deinitialize the inappmanager
 * manager.deInitialize();
 * <p/>
 * 3)buyProduct : to purchase a product
 * manager.setInAppEventListener(new InAppEventListener() ...);
 * manager.buyProduct(prodId);
 * </p>
 * <p/>
 * 4)restoreProducts : to restore all purchase product
 * manager.setInAppRestoreListener(new InAppRestoreListener() ...);
 * manager.restoreProducts(showLoader);
 * <p/>
 * (initiate InAppManager before restoring product)
 * </p>
 * <p/>
 * 5) isProductPurchased: to know products are purchased or not
 * manager.isProductPurchased(prodId);
 */
public class InAppManager {
    /**
     * Shared by every caller of initiate until deInitialize sets it back to null.
     */
    static InAppManager inAppManager;
    private BaseActivity activity;
    private final String INAPPPREF = "dasdadadadsadad424324242434";
    private IabHelper mHelper;
    private ProgressDialog pd;
    private InAppRestoreListener inAppRestoreListener;
    private InAppEventListener inAppEventListener;

    private InAppManager() {

    }

    public static InAppManager initiate(BaseActivity activity) {
        // Reusing the instance keeps the helper already set up; only the activity used for
        // dialogs, toasts, preferences and tracking changes.
        if (inAppManager != null) {
            inAppManager.activity = activity;
            return inAppManager;
        }
        inAppManager = new InAppManager();
        inAppManager.activity = activity;
        inAppManager.mHelper = new IabHelper(activity,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup runs asynchronously; a failure is only logged, and mHelper stays assigned, so
        // later billing calls still go to it.
        inAppManager.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("INAPP", "Problem setting up In-app Billing: " + result);
                }
            }
        });
        return inAppManager;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }

    public InAppRestoreListener getInAppRestoreListener() {
        return inAppRestoreListener;
    }

    public void setInAppRestoreListener(InAppRestoreListener inAppRestoreListener) {
        this.inAppRestoreListener = inAppRestoreListener;
    }

    public InAppEventListener getInAppEventListener() {
        return inAppEventListener;
    }

    public void setInAppEventListener(InAppEventListener inAppEventListener) {
        this.inAppEventListener = inAppEventListener;
    }

    /**
     * This will de initialize in App
     */
    public void deInitialize() {
        // If dispose throws, the catch skips both assignments, leaving the helper and the
        // singleton set.
        try {
            if (mHelper != null) {
                mHelper.dispose();
            }
            mHelper = null;
            inAppManager = null;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * This will start the purchase flow
     *
     * @param productId
     */
    public void buyProduct(final String productId) {
        try {
            track("INAPP purchase initiated");

            // The guard covers only this call; a null mHelper makes the next line throw, and the
            // catch below shows the retry toast.
            if (mHelper != null) mHelper.flagEndAsync();

            // 1000 is the request code handed to the purchase flow for its activity result.
            mHelper.launchPurchaseFlow(activity, productId, 1000, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {

                    // The stored flag follows each result, so a failed attempt writes false for
                    // the product even if it was stored as true before.
                    InAppManager.this.setProductPurchased(productId, result.isSuccess());

                    // The event listener is called without a null check, so setInAppEventListener
                    // must run before buyProduct.
                    InAppManager.this.getInAppEventListener().onPurchaseFinished(result.isSuccess());

                    if (result.isFailure()) {
                        // Handle error
                        Log.d("INAPP", "Error purchasing: " + result);
                        Toast.makeText(activity, "Error purchasing: " + result, Toast.LENGTH_LONG).show();
                        track("INAPP purchase failed");
                        return;
                    } else if (info.getSku().equals("railway.ssck.com.railway.removead")) {
                        track("Product Sold");
                        Toast.makeText(activity, "Success", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "There was error found. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This will restore the Purchased product
     *
     * @param showLoader whether to show a progress dialog and result toasts
     */
    public void restoreProducts(final boolean showLoader) {
        try {
            // Any dialog left from an earlier restore is dismissed first, so repeated calls don't
            // stack dialogs.
            if (activity != null && !activity.isFinishing() && pd != null) {
                pd.dismiss();
            }
            if (showLoader) {
                // The dialog is cancelable, so the user can close it while the query is still
                // running.
                pd = ProgressDialog.show(activity, "", "Restoring purchase...", false, true);
            }
            IabHelper.QueryInventoryFinishedListener gotInventoryListener
                    = new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    // The dialog is dismissed on success and failure alike, but only while the
                    // activity is not finishing.
                    if (InAppManager.this.activity != null && !InAppManager.this.activity.isFinishing() && pd != null) {
                        pd.dismiss();
                    }

                    // 1. Dismiss progress dialog on both success and failure!
                    // 2. Check for failed result then show related message
                    // 3. Mark every purchase in the inventory as purchased
                    if (result.isFailure()) {
                        // The restore listener is called without a null check, so
                        // setInAppRestoreListener must run before restoreProducts.
                        InAppManager.this.getInAppRestoreListener().onRestoreFinished(false);
                        track("INAPP Restore Failed");

                    } else {
                        // The listener is called once per owned purchase: three purchases give
                        // three onRestoreFinished(true) calls, and an empty inventory gives none,
                        // though the success toast still shows.
                        for (Purchase purchase : inventory.getAllPurchases()) {
                            track("INAPP Restore successful");
                            // Restore only sets flags to true; products missing from the inventory
                            // keep whatever was stored before.
                            InAppManager.this.setProductPurchased(purchase.getSku(), true);
                            InAppManager.this.getInAppRestoreListener().onRestoreFinished(true);
                        }
                    }

                    if (showLoader) {
                        if (result.isFailure() && InAppManager.this.activity != null) {
                            Toast.makeText(activity, "Failed to restore purchase please try again", Toast.LENGTH_LONG).show();
                        } else if (InAppManager.this.activity != null) {
                            Toast.makeText(activity, "Restored successfully", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            // Returns at once; the listener above runs when the inventory query completes.
            mHelper.queryInventoryAsync(gotInventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is product Purchased already
     *
     * @param productId
     * @return true if the product is stored as purchased
     */
    public boolean isProductPurchased(String productId) {
        if (productId != null) {
            // A product never stored reads as false by default.
            return activity.getSharedPreferences(INAPPPREF, activity.MODE_PRIVATE).getBoolean(productId, false);
        }
        return false;
    }

    private void setProductPurchased(String productId, boolean purchased) {
        if (productId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(INAPPPREF, activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(productId, purchased);
            // commit writes synchronously, so a read right after the purchase callback sees the
            // new value.
            edit.commit();
        }
    }

    /**
     * Tracking is skipped when no activity is bound.
     */
    private void track(String value) {
        if (activity != null) {
            activity.trackScreen(value);
        }
    }
}
