/*
 * Main speed test panel that serves as the presenter's view. After inflation it caches its child
 * views and tilts the meter arrow. setPresenter stores a SpeedTestPresenter, and startSpeedTest
 * passes the start request to that presenter.
 */
package com.ralrotor.speedtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotor.speedtest.mvp.SpeedTestPresenter;
import com.ralrotor.speedtest.mvp.base.BaseView;
import com.ralrotor.speedtest.mvp.base.Presenter;
import com.internetspeedtest.wifimeter.netmeter.R;

public class MainContentlayout extends RelativeLayout implements BaseView {
    public FrameLayout meterFrame;
    public ImageView arrow;
    public LinearLayout beforeTestLayout;
    public TextView upSpeedText;
    public TextView downSpeedText;
    public TextView upSpeedUnitText;
    public TextView downSpeedUnitText;
    private SpeedTestPresenter presenter;

    public MainContentlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        meterFrame = findViewById(R.id.speed_test_meter_framelayout);
        arrow = findViewById(R.id.speed_test_meter_arrow);
        beforeTestLayout = findViewById(R.id.ll_before_speed_test);
        upSpeedText = findViewById(R.id.tv_up_speed_before_test);
        downSpeedText = findViewById(R.id.tv_down_speed_before_test);
        upSpeedUnitText = findViewById(R.id.tv_up_speed_before_test_unit);
        downSpeedUnitText = findViewById(R.id.tv_down_speed_before_test_unit);

        setupInitialState();

        // Rotation is in degrees, so the arrow rests tilted 30 degrees counterclockwise.
        arrow.setRotation(-30);
    }

    private void setupInitialState() {
    }

    /**
     * setPresenter must have run first; otherwise presenter is null and this throws.
     */
    public void startSpeedTest() {
        presenter.startTest();
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void setPresenter(Presenter p) {
        // Passing any Presenter that is not a SpeedTestPresenter throws ClassCastException.
        presenter = (SpeedTestPresenter) p;
    }
}
