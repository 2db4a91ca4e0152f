/*
 * Plays the video stream named by the intent's "url" extra on a SurfaceView, with a control bar
 * that hides itself and offers play/pause, full-screen toggle, exit and seeking. onResume shows
 * the loading overlay and submits playVideo to a single-thread executor; playVideo creates a
 * MediaPlayer and calls prepareAsync, and onPrepared marks the player ready, shows the controller
 * and starts playback. mIsPrepared gates every player call, and mDragging keeps the timer's
 * seek-bar refresh from fighting a user drag. View changes from clicks and player callbacks go
 * through myHandler, and a Timer refreshes the seek bar and time labels once a second through the
 * same handler. onPause calls stop, which cancels pending preparation and releases the player, so
 * each resume prepares a new player; exit, BACK and completion shut the executor down and finish.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.ScreenMode;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VideoPlayerPage extends Activity implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, SurfaceHolder.Callback, OnClickListener, OnSeekCompleteListener {


	/**
	 * Created in playVideo on the executor thread and set to null by stop. Because that thread has
	 * no Looper, the player delivers its callbacks on the main looper, so onPrepared and the other
	 * listeners may touch views.
	 */
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder holder;
	
	private ProgressBar bufferProgressBar;
	private LinearLayout videoControllerLayout;
	private LinearLayout videoloading;
	private ImageView ctl_play_pause;
	private ImageView ctl_fullscreen;
	private ImageView ctl_exit;
	
	private TextView mEndTime;
	private TextView mCurrentTime;
	private SeekBar ctl_seekBar;
	
	/**
	 * Set by a touch-driven progress change and cleared when the touch ends; while it is true,
	 * SeekBarUITask leaves the seek bar and time labels alone.
	 */
	private boolean mDragging;
	/**
	 * True only from onPrepared until the next playVideo, stop, closeMe or completion; start,
	 * pause and seekTo do nothing and the getters return 0 or false while it is false.
	 */
	private boolean mIsPrepared;
	/**
	 * Both flags mirror what myHandler last applied, and onClick reads them to pick the opposite
	 * message.
	 */
	private boolean mIsControllerShowed;
	private boolean mIsFullScreen;
	private TextView videoplay_loadtext;

	private final static int HIDE_VIDEO_CONTROLLER = 0x2;
	private final static int SHOW_VIDEO_CONTROLLER = 0x3;
	private final static int FULL_SCREEN = 0x4;
	private final static int NOT_FULL_SCREEN = 0x5;
	private final static int GET_DATA_FAILURE = 0x6;
	private static final String TAG = "VideoPlayerPage";
	/**
	 * Milliseconds before the controller hides after the last interaction; onSeekComplete also
	 * uses it as the first delay of the refresh timer.
	 */
	private static final int DELAY_TIME = 5000;

	/**
	 * Filled by initScreenSize and used only in log output.
	 */
	private int screenWidth; 
	private int screenHeight;
	
	/**
	 * Runs preparations one at a time in submission order; future holds only the latest one, and
	 * stop cancels it.
	 */
	private ExecutorService singleThreadExecutor;
	private Future<?> future;
	private Timer timer_m;
	private AudioManager audioManager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoplayer);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		videoloading = (LinearLayout) findViewById(R.id.videoloading);
		videoControllerLayout = (LinearLayout)findViewById(R.id.videoControllerLayout);
		// Alpha 180 out of 255 leaves the controller background partly transparent over the video.
		videoControllerLayout.getBackground().setAlpha(180);
		mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		
		ctl_fullscreen = (ImageView)findViewById(R.id.ctl_fullscreen);
		ctl_play_pause = (ImageView)findViewById(R.id.ctl_play_pause);
		ctl_exit = (ImageView)findViewById(R.id.ctl_exit);
		ctl_seekBar = (SeekBar)findViewById(R.id.ctl_seekBar);
		bufferProgressBar = (ProgressBar)findViewById(R.id.bufferProgressBar);
		
		mEndTime = (TextView)findViewById(R.id.time);
		mCurrentTime = (TextView)findViewById(R.id.time_current);
		
		
		// The title extra is shown on the loading overlay while the stream prepares.
		String title_tx=getIntent().getStringExtra("title");
		
		videoplay_loadtext=(TextView)findViewById(R.id.videoplay_loadtext);
		videoplay_loadtext.setText(title_tx);
		
		
		
		mSurfaceView.setOnClickListener(this);
		ctl_fullscreen.setOnClickListener(this);
		ctl_play_pause.setOnClickListener(this);
		ctl_exit.setOnClickListener(this);
		ctl_seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		
		holder = mSurfaceView.getHolder();
		holder.addCallback(this);
		// Older platform versions need push buffers for MediaPlayer video on a SurfaceView; later
		// versions set the type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		singleThreadExecutor = Executors.newSingleThreadExecutor();

		initScreenSize();
	}

	private void initScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		Log.e(TAG, screenHeight+" | "+screenWidth);
	}

	/**
	 * Keeps the Future so stop can interrupt a preparation still in progress. After the executor
	 * is shut down, submit throws RejectedExecutionException, which is caught and logged here.
	 */
	private void preparePlayVideo(){
		
		try {
			future = singleThreadExecutor.submit(new Callable<String>() {
				@Override
				public String call() throws Exception {
					playVideo();
					return "success";
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "play failure", e);
		}
	}
	
	public void startRefreshSeekBar(){
		// timer_m holds only the most recently created Timer, so the one before is cancelled
		// first. It fires at once and then every 1000 ms.
		stopRefreshSeekBar();
		timer_m = new Timer();
		timer_m.schedule(new SeekBarUITask(), 0, 1000);
	}
	
	/**
	 * Cancels but keeps the reference; Timer.cancel on an already cancelled timer has no effect,
	 * so repeated calls are harmless.
	 */
	private void stopRefreshSeekBar() {
		if (timer_m != null) {
			timer_m.cancel();
		}
	}
	/**
	 * Runs on the executor thread. It reuses a player left over from before and clears mIsPrepared
	 * first, so nothing can start or seek until the new onPrepared.
	 */
	public void playVideo() {

		try {
			
			mIsPrepared = false;
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
		    String videourl = getIntent().getStringExtra("url");
		    Log.e("PlayUrl", videourl+"");
		    videourl = SysUtil.getURL(videourl);
		    // isInterrupted reads the flag set by future.cancel(true) without clearing it, so the
		    // catch block below can still see it.
		    if (Thread.currentThread().isInterrupted()) {
		    	return;//暂停时已取消，不再准备播放
		    }
			mMediaPlayer.setDataSource(this, Uri.parse(videourl));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDisplay(holder);
			// The wake lock keeps the screen bright during playback; the app needs the WAKE_LOCK
			// permission for it.
			mMediaPlayer.setWakeMode(this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
			// 暂停时取消的准备不算失败
			if (!Thread.currentThread().isInterrupted()) {
				myHandler.sendEmptyMessage(GET_DATA_FAILURE);
			}
		}
	}

	/**
	 * Every click removes the pending hide and queues a new one, so only one hide is ever pending
	 * and the bar disappears 5000 ms after the last click.
	 */
	@Override
	public void onClick(View view) {
		
		try {
			myHandler.removeMessages(HIDE_VIDEO_CONTROLLER);
			myHandler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
			switch (view.getId()) {
			
			// A tap on the video toggles the bar at once; the delayed hide queued above still
			// fires later and has no effect if the bar is already hidden.
			case R.id.surfaceView:
				if (mIsControllerShowed) {
					myHandler.sendEmptyMessage(HIDE_VIDEO_CONTROLLER);
				} else {
					myHandler.sendEmptyMessage(SHOW_VIDEO_CONTROLLER);
				}
				break;
			case R.id.ctl_fullscreen:
				if (mIsFullScreen) {
					myHandler.sendEmptyMessage(NOT_FULL_SCREEN);
				} else {
					myHandler.sendEmptyMessage(FULL_SCREEN);
				}
				break;
			case R.id.ctl_play_pause:
				// isPlaying reports false until the player is prepared, so a tap during loading
				// calls start, which does nothing then.
				if (isPlaying()) {
					pause();
				} else {
					start();
				}
				break;
			case R.id.ctl_exit:
				closeMe();
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * stop releases the player before shutdown so that no preparation is left running against a
	 * finishing activity; shutdown lets a running task end but accepts no new ones.
	 */
	private void closeMe() {
		Log.d(TAG, "closeMe");
		stop();
		mIsPrepared = false;
		singleThreadExecutor.shutdown();
		finish();
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(ctl_seekBar != null){
			// The secondary progress is in milliseconds because the seek bar's max is the
			// duration. For example, a duration of 600000 and 25 percent give 150000. The product
			// stays within int range only for durations under 21474836 ms.
			ctl_seekBar.setSecondaryProgress(getDuration()*percent/100);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The screen mode is reset to "0" before the page closes; the message runs later on the
		// main looper.
		myHandler.sendEmptyMessage(NOT_FULL_SCREEN);
		mIsPrepared = false;
		singleThreadExecutor.shutdown();
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The flag must be set before start, which checks it. The controller is shown at once, and
		// the hide is queued for 5000 ms after playback begins.
		mIsPrepared = true;
		myHandler.sendEmptyMessage(SHOW_VIDEO_CONTROLLER);
		myHandler.sendEmptyMessage(NOT_FULL_SCREEN);
		videoloading.setVisibility(View.GONE);
		Log.e(TAG, "begin play");
		start();
		myHandler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
	}

	/**
	 * Created on the main thread as the activity is built, so every message and posted Runnable
	 * runs on the UI thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_VIDEO_CONTROLLER:
				videoControllerLayout.setVisibility(View.GONE);
				mIsControllerShowed = false;
				break;

			case SHOW_VIDEO_CONTROLLER:
				videoControllerLayout.setVisibility(View.VISIBLE);
				mIsControllerShowed = true;
				break;
				
			case FULL_SCREEN:
				Log.d(TAG, "xxxxxxxx myHandler FULL_SCREEN screenWidth = "+screenWidth +" screenHeight="+screenHeight);
				// The flag and the button icon always change together with the mode string passed
				// here.
				ScreenMode.setScreenMode("1");
				mIsFullScreen = true;
				ctl_fullscreen.setImageResource(R.drawable.not_full_screen);
				break;
			case NOT_FULL_SCREEN:
				mIsFullScreen = false;
				ctl_fullscreen.setImageResource(R.drawable.full_screen);
				ScreenMode.setScreenMode("0");
				break;
			case GET_DATA_FAILURE:
				// Used as a plain message dialog; its only button closes the dialog and ends the
				// activity.
				ProgressDialog progressDialog = new ProgressDialog(VideoPlayerPage.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("获取数据失败");
				progressDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});
				progressDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Refresh restarts only after the seek completes, with a 5000 ms initial delay and then
		// every second, in place of any refresh still running.
		stopRefreshSeekBar();
		timer_m = new Timer();
		timer_m.schedule(new SeekBarUITask(), DELAY_TIME, 1000);
		bufferProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown has no effect a second time, so it is harmless after closeMe or onCompletion
		// has already shut the executor down.
		singleThreadExecutor.shutdown();
	}

	@Override
	protected void onResume() {
		// Pairs with onPause: the player was released there, so each resume shows the overlay and
		// prepares from the start of the stream.
		super.onResume();
		videoloading.setVisibility(View.VISIBLE);
		preparePlayVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
	}
	
	/**
	 * The refresh timer starts before playback so the bar and labels update at once; the icon then
	 * offers pause.
	 */
	public void start() {
		if (mMediaPlayer != null && mIsPrepared) {
			startRefreshSeekBar();
			mMediaPlayer.start();
			ctl_play_pause.setImageResource(R.drawable.pause);
			ctl_seekBar.setEnabled(true);
		}
	}

	/**
	 * Refresh stops even if the player is already paused; the icon changes only when a playing
	 * stream is actually paused.
	 */
	public void pause() {
		if (mMediaPlayer != null && mIsPrepared) {
			stopRefreshSeekBar();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				ctl_play_pause.setImageResource(R.drawable.play);
			}
		}
	}

	/**
	 * cancel(true) interrupts the executor thread if playVideo is still running. Exceptions from
	 * stop and release are swallowed so that the reference is cleared and the controls reset every
	 * time.
	 */
	public void stop() {
		if (future != null && !future.isCancelled()) {
			future.cancel(true);
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception e) {
			}
			try {
				mMediaPlayer.release();
			} catch (Exception e) {
			}
			mMediaPlayer = null;
		}
		stopRefreshSeekBar();
		mIsPrepared = false;
		ctl_play_pause.setImageResource(R.drawable.play);
		ctl_seekBar.setProgress(0);
		ctl_seekBar.setSecondaryProgress(0);
		mEndTime.setText(SysUtil.stringForTime(0));
		mCurrentTime.setText(SysUtil.stringForTime(0));
	}

	/**
	 * Return 0 until the player is prepared, which is what keeps the seek bar at 0 while loading.
	 */
	public int getDuration() {
		return (mMediaPlayer != null && mIsPrepared ? mMediaPlayer.getDuration() : 0);
	}

	public int getCurrentPosition() {
		return (mMediaPlayer != null && mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0);
	}

	public void seekTo(int msec) {
		if(mMediaPlayer != null && mIsPrepared){
			mMediaPlayer.seekTo(msec);
		}
	}

	public boolean isPlaying() {
		return (mMediaPlayer != null && mIsPrepared ? mMediaPlayer.isPlaying() : false);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK, repeated presses included, and the volume keys are consumed; volume keys adjust
		// STREAM_MUSIC, the stream the player uses. Other keys, OK and the arrows of the remote,
		// go to the system and the focused control.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeMe();
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	/**
	 * The dialog cannot be cancelled by BACK; its button only dismisses it. The messageId argument
	 * is shown as the message text itself.
	 */
	public void showDialog(String title, String messageId, String buttonName){
		new AlertDialog.Builder(VideoPlayerPage.this).setTitle(title).setIcon(R.drawable.myletv_b).setMessage(messageId).
		setPositiveButton(
		buttonName,
		new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
			}}).setCancelable(false).show();
	}
	
	/**
	 * run executes on the Timer's thread and only posts to myHandler, so the views are touched on
	 * the UI thread. For example, at position 65400 ms of 600000 ms it sets max 600000 and
	 * progress 65400, and the labels get 65 and 600 seconds because integer division drops the
	 * fraction.
	 */
	class SeekBarUITask extends TimerTask{

		@Override
		public void run() {
			myHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMediaPlayer!=null && !mDragging) {
							int beginTime = getCurrentPosition();
							int endTime = getDuration();
							int showEndTime = endTime/1000;
							int showBeginTime = beginTime/1000;
							ctl_seekBar.setMax(endTime);
							if(ctl_seekBar != null){
								ctl_seekBar.setProgress(beginTime);
							}
							if(mEndTime != null){
								mEndTime.setText(SysUtil.stringForTime(showEndTime));
							}
							if(mCurrentTime != null){
								mCurrentTime.setText(SysUtil.stringForTime(showBeginTime));
							}						
						}
					}
				});
		}
	}
	
	OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Removing the pending hide keeps the bar up during a drag; onStopTrackingTouch queues
			// it again.
			myHandler.removeMessages(HIDE_VIDEO_CONTROLLER);
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromtouch) {

			// Only user drags set the flag; the timer's own setProgress calls arrive with
			// fromtouch false. The label follows every change, shown in whole seconds.
			if(fromtouch){
				mDragging = true;
			}
			mCurrentTime.setText(SysUtil.stringForTime(progress/1000));
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// The spinner stays until onSeekComplete hides it. Refresh is stopped so a stale
			// position cannot pull the thumb back before the seek lands. A player that is still
			// loading takes no seek and shows no spinner.
			bufferProgressBar.setVisibility(mIsPrepared ? View.VISIBLE : View.GONE);
			mDragging = false;
			stopRefreshSeekBar();
			seekTo(bar.getProgress());
			myHandler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROLLER, DELAY_TIME);
		}
	};
}
