/*
 * Hosts the main screen, a toolbar plus navigation drawer whose menu choices swap fragments into
 * one content container and set the toolbar title. onCreate builds the drawer through
 * refreshNavigation, which sends the first menu item through onNavigationItemSelected and
 * selectMenu like a tap. It also starts a background sensor service and begins an asynchronous
 * remote config fetch. That fetch stores a latest version number and a server flag, which onResume
 * reads to decide on a forced-update screen and which server to use. currentFragmentId and the
 * exit counter are shared by selectMenu and onBackPressed to give back-to-home and
 * press-twice-to-exit.
 */
package railway.ssck.com.railway;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

import org.codechimp.apprater.AppRater;

import railway.ssck.com.railway.activity.BaseActivity;
import railway.ssck.com.railway.activity.ForceUpdateActivity;
import railway.ssck.com.railway.activity.TrainFragment;
import railway.ssck.com.railway.activity.TrainsActivity;
import railway.ssck.com.railway.common.Constants;
import railway.ssck.com.railway.common.Util;
import railway.ssck.com.railway.fragment.AVLFragment;
import railway.ssck.com.railway.fragment.AlarmFragment;
import railway.ssck.com.railway.fragment.AvailabilityFragment;
import railway.ssck.com.railway.fragment.HomeFragment;
import railway.ssck.com.railway.fragment.LanguageFragment;
import railway.ssck.com.railway.fragment.MenuFragment;
import railway.ssck.com.railway.fragment.MoreFragment;
import railway.ssck.com.railway.fragment.RemoveAdFragment;
import railway.ssck.com.railway.fragment.RunningStatusFragment;
import railway.ssck.com.railway.service.AvailabilityCheckService;
import railway.ssck.com.railway.service.SensorService;
import railway.ssck.com.railway.util.InAppManager;

public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Id last passed to selectMenu; any value other than R.id.home makes Back return to the home
     * menu instead of counting toward exit.
     */
    private int currentFragmentId = R.id.home;
    /**
     * Static reference to the most recently created instance, assigned first thing in onCreate.
     */
    public static HomeActivity homeActivity;
    /**
     * Back presses counted while on the home menu; selectMenu resets it to 0, and a value above 1
     * lets Back leave the activity.
     */
    private int exit;

    /**
     * Reassigned on every refreshNavigation, since each call inflates a new view tree.
     */
    NavigationView navigationView;

    /*SENSOR SERVICE*/
    Intent mServiceIntent;
    /**
     * Instance created only so its class can build the service intent and be matched against
     * running services.
     */
    private SensorService mSensorService;

    /* AVAILABILITY SERVICE*/
    Intent mAVLServiceIntent;
    private AvailabilityCheckService mAVLCheckService;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        homeActivity = this;

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        super.onCreate(savedInstanceState);
        // The language switch runs before refreshNavigation, which inflates the layout and reads
        // toolbar titles from string resources; refreshNavigation(0) then selects the first drawer
        // item.
        Util.switchLanguage(this, Util.getLang(this));
        refreshNavigation(0);
        requestNewInterstitial();

        // Counts this launch for the rating prompt, then sets the remind-later threshold to 4
        // launches.
        AppRater.app_launched(this);
        AppRater.setNumLaunchesForRemindLater(4);

        startSensorService();

        // The intent is built here so onDestroy can stop this service; the check below only logs
        // whether it is already running.
        mAVLCheckService = new AvailabilityCheckService(this);
        mAVLServiceIntent = new Intent(this, mAVLCheckService.getClass());
        isMyServiceRunning(mAVLCheckService.getClass());

        // The fetch is asynchronous, so its values are stored when the callback fires, which can
        // be after onResume has already read the earlier stored values.
        initFirebaseConfig();
    }

    /**
     * Deletes a directory's contents depth first, then the directory itself; the return value
     * reflects only deleting path, since child deletions are not checked. A path that does not
     * exist lists nothing and path.delete() returns false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles gives null when path is not a directory or cannot be read; then true is
            // returned and nothing is deleted.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    private void backupRealm() {
        File exportRealmFile = null;
        File exportRealmPath =
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "RealmBackUp");
        // create a backup file
        if (exportRealmPath.exists()) {
            deleteDirectory(exportRealmPath);
        }

        boolean success = exportRealmPath.mkdirs();
        if (!success) {
            //Directory creation failed
            Log.e("ffff", "Directory not created");
        }
        exportRealmFile = new File(exportRealmPath, "RealmSnap_888888.realm");
        if (!exportRealmFile.exists()) {
            try {
                exportRealmFile.createNewFile();
            } catch (Exception e) {
                Util.print(e);
            }
        }
        Realm realm = Realm.getDefaultInstance();
        String realmPath = realm.getPath();
        File realmFile = new File(realmPath);

        copy(realmFile, exportRealmFile);
    }

    public void initFirebaseConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();
        mFirebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
        // Defaults are set before fetching so saveRemoteConfig still finds values when the fetch
        // fails or a key is absent remotely.
        mFirebaseRemoteConfig.setDefaults(R.xml.df);

        // 0 seconds: always fetch fresh values instead of cached ones
        long cacheExpiration = 0;

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("AAAAA", "77777777777777777");
                        mFirebaseRemoteConfig.activateFetched();
                        saveRemoteConfig();
                    }
                });
    }

    private void saveRemoteConfig() {
        long latestVersion = mFirebaseRemoteConfig.getLong("version");
        boolean serverEnabled = mFirebaseRemoteConfig.getBoolean("govServerEnabled");
        Util.setGovtServerEnabled(this, serverEnabled);
        // A version of 0, which getLong also returns for a key with no value, leaves the stored
        // version untouched; the server flag is written on every call.
        if (latestVersion != 0) {
            Util.saveLatestVersion(this, (int) latestVersion);
        }
    }

    /**
     * Restarts the sensor service: it stops any service started through the previous intent, then
     * starts one only if no running service of that class is listed. stopSensorService swallows
     * its own exceptions, so a failure there cannot block the start.
     */
    public void startSensorService() {
        stopSensorService();
        try {
            mSensorService = new SensorService(this);
            mServiceIntent = new Intent(this, mSensorService.getClass());

            if (!isMyServiceRunning(mSensorService.getClass())) {
                startService(mServiceIntent);
            }
        } catch (Exception ex) {
            Util.print(ex);
        }
    }

    /**
     * Any exception from stopService is printed and swallowed, so callers such as
     * startSensorService and onDestroy continue.
     */
    public void stopSensorService() {
        try {
            stopService(mServiceIntent);
        } catch (Exception ex) {
            Util.print(ex);
        }
    }

    /**
     * setContentView replaces the whole view tree, so the toolbar, drawer toggle and navigation
     * listener are bound again to the new views. position indexes the drawer menu; that item is
     * checked and then passed to onNavigationItemSelected, which shows its fragment and title.
     */
    public void refreshNavigation(int position) {
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set by the preceding setSupportActionBar call;
        // elevation 0 removes the bar's shadow.
        getSupportActionBar().setElevation(0.0f);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getMenu().getItem(position).setChecked(true);
        onNavigationItemSelected(navigationView.getMenu().getItem(position));
        // Runs after toggle.syncState, which puts the drawer icon on the toolbar, so that icon is
        // removed again.
        toolbar.setNavigationIcon(null);

    }

    /**
     * Copies src into dst in 1024-byte chunks; FileOutputStream creates or truncates dst. read
     * returns -1 at end of file, which ends the loop. Any exception is printed and the copy stops
     * where it failed, leaving dst partial.
     */
    public void copy(final File src, final File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception ex) {
            Util.print(ex);
        }
    }

    private void restartInLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        this.recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The static isFav flag is set before starting TrainsActivity, as this start call carries
        // no extras; returning true marks the item handled.
        if (id == R.id.action_settings) {
            TrainsActivity.isFav = true;
            startActivity(TrainsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests storage read and write at runtime; the user's answer arrives in
     * onRequestPermissionsResult with request code 200.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onBackPressed() {
        // On any screen but home, Back returns to home. On home, exit is incremented before the
        // drawer check, so a press that only closes the drawer still counts. Example: exit 0,
        // drawer closed; first press makes it 1 and shows the toast; the second makes it 2, and
        // since 2 > 1 the default handling finishes the activity.
        if(currentFragmentId != R.id.home) {
            selectMenu(R.id.home);
            return;
        }

        this.exit++;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (this.exit > 1) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Press back once more to exit", Toast.LENGTH_LONG).show();
                // The interstitial is shown only when it exists and has finished loading; it is
                // tracked as a screen view first.
                if (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {
                    trackScreen("Interstitial Ad");
                    mPublisherInterstitialAd.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Forces an update when the stored version is nonzero, above 36, and at least 10 days
            // have passed since the stored update date. Example: version 40 with a 12-day gap
            // opens ForceUpdateActivity. The stored version is first reset to 0, so the check
            // stays quiet until saveRemoteConfig stores a nonzero version again.
            int version = Util.getLatestVersion(this);
            Date lastUpdate = Util.getUpdateDate(this);
            long diff = Util.getDifferenceDays(lastUpdate, new Date());
            if (version != 0 && 36 < version && diff >= 10) {
                Util.saveLatestVersion(this, 0);
                startActivity(ForceUpdateActivity.class);
            }
            // Copies the persisted flag into the static useGovtServer on each resume; an exception
            // earlier in the try leaves it unchanged.
            Constants.ServerConfig.useGovtServer = Util.isGovtServerEnabled(this);
            Log.d("SERVER:", Constants.ServerConfig.useGovtServer+"");
        } catch (Exception ex) {
            Util.print(ex);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer taps are forwarded by item id to selectMenu, which refreshNavigation also reaches
        // through this method.
        int id = item.getItemId();
        return selectMenu(id);
    }

    /**
     * Most ids replace the fragment in R.id.content_home and set the toolbar title; book_ticket
     * opens a browser instead. An unknown id matches no branch but still closes the drawer.
     * Whatever happens, the id is recorded and true is returned, which keeps the item shown as
     * selected. Example: after book_ticket, currentFragmentId holds that id, so the next Back
     * press returns to the home menu.
     */
    public boolean selectMenu(int id) {
        try {
            // Any navigation restarts the press-twice-to-exit count.
            this.exit = 0;
            if (id == R.id.home) {
                // commitAllowingStateLoss lets the swap run even after the activity state was
                // saved, though the change is then not part of that saved state.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, MenuFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.home));
            } else if (id == R.id.search_trains) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, HomeFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.search_trains));
            } else if (id == R.id.pnr) {
                trackScreen("PNR Status");
                // The static url is assigned before the fragment is created so the new fragment
                // can read it. This branch uses commit(), which throws if state was already saved;
                // the catch below then prints it and the drawer close is skipped.
                AVLFragment.url = "http://www.indianrail.gov.in/enquiry/PnrEnquiry.html";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, TrainFragment.newInstance("", ""), "pnr")
                        .commit();
                getSupportActionBar().setTitle(getString(R.string.pnr_title));
            } else if (id == R.id.running_status) {
                // The running status and route items share RunningStatusFragment; the static
                // targetScreen set just before creation is the only difference between the two
                // branches.
                RunningStatusFragment.targetScreen = Constants.RUNNING_STATUS;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, RunningStatusFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.live_status_title));
            } else if (id == R.id.route) {
                RunningStatusFragment.targetScreen = Constants.TRAIN_ROUTE;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, RunningStatusFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.train_route));
            } else if (id == R.id.seat_availability) {
                // Sets both statics, targetScreen and the enquiry url, before adding
                // AvailabilityFragment under the tag "avl" for later lookup.
                RunningStatusFragment.targetScreen = Constants.TRAIN_DETAILS;
                AVLFragment.url = "http://www.indianrail.gov.in/enquiry/SeatAvailability.html";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, AvailabilityFragment.newInstance("", ""), "avl")
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.seat_availability));
            } else if (id == R.id.book_ticket) {
                // Hands the booking site to whatever app handles ACTION_VIEW; the current fragment
                // and title stay as they were.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.irctc.co.in"));
                startActivity(i);
                trackScreen("Book Ticket");
            } else if (id == R.id.gps_status) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, AlarmFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.station_alarm));
            } else if (id == R.id.other) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, MoreFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.more_menu));
            } else if (id == R.id.language_menu) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, LanguageFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.language_menu));
            } else if (id == R.id.remove_ad) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_home, RemoveAdFragment.newInstance("", ""))
                        .commitAllowingStateLoss();
                getSupportActionBar().setTitle(getString(R.string.remove_ad_title));
            }

            // Runs for every id that reaches it, including ids matched by no branch.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so the id is recorded even when the fragment swap failed.
        this.currentFragmentId = id;
        return true;
    }

    private void refreshWebview(String url) {
    }

    /**
     * The View parameter gives the signature a layout onClick handler needs.
     */
    public void searchTrainsClick(View view) {
        startActivity(TrainsActivity.class);
    }

    /**
     * Compares the fully qualified class name with each running service's component class name;
     * Integer.MAX_VALUE asks for every running service the system will report. The outcome is
     * logged either way.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    @Override
    protected void onDestroy() {
        // The try ensures super.onDestroy still runs if stopping a service or releasing the in-app
        // manager throws, which Android requires.
        try {
            stopService(mServiceIntent);
            stopService(mAVLServiceIntent);
            InAppManager.initiate(this).deInitialize();
        } catch (Exception ex) {
            Util.print(ex);
        }
        Log.i("MAINACT", "onDestroy!");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
}
