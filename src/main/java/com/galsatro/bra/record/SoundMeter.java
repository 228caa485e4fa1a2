package com.galsatro.bra.record;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The microphone level while it records to a file on the storage: an amplitude of about 0 to 12.
 */
public class SoundMeter {
	private static final double EMA_FILTER = 0.6;
	private MediaRecorder mRecorder;
	private double mEMA;

	/** Starts recording to the file of that name (voice.3gp without one); a second start while recording does nothing. */
	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(new File(Environment.getExternalStorageDirectory(), name == null ? "voice.3gp" : name).getPath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
		}
		mEMA = 0;
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before anything was recorded
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The level now, smoothed with the levels before it. */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		mEMA = EMA_FILTER * (mRecorder.getMaxAmplitude() / 2700.0) + (1 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
