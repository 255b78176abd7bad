/*
 * Robolectric tests of the main screen's live rates and of MainActivity.formatSpeed. The first
 * test starts a DownloadWorker and a ParallelWorker against TestServer and waits for both rate
 * texts to leave "0 b/s". After the workers end it waits for the texts to fall back, then stops
 * and restarts the screen and runs the round once more.
 */
package com.ralrotor.speedtest;

import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.core.measure.config.SpeedConfig;
import com.ralrotor.speedtest.measure.DownloadWorker;
import com.ralrotor.speedtest.measure.ParallelWorker;
import com.ralrotor.speedtest.mvp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveSpeedTest {
    /**
     * A number with optional grouping and fraction, then Mb, Kb or b per second, as formatSpeed
     * prints it.
     */
    private static final String RATE = "[0-9.,]+ (Mb|Kb|b)/s";

    @Test
    public void mainScreenShowsLiveRatesWhileStarted() throws Exception {
        TestServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView down = controller.get().findViewById(R.id.down_speed_text);
        TextView up = controller.get().findViewById(R.id.up_speed_text);
        // Two rounds, so the second one checks that the rates update again after the screen is
        // restarted.
        for (int round = 0; round < 2; round++) {
            final String[] seen = new String[2];
            Thread download = new DownloadWorker(SpeedConfig.getInstance());
            Thread upload = new ParallelWorker();
            download.start();
            upload.start();
            TestServer.idleUntil(5000, () -> {
                // A non-zero value is kept once it has been seen, because the text may return to
                // "0 b/s" before the condition is checked again.
                if (!"0 b/s".equals(down.getText().toString())) seen[0] = down.getText().toString();
                if (!"0 b/s".equals(up.getText().toString())) seen[1] = up.getText().toString();
                return seen[0] != null && seen[1] != null;
            });
            assertTrue(seen[0] + " " + seen[1], seen[0].matches(RATE) && seen[1].matches(RATE));
            // ParallelWorker ends on its own once SpeedConfig's 10 s duration has passed, so the
            // joins wait for traffic to stop.
            download.join();
            upload.join();
            // With no traffic the later samples read zero, so both texts must return to "0 b/s".
            TestServer.idleUntil(3000, () -> "0 b/s".equals(down.getText().toString()) && "0 b/s".equals(up.getText().toString()));
            // The poller stops with the screen and starts again with it.
            controller.pause().stop().restart().resume();
        }
        controller.pause().stop();
    }

    @Test
    public void formatSpeedThresholds() {
        assertEquals("0 b/s", MainActivity.formatSpeed(0));
        assertEquals("1,023 b/s", MainActivity.formatSpeed(1023));
        assertEquals("1 Kb/s", MainActivity.formatSpeed(1024));
        // 1536 / 1024 = 1.5, so the fraction is kept.
        assertEquals("1.5 Kb/s", MainActivity.formatSpeed(1536));
        // 1048575 is one below 1048576, so it stays in Kb: 1048575 / 1024 is about 1023.999, which
        // rounds and groups to "1,024".
        assertEquals("1,024 Kb/s", MainActivity.formatSpeed(1048575));
        assertEquals("1 Mb/s", MainActivity.formatSpeed(1048576));
        assertEquals("1.5 Mb/s", MainActivity.formatSpeed(1572864));
    }
}
