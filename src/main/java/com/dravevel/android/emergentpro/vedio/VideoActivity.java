/*
 * Plays a camera stream from the intent's "mediaUrl" in a player view that fills the screen width,
 * with a 4:3 height in portrait and the full screen height in landscape. The "isDirect" extra
 * decides which data provider feeds the player. Player status callbacks are turned into handler
 * messages, so the loading view's text and visibility change on the main thread. Timeouts, request
 * failures, failed play calls and disconnects all go back to startPlay to reconnect. The
 * workThread and playAgain fields are shared between play threads and other callers, and every
 * access to them holds the activity's lock.
 */
package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.quatano.player.IDataProvider;
import com.quatano.player.IPlayerListener;
import com.quatano.player.MtsDataProvider;
import com.quatano.player.Player;
import com.quatano.player.PlayerStatus;
import com.quatano.player.StreamType;
import com.quatano.player.UniversalDataProvider;
import com.quatano.player.VideoView;
import com.dravevel.android.emergentpro.common.Global;

import z.com.basic.ShowToast;

public class VideoActivity extends Activity {
	/**
	 * These are the Message.what values that the handler's switch maps to UI changes; they are
	 * posted from the play thread and the player listener.
	 */
	private final int DIS_CONNECTED = 100;// 断开链接
	private final int CONNECTED = 101;// 链接成功
	private final int FPS = 102;// 帧率
	private final int TIMEOUT = 103;// 请求超时
	private final int OPEN_FAILED = 104;// 请求播放出错
	private final int STRING_MSG = 105;// 协议的message消息
	private final int HIDE_PROGRESS = 106;// 隐藏进度条
	private final int SHOW_MSG = 107;// 显示消息
	private final int PTZ = 108;// 带云台控制
	private int viewWidth;// view的宽度
	private int viewHeight;// view的高度
	private LinearLayout ll;
	private LinearLayout ll_loading;
	private TextView tv_loadMsg;
	private Display display;
	private Player player;
	private Thread workThread;// 播放线程，play成功后为null
	private boolean playAgain;// 播放线程运行时又要求重连
	private String mediaUrl;// url地址
	private IDataProvider dataProvider = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		// Without this extra the flag is false, so the player uses a UniversalDataProvider built
		// on Global.androidClient.
		boolean isDirect = getIntent().getBooleanExtra("isDirect", false);
		mediaUrl = getIntent().getStringExtra("mediaUrl");
		String name = getIntent().getStringExtra("camName");
		setTitle(name);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_loadMsg = (TextView) findViewById(R.id.tv_loadMsg);
		display = getWindowManager().getDefaultDisplay();
		viewWidth = display.getWidth();
		// In portrait the height is three quarters of the width; for example, a width of 1080
		// gives (1080*3)/4 = 810.
		viewHeight = isLandscape() ? display.getHeight() : (display.getWidth() * 3) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewHeight);
		if (isDirect) {
			dataProvider = new MtsDataProvider();
		} else {
			dataProvider = new UniversalDataProvider(Global.androidClient);
		}
		player = new VideoView(this, dataProvider, playerListener, viewWidth, viewHeight);
		player.setKeepScreenOn(true);// 保持屏幕常亮
		// Stays hidden behind the loading view until HIDE_PROGRESS arrives after a successful
		// request.
		player.setVisibility(View.GONE);
		ll.addView(player, params);
		player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Playback is requested at once, while the loading view is still showing.
		startPlay();
	}

	private synchronized void startPlay() {
		// play() blocks, so it runs off the UI thread; on failure the thread starts a new one, so
		// retries continue until play succeeds or the screen is gone. Only one play thread runs: a
		// retry asked for meanwhile is made once its play call has succeeded.
		if (isDestroyed()) {
			return;
		}
		// A caller other than the running play thread only marks a retry. The play thread itself
		// passes this check when it retries after a failure, and then replaces workThread.
		if (workThread != null && workThread != Thread.currentThread()) {
			playAgain = true;
			return;
		}
		// Cleared before the new thread starts, so any request that arrives during this attempt is
		// recorded afresh.
		playAgain = false;
		workThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (!player.play(mediaUrl, viewWidth, viewHeight, StreamType.Auto)) {
					// After a failure, startPlay runs on this same thread, so it passes the
					// workThread check and starts the next attempt at once, with no delay.
					handler.sendMessage(handler.obtainMessage(STRING_MSG, "播放出错，自动重连中..."));
					handler.sendEmptyMessage(OPEN_FAILED);
					startPlay();
				} else {
					// This takes the same lock as startPlay, so clearing workThread and reading
					// playAgain cannot interleave with another caller setting playAgain. Without
					// the lock, such a request could be lost.
					synchronized (VideoActivity.this) {
						workThread = null;
						if (playAgain) {
							startPlay();
						}
					}
				}
			}
		});
		// A daemon thread does not keep the process from exiting while play() blocks.
		workThread.setDaemon(true);
		workThread.start();
	}

	// 播放器状态监听对象
	IPlayerListener playerListener = new IPlayerListener() {
		@Override
		public void onStatus(PlayerStatus status, Object arg1) {
			// Timeout and ReqFailed also call startPlay directly; while a play thread is still
			// running, that call only sets playAgain.
			switch (status) {
			case Connected:// 连接到服务器
				handler.sendEmptyMessage(CONNECTED);
				break;
			case DisConnected:// 断开连接
				handler.sendEmptyMessage(DIS_CONNECTED);
				break;
			case Fps:// 处理帧率
				handler.sendMessage(handler.obtainMessage(FPS, arg1));
				break;
			case Timeout:// 请求数据超时
				handler.sendMessage(handler.obtainMessage(STRING_MSG, "请求数据超时，自动重连中..."));
				startPlay();
				break;
			case ReqFailed:// 请求失败
				handler.sendMessage(handler.obtainMessage(STRING_MSG, "请求播放出错，自动重连中..."));
				startPlay();
				break;
			case ReqSuccessed:// 请求成功
				// 延时0.8秒结束loading界面
				handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 800);
				break;
			case Msg:
				// A null argument is shown as empty text.
				handler.sendMessage(handler.obtainMessage(STRING_MSG, arg1 != null ? arg1.toString() : ""));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This Handler is created while the activity is built on the main thread, so the no-argument
	 * constructor ties it to the main looper, where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DIS_CONNECTED:
				showProgress();
				tv_loadMsg.setText("连接断开，自动重连中...");
				// A disconnect shows the loading view again and asks for a fresh play thread.
				startPlay();
				break;
			case CONNECTED:
				tv_loadMsg.setText("连接成功");
				break;
			case FPS:
				((Integer) msg.obj).intValue();
				break;
			case TIMEOUT:
				tv_loadMsg.setText("连接播放超时，自动重连中...");
				startPlay();
				break;
			case HIDE_PROGRESS:
				hideProgress();
				break;
			case STRING_MSG:
				// The senders above always pass a non-null string here.
				tv_loadMsg.setText(msg.obj.toString());
				break;
			case SHOW_MSG:
				ShowToast.showText(msg.obj.toString());
				break;
			case PTZ:
				if (player != null) {
					// The message object's text is passed to the player as the pan-tilt command.
					player.ptz(msg.obj.toString());
				}

				break;
			default:
				break;
			}
		}
	};

	// 显示进度条
	private void showProgress() {
		// showProgress and hideProgress switch which of the two views is visible, so the loading
		// view and the player are never both shown.
		ll_loading.setVisibility(View.VISIBLE);
		if (player != null) {
			player.setVisibility(View.GONE);
		}
	}

	// 隐藏进度条
	private void hideProgress() {
		ll_loading.setVisibility(View.GONE);
		if (player != null) {
			player.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (dataProvider != null) {
			// Buffered frames are reset before the view is resized.
			dataProvider.resetFrames();
		}
		if (player == null) {
			return;
		}
		int w, h;
		display = getWindowManager().getDefaultDisplay();
		// The player is removed and added again with new layout params; setShowSize then sets its
		// drawing size, and postInvalidate asks for a redraw.
		ll.removeView(player);
		if (isLandscape()) {// 横屏状态
			w = display.getWidth();
			h = display.getHeight();
		} else {// 竖屏状态
			w = display.getWidth();
			// This is the same 4:3 rule as onCreate.
			h = (display.getWidth() * 3) / 4;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		ll.addView(player, params);
		player.setShowSize(w, h);
		player.postInvalidate();
	}

	// 是否是横屏
	private boolean isLandscape() {
		// Any orientation other than landscape, including an undefined one, counts as portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		} else
			return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the stream when the activity goes away, and drops the messages still pending.
		if (player != null) {
			player.stop();
		}
		// A null token removes every pending callback and message, including a delayed
		// HIDE_PROGRESS.
		handler.removeCallbacksAndMessages(null);
	}
}
