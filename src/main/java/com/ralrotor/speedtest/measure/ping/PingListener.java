/*
 * Callbacks for a ping run: start, each parsed reply line, then finish.
 */
package com.ralrotor.speedtest.measure.ping;

public interface PingListener {

    void onStart();

    void onResult(PingResult result);

    void onFinish();

}
