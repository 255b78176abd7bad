/*
 * Picks the binding class for an inflated layout by its resource id, so each screen gets typed
 * fields for its views. The caller passes the inflated root view together with the id it was
 * inflated from, and the matching binding looks up its own views in that root.
 */
package android.databinding;

import android.view.View;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.databinding.DetailLayout;
import com.ralrotor.speedtest.databinding.FragmentHistoryBinding;
import com.ralrotor.speedtest.databinding.FragmentSpeedTestBinding;
import com.ralrotor.speedtest.databinding.HistoryLayout;
import com.ralrotor.speedtest.databinding.MainLayout;
import com.ralrotor.speedtest.databinding.SettingLayout;

/**
 * As the data binding compiler generates it: the binding class of each data-bound layout.
 */
class DataBinderMapper {
    ViewDataBinding getDataBinder(View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main:
                return new MainLayout(view);
            case R.layout.activity_fragment:
                return new HistoryLayout(view);
            case R.layout.activity_setting:
                return new SettingLayout(view);
            case R.layout.activity_detail:
                return new DetailLayout(view);
            case R.layout.fragment_history:
                return new FragmentHistoryBinding(view);
            case R.layout.fragment_speed_test:
                return new FragmentSpeedTestBinding(view);
        }
        // Any other layout id has no binding class here and gives null, so a caller has to handle
        // a null result.
        return null;
    }
}
