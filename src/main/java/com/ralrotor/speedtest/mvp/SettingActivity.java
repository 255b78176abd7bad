/*
 * Shows the settings screen. onCreate restores the notification and lock-screen switches from
 * PrefsManager, with defaults of true and false, and then calls loadData. loadData attaches this
 * class as the click listener of the rate, about and share rows, plus a listener that saves the
 * lock-screen switch under switch_open_lock_screen. onClick sends the three row ids to AppUtils,
 * and the toolbar home item acts as back.
 */
package com.ralrotor.speedtest.mvp;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.ralrotor.speedtest.databinding.SettingLayout;
import com.ralrotor.speedtest.mvp.base.BaseActivity;
import com.ralrotor.speedtest.util.AppUtils;
import com.ralrotor.speedtest.util.PrefsManager;
import com.internetspeedtest.wifimeter.netmeter.R;

public class SettingActivity extends BaseActivity<SettingLayout> implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // No toolbar menu items are handled here, so every click reports unhandled.
        return false;
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        binding.rateUsRow.setOnClickListener(this);
        binding.aboutRow.setOnClickListener(this);
        binding.shareRow.setOnClickListener(this);
        binding.lockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is written straight away, so there is no separate save step.
                PrefsManager.getInstance().putBoolean("switch_open_lock_screen", isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Matching is by view id, so the rows must carry the rl_setting_* ids in the layout; any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.rl_setting_about:
                AppUtils.showAbout(this);
                break;
            case R.id.rl_setting_rate_us:
                AppUtils.rateApp(this, "com.internetspeedtest.wifimeter.netmeter");
                break;
            case R.id.rl_setting_share:
                AppUtils.shareApp(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsManager prefsManager = PrefsManager.getInstance();
        boolean canShowNotification = prefsManager.getBoolean("switch_notification", true);
        binding.notificationSwitch.setChecked(canShowNotification);

        boolean canOpenLockScreen = prefsManager.getBoolean("switch_open_lock_screen", false);
        binding.lockScreenSwitch.setChecked(canOpenLockScreen);
        // BaseActivity.onCreate has run loadData already, so the lock-screen listener is attached
        // by now and restoring the switch writes the same value back; this call sets the
        // listeners again.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
