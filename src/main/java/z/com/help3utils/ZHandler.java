/*
 * Main-thread handler that reacts to LOOK_PICS_DELETE by storing the deleted position in the tmp
 * map and then calling the listener.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import z.com.systemutils.InitMainApplication;

/**
 * 查看图片界面删除图片后，通过它在主线程通知列表
 */
public class ZHandler extends Handler {
	/** 删除了一张图片，arg1 为其位置 */
	public static final int LOOK_PICS_DELETE = 1;

	private LookMulPicsdeleteListener listener;

	public ZHandler(LookMulPicsdeleteListener listener) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread creates
		// the handler.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOOK_PICS_DELETE && listener != null) {
			// 连续删除时每条消息带自己的位置
			InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION", msg.arg1);
			listener.lookdeleteMulpicsuccess();
		}
	}
}
