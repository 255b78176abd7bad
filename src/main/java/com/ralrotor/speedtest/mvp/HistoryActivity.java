/*
 * Hosts the history screen: initView adds a new HistoryFragment to the fl_speed_test container of
 * the shared activity_fragment layout. The base class gets the toolbar from the binding and the
 * title from the tab_history string. There is nothing to set up in initListeners or loadData.
 */
package com.ralrotor.speedtest.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.ralrotor.speedtest.databinding.HistoryLayout;
import com.ralrotor.speedtest.mvp.base.BaseActivity;
import com.ralrotor.speedtest.mvp.screen.HistoryFragment;
import com.internetspeedtest.wifimeter.netmeter.R;

public class HistoryActivity extends BaseActivity<HistoryLayout> {
    @Override
    protected void initView(Bundle savedInstanceState) {
        Fragment fragment = Fragment.instantiate(this, HistoryFragment.class.getName(), null);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_speed_test, fragment).commit();
    }

    @Override
    protected Toolbar getToolbar() {
        return binding.toolbarLayout.toolbar;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.tab_history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }
}
