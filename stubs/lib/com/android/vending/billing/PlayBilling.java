// Stand-in for Google Play's billing service (billing is not rebuilt here). Nothing is paid for:
// no product is owned and the purchase screen answers that the purchase was not bought. Only test
// code sets paid, to see what a bought product does.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PlayBilling {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String SKU = "SKU";
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;

    static boolean paid;
    static final List<String> owned = new ArrayList<>();

    public static boolean isBillingSupported(Context context) {
        return true;
    }

    /** The purchase screen for the product; it answers through the caller's activity result. */
    public static Intent getBuyIntent(Context context, String sku) {
        return new Intent(context, PurchaseActivity.class).putExtra(SKU, sku);
    }

    public static synchronized List<String> getPurchases(Context context) {
        return new ArrayList<>(owned);
    }
}
