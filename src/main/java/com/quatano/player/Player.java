/*
 * Abstract view for one camera. Subclasses implement starting and stopping a stream, sending PTZ
 * commands, setting the shown size and returning the current frame as a Bitmap.
 */
package com.quatano.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A view that plays one camera.
 */
public abstract class Player extends View {

	public Player(Context context) {
		super(context);
	}

	public abstract Bitmap getBitmap();

	public abstract boolean play(String id, int width, int height, StreamType type);

	public abstract void ptz(String cmd);

	public abstract void setShowSize(int width, int height);

	public abstract void stop();
}
