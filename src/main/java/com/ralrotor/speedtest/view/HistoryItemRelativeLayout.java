/*
 * Row view for one saved result. create inflates the row layout under a parent without attaching
 * it, and onFinishInflate caches the four text views. bind then fills those views and sets a click
 * that opens the result's detail through HistoryNavigator.
 */
package com.ralrotor.speedtest.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotor.speedtest.mvp.model.SpeedResult;
import com.ralrotor.speedtest.util.HistoryNavigator;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.util.TimeFormatter;
import com.internetspeedtest.wifimeter.netmeter.R;

public class HistoryItemRelativeLayout extends RelativeLayout {
    private TextView dateText;

    private TextView pingText;

    private TextView uploadText;

    private TextView downloadText;


    public HistoryItemRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static View inflateItem(ViewGroup parent, int resource) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    public static HistoryItemRelativeLayout create(ViewGroup parent) {
        // The cast needs the row layout's root element to be this class.
        return (HistoryItemRelativeLayout) inflateItem(parent, R.layout.adapter_history_activity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dateText = findViewById(R.id.history_activity_item_date);
        pingText = findViewById(R.id.history_activity_item_ping);
        uploadText = findViewById(R.id.history_activity_item_upload);
        downloadText = findViewById(R.id.history_activity_item_download);
    }

    public void bind(final SpeedResult result) {
        // The same timestamp is formatted twice, as a date and then a time, joined by a space.
        String dateValue = TimeFormatter.formatDate(result.getTimestamp()) + " " + TimeFormatter.formatTime(result.getTimestamp());
        dateText.setText(dateValue);
        pingText.setText(result.getPing() + " ms");
        // Every lowercase "b" is removed from the formatted speed text.
        uploadText.setText(MainActivity.formatSpeed(result.getUploadSpeed()).replace("b", ""));
        downloadText.setText(MainActivity.formatSpeed(result.getDownloadSpeed()).replace("b", ""));
        // The listener is replaced on each bind, so a recycled row opens the result it currently
        // shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the row's context to be an Activity.
                HistoryNavigator.openDetail((Activity) getContext(), result);
            }
        });
    }
}
