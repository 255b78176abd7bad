/*
 * Generates download traffic by reading the configured URLs and discarding the bytes until the
 * configured duration ends, on a background-priority thread.
 */
package com.ralrotor.speedtest.measure;

import android.os.Process;

import com.ralrotor.speedtest.core.measure.config.SpeedConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class DownloadWorker extends Thread {
    private SpeedConfig config;

    private boolean running = true;

    public DownloadWorker(SpeedConfig config) {
        this.config = config;
    }


    private void downloadForDuration(List<String> urls, long timestamp, long duration) {
        // Makes at most 10 connections, cycling through the list by index; for example, two URLs
        // are used alternately. With an empty list the modulo throws, which is caught, so nothing
        // is fetched.
        for (int i = 0; i < 10; i++) {
            try {
                String path = urls.get(i % urls.size());
                URL downloadUrl = new URL(path);

                URLConnection connection = downloadUrl.openConnection();
                connection.setUseCaches(false);
                // A stalled connect or read throws after 1 s and is swallowed below, and the loop
                // moves on to the next URL.
                connection.setReadTimeout(1000);
                connection.setConnectTimeout(1000);

                connection.connect();

                InputStream stream = connection.getInputStream();
                try {
                    byte[] data = new byte[1024];
                    // The read happens before the deadline check, so one last read may block for
                    // up to the 1 s timeout after time runs out.
                    while (stream.read(data) != -1 && running && (timestamp + duration) > System.currentTimeMillis()) {
                    }
                } finally {
                    stream.close();
                }

                if ((timestamp + duration) < System.currentTimeMillis() || !running) {
                    break;
                }
            } catch (Throwable e) {
                // 忽略失败，继续下一个地址
            }

        }
    }


    @Override
    public void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        long now = System.currentTimeMillis();
        long duration = config.getDuration();
        downloadForDuration(config.getUrls(), now, duration);
    }



}
