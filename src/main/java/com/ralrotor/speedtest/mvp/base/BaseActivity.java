/*
 * Gives each data-binding screen a shared setup. onCreate locks the screen to portrait, inflates
 * the subclass layout through data binding, and then wires the toolbar before calling the subclass
 * hooks in a fixed order: listeners, views, then data. The toolbar title falls back to the app
 * name, and the home button acts as back. Resume and pause are reported to the analytics agent.
 */
package com.ralrotor.speedtest.mvp.base;

import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.analytics.agent.AnalyticsAgent;
import com.internetspeedtest.wifimeter.netmeter.R;

public abstract class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Set only when getLayoutId returns something other than -1; until then and otherwise it stays
     * null.
     */
    protected T binding;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle bundle);

    protected abstract void loadData();

    protected abstract void initListeners();

    protected abstract Toolbar getToolbar();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int layoutId = getLayoutId();
        // A layout id of -1 skips binding, the toolbar and all four hooks.
        if (layoutId != -1) {
            binding = DataBindingUtil.setContentView(this, layoutId);

            setupToolbar();
            // Listeners are wired before initView runs, so they cannot rely on views that initView
            // prepares.
            initListeners();
            initView(bundle);
            loadData();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            String title = getToolbarTitle();
            // A null or empty title shows the app name instead.
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(R.string.app_name);
            }

            setSupportActionBar(toolbar);
            // Not null here, because setSupportActionBar was given a toolbar on the line above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setOnMenuItemClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false, so toolbar menu clicks stay unhandled unless a subclass overrides this.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
