/*
 * Binding for the speed test fragment, exposing its one custom view found by the id main_content.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.ralrotor.speedtest.view.MainContentlayout;
import com.internetspeedtest.wifimeter.netmeter.R;

/**
 * As the data binding compiler generates it from layout/fragment_speed_test.xml.
 */
public class FragmentSpeedTestBinding extends ViewDataBinding {
    public final MainContentlayout mainContent;

    public FragmentSpeedTestBinding(View root) {
        super(root);
        // Assigned without an explicit cast, so the view with this id must be a MainContentlayout
        // or a ClassCastException is thrown.
        mainContent = root.findViewById(R.id.main_content);
    }
}
