/*
 * Binds the result detail screen: the constructor looks up each text view once by id in the
 * inflated root and wraps the included toolbar, so callers fill in the fields without doing their
 * own lookups.
 */
package com.ralrotor.speedtest.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;

/**
 * As the data binding compiler generates it from layout/activity_detail.xml.
 */
public class DetailLayout extends ViewDataBinding {
    public final ToolbarLayoutBinding toolbarLayout;
    public final TextView pingText;
    public final TextView uploadText;
    public final TextView downloadText;
    public final TextView timeText;
    public final TextView ipText;
    public final TextView networkText;
    public final TextView remoteInfoText;

    public DetailLayout(View root) {
        super(root);
        // The include's id names the toolbar root itself, so this lookup finds the Toolbar that
        // ToolbarLayoutBinding casts.
        toolbarLayout = new ToolbarLayoutBinding(root.findViewById(R.id.toolbar_layout));
        pingText = root.findViewById(R.id.ping_text);
        uploadText = root.findViewById(R.id.upload_text);
        downloadText = root.findViewById(R.id.download_text);
        timeText = root.findViewById(R.id.time_text);
        ipText = root.findViewById(R.id.ip_text);
        networkText = root.findViewById(R.id.network_text);
        remoteInfoText = root.findViewById(R.id.remote_info_text);
    }
}
