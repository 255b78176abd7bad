/*
 * Hosts the speed test screen. onViewReady creates a SpeedTestPresenter and attaches the bound
 * main content view, which then receives the presenter. startTest forwards to that view and logs
 * any exception's stack trace instead of throwing it.
 */
package com.ralrotor.speedtest.mvp.screen;

import android.os.Bundle;
import android.util.Log;

import com.ralrotor.speedtest.databinding.FragmentSpeedTestBinding;
import com.ralrotor.speedtest.mvp.SpeedTestPresenter;
import com.ralrotor.speedtest.mvp.base.BaseFragment;
import com.ralrotor.speedtest.util.ErrorLogger;
import com.internetspeedtest.wifimeter.netmeter.R;

public class SpeedTestFragment extends BaseFragment<FragmentSpeedTestBinding> {
    private SpeedTestPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speed_test;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * If called before the view exists, binding is null; the resulting exception is caught and
     * logged, and no test starts.
     */
    public void startTest() {
        try {
            binding.mainContent.startSpeedTest();
        }catch (Exception e){
            ErrorLogger.log(Log.getStackTraceString(e));
        }

    }

    @Override
    protected void onViewReady(Bundle bundle) {
        // Created once per fragment instance, because BaseFragment calls onViewReady only on the
        // first inflation.
        presenter = new SpeedTestPresenter();
        presenter.attachView(binding.mainContent);
    }
}
