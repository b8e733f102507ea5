package com.android.vending.billing;

/**
 * Test code only: sets the billing stand-in to answer that purchases are paid, or not.
 */
public class PaidBilling {
    public static void set(boolean paid) {
        PlayBilling.paid = paid;
        PlayBilling.owned.clear();
    }
}
