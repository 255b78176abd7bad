/*
 * Binding for the history screen, inflated from layout activity_fragment; it only wraps the
 * included toolbar, found by the include's id.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.internetspeedtest.wifimeter.netmeter.R;

/**
 * As the data binding compiler generates it from layout/activity_fragment.xml.
 */
public class HistoryLayout extends ViewDataBinding {
    public final ToolbarLayoutBinding toolbarLayout;

    public HistoryLayout(View root) {
        super(root);
        toolbarLayout = new ToolbarLayoutBinding(root.findViewById(R.id.toolbar_layout));
    }
}
