/*
 * Keeps one data binding for the fragment's whole life. The first onCreateView inflates the layout
 * and runs setupViews, onViewReady and loadData once; later calls reuse the same root.
 */
package com.ralrotor.speedtest.mvp.base;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {
    protected Activity activity;

    protected T binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is captured on the first view creation only.
        if (activity == null) {
            activity = getActivity();
        }

        // On later calls the hooks do not run again, so their savedInstanceState is ignored.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
            setupViews();
            onViewReady(savedInstanceState);
            loadData();
        }

        // The cached root may still be attached to a previous container
        ViewGroup parent = (ViewGroup) (binding.getRoot().getParent());
        if (parent != null) {
            parent.removeView(binding.getRoot());
        }

        return binding.getRoot();
    }


    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void loadData();

    protected abstract void onViewReady(Bundle bundle);
}
