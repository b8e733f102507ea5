/*
 * Sets up the process once at start: it starts the Facebook SDK, copies a database bundled in the
 * assets into internal storage when that copy is missing, and then makes a Realm configuration
 * that points at the copied file the default for the rest of the app. The copy runs synchronously
 * in onCreate, before Realm.init, so the file is complete before Realm can open it.
 */
package railway.ssck.com.railway.app;

import android.app.Application;
import android.content.res.AssetManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import railway.ssck.com.railway.common.Util;

public class RailwayApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // SDK start-up failures are only logged, so a problem there never stops the database setup
        // below.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
            Util.print(e);
        }


        // On first launch, copy the bundled database from the assets
        File file = new File(getFilesDir(), "Railway2017_3_2_1.realm");
        // The copied file's presence is the only first-run marker; once it exists, later starts go
        // straight to the Realm setup.
        if (!file.exists()) {
            BufferedInputStream bufferedInputStream;
            BufferedOutputStream bufferedOutputStream;
            try {
                File f = getFilesDir();
                if (!f.exists()) {
                    f.mkdirs();
                }
                file.createNewFile();
                AssetManager assetManager = getAssets();

                bufferedInputStream = new BufferedInputStream(assetManager.open("Realm_db.realm"));
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                // Copies at most 32768 bytes per pass, and read returning -1 at the end of the
                // asset ends the loop; a 100000-byte asset is typically written as 32768, 32768,
                // 32768 and 1696 bytes.
                final byte[] buffer = new byte[32768];
                int read;
                while ((read = bufferedInputStream.read(buffer)) > 0) {
                    bufferedOutputStream.write(buffer, 0, read);
                }
                bufferedInputStream.close();
                bufferedOutputStream.close();
                // The install event and the install date are recorded only after the whole copy
                // has succeeded, so a failed copy reports nothing and is retried on the next
                // start.
                AppEventsLogger.newLogger(this).logEvent("Number of Installs");
                Util.saveInstallationDate(getApplicationContext(), new Date().getTime());
            } catch (Exception e) {
                // A partial copy is removed, so the next start copies again.
                file.delete();
                Util.print(e);
            }
        }
        final RealmMigration realmMigration = new RealmMigration() {
            @Override
            public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
                RealmSchema realmSchema = realm.getSchema();

                if (oldVersion == 1) {
                    realmSchema.get("Train")
                            .removeField("dest_arrival_time");

                    realmSchema.get("Train")
                            .removeField("src_departure_time");

                    realmSchema.get("Train")
                            .removeField("travel_time");

                    realmSchema.get("Train")
                            .removeField("hindiName");
                }
            }
        };
        // Realm.init has to run before the configuration builder is used.
        Realm.init(this);
        // The name must match the file copied above so that the default Realm opens the bundled
        // data; with deleteRealmIfMigrationNeeded, a schema that differs from the file makes Realm
        // delete the file and recreate it empty instead of migrating it.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("Railway2017_3_2_1.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

    }
}
