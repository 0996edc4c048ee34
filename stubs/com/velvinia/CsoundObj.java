/*
 * Stand-in for the Csound engine and its Android wrapper: it runs the performance loop on its own
 * thread, with the value cacheables, slider channels, score lines and completion listeners, and
 * logs each score line that it performs with the channel values. It synthesizes no sound.
 */
package com.velvinia;

import android.util.Log;
import android.widget.SeekBar;

import com.velvinia.valueCacheable.CsoundValueCacheable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class CsoundObj {

	private static final String TAG = "CsoundObj";
	private static final long PERIOD_MS = 10;

	private final List<CsoundValueCacheable> valueCacheables = new CopyOnWriteArrayList<>();
	private final List<CsoundObjCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
	private final Queue<String> scoreLines = new ConcurrentLinkedQueue<>();
	private final Map<String, Double> channels = new HashMap<>(); // used by the performance thread only
	private volatile Thread performance;

	public void addValueCacheable(CsoundValueCacheable valueCacheable) {
		valueCacheables.add(valueCacheable);
	}

	public void addCompletionListener(CsoundObjCompletionListener listener) {
		completionListeners.add(listener);
	}

	// Each period the channel holds the slider's position between min and max.
	public void addSlider(final SeekBar slider, final String channel, final double min, final double max) {
		addValueCacheable(new CsoundValueCacheable() {
			public void setup(CsoundObj csoundObj) {}

			public void updateValuesToCsound() {
				channels.put(channel, min + (max - min) * slider.getProgress() / slider.getMax());
			}

			public void updateValuesFromCsound() {}

			public void cleanup() {}
		});
	}

	public void startCsound(final File csd) {
		scoreLines.clear();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				perform(csd);
			}
		}, TAG);
		thread.setDaemon(true);
		performance = thread;
		thread.start();
	}

	// A line sent while no performance runs is dropped.
	public void sendScore(String line) {
		if (performance != null) {
			scoreLines.add(line);
		}
	}

	public void stopCsound() {
		performance = null;
	}

	private void perform(File csd) {
		Log.i(TAG, "start " + csd.getPath());
		for (CsoundValueCacheable c : valueCacheables) c.setup(this);
		while (performance == Thread.currentThread()) {
			for (CsoundValueCacheable c : valueCacheables) c.updateValuesToCsound();
			for (String line; (line = scoreLines.poll()) != null; ) Log.i(TAG, line + " " + channels);
			for (CsoundValueCacheable c : valueCacheables) c.updateValuesFromCsound();
			try {
				Thread.sleep(PERIOD_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
		for (CsoundValueCacheable c : valueCacheables) c.cleanup();
		for (CsoundObjCompletionListener l : completionListeners) l.csoundObjComplete(this);
		Log.i(TAG, "stop " + csd.getPath());
	}
}
