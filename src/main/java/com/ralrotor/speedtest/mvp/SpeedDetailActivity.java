/*
 * Shows one saved test result. initListeners reads the SpeedResult from the "detail" intent extra.
 * initView then fills in the ping, the speeds, the date and time, the Wi-Fi IP address and the
 * network description. It also starts a background AsyncTask whose non-empty string from
 * AppUtils.fetchRemoteInfo goes into remoteInfoText. The toolbar home item acts as back.
 */
package com.ralrotor.speedtest.mvp;

import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ralrotor.speedtest.databinding.DetailLayout;
import com.ralrotor.speedtest.mvp.base.BaseActivity;
import com.ralrotor.speedtest.mvp.model.SpeedResult;
import com.ralrotor.speedtest.util.AppUtils;
import com.ralrotor.speedtest.util.NetworkUtils;
import com.ralrotor.speedtest.util.TimeFormatter;
import com.internetspeedtest.wifimeter.netmeter.R;

public class SpeedDetailActivity extends BaseActivity<DetailLayout>
        implements Toolbar.OnMenuItemClickListener {
    private SpeedResult detail;

    private void setupToolbar() {

    }

    /**
     * Dereferences detail throughout, so initListeners must have read the extra before this runs.
     */
    private void bindDetail() {
        // Date and time come from the same timestamp and are joined with a single space.
        final String stringDatePart = TimeFormatter.formatDate(detail.getTimestamp());
        final String stringTimePart = TimeFormatter.formatTime(detail.getTimestamp());
        final String stringDateTime = stringDatePart + " " + stringTimePart;
        binding.pingText.setText(detail.getPing() + " ms");
        // Every letter b is removed from formatSpeed's text, so 1.5 Mb/s shows as 1.5 M/s and 500
        // b/s as 500 /s.
        binding.uploadText.setText(MainActivity.formatSpeed(detail.getUploadSpeed()).replace("b", ""));
        binding.downloadText.setText(MainActivity.formatSpeed(detail.getDownloadSpeed()).replace("b", ""));
        binding.timeText.setText(stringDateTime);
        WifiInfo wifiInfo = NetworkUtils.getWifiInfo(this);
        // The int address from WifiInfo is turned into text by AppUtils.formatIpAddress.
        binding.ipText.setText(AppUtils.formatIpAddress(wifiInfo.getIpAddress()));
        binding.networkText.setText(AppUtils.describeNetwork(SpeedDetailActivity.this));

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return AppUtils.fetchRemoteInfo();
            }

            @Override
            protected void onPostExecute(String remoteInfo) {
                super.onPostExecute(remoteInfo);
                // An empty or null result leaves the text view as it was.
                if (!TextUtils.isEmpty(remoteInfo)) {
                    binding.remoteInfoText.setText(remoteInfo);
                }
            }
        };
        // The thread-pool executor is used so the task does not queue behind other AsyncTasks on
        // the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindDetail();
        setupToolbar();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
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
        return getString(R.string.speed_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initListeners() {
        // Read here rather than in initView, so bindDetail has it when it runs.
        detail = (SpeedResult) getIntent().getSerializableExtra("detail");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
