/*
 * Runs the main speed-test screen. initView adds a SpeedTestFragment to fl_speed_test and builds a
 * SpeedPoller, which onStart and onStop start and stop with the activity. Tapping the start panel
 * slides in the result panel and calls the fragment's startTest, and showStartPanel swaps the
 * panels back. applyResult stores the latest SpeedPair and posts a reused UiUpdater that writes
 * both speeds into the binding. A back press may be taken over by a rate-us dialog whose state
 * lives in the user_times preference.
 */
package com.ralrotor.speedtest.mvp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrotor.speedtest.databinding.MainLayout;
import com.ralrotor.speedtest.mvp.base.BaseActivity;
import com.ralrotor.speedtest.mvp.model.SpeedPair;
import com.ralrotor.speedtest.mvp.screen.SpeedTestFragment;
import com.ralrotor.speedtest.util.AppUtils;
import com.ralrotor.speedtest.util.ErrorLogger;
import com.ralrotor.speedtest.util.HistoryNavigator;
import com.ralrotor.speedtest.util.PrefsManager;
import com.ralrotor.speedtest.util.UiThread;
import com.ralrotor.speedtest.history.SpeedPoller;
import com.internetspeedtest.wifimeter.netmeter.R;

import java.text.NumberFormat;
import java.util.Locale;

public class MainActivity extends BaseActivity<MainLayout> {
    /**
     * Held as a plain Fragment but cast to SpeedTestFragment in onSpeedClick, so it must stay that
     * type.
     */
    private Fragment speedFragment;
    /**
     * Created on the first applyResult and reused for every later post.
     */
    private UiUpdater uiUpdater;
    /**
     * UiUpdater reads this when it runs, not when it was posted, so quick successive results show
     * only the newest pair.
     */
    private SpeedPair speedResult;
    private SpeedPoller networkMonitor;

    /**
     * Both values go through formatSpeed, so they carry b/s, Kb/s or Mb/s units.
     */
    private void showSpeeds(double downSpeedBps, double upSpeedBps) {
        this.binding.downSpeedText.setText(formatSpeed(downSpeedBps));
        this.binding.upSpeedText.setText(formatSpeed(upSpeedBps));
    }

    /*
     * Pop up when you exit
     */
    private boolean showRateDialog() {
        // The counter is 0 when unset. No dialog is shown, and false lets back proceed normally,
        // when it is 100 (set by choosing to rate), 2, or 103 and above; any other value shows it.
        // Trace: 0 shows it and No stores 1; 1 shows it and No stores 2; from then on 2 skips it.
        int times = PrefsManager.getInstance().getInt("user_times",0);
        if (times !=100){
            if (times == 2){
                return false;
            }else {
                if (times >= 103){
                    return false;
                }else {
                    PrefsManager.getInstance().putInt("user_times",times);
                }
            }
        }else {
            return false;
        }
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);

        View contentView = LayoutInflater.from(MainActivity.this)
                .inflate(R.layout.dialog_rate_us_guide, null);
        builder.setView(contentView);
        final Dialog dialog = builder.create();
        dialog.show();
        TextView tvNo = contentView.findViewById(R.id.tv_no);
        TextView tvSure = contentView.findViewById(R.id.tv_sure);

        // The back press that opened the dialog was consumed, so declining records one more
        // refusal and then closes the activity itself.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsManager.getInstance().putInt("user_times",times +1);
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 100 is the value that suppresses the dialog from then on; the activity stays
                // open.
                PrefsManager.getInstance().putInt("user_times", 100);
                dialog.dismiss();
                Intent rateIntent = new Intent(
                        Intent.ACTION_VIEW);
                rateIntent.setPackage("com.android.vending");
                rateIntent.setData(Uri.parse("market://details?id=com.internetspeedtest.wifimeter.netmeter"));
                try {
                    // The intent targets the Play Store package; if nothing resolves the market
                    // URI, a toast is shown instead of starting it.
                    if (rateIntent.resolveActivity(MainActivity.this
                            .getPackageManager()) != null) {
                        MainActivity.this.startActivity(rateIntent);
                    } else {
                        UiThread.showToast(R.string.google_play_not_found);
                    }

                } catch (Exception e) {
                }
            }
        });
        return true;
    }

    /**
     * The test panel is made visible before it animates in, and the start panel is hidden only
     * when the slide-in ends, so both are visible while it runs.
     */
    private void showResultPanel() {
        this.binding.testPanel.setVisibility(View.VISIBLE);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MainActivity.this.binding.startPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.binding.testPanel.startAnimation(slideInAnimation);
    }

    /**
     * Uses 1024 steps, one fraction digit and US separators. For example, 1572864 gives
     * 1572864/1024/1024 = 1.5 Mb/s, 1536 gives 1.5 Kb/s, and 500 gives 500 b/s.
     */
    public static String formatSpeed(double speed) {
        NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.US);
        numberInstance.setMaximumFractionDigits(1);
        // This default is returned only if formatting throws; values below 1024, negatives
        // included, return from the last branch.
        String str = "0 b/s";
        try {
            if (speed >= 1048576.0d) {
                str = numberInstance.format((speed / 1024.0d) / 1024.0d) + " Mb/s";
            } else if (speed >= 1024.0d) {
                str = numberInstance.format(speed / 1024.0d) + " Kb/s";
            } else {
                return numberInstance.format(speed) + " b/s";
            }
        } catch (Exception e) {
            ErrorLogger.log("WiFiInfoFragment formatSpeed exception", e);
        }
        return str;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        speedFragment = Fragment.instantiate(this, SpeedTestFragment.class.getName(), null);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_speed_test, speedFragment).commit();

        //Initial NETWORK monitor
        networkMonitor = new SpeedPoller(this);

    }

    public void applyResult(SpeedPair result) {
        speedResult = result;
        if (uiUpdater == null) {
            uiUpdater = new UiUpdater();
        }
        // The view is not touched here; the update is handed to UiThread.post as a Runnable.
        UiThread.post(uiUpdater);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handled items return true, except settings, which opens the settings screen and then
        // falls through to return false.
        switch (item.getItemId()) {
            case R.id.menu_about: {
                AppUtils.showAbout(this);
                return true;
            }
            case R.id.menu_privacy_police: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/privacy_policy.html")));
                return true;
            }
            case R.id.menu_rate_us:
                AppUtils.rateApp(this, "com.internetspeedtest.wifimeter.netmeter");
                return true;
            case R.id.menu_setting:
                HistoryNavigator.openSettings(this);
                break;
            case R.id.menu_share_us:
                AppUtils.shareApp(this);
                return true;
        }
        return false;
    }

    /**
     * Get toolbar
     */
    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    /**
     * Get toolbar title
     */
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.internet_speed_test);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // True means the rate dialog is showing and owns this back press.
        if (!showRateDialog())
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    public void onHistoryClick(View v) {
        HistoryNavigator.openHistory(this);
    }

    public void onSpeedClick(View view) {
        // A test starts only from the start panel, so taps while the result panel shows (or
        // still slides in over it) do not launch a second run.
        if (binding.startPanel.getVisibility() == View.VISIBLE && binding.testPanel.getVisibility() != View.VISIBLE) {
            showResultPanel();
            ((SpeedTestFragment) speedFragment).startTest();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        networkMonitor.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        networkMonitor.stop();
    }

    public void showStartPanel() {
        binding.startPanel.setVisibility(View.VISIBLE);
        binding.testPanel.setVisibility(View.GONE);
    }

    /**
     * Skips the update once the activity is finishing or before any result exists; exceptions are
     * logged instead of escaping the posted Runnable.
     */
    class UiUpdater implements Runnable {
        @Override
        public void run() {
            try {
                if (!isFinishing() && speedResult != null) {
                    showSpeeds(speedResult.first, speedResult.second);
                }
            } catch (Exception e) {
                ErrorLogger.log(Log.getStackTraceString(e));
            }
        }
    }

}
