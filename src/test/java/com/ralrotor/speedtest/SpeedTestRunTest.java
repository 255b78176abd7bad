/*
 * End-to-end runs of the speed test against the loopback server. setUp starts the shared
 * TestServer, which points the app's address settings at it and feeds the device byte counters,
 * then builds a MainActivity. runTest taps start and drives the main looper until the detail
 * screen opens and the start panel is back. The sample test reaches the presenter's listener by
 * reflection and feeds it fixed samples, so that text formatting and needle angles can be checked
 * without real traffic.
 */
package com.ralrotor.speedtest;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.history.HistoryStore;
import com.ralrotor.speedtest.measure.TrafficSampler;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.SpeedDetailActivity;
import com.ralrotor.speedtest.mvp.model.SpeedResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestRunTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Called before the activity is built, so the address settings are already written when
        // the activity starts.
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Presses start and runs the main looper until the test opens its result's detail screen.
     */
    private SpeedResult runTest() throws Exception {
        activity.findViewById(R.id.start_button).performClick();
        // A second tap while the test panel slides in starts no second test.
        activity.findViewById(R.id.start_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_panel).getVisibility());
        // A one-element array lets the lambda keep the intent it popped, since
        // getNextStartedActivity removes it and a captured local must be effectively final.
        final Intent[] detail = new Intent[1];
        // A wall-clock limit of 20 s covers a full download and upload over loopback.
        TestServer.idleUntil(20000, () -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SpeedDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        // The start panel only comes back after the detail screen has opened, so it gets its own,
        // shorter wait.
        TestServer.idleUntil(2000, () -> activity.findViewById(R.id.start_panel).getVisibility() == View.VISIBLE);
        return (SpeedResult) detail[0].getSerializableExtra("detail");
    }

    @Test
    public void startButtonRunsTestToResult() throws Exception {
        // Two runs in one activity show that a finished test can be started again; the history
        // grows by one each run and index 0 holds the newest result.
        for (int run = 1; run <= 2; run++) {
            SpeedResult result = runTest();
            assertTrue(result.getDownloadSpeed() > 0);
            assertTrue(result.getUploadSpeed() > 0);
            // -30 is the needle's angle at 0 B/s (the 500 B/s sample below lands only 0.229
            // degrees above it), so this shows the needle moved.
            assertNotEquals(-30f, activity.findViewById(R.id.speed_test_meter_arrow).getRotation(), 0.1f);
            assertEquals(View.GONE, activity.findViewById(R.id.test_panel).getVisibility());
            List<SpeedResult> history = HistoryStore.getInstance().loadHistory();
            assertEquals(run, history.size());
            assertEquals(result.getTimestamp(), history.get(0).getTimestamp());
        }
    }

    /**
     * Samples as the presenter gets them from the sampler: rates in binary units, truncated, and
     * the needle's angle by the download rate, 30 degrees a band.
     */
    @Test
    public void samplesShowRatesAndTurnNeedle() throws Exception {
        activity.findViewById(R.id.start_button).performClick();
        // The presenter's listener, behind the running sampler's forwarder to the runner.
        TrafficSampler sampler = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TrafficSampler && thread.isAlive()) sampler = (TrafficSampler) thread;
        }
        // The sampler's "listener" is an inner-class instance whose synthetic this$0 points at the
        // runner; renaming either field breaks this lookup.
        Object runner = ReflectionHelpers.getField(ReflectionHelpers.getField(sampler, "listener"), "this$0");
        TrafficSampler.Listener listener = ReflectionHelpers.getField(runner, "listener");
        // Waits for the real run to finish, so the fed samples are checked after its own samples
        // have been shown.
        TestServer.idleUntil(20000, () -> shadowOf(activity).getNextStartedActivity() != null);

        // Units switch at 1024 and 1048576: 2048 gives "2 K/s", 1048575 gives "1023 K/s"
        // (truncated, not rounded up to M), and 1572864 gives "1.50 M/s" with two decimals.
        long[][] rates = {{500, 2048}, {196608, 1048575}, {1572864, 1023}, {200L << 20, 0}};
        String[] shown = {"500 B/s 2 K/s", "192 K/s 1023 K/s", "1.50 M/s 1023 B/s", "200.00 M/s 0 B/s"};
        // 200 MB/s gives 210, which is eight 30-degree bands above the zero angle of -30.
        float[] angles = {-29.771f, 45f, 123.75f, 210f};
        for (int i = 0; i < rates.length; i++) {
            TrafficSampler.Sample sample = new TrafficSampler.Sample();
            sample.avgRxBps = rates[i][0];
            sample.avgTxBps = rates[i][1];
            listener.onSample(sample);
            // One second of looper time lets the posted text updates and the needle animation
            // finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown[i], text(R.id.tv_down_speed_before_test) + text(R.id.tv_down_speed_before_test_unit) + " "
                    + text(R.id.tv_up_speed_before_test) + text(R.id.tv_up_speed_before_test_unit));
            // The bounce ends a hair past its target.
            assertEquals(angles[i], activity.findViewById(R.id.speed_test_meter_arrow).getRotation(), 0.02f);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
