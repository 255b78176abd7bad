/*
 * Holds its view weakly, and on attach hands itself back to that view.
 */
package com.ralrotor.speedtest.mvp.base;

import java.lang.ref.WeakReference;

public abstract class Presenter<T extends BaseView> {

    protected WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }
}
