/*
 * Builds the home screen with Robolectric, with no server started, and checks its first state. It
 * checks the action bar title, the labels of the nine tiles in layout order, and the drawer's menu
 * titles in order. It also checks that the drawer's Home entry is the selected one.
 */
package railway.ssck.com.railway;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsToHomeWithTilesAndDrawer() {
        // setup() takes the activity through create, start and resume, so the action bar and
        // drawer are fully built.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Home", home.getSupportActionBar().getTitle());

        List<String> tiles = new ArrayList<>();
        for (int id : new int[]{R.id.layout_search, R.id.layout_pnr, R.id.layout_running, R.id.layout_route,
                R.id.layout_seat_availability, R.id.layout_book, R.id.layout_alarm, R.id.layout_language, R.id.layout_more}) {
            // Each tile's label is read as the first child of its layout. If a tile's first child
            // is not a TextView, the cast fails with ClassCastException.
            tiles.add(((TextView) ((android.view.ViewGroup) home.findViewById(id)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("Search Trains", "PNR Status", "Running Status", "Train Route", "Seat Availability",
                "Book Ticket", "Station Alarm", "Language", "More"), tiles);

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        // The drawer's order differs from the tiles: Book Ticket comes after Language, and the
        // drawer adds Home and Remove Ads.
        assertEquals(Arrays.asList("Home", "Search Trains", "PNR Status", "Running Status", "Train Route",
                "Seat Availability", "Station Alarm", "Language", "Book Ticket", "More", "Remove Ads"), items);
        // Only the first menu item is checked, and it must be the Home item.
        assertEquals(R.id.home, menu.getItem(0).getItemId());
        assertEquals(true, menu.getItem(0).isChecked());
    }
}
