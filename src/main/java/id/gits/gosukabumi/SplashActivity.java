/*
 * Shows a full-screen splash picture chosen at random from two drawables. A background thread then
 * waits about two seconds, in 100 ms steps, before starting DashboardActivity and finishing this
 * screen. Pressing back interrupts that thread, so the dashboard is not opened.
 */
package id.gits.gosukabumi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

public class SplashActivity extends SherlockActivity {
    Thread splashThread;

    /**
     * While _active is true, the wait counts toward _splashTime. If it becomes false, the loop
     * ends at once and the dashboard starts early.
     */
    protected boolean _active = true;
    protected int _splashTime = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Math.random() is in [0, 1), so times 2 and truncated it is 0 or 1, and plus one it is 1
        // or 2. That selects "splash_1" or "splash_2".
        int rand = (int) (Math.random() * 2) + 1;

        int resID = getResources().getIdentifier("splash_" + rand, "drawable", getPackageName());
        ImageView iv_splash = (ImageView) findViewById(R.id.iv_splash);
        iv_splash.setImageResource(resID);

        splashThread = new Thread() {
            @Override
            public void run() {

                try {
                    int waited = 0;
                    // With the defaults, that is 2000 / 100 = 20 sleeps of 100 ms.
                    while (_active && (waited < _splashTime)) {

                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }

                    Intent i = new Intent(SplashActivity.this,
                            DashboardActivity.class);
                    startActivity(i);

                    finish();
                } catch (InterruptedException e) {
                }
            }
        };
        splashThread.start();

    }

    @Override
    public void onBackPressed() {
        if (splashThread != null) {
            // The interrupt makes sleep throw InterruptedException. It is caught silently, which
            // skips the dashboard start and the finish.
            splashThread.interrupt();
        }
        super.onBackPressed();
    }
}
