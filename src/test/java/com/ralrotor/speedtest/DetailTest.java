/*
 * Robolectric tests of the result detail screen. setUp starts the local TestServer and fakes a
 * connected Wi-Fi network with a known address. open() then builds SpeedDetailActivity from an
 * intent that carries a SpeedResult under "detail". One test checks every field, including the
 * public address that arrives later, and the home button. The other test removes the network and
 * points the info request at an unreachable address, so the remote text stays empty while the rest
 * still fills in.
 */
package com.ralrotor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.mvp.SpeedDetailActivity;
import com.ralrotor.speedtest.mvp.model.SpeedResult;
import com.ralrotor.speedtest.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * A fixed result time; the expected time text is built with TimeFormatter itself, so the check
     * does not depend on the time zone.
     */
    private static final long TIMESTAMP = 1767225600000L;
    private Context context;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = SpeedApplication.getContext();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The fake Wi-Fi address that the screen should show in ip_text.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.1.2.3"));
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection because NetworkInfo has no public setter for the type name, which
        // describeNetwork returns.
        ReflectionHelpers.setField(wifiNetwork, "mTypeName", "WIFI");
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(wifiNetwork);
    }

    private SpeedDetailActivity open() {
        SpeedResult result = new SpeedResult();
        result.setPing(23);
        result.setUploadSpeed(2048);
        result.setDownloadSpeed(1572864);
        result.setTimestamp(TIMESTAMP);
        Intent intent = new Intent(context, SpeedDetailActivity.class).putExtra("detail", result);
        return Robolectric.buildActivity(SpeedDetailActivity.class, intent).setup().get();
    }

    private static String text(SpeedDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsResultAndRemoteInfo() throws Exception {
        SpeedDetailActivity activity = open();
        assertEquals("23 ms", text(activity, R.id.ping_text));
        // The rates are formatted with 1024 steps: 2048 / 1024 = 2 gives "2 K/s", and 1572864 /
        // 1048576 = 1.5 gives "1.5 M/s".
        assertEquals("2 K/s", text(activity, R.id.upload_text));
        assertEquals("1.5 M/s", text(activity, R.id.download_text));
        assertEquals(TimeFormatter.formatDate(TIMESTAMP) + " " + TimeFormatter.formatTime(TIMESTAMP), text(activity, R.id.time_text));
        assertEquals("127.1.2.3", text(activity, R.id.ip_text));
        assertEquals("WIFI", text(activity, R.id.network_text));
        // The remote address is filled in after a background request, so the test waits up to 5 s
        // for the text to read 127.0.0.1.
        TestServer.idleUntil(5000, () -> "127.0.0.1".equals(text(activity, R.id.remote_info_text)));

        // The toolbar's up button must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensOfflineWithoutRemoteInfo() throws Exception {
        // With no active network, describeNetwork returns the no_network text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Points the info request at a loopback port that is expected to refuse it; commit writes
        // synchronously, so the setting is in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("remote_info_url", "http://127.0.0.1:1/ip").commit();
        SpeedDetailActivity activity = open();
        // Gives the background request time to fail, then runs pending main-thread work so that
        // any update from it has been applied before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed fetch leaves the remote text empty, and the other fields still fill in.
        assertEquals("", text(activity, R.id.remote_info_text));
        assertEquals(context.getString(R.string.no_network), text(activity, R.id.network_text));
        assertEquals("23 ms", text(activity, R.id.ping_text));
    }
}
