/*
 * Binding for the history fragment layout; it exposes no view fields, only the root passed to the
 * base class.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * As the data binding compiler generates it from layout/fragment_history.xml.
 */
public class FragmentHistoryBinding extends ViewDataBinding {
    public FragmentHistoryBinding(View root) {
        super(root);
    }
}
