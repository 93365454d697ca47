/*
 * Keeps the listeners and pause flag shared by concrete providers, which push frames through
 * deliverVideo and status changes through handleStatus. A DisConnected status starts a daemon
 * thread running ReconnectTask with this provider, unless one is already flagged as running.
 * Connected clears that flag and the thread reference so a later disconnect can start a new one.
 */
package com.quatano.player;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseDataProvider implements IDataProvider{
	private IVideoListener videoListener;
	private IPlayerListener playerListener;
	protected int frameRate;
	protected int bufferSize;
	protected String streamName;
	protected StreamType streamType;
	/**
	 * Set by onPause and cleared by onResume; subclasses read it to drop frames while paused.
	 */
	protected AtomicBoolean paused=new AtomicBoolean(false);
	
	@Override
	public void setVideoListener(IVideoListener videoListener) {
		this.videoListener=videoListener;
	}
	
	@Override
	public void setPlayerListener(IPlayerListener playerListener) {
		this.playerListener=playerListener;
	}

	@Override
	public void onPause() {
		paused.set(true);
	}

	@Override
	public void onResume() {
		paused.set(false);
	}

	protected void deliverVideo(Bitmap bitmap,int width,int height){
		if(videoListener!=null){
			videoListener.onVideo(bitmap,width,height);
		}
	}				
	/**
	 * Every status reaches the player listener after the worker bookkeeping; statuses other than
	 * Connected and DisConnected only pass through.
	 */
	protected void handleStatus(PlayerStatus status){
		switch(status){
		case Connected:
			workerRunning.set(false);
			workerThread=null;
			break;
		case DisConnected:
			startWorker();
			break;
		}
		
		if(status==PlayerStatus.Connected )
		{
		    workerRunning.compareAndSet(true, false);
		}
		
		notifyStatus(status,null);
	}
	protected void notifyStatus(PlayerStatus status,Object o){
		if(playerListener!=null){
			playerListener.onStatus(status, o);
		}
	}
	AtomicBoolean workerRunning =new AtomicBoolean(false);
	Thread workerThread;

	private void startWorker()
	{
	    if(workerRunning.get())
            return;
	    
	    workerRunning.compareAndSet(false, true);
	    workerThread=new Thread(new ReconnectTask(this));
	    workerThread.setDaemon(true);
	    workerThread.start();
	}	public abstract boolean isStop(); 
}
