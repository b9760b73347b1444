/*
 * Builds one JustLoucy from this Activity in onCreate and passes the life cycle on to it. Every
 * onPause and onDestroy goes through, but onResume goes through only when an onPause came first,
 * so the onResume Android sends right after onCreate is held back.
 */
package com.lantetra.minercrafting3;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's start: sets the ads up and hands JustLoucy the Activity's pause, resume and destroy.
 */
public class MainActivity extends Activity {

    /**
     * Package-private: the tests wait on it and read its url.
     */
    JustLoucy justLoucy;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        justLoucy = new JustLoucy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        justLoucy.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The constructor starts the first countdown; only a resume after a pause starts another.
        if (paused) {
            paused = false;
            justLoucy.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        justLoucy.onDestroy();
        super.onDestroy();
    }
}
