package railway.ssck.com.railway.activity;

import android.os.Bundle;
import android.view.View;

import java.util.Date;

import railway.ssck.com.railway.R;
import railway.ssck.com.railway.common.Util;

/**
 * Asks the user to update the app, when a newer version than this one is out, and opens its store
 * page. The day it asks is kept, so that it asks again only some days later.
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        Util.saveUpdateDate(this, new Date().getTime());
        trackScreen("Force update");
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openPlayStore(ForceUpdateActivity.this);
            }
        });
    }
}
