/*
 * Robolectric tests for language switching, the More section of the drawer, and the forced update
 * a push message triggers. Each test starts the app through TestSupport.startApp and reads labels
 * straight from the views.
 */
package railway.ssck.com.railway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import railway.ssck.com.railway.activity.ForceUpdateActivity;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.service.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static railway.ssck.com.railway.TestSupport.drawer;
import static railway.ssck.com.railway.TestSupport.opened;
import static railway.ssck.com.railway.TestSupport.startApp;
import static railway.ssck.com.railway.TestSupport.tap;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndMoreTest {

    /**
     * Each home tile is a ViewGroup whose first child is the TextView holding its label; a
     * different tile layout makes these casts throw.
     */
    private static String tile(HomeActivity home, int id) {
        return ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void firstRunDialogSwitchesHomeToHindiAndItStaysAfterRestart() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_search);
        // On first run, tapping the search tile opens a language dialog; item 1 is the entry the
        // following asserts expect to switch the app to Hindi.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("होम", home.getSupportActionBar().getTitle());
        assertEquals("ट्रेन खोजें", tile(home, R.id.layout_search));

        // Resetting the default Locale before restarting proves the Hindi choice was stored by the
        // app, not merely kept in the JVM default.
        Locale.setDefault(Locale.ENGLISH);
        home = startApp();
        assertEquals("होम", home.getSupportActionBar().getTitle());
        assertEquals("पीएनआर स्थिति", tile(home, R.id.layout_pnr));
    }

    @Test
    public void languageScreenSwitchesToTamil() {
        HomeActivity home = startApp();
        tap(home, R.id.layout_language);
        ((RadioButton) home.findViewById(R.id.ta)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("மொழி", home.getSupportActionBar().getTitle());
        // Going back must rebuild the home tiles in the newly chosen language.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ரயில்களைத் தேடு", tile(home, R.id.layout_search));
    }

    @Test
    public void moreSharesAndRatesAndLinksOpenTheBrowser() {
        HomeActivity home = startApp();
        drawer(home, R.id.other);
        tap(home, R.id.share_app);
        // getNextStartedActivity consumes started intents in order, so each tap is followed by
        // reading its own intent.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share goes through a chooser whose wrapped intent carries Constants.SHARE_SMS as its
        // text.
        assertEquals(Constants.SHARE_SMS, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(home, R.id.rate_app);
        assertEquals("market://details?id=railway.ssck.com.railway", shadowOf(home).getNextStartedActivity().getDataString());

        drawer(home, R.id.home);
        tap(home, R.id.layout_book);
        assertEquals("https://www.irctc.co.in", shadowOf(home).getNextStartedActivity().getDataString());
        tap(home, R.id.policy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://appmaker.example/irctc", policy.getDataString());
    }

    /**
     * Builds a push message with notification fields and a version data entry, and hands it
     * straight to the messaging service's onMessageReceived.
     */
    private static void pushVersion(String version) {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Update");
        message.putString("gcm.n.body", "A new version");
        message.putString("version", version);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void newerVersionForcesTheUpdateOnce() {
        pushVersion("37");
        HomeActivity home = startApp();
        // After a newer version was pushed, the next start opens ForceUpdateActivity.
        ForceUpdateActivity update = opened(home, ForceUpdateActivity.class);
        tap(update, R.id.update);
        assertEquals("market://details?id=railway.ssck.com.railway", shadowOf(update).getNextStartedActivity().getDataString());

        // The update screen appears only once: the next start opens nothing, and a later push of a
        // lower version does not bring it back.
        assertNull(shadowOf(startApp()).getNextStartedActivity());
        pushVersion("36");
        assertNull(shadowOf(startApp()).getNextStartedActivity());
    }
}
