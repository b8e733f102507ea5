// Stand-in for Google Play's purchase screen: it answers at once, "not bought" with
// RESULT_CANCELED unless test code has set the billing stand-in to paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(PlayBilling.SKU);
        Intent answer = new Intent();
        synchronized (PlayBilling.class) {
            if (PlayBilling.paid) {
                PlayBilling.owned.add(sku);
                answer.putExtra(PlayBilling.RESPONSE_CODE, PlayBilling.RESULT_OK);
                answer.putExtra(PlayBilling.PURCHASE_DATA, "{\"productId\":\"" + sku + "\"}");
                setResult(RESULT_OK, answer);
            } else {
                answer.putExtra(PlayBilling.RESPONSE_CODE, PlayBilling.RESULT_NOT_PAID);
                setResult(RESULT_CANCELED, answer);
            }
        }
        finish();
    }
}
