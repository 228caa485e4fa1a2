/*
 * Plays the tracks found by MusicLoader through one MediaPlayer held in a static field, and sends
 * level frames over the Bluetooth LE service while music plays. The track list and the selected
 * index (Constants.item) are static, shared with the list screen, which picks a track and returns
 * here through onActivityResult. pre, next and the completion listener move the index according to
 * the play mode, then play() loads that track and keeps the current play or pause state. Starting
 * playback launches a thread that posts to the main-thread handler once a second; the handler
 * moves the circular seek bar to the player position and sends a random level. Pausing or leaving
 * sets progressStopped to end that loop and sends level 0.
 */
package com.galsatro.bra;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.bra.custom.CircularSeekbar;
import com.galsatro.bra.custom.MusicRateView;
import com.galsatro.bra.music.MusicInfo;
import com.galsatro.bra.music.MusicListActivity;
import com.galsatro.bra.music.MusicLoader;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicMainActivity extends SystemStatusBarActivity implements
		View.OnClickListener, IBluetoothReceive {

	private MusicRateView visualizer;
	private ImageView iv_bra_music_select;
	/**
	 * Static, so a later instance of this screen can release the player left by an earlier one, as
	 * init does before it creates its own.
	 */
	public static MediaPlayer mediaPlayer;
	private ImageView iv_bra_music_center;
	private ImageView iv_bra_music_pre;
	private ImageView iv_bra_music_next;
	private ImageView iv_bra_music_mode;
	/**
	 * True while the user has playback running. play() uses it to decide whether a newly loaded
	 * track starts or is only prepared, and onActivityResult uses it to choose between start() and
	 * startM().
	 */
	private boolean isPlaying = false;
	private boolean progressStopped = false;// 标识循环进度条 false每隔1秒更新进度条 true 停止循环
	/**
	 * Replaced by a fresh load in each onCreate. Constants.item indexes into it, so the index must
	 * be below the list's size before any get call.
	 */
	public static List<MusicInfo> infos = new ArrayList<MusicInfo>();

	private TextView tv_bra_music_song;
	private TextView tv_bra_music_song_author;
	private CircularSeekbar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_main, R.color.bra_title_bg, true);
		visualizer = (MusicRateView) findViewById(R.id.activity_player_visualizer);

		try {
			init();
		} catch (Exception e) {
			// No track, or the first one can't be opened: say so and leave the screen.
			e.printStackTrace();
			Toast.makeText(this, "没有找到音乐", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Loads the list, prepares the selected track and wires up the controls, but does not start
	 * playback. Any exception raised here, including an index past an empty list, reaches
	 * onCreate.
	 */
	private void init() throws Exception {
		initData();
		iv_bra_music_select = (ImageView) this
				.findViewById(R.id.iv_bra_music_select);
		iv_bra_music_select.setOnClickListener(this);

		ImageView iv_music_back = (ImageView) this
				.findViewById(R.id.iv_music_back);
		iv_music_back.setOnClickListener(this);

		// The player of the screen's last visit is done with: free it before making this one's.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Constants.item is not reset here, so the screen opens on the track that was selected
		// last.
		Uri mp3Uri = Uri.parse(infos.get(Constants.item).getPath());
		mediaPlayer.setDataSource(this, mp3Uri);
		mediaPlayer.prepare();

		// When a track finishes, the play mode chooses the next one; exceptions from next() are
		// only logged.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					next();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		iv_bra_music_center = (ImageView) this
				.findViewById(R.id.iv_bra_music_center);
		iv_bra_music_center.setOnClickListener(this);

		iv_bra_music_pre = (ImageView) this
				.findViewById(R.id.iv_bra_music_pre);
		iv_bra_music_pre.setOnClickListener(this);

		iv_bra_music_next = (ImageView) this
				.findViewById(R.id.iv_bra_music_next);
		iv_bra_music_next.setOnClickListener(this);

		iv_bra_music_mode = (ImageView) this
				.findViewById(R.id.iv_bra_music_mode);
		iv_bra_music_mode.setOnClickListener(this);

		tv_bra_music_song = (TextView) findViewById(R.id.tv_bra_music_song);
		tv_bra_music_song_author = (TextView) findViewById(R.id.tv_bra_music_song_author);

		// The title, artist and mode icon are shown now; the bar's max is set later, when playback
		// starts.
		setMode();
		setSong();

		seekBar = (CircularSeekbar) this.findViewById(R.id.csb_music_seekbar);
		seekBar.setSeekBarChangeListener(new CircularSeekbar.OnSeekChangeListener() {

			@Override
			public void onProgressChange(CircularSeekbar view, int newProgress,
					boolean touchUp) {
				// Reaching the max counts as the end of the track: the bar and the player go back
				// to 0 and next() loads the following track.
				if (view.getProgress() >= seekBar.getMaxProgress()) {
					try {
						seekBar.setProgress(0, true);
						seekBar.invalidate();// 刷新
						mediaPlayer.seekTo(0);
						next();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!touchUp) {
					// While touchUp is false the player follows the bar. Progress is in
					// milliseconds because the max comes from getDuration.
					mediaPlayer.seekTo(seekBar.getProgress());
				}
			}
		});
	}

	/**
	 * Always ends playing, and sets isPlaying to match.
	 */
	public void initMediaSource(String mp3Path) throws Exception {
		Uri mp3Uri = Uri.parse(mp3Path);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// reset() returns the player to the idle state, which setDataSource requires once a player
		// has been prepared, started or stopped.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(this, mp3Uri);
		mediaPlayer.prepare();
		mediaPlayer.start();
		isPlaying = true;
	}

	private void initData() {
		infos = new MusicLoader().getMp3Infos(this);
	}

	@Override
	public void finishActivity() {
		super.finishActivity();
		release();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_music_back:
			// release() works on its own thread, so finish() does not wait for playback to stop.
			release();
			finish();
			break;
		case R.id.iv_bra_music_center:// 播放
			if (!isPlaying) {
				startM();
			} else {
				pauseM();
			}
			break;
		case R.id.iv_bra_music_mode:
			// Cycles ORDER (1) to RANDOM (2) to SINGLE (3) and back to ORDER, then updates the
			// icon.
			if (MODETYPE < 3)
				MODETYPE++;
			else
				MODETYPE = ORDER;
			setMode();
			break;
		case R.id.iv_bra_music_select:
			startActivityForResult(new Intent(MusicMainActivity.this,
					MusicListActivity.class), 0x0101);
			break;
		case R.id.iv_bra_music_pre:// 上一首
			try {
				pre();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_bra_music_next:// 下一首
			try {
				next();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * ORDER stops at the first track instead of wrapping: from index 0 the index stays 0 and
	 * play() reloads track 0. RANDOM draws any index in [0, size), which can be the current one.
	 * SINGLE keeps the index, so the same track is reloaded.
	 */
	private void pre() throws Exception {
		switch (MODETYPE) {
		case ORDER:
			if (Constants.item <= 0) {
				Constants.item = 0;
			} else {
				Constants.item--;
			}
			break;
		case RANDOM:
			Constants.item = new Random().nextInt(infos.size());
			break;
		case SINGLE:
			break;
		}
		play();
	}

	/**
	 * Loads the track at Constants.item and keeps the play or pause state. When playing, it starts
	 * the track and sets the bar's max to its duration; otherwise it only prepares the track and
	 * sets the max to 0. Errors from setDataSource or prepare are logged, and the steps after them
	 * still run.
	 */
	private void play() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (isPlaying) {
			Uri mp3Uri = Uri.parse(infos.get(Constants.item).getPath());
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(this, mp3Uri);
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
			seekBar.setMaxProgress(mediaPlayer.getDuration());
			seekBar.invalidate();
		} else {
			Uri mp3Uri = Uri.parse(infos.get(Constants.item).getPath());
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(this, mp3Uri);
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			seekBar.setMaxProgress(0);
			seekBar.invalidate();
		}
		setSong();
	}

	private void next() throws Exception {
		switch (MODETYPE) {
		case ORDER:
			// ORDER stops at the end: with 5 tracks and index 4 the index stays 4, so when the
			// last track completes it is loaded again.
			if (Constants.item >= infos.size() - 1) {
				Constants.item = infos.size() - 1;
			} else {
				Constants.item++;
			}
			break;
		case RANDOM:
			Constants.item = new Random().nextInt(infos.size());
			break;
		case SINGLE:
			break;
		}
		play();
	}

	/**
	 * progressStopped has to be cleared before changeProgress runs, or the new loop would see it
	 * set and exit on its first check.
	 */
	private void startM() {
		mediaPlayer.start();
		visualizer.startTimer();
		isPlaying = true;
		progressStopped = false;
		changeProgress();
		seekBar.setMaxProgress(mediaPlayer.getDuration());
		seekBar.invalidate();
		iv_bra_music_center.setImageResource(R.drawable.img_bra_music_center_stop);
	}

	/**
	 * Setting progressStopped ends the progress loop within one one-second sleep; level 0 is sent
	 * as well.
	 */
	private void pauseM() {
		visualizer.stopTimer();
		mediaPlayer.pause();
		isPlaying = false;
		iv_bra_music_center.setImageResource(R.drawable.img_bra_music_center);
		progressStopped = true;
		setDataServiceTimer((byte) 0);
	}

	/**
	 * Play modes. MODETYPE is an instance field, so every new instance of the screen starts in
	 * ORDER.
	 */
	private final int ORDER = 1;
	private final int RANDOM = 2;
	private final int SINGLE = 3;
	private int MODETYPE = ORDER;

	private void setMode() {
		switch (MODETYPE) {
		case ORDER:
			iv_bra_music_mode
					.setImageResource(R.drawable.bra_music_top_mode_order_selector);
			break;
		case RANDOM:
			iv_bra_music_mode
					.setImageResource(R.drawable.bra_music_top_mode_selector);
			break;
		case SINGLE:
			iv_bra_music_mode
					.setImageResource(R.drawable.bra_music_top_mode_single_selector);
			break;
		}
	}

	/**
	 * Posts a UI update once a second until progressStopped is set or progress passes the max. Each
	 * start makes a new thread, and the one before it ends.
	 */
	private void changeProgress() {
		progressThread = new Thread() {
			@Override
			public void run() {
				while (seekBar.getProgress() <= seekBar.getMaxProgress() && !progressStopped && progressThread == this) {
					handler.sendEmptyMessage(0); // 发送消息给主线程
					SystemClock.sleep(1000);
				}
			}
		};
		progressThread.start();
	}

	/**
	 * volatile, so a running loop sees the reassignment made by the next changeProgress call on
	 * the main thread.
	 */
	private volatile Thread progressThread;

	/**
	 * Bound to the main thread's looper, because the field is set while the activity is
	 * constructed there. Each tick copies the player position in milliseconds to the bar and sends
	 * a level from 1 to 99: nextInt(99) gives 0 to 98, plus 1.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			seekBar.setProgress(position, true);
			seekBar.invalidate();// 刷新
			setDataServiceTimer((byte) (new Random().nextInt(99) + 1));
		}

	};

	/**
	 * Only the flag is set here; no progress thread starts, so a loop that ended while paused
	 * stays ended until startM runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			progressStopped = false;
		} else {
			progressStopped = true;
		}
	}

	/**
	 * Sets progressStopped so the progress loop ends, stops playback, and sends level 0. This runs on
	 * a separate thread, so finish() can return before it does.
	 */
	private void release() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				progressStopped = true;
				mediaPlayer.stop();
				setDataServiceTimer((byte) 0);
				visualizer.setFlag(true);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x0101 is the request code used when opening MusicListActivity; PICKED is the result
		// code accepted from it. The track is re-read from Constants.item on return.
		if (requestCode == 0x0101 && resultCode == MusicListActivity.PICKED) {
			Uri mp3Uri = Uri.parse(infos.get(Constants.item).getPath());
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(this, mp3Uri);
				mediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Both branches leave the picked track playing. When already playing, the code only
			// starts the track and resizes the bar; otherwise startM also starts the visualizer
			// and the progress thread and sets the stop icon.
			setSong();
			try {
				if (isPlaying) {// 播放
					mediaPlayer.start();
					seekBar.setMaxProgress(mediaPlayer.getDuration());
					seekBar.invalidate();// 刷新
				} else {
					startM();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both reads use the shared index, which must fall within the shared list.
	 */
	private void setSong() {
		tv_bra_music_song.setText(infos.get(Constants.item).getName());
		tv_bra_music_song_author.setText(infos.get(Constants.item).getArtist());
	}

	@Override
	public void C_receiveData(byte[] data) {

	}

	/**
	 * Calls connect with the stored device address before each write. When no service exists,
	 * nothing is connected and nothing is written.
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
		// The level sits in the low seven bits with the top bit set, so 50 becomes 0xB2; level 0
		// is sent as 0x00 rather than 0x80.
		data[4] = (byte) (0x80 | value);
		if (value == 0) {
			data[4] = 0x0;
		}
		data[5] = (byte) 0x82;

		// Low byte of the sum of bytes 2..5. For level 50: 0x82 + 0xB2 =
		// 0x134, so the checksum is 0x34. For level 0 it is 0x82.
		data[1] = (byte) ((data[5] + data[4] + data[3] + data[2]) & 0xFF);
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService.WriteData(data);
		}
	}
}
