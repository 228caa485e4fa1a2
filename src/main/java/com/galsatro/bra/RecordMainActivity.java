/*
 * Turns the loudness reported by SoundMeter into levels sent over the Bluetooth LE service while a
 * button is held. Pressing the button starts the meter and a task on the main-thread handler that,
 * every 100 ms, reads the amplitude, draws it on the RecorderView and sends the amplitude times
 * ten, capped at 100. Releasing the button hides the indicators, sends level 0 and stops both the
 * task and the meter. flag keeps a repeated press from starting twice, and onDestroy sends 0 and
 * stops polling when the screen closes.
 */
package com.galsatro.bra;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.bra.record.RecorderView;
import com.galsatro.bra.record.SoundMeter;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

public class RecordMainActivity extends SystemStatusBarActivity implements
		View.OnClickListener, IBluetoothReceive {

	private RecorderView rv_name;
	private ImageView Start;
	private ImageView iv_bra_voice_labal_two;
	private ImageView iv_bra_voice_labal_three;
	private TextView tv_bra_voice_text;

	private String voiceName;

	private static final int POLL_INTERVAL = 100;
	private int m_in_buf_size;
	private AudioRecord m_in_rec;
	private byte[] m_in_bytes;

	/**
	 * 1 when idle and 2 while measuring, so only the first ACTION_DOWN starts and only the
	 * matching ACTION_UP stops.
	 */
	private int flag = 1;
	private SoundMeter mSensor;

	private Handler mHandler = new Handler();
	/**
	 * Reposts itself every POLL_INTERVAL ms, so it keeps running until stop() or onDestroy removes
	 * it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {

		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}

	};
	boolean isRun = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_main, R.color.bra_title_bg,
				true);
		init();
	}

	private void init() {
		mSensor = new SoundMeter();
		Start = (ImageView) findViewById(R.id.iv_bra_voice_labal);
		iv_bra_voice_labal_two = (ImageView) findViewById(R.id.iv_bra_voice_labal_two);
		iv_bra_voice_labal_three = (ImageView) findViewById(R.id.iv_bra_voice_labal_three);
		tv_bra_voice_text = (TextView) findViewById(R.id.tv_bra_voice_text);
		rv_name = (RecorderView) findViewById(R.id.rv_name);

		Start.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv_bra_voice_text.setVisibility(View.GONE);
					iv_bra_voice_labal_two.setVisibility(View.VISIBLE);
					iv_bra_voice_labal_three.setVisibility(View.VISIBLE);
					if (flag == 1) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, 100);

						start(voiceName);
						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv_bra_voice_text.setVisibility(View.VISIBLE);
					iv_bra_voice_labal_two.setVisibility(View.GONE);
					iv_bra_voice_labal_three.setVisibility(View.GONE);
					rv_name.setAmplitude(0);
					// This runs on the main thread, as the poll task does, so no poll can run
					// between this level 0 and the point where stop() removes the task.
					setDataServiceTimer((byte) 0x0);
					if (flag == 2) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
						stop();
						flag = 1;
					}
				}
				return false;
			}
		});

		ImageView iv_record_back = (ImageView) this
				.findViewById(R.id.iv_record_back);
		iv_record_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_record_back:
			finish();
			break;
		}
	}

	/**
	 * Starts the meter before the first poll is queued, so the first amplitude is read 100 ms
	 * after the press.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	private void stop() {
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	/**
	 * The amplitude is multiplied by ten, rounded and capped: 3.46 gives 35, 12.0 gives 120 and is
	 * sent as 100, and anything that rounds to 0 or below is sent as 0.
	 */
	private void updateDisplay(double signalEMA) {
		rv_name.setAmplitude((float) signalEMA);
		int n = (int) Math.round(signalEMA * 10);
		if (n > 100) {
			n = 100;
		}
		if (n > 0) {
			setDataServiceTimer((byte) n);
		} else {
			setDataServiceTimer((byte) 0x0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void C_receiveData(byte[] data) {

	}

	class Saudioclient extends Thread {
		public Saudioclient() {
			m_in_buf_size = AudioRecord.getMinBufferSize(11025,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);

			m_in_bytes = new byte[m_in_buf_size];
		}

		public void run() {
			try {
				m_in_rec.startRecording();
				while (isRun) {
					m_in_rec.read(m_in_bytes, 0, m_in_buf_size);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (m_in_rec != null) {
					m_in_rec.stop();
					m_in_rec = null;
					m_in_bytes = null;
				}
			}
		}

		public void free() {
			isRun = false;
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Connects to the stored address before each write and skips the write when no service exists.
	 * Byte 4 holds the level with the top bit set, or 0x00 for level 0, and byte 1 is the low byte
	 * of the sum of bytes 2 to 5.
	 */
	private void setDataServiceTimer(byte value) {
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService
					.connect(MainControlActivity.mDeviceAddress);
		}

		byte[] data = new byte[6];

		data[0] = (byte) 0xBB;
		data[2] = (byte) 0x00;
		data[3] = (byte) 0x00;
		data[4] = (byte) (0x80 | value);
		if (value == 0) {
			data[4] = 0x0;
		}
		data[5] = (byte) 0x82;

		data[1] = (byte) ((data[5] + data[4] + data[3] + data[2]) & 0xFF);
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService.WriteData(data);
		}
	}

	/**
	 * Leaves the level at 0 and removes any pending poll, in case the screen closes while the
	 * button is held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setDataServiceTimer((byte) 0x0);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}
}
