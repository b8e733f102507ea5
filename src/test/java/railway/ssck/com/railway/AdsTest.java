/*
 * Robolectric tests for the Remove ad purchase and for back presses. A purchase is driven end to
 * end: the drawer opens the remove_ad section, the tap starts the purchase screen for a result,
 * PurchaseActivity is built from that intent, and its result is fed back into HomeActivity.
 * PaidBilling.set decides beforehand whether the purchase screen reports a paid purchase. Every
 * test leaves billing unpaid, so tests can run in any order.
 */
package railway.ssck.com.railway;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PaidBilling;
import com.android.vending.billing.PurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import railway.ssck.com.railway.activity.RouteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.drawer;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void unpaid() {
        // PlayBilling keeps paid and owned in static fields that outlive one test, so each test
        // resets both to unpaid and empty.
        PaidBilling.set(false);
    }

    /** Taps Remove ad and lets Play's purchase screen answer. */
    private static HomeActivity buy() {
        HomeActivity home = startApp();
        drawer(home, R.id.remove_ad);
        tap(home, R.id.remove_ad);
        ShadowActivity.IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
        // Building PurchaseActivity with the captured intent runs its creation, which sets the
        // result code and result intent read on the next line.
        PurchaseActivity play = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
        // Delivering the result with the captured intent routes it back to the request code the
        // purchase flow registered, which handleActivityResult matches.
        shadowOf(home).receiveResult(purchase.intent, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Runs tasks posted to the main looper so that the toast and view changes exist before the
        // asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Reads the ad-free flag from the app's private preferences file; a missing key counts as not
     * bought because the default is false.
     */
    private static boolean stored(HomeActivity home) {
        return home.getSharedPreferences("dasdadadadsadad424324242434", Context.MODE_PRIVATE)
                .getBoolean("railway.ssck.com.railway.removead", false);
    }

    @Test
    public void removeAdIsAnsweredNotBoughtAlsoAfterTheHomeScreenWasRebuilt() {
        // A second HomeActivity is built and destroyed before buying, so the purchase answer must
        // still reach the home screen that started it.
        startApp();
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        HomeActivity home = buy();
        // The message and the response code in parentheses come from IabResult.toString, with the
        // code taken from the purchase screen's result extra.
        assertEquals("Error purchasing: IabResult: The product was not bought (response: 1)", ShadowToast.getTextOfLatestToast());
        assertFalse(stored(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.remove_ad).getVisibility());
    }

    @Test
    public void paidPurchaseIsStoredAndHidesTheButton() {
        PaidBilling.set(true);
        HomeActivity home = buy();
        // Success is the message handleActivityResult gives on the paid path.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(home));
        // The button is made INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.remove_ad).getVisibility());
        assertEquals("You have purchased Ad free version. You can restore your purchase anytime in future.",
                ((TextView) home.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void backLeavesScreensThatAskedForAnAd() {
        HomeActivity home = startApp();
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        // A RouteActivity finishes on the first back press.
        route.onBackPressed();
        assertTrue(route.isFinishing());

        home.onBackPressed();
        // The home screen needs two back presses: the first only shows this toast and keeps the
        // activity open.
        assertEquals("Press back once more to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
