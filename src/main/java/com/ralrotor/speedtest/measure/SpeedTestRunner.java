/*
 * Starts one measurement: a DownloadWorker that produces traffic, a ParallelWorker, and a
 * TrafficSampler that times the run. Sampler callbacks are relayed to one outside listener. The
 * running flag refuses a second start until the sampler reports that it has finished.
 */
package com.ralrotor.speedtest.measure;

import com.ralrotor.speedtest.core.measure.config.SpeedConfig;

public class SpeedTestRunner {
    private SpeedConfig config;

    private TrafficSampler sampler;
    private DownloadWorker downloadWorker;
    private ParallelWorker parallelWorker;

    private TrafficSampler.Listener listener;

    private volatile boolean running = false;

    private void bindSampler(){
        sampler.setListener(new TrafficSampler.Listener() {
            @Override
            public void onStart() {
                // The listener field is read at each callback, on the sampler thread, so
                // setListener takes effect in the middle of a run.
                if(listener != null){
                    listener.onStart();
                }
            }

            @Override
            public void onSample(TrafficSampler.Sample sample) {
                if(listener != null){
                    listener.onSample(sample);
                }
            }

            @Override
            public void onFinish(TrafficSampler.Sample sample) {
                if(listener != null){
                    listener.onFinish(sample);
                }
                // Only this callback clears running, so start stays refused until the sampler has
                // finished.
                running = false;
            }
        });
    }

    public void setListener(TrafficSampler.Listener listener) {
        this.listener = listener;
    }

    public boolean start() {
        if (running) {
            return false;
        }
        running = true;
        if (config == null) {
            config = SpeedConfig.getInstance();
        }
        downloadWorker = new DownloadWorker(config);
        sampler = new TrafficSampler(config.getDuration(), config.getInterval());
        // The relay must be attached before sampler.start so that onStart is not missed.
        bindSampler();
        downloadWorker.start();

        parallelWorker = new ParallelWorker();
        parallelWorker.start();

        sampler.start();
        return true;
    }

}
