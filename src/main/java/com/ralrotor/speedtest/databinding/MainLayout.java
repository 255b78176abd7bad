/*
 * Binding for the main screen: the down and up rate texts, the start panel, the test panel and the
 * included toolbar, each looked up once by id.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;

/**
 * As the data binding compiler generates it from layout/activity_main.xml.
 */
public class MainLayout extends ViewDataBinding {
    public final ToolbarLayoutBinding toolbarLayout;
    public final TextView downSpeedText;
    public final TextView upSpeedText;
    public final LinearLayout startPanel;
    public final FrameLayout testPanel;

    public MainLayout(View root) {
        super(root);
        toolbarLayout = new ToolbarLayoutBinding(root.findViewById(R.id.toolbar_layout));
        // In the tests these two texts show formatSpeed output such as "1.5 Mb/s", and "0 b/s"
        // when there is no traffic.
        downSpeedText = root.findViewById(R.id.down_speed_text);
        upSpeedText = root.findViewById(R.id.up_speed_text);
        startPanel = root.findViewById(R.id.start_panel);
        testPanel = root.findViewById(R.id.test_panel);
    }
}
