/*
 * Drives one speed test shown on a MainContentlayout. startTest runs a PingThread and a
 * SpeedTestRunner side by side. Ping latencies are averaged into the result. Each traffic sample
 * is formatted into value and unit strings, shown on the main thread and used to turn the meter
 * needle, and the runner's final sample supplies the download and upload speeds. The resultReady
 * and stopped flags decide which finish path saves the SpeedResult to HistoryStore, so one test is
 * saved at most once. attachView records the context and the meter's starting sizes so that a
 * repeat test can restore them.
 */
package com.ralrotor.speedtest.mvp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.ralrotor.speedtest.mvp.base.BaseView;
import com.ralrotor.speedtest.mvp.base.Presenter;
import com.ralrotor.speedtest.mvp.model.KeyValueStore;
import com.ralrotor.speedtest.mvp.model.SpeedResult;
import com.ralrotor.speedtest.util.HistoryNavigator;
import com.ralrotor.speedtest.util.UiThread;
import com.ralrotor.speedtest.history.HistoryStore;
import com.ralrotor.speedtest.measure.SpeedTestRunner;
import com.ralrotor.speedtest.measure.TrafficSampler;
import com.ralrotor.speedtest.measure.ping.PingListener;
import com.ralrotor.speedtest.measure.ping.PingResult;
import com.ralrotor.speedtest.measure.ping.PingThread;
import com.ralrotor.speedtest.view.MainContentlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeedTestPresenter extends Presenter {

	private Context context;

	/**
	 * Set true only by the runner's onFinish after the final speeds are stored; ping's onFinish
	 * may save only when it is true.
	 */
	private boolean resultReady;
	/**
	 * Last target angle, used as the starting point of the next needle rotation.
	 */
	private float currentAngle;
	private float targetAngle;
	/**
	 * Sizes captured in attachView and put back by updateLayout before each repeat test.
	 */
	private int meterWidth;
	private int arrowWidth;
	private int meterHeight;
	private int arrowHeight;
	/**
	 * True once onTestFinished has run for the current test; startTest resets it.
	 */
	private boolean stopped = false;

	/**
	 * Set by the first startTest; from then on every test first restores the layout.
	 */
	public boolean started;
	/**
	 * True from startTest until onTestFinished.
	 */
	public boolean isTesting;

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	private void animateRotation(View target, final float fromDegrees, final float toDegrees) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", fromDegrees, toDegrees);
		animator.setDuration(300);
		animator.setInterpolator(new BounceInterpolator());
		animator.start();
	}

	/**
	 * Maps speed onto the dial in 30-degree bands: below 64·1024 gives -30 to 0, then bands that
	 * double in width up to 1024·1024, then bands of 1–5, 5–10 and 10–100 times 1024·1024, fixed
	 * at 210 from 100·1024·1024. For example, 192·1024 gives 30 + 64·30/128 = 45 degrees, and
	 * 3·1024·1024 gives 120 + 2·30/4 = 135.
	 */
	private void updateNeedle(View meterArrowView, long speed) {
		if (speed < 64*1024) {
			targetAngle = -(64*1024 - speed) * 30f / 64 / 1024;
		}
		else if (speed < 128*1024){
			targetAngle = (speed - 64*1024) * 30f / 64 / 1024;
		}
		else if (speed < 256*1024) {
			targetAngle = 30 + (speed - 128*1024) * 30f / 128 / 1024;
		}
		else if (speed < 512*1024) {
			targetAngle = 60 + (speed - 256*1024) * 30f / 256 / 1024;
		}
		else if (speed < 1024*1024) {
			targetAngle = 90 + (speed - 512*1024) * 30f / 512 / 1024;
		}
		else if (speed < 5*1024*1024) {
			targetAngle = 120 + (speed - 1*1024*1024) * 30f / 4/1024/1024;
		}
		else if (speed < 10*1024*1024) {
			targetAngle = 150 + (speed - 5*1024*1024) * 30f / 5/1024/1024;
		}
		else if (speed >= 100*1024*1024) {
			targetAngle = 210;
		}
		else {
			targetAngle = 180 + (speed - 10*1024*1024) * 30f / 90/1024/1024;
		}
		// The rotation starts from the previous target, not the view's live angle, so a sample
		// that arrives mid-animation snaps the needle to the last target first.
		animateRotation(meterArrowView, currentAngle, targetAngle);
		currentAngle = targetAngle;
	}

	private void onTestFinished(KeyValueStore<String, String> result) {
		// only finish once per test
		if (stopped)
			return;

		stopped = true;
		isTesting = false;

		UiThread.post(new Runnable() {
			@Override
			public void run() {
				MainContentlayout p = (MainContentlayout) viewRef.get();
				if (p == null)
					return;
			}
		});
	}

	/**
	 * Makes the pre-test layout and meter visible again and resets the meter and arrow to the
	 * sizes taken in attachView.
	 */
	private void updateLayout(MainContentlayout parts){

		parts.beforeTestLayout.setVisibility(View.VISIBLE);
	
		ViewGroup.LayoutParams meterFrameLp = parts.meterFrame.getLayoutParams();
		ViewGroup.LayoutParams speedMeterArrowViewLp = parts.arrow.getLayoutParams();

		meterFrameLp.width = meterWidth;
		meterFrameLp.height = meterHeight;
		
		speedMeterArrowViewLp.width = arrowWidth;
		speedMeterArrowViewLp.height = arrowHeight;
		
		parts.meterFrame.setLayoutParams(meterFrameLp);
		parts.arrow.setLayoutParams(speedMeterArrowViewLp);

		show(parts.meterFrame);
		show(parts.beforeTestLayout);
		
	}
	public void startTest() {

		// The cast needs viewRef to hold a MainContentlayout; this local is captured by the sample
		// callbacks for the whole test.
		final MainContentlayout contentlayout = (MainContentlayout) viewRef.get();

		// A new result object for each test, filled by both listeners and saved from at most one
		// of them.
		final SpeedResult speedResult = new SpeedResult();

		if (started){
			updateLayout(contentlayout);
		}
		started = true;
		isTesting = true;
		
		final KeyValueStore<String, String> resultItems = new KeyValueStore<>();
		final List<Float> pingSamples = new ArrayList<>();

		stopped = false;
		// Cleared before the threads start too: a ping that fails at once may finish before the
		// sampler's onStart, and must not save with the last run's flag.
		resultReady = false;

		PingThread pingThread = new PingThread();
		pingThread.setListener(new PingListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(PingResult result) {
				// Zero latencies are left out of the average.
				if (result.getLatency() == 0){
					return;
				}
				pingSamples.add(result.getLatency());
			}

			@Override
			public void onFinish() {
				float sum = 0;
				for (int i = 0; i < pingSamples.size(); ++i)
					sum += pingSamples.get(i);

				// With no samples this is 0/0, which is NaN; avg > 0 is then false, so the text is
				// "0" and no ping is set on the result.
				float avg = sum / pingSamples.size();
				String text;
				if (avg > 0) {
					// Truncated, so an average of 23.8 is stored as 23.
					long avl = (long)avg;
					text = "" + avl;
					speedResult.setPing(avl);
				}else
					text = "0";

				resultItems.put("ping", text);

				// resultReady is set only by the runner's onFinish, so this branch saves only when
				// ping ends after the traffic test, and only if the runner has not saved already.
				if (resultReady && !stopped) {
					onTestFinished(resultItems);
					speedResult.setTimestamp(System.currentTimeMillis());
					HistoryStore.getInstance().addResult(speedResult);
				}
			}
		});

		SpeedTestRunner runner = new SpeedTestRunner();
		runner.setListener(new TrafficSampler.Listener() {
			@Override
			public void onStart() {
				resultReady = false;
			}

			@Override
			public void onSample(TrafficSampler.Sample sample) {
				// Without subscribeOn, map runs on whichever thread delivered the sample; only the
				// consumer is moved to the main thread.
				Observable.just(sample)
								  .map(new Function<TrafficSampler.Sample, Map<String, String>>() {
									  @Override
									  public Map<String, String> apply(TrafficSampler.Sample sample) {
										  Map<String, String> map = new HashMap<>();

										  long rx = sample.avgRxBps;
										  long tx = sample.avgTxBps;

										  String down;
										  String up;
										  String downUnit;
										  String upUnit;

										  // Units step at 1024: below 1024 the raw value with B/s,
										  // below 1024·1024 whole K/s, otherwise M/s with two
										  // decimals. For example, rx = 1572864 gives 1 and (1536
										  // % 1024)·100/1024 = 50, so "1.50 M/s".
										  if (rx/1024 < 1) {
											  down = "" + rx + " ";
											  downUnit = "B/s";
										  }
										  else if (rx/1024/1024 < 1) {
											  down = "" + rx/1024 + " ";
											  downUnit = "K/s";
										  }
										  else {
											  // hundredths of a megabyte, taken from the kilobyte remainder
											  down = "" + rx/1024/1024 + "." + String.format(Locale.US, "%02d", rx/1024 % 1024 * 100 / 1024) + " ";
											  downUnit = "M/s";
										  }
										  if (tx/1024 < 1) {
											  up = "" + tx + " ";
											  upUnit = "B/s";
										  }
										  else if (tx/1024/1024 < 1) {
											  up = "" + tx/1024 + " ";
											  upUnit = "K/s";
										  }
										  else {
											  up = "" + tx/1024/1024 + "." + String.format(Locale.US, "%02d", tx/1024 % 1024 * 100 / 1024) + " ";
											  upUnit = "M/s";
										  }
										  map.put("down", down);
										  map.put("downUnit", downUnit);
										  map.put("up", up);
										  map.put("upUnit", upUnit);

										  return map;
									  }
								  })
								  .observeOn(AndroidSchedulers.mainThread())
								  .subscribe(new Consumer<Map<String, String>>() {
									@Override
									public void accept(Map<String, String> result) {
										contentlayout.downSpeedText.setText(result.get("down"));
										contentlayout.downSpeedUnitText.setText(result.get("downUnit"));
										contentlayout.upSpeedText.setText(result.get("up"));
										contentlayout.upSpeedUnitText.setText(result.get("upUnit"));

										resultItems.put("down", result.get("down"));
										resultItems.put("up", result.get("up"));
										resultItems.put("downUnit", result.get("downUnit"));
										resultItems.put("upUnit", result.get("upUnit"));

										// The needle follows download speed only.
										updateNeedle(contentlayout.arrow, sample.avgRxBps);
									}
								});
			}

			@Override
			public void onFinish(TrafficSampler.Sample finalResult) {

				// A null final sample ends without saving; resultReady stays false, so ping's path
				// will not save either.
				if (finalResult == null)
					return;

				resultItems.put("suggest", String.valueOf(finalResult.avgRxBps));

				speedResult.setDownloadSpeed(finalResult.avgRxBps);
				speedResult.setUploadSpeed(finalResult.avgTxBps);

				resultReady = true;
				// "suggest" alone makes one entry and "ping" a second, so the check passes only
				// once a displayed sample has added its four keys. Otherwise saving is left to
				// ping's onFinish, which sees resultReady.
				if (resultItems.size() >= 4) {
					onTestFinished(resultItems);
					speedResult.setTimestamp(System.currentTimeMillis());

					((MainActivity) SpeedTestPresenter.this.context).runOnUiThread(new Runnable() {
						public void run() {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									((MainActivity) SpeedTestPresenter.this.context).showStartPanel();
								}
							}, 300);
						}
					});
					HistoryNavigator.openDetail((Activity) context, speedResult);
					HistoryStore.getInstance().addResult(speedResult);
				}
			}
		});

		// Both run at once; the shared flags coordinate their finish paths.
		pingThread.start();
		runner.start();
	}

	@Override
	public void attachView(BaseView view) {
		super.attachView(view);
		// With a null view nothing is captured, and the earlier context and sizes are kept.
		if (view != null){
			MainContentlayout contentlayout = (MainContentlayout) view;
			context = contentlayout.getContext();
			meterWidth = contentlayout.meterFrame.getLayoutParams().width;
			meterHeight = contentlayout.meterFrame.getLayoutParams().height;
			
			arrowWidth = contentlayout.arrow.getLayoutParams().width;
			arrowHeight = contentlayout.arrow.getLayoutParams().height;
		}
	}
}
