/*
 * Shows the sse layout and finishes itself after splashDelay (2500 ms); MA starts it when leaving.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SSEA extends Activity {

    /*Splash Delay Int*/
    private static int splashDelay = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SSEA.this));
        setContentView(R.layout.sse);

        // The delayed finish is posted to a Handler on the thread running onCreate and fires even
        // if the user has already left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, splashDelay);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
