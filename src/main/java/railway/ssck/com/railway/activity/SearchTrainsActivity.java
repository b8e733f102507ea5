/*
 * Hosts RunningStatusFragment in the home layout, aimed at the train-details target, and on back
 * closes the drawer before leaving.
 */
package railway.ssck.com.railway.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import io.realm.Realm;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.fragment.RunningStatusFragment;

public class SearchTrainsActivity extends BaseActivity {

    public static EditText trainEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);

        Realm realm = Realm.getDefaultInstance();
        String path = realm.getPath();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Set before the fragment is created so the new instance sees the train-details target.
        RunningStatusFragment.targetScreen = Constants.TRAIN_DETAILS;
        fragmentManager.beginTransaction().replace(R.id.content_home, RunningStatusFragment.newInstance("", "")).commit();

        trackScreen("Search trains");
    }

    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // With the drawer open, back only closes it; otherwise the normal back handling runs.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the train list screen through the base class helper.
     */
    public void searchTrainsClick(View view) {
        startActivity(TrainsActivity.class);
    }
}
