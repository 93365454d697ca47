/*
 * Android view that shows a provider's bitmaps scaled to a chosen display size. It registers
 * itself as the provider's video listener and hands the player listener on to the provider.
 * onVideo, called from the provider's thread, stores the latest bitmap and posts a redraw, and
 * onDraw paints it through the scaling matrix and counts frames per second. play, ptz and stop
 * forward to the provider.
 */
package com.quatano.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

public class VideoView extends Player implements IVideoListener{
	private IDataProvider dataProvider;
	private IPlayerListener playerListener;
	private int showWidth,showHeight;
	private int videoWidth,videoHeight;
	private Matrix matrix;
	private Bitmap frame;
	private long lastFpsTime;
	private int frameCount;
	
	public VideoView(Context context,IDataProvider dataProvider,IPlayerListener playerListener,int showWidth,int showHeight) {
		super(context);
		this.dataProvider=dataProvider;
		this.playerListener=playerListener;
		this.showWidth=showWidth;
		this.showHeight=showHeight;
		if(this.dataProvider!=null){
			this.dataProvider.setVideoListener(this);
			this.dataProvider.setPlayerListener(playerListener);
		}
	}
	
	/**
	 * The first drawn frame only starts the clock. After that, once at least 1000 ms have passed,
	 * the number of draws since the last report is sent as an Fps status: 25 draws over 1020 ms
	 * report 25.
	 */
	private void updateFps(){
		if(playerListener==null){
			return;
		}
		frameCount++;
		long now=System.currentTimeMillis();
		long diff=now-lastFpsTime;
		if(lastFpsTime==0){
			lastFpsTime=now;
			return;
		}
		if(diff<1000){
			return;
		}
		playerListener.onStatus(PlayerStatus.Fps, frameCount);
		
		frameCount=0;
		lastFpsTime=now;
	}
	
	/**
	 * Width and height scale independently, so the aspect ratio is not kept: 640x480 shown at
	 * 1280x720 scales by 2.0 and 1.5.
	 */
	private void setMatrix(int width,int height,int videoWidth,int videoHeight){
		matrix.reset();
		matrix.postScale(width/(float)videoWidth, height/(float)videoHeight);
	}
	
	@Override
	public Bitmap getBitmap() {
		return frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(frame==null){
			return;
		}
		// A provider may recycle a bitmap it has already delivered, so a recycled frame is
		// skipped.
		if(frame.isRecycled()){
			return;
		}
		try{
			canvas.drawBitmap(frame, matrix, null);
			updateFps();
		}catch(Exception ex){
            Log.e("VideoView.onDraw", "ERROR:"+ex.toString());
		}	
	}

	@Override
	public void onVideo(Bitmap bitmap, int width, int height) {
		if(matrix==null){
			matrix=new Matrix();
		}
		// The video size starts at 0, so the first frame builds the matrix with the current show
		// size; later frames rebuild it only when their size changes.
		if(videoWidth!=width||videoHeight!=height){
			videoWidth=width;
			videoHeight=height;
			setMatrix(showWidth,showHeight,width,height);
		}
		frame=bitmap;
		this.postInvalidate();
	}

	@Override
	public boolean play(String id,int width,int height,StreamType type) {
		if(dataProvider==null){
			return false;
		}
		return dataProvider.start(id,width,height,type);
	}

	@Override
	public void ptz(String cmd) {
		if(this.dataProvider != null){
			this.dataProvider.ptz(cmd);
		}
	}

	@Override
	public void setShowSize(int width,int height) {
		showWidth=width;
		showHeight=height;
		// The matrix is created with the first frame, which then applies the new size
		if(matrix==null){
			return;
		}
		setMatrix(showWidth,showHeight,videoWidth,videoHeight);
	}

	@Override
	public void stop() {
		if(this.dataProvider != null){
			this.dataProvider.stop();
		}
	}
	
}
