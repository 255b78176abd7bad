/*
 * Runs the system ping command for a fixed host and count on its own thread and streams the
 * command's output to a PingListener. Each output line goes through PingResult.parse. Only
 * non-null results reach onResult, between one onStart and one onFinish.
 */
package com.ralrotor.speedtest.measure.ping;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingThread extends Thread {

    private String host = "test.tele2.net";
    private int count = 5;

    private PingListener listener;

    private void ping(String host, int pingCount, PingListener listener) {

        try {
            java.lang.Process process = Runtime.getRuntime().exec("ping -c " + pingCount + " " + host + "\n");
            DataOutputStream processInput = new DataOutputStream(process.getOutputStream());
            InputStream processOutput = process.getInputStream();

            // exit is written to the command's standard input before any output is read.
            processInput.writeBytes("exit\n");
            processInput.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(processOutput));

            String line = "";
            if (listener != null) {
                listener.onStart();
            }
            // The loop ends when the command closes its output, and only then is onFinish called.
            while ((line = reader.readLine()) != null) {
                PingResult result = PingResult.parse(line);
                if (listener != null && result != null) {
                    listener.onResult(result);
                }
            }

            if (listener != null) {
                listener.onFinish();
            }
            try {
                processOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        ping(host, count, listener);
    }


}
