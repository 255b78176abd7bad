/*
 * Contract for a view that receives its presenter from Presenter.attachView.
 */
package com.ralrotor.speedtest.mvp.base;

public interface BaseView {
    public void setPresenter(Presenter p);
}
