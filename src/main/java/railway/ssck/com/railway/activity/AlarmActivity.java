/*
 * Plays a looping sound from the moment the screen is created until it is destroyed. Pressing Stop
 * only finishes the screen, and onDestroy then releases the player.
 */
package railway.ssck.com.railway.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import railway.ssck.com.railway.R;

/**
 * Rings when the user is near the station of the station alarm, until Stop is pressed.
 */
public class AlarmActivity extends BaseActivity {
    /**
     * Null when MediaPlayer.create could not prepare the sound, and again after onDestroy has
     * released it.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        player = MediaPlayer.create(this, R.raw.hallelujia);
        // MediaPlayer.create returns null on failure, so the screen still shows and Stop still
        // closes it, just without sound.
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is released and its reference cleared before the superclass call.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
