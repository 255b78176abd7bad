/*
 * Robolectric tests of the history flow. Results are added to HistoryStore, and the history screen
 * is opened by tapping the main screen's history button. The list is then checked for order,
 * formatting, the empty image and a tap that opens the detail screen. The store itself must return
 * results newest first, and null both when it is empty and when external storage is not mounted.
 */
package com.ralrotor.speedtest;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.internetspeedtest.wifimeter.netmeter.R;
import com.ralrotor.speedtest.history.HistoryStore;
import com.ralrotor.speedtest.mvp.HistoryActivity;
import com.ralrotor.speedtest.mvp.MainActivity;
import com.ralrotor.speedtest.mvp.SpeedDetailActivity;
import com.ralrotor.speedtest.mvp.model.SpeedResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void setUp() {
        // HistoryStore only reads with storage mounted, as the last test shows, so each test
        // starts from that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Results differ only in time and ping; download 2048 should show as "2 K/s" and upload 500 as
     * "500 /s".
     */
    private static SpeedResult result(long timestamp, long ping) {
        SpeedResult result = new SpeedResult();
        result.setTimestamp(timestamp);
        result.setPing(ping);
        result.setDownloadSpeed(2048);
        result.setUploadSpeed(500);
        return result;
    }

    /**
     * Goes through the real button, so the test also checks that it starts HistoryActivity, then
     * builds that activity from the captured intent.
     */
    private static HistoryActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    @Test
    public void listsResultsNewestFirstAndOpensDetail() throws Exception {
        // Added oldest first, yet the list must show the 2000 result on top.
        HistoryStore.getInstance().addResult(result(1000, 31));
        HistoryStore.getInstance().addResult(result(2000, 42));
        HistoryActivity activity = openFromMain();
        RecyclerView list = activity.findViewById(R.id.history_activity_list);
        // Loading runs off the main thread, so the test waits up to 5 s for both rows to be laid
        // out.
        TestServer.idleUntil(5000, () -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.history_activity_empty).getVisibility());
        // The loader's pool thread ends once the list is loaded.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joining first gives a thread that is still finishing up to 5 s before the check.
            if (thread.getName().startsWith("pool-5-1-thread-")) thread.join(5000);
            assertFalse(thread.getName(), thread.getName().startsWith("pool-5-1-thread-") && thread.isAlive());
        }
        View newest = list.getChildAt(0);
        assertEquals("42 ms", ((TextView) newest.findViewById(R.id.history_activity_item_ping)).getText().toString());
        assertEquals("2 K/s", ((TextView) newest.findViewById(R.id.history_activity_item_download)).getText().toString());
        // Below 1024 no prefix is printed, hence "500 /s".
        assertEquals("500 /s", ((TextView) newest.findViewById(R.id.history_activity_item_upload)).getText().toString());
        assertEquals("31 ms", ((TextView) list.getChildAt(1).findViewById(R.id.history_activity_item_ping)).getText().toString());

        newest.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the top row must carry the newest result to the detail screen.
        assertEquals(2000, ((SpeedResult) detail.getSerializableExtra("detail")).getTimestamp());
    }

    @Test
    public void showsEmptyImageWithoutHistory() throws Exception {
        HistoryActivity activity = openFromMain();
        // With nothing stored, the empty image must become visible once loading ends.
        TestServer.idleUntil(5000, () -> activity.findViewById(R.id.history_activity_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void storeKeepsNewestFirstAndNeedsMountedStorage() {
        HistoryStore store = HistoryStore.getInstance();
        // Null, not an empty list, when nothing has been stored yet.
        assertNull(store.loadHistory());
        store.addResult(result(1000, 1));
        store.addResult(result(2000, 2));
        List<SpeedResult> history = store.loadHistory();
        assertEquals(2, history.size());
        assertEquals(2000, history.get(0).getTimestamp());
        assertEquals(1000, history.get(1).getTimestamp());

        // Once storage is no longer mounted, loadHistory returns null even though results were
        // stored.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(store.loadHistory());
    }
}
