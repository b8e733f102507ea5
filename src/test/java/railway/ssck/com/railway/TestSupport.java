package railway.ssck.com.railway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import org.robolectric.Robolectric;

import railway.ssck.com.railway.activity.StationsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts it with the stand-in server, opens the screens that a
 * screen starts, types, taps rows and waits for the server's answers.
 */
public class TestSupport {

    public static HomeActivity startApp() {
        StandInServer.start();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens the screen that from started last; it must be of the class given. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread's work and waits, up to 20 s, for the app's background work to make it true. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the view and runs what the tap queued on the main thread. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the drawer's item. */
    public static void drawer(HomeActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a station field, types into the station search and picks the first station found. */
    public static void pickStation(HomeActivity home, int field, String typed) {
        tap(home, field);
        StationsActivity stations = opened(home, StationsActivity.class);
        type((MaterialSearchBar) stations.findViewById(R.id.searchBar), typed);
        tapRow((ListView) stations.findViewById(R.id.listview), 0);
    }

    public static void type(MaterialSearchBar searchBar, String text) {
        ((EditText) searchBar.getChildAt(0)).setText(text);
    }

    /** The texts of each row the list shows, joined by " | " within a row. */
    public static List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void tapRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
    }
}
