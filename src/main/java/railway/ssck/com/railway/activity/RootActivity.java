/*
 * Shows the activity_root layout with its toolbar set as the action bar; no data is loaded or
 * bound.
 */
package railway.ssck.com.railway.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import railway.ssck.com.railway.R;

public class RootActivity extends BaseActivity {

    private ListView trainsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
