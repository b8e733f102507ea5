/*
 * Asserts nothing; it shows what the home screen looks like when the app starts against
 * StandInServer. It prints the action bar title, every visible non-empty text and the drawer menu
 * titles, then draws the whole window into a PNG file. Native graphics mode makes drawing onto a
 * Canvas produce real pixels instead of an empty image.
 */
package railway.ssck.com.railway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would (RailwayApplication, then the launcher HomeActivity) with the
 * stand-in railway server, prints the screen's title and visible texts, and saves a screenshot
 * to target/home.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in railway server: " + StandInServer.start());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        printTexts(home.getWindow().getDecorView());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        System.out.println("Drawer (swipe from the left edge):");
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("  " + drawer.getItem(i).getTitle());
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window's root view; createBitmap throws if
        // either size is zero, so setup must have laid the view out first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or the stream cannot be opened.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first in child order; a view that is not VISIBLE is skipped
     * together with all its children. Buttons and edit fields are TextView subclasses, so their
     * texts print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
