/*
 * Runs on its own thread: it reads the upload address and the duration from SpeedConfig, then
 * sends zero-filled 8192-byte chunks in repeated uploads until the deadline passes.
 */
package com.ralrotor.speedtest.measure;

import android.os.Process;

import com.ralrotor.speedtest.core.measure.config.SpeedConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes upload traffic beside DownloadWorker: posts data to the configured upload address until
 * the duration ends, at most 10 uploads of UPLOAD_SIZE bytes. The traffic is measured elsewhere.
 */
public class ParallelWorker extends Thread {
    /**
     * 10 MiB per upload, which is 1280 writes of the 8192-byte buffer.
     */
    private static final int UPLOAD_SIZE = 10 * 1024 * 1024;

    private void uploadForDuration(String url, long timestamp, long duration) {
        byte[] data = new byte[8192];
        // The deadline is checked before each upload and again before each chunk, so sending stops
        // soon after it instead of finishing a whole 10 MiB upload.
        for (int i = 0; i < 10 && (timestamp + duration) > System.currentTimeMillis(); i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setUseCaches(false);
                connection.setReadTimeout(1000);
                connection.setConnectTimeout(1000);
                connection.setDoOutput(true);
                // Chunked streaming sends each write as it is made instead of buffering the whole
                // body to learn its length first.
                connection.setChunkedStreamingMode(data.length);

                OutputStream stream = connection.getOutputStream();
                try {
                    for (int sent = 0; sent < UPLOAD_SIZE && (timestamp + duration) > System.currentTimeMillis(); sent += data.length) {
                        stream.write(data);
                    }
                } finally {
                    stream.close();
                }
                // Reading the response code completes the request, so each upload gets its reply
                // before the next one starts.
                connection.getResponseCode();
                connection.disconnect();
            } catch (Throwable e) {
                // A failed upload goes on with the next one.
            }
        }
    }

    @Override
    public void run() {
        super.run();
        // Background priority keeps this traffic thread below the UI thread when the system
        // schedules threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        SpeedConfig config = SpeedConfig.getInstance();
        uploadForDuration(config.getUploadUrl(), System.currentTimeMillis(), config.getDuration());
    }
}
