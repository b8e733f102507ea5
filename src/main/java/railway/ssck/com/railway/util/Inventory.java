/*
 * Holds the products a billing query found owned; getAllPurchases returns the list itself, so
 * later additions show through.
 */
package railway.ssck.com.railway.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the user owns.
 */
public class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();

    void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    List<Purchase> getAllPurchases() {
        return purchases;
    }
}
