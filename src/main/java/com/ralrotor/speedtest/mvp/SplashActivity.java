/*
 * Shows a splash screen that opens the main screen after a short countdown, or straight away when
 * the container is tapped. A Timer ticks every 700 ms from the start, and each tick hops to the UI
 * thread to count down. goToMain opens the main screen through HistoryNavigator, cancels the timer
 * and finishes; onDestroy also cancels the timer.
 */
package com.ralrotor.speedtest.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrotor.speedtest.util.HistoryNavigator;
import com.internetspeedtest.wifimeter.netmeter.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout container;
    private Timer countdownTimer;
    private int countdown = 3;
    private boolean skipRequested = false;

    private void startCountdown() {
        countdownTimer = new Timer();
        final int countDownInterval = 700;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting at 3, the ticks at 0, 700 and 1400 ms bring the count to 2, 1
                        // and 0, so the main screen opens about 1.4 s after start.
                        countdown -= 1;
                        // When skipRequested is set, the count is reset to 4 instead, which adds
                        // four more ticks before leaving.
                        if (skipRequested) {
                            countdown = 4;
                            skipRequested = false;
                        } else {
                            if (countdown < 1)
                                goToMain();
                        }
                    }
                });
            }
        }, 0, countDownInterval);
    }

    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void goToMain() {
        HistoryNavigator.openMain(this);
        // Cancelling here stops later ticks from calling goToMain again after the activity
        // finishes.
        cancelTimer();
        finish();
    }

    private void setupViews() {
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        goToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.lv_container);
        setupViews();
        startCountdown();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
