/*
 * Binds the included toolbar layout, whose root view is itself the Toolbar.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * As the data binding compiler generates it from layout/toolbar_layout.xml, whose root is the
 * toolbar; an include's id replaces the root's own.
 */
public class ToolbarLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;

    public ToolbarLayoutBinding(View root) {
        super(root);
        // The cast throws ClassCastException when the root is not a Toolbar.
        toolbar = (Toolbar) root;
    }
}
