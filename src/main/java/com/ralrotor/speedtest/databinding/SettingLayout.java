/*
 * Binding for the settings screen: two switches, three clickable rows and the included toolbar,
 * each looked up once by id in the inflated root.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.internetspeedtest.wifimeter.netmeter.R;

/**
 * As the data binding compiler generates it from layout/activity_setting.xml.
 */
public class SettingLayout extends ViewDataBinding {
    public final ToolbarLayoutBinding toolbarLayout;
    public final Switch notificationSwitch;
    public final Switch lockScreenSwitch;
    public final RelativeLayout rateUsRow;
    public final RelativeLayout aboutRow;
    public final RelativeLayout shareRow;

    public SettingLayout(View root) {
        super(root);
        toolbarLayout = new ToolbarLayoutBinding(root.findViewById(R.id.toolbar_layout));
        notificationSwitch = root.findViewById(R.id.notification_switch);
        lockScreenSwitch = root.findViewById(R.id.lock_screen_switch);
        // The row ids carry an rl_setting_ prefix that the field names drop.
        rateUsRow = root.findViewById(R.id.rl_setting_rate_us);
        aboutRow = root.findViewById(R.id.rl_setting_about);
        shareRow = root.findViewById(R.id.rl_setting_share);
    }
}
