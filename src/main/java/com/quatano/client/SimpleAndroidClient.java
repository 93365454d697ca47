/*
 * Wraps a streamed message connection to a session server for an Android app. A caller opens the
 * link with open or GetServers and then calls login. The LoginRespMsg handled in onGotMsg stores
 * the session id, marks the client logged in, notifies listeners and starts the device status
 * poller. play, ptz and getGroupChild return false, and status queries send nothing, unless the
 * client is connected, logged in and holds a non-empty session id. When a logged-in link drops,
 * onClientOffline clears the session and starts a reconnect thread. Listeners hear each change
 * through raiseStatus.
 */
package com.quatano.client;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgBuilder;
import FennoLio.JMF2.IMsgClient;
import FennoLio.JMF2.IMsgListener;
import FennoLio.JMF2.IStreamedClient;
import FennoLio.JMF2.SimpleStreamedClient;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PtzMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

import android.app.ActivityManager;
import android.content.Context;

import com.quatano.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleAndroidClient implements IMsgListener,IAndroidClient{
	private Context context;
	private IMsgBuilder msgBuilder;
	private IStreamedClient streamClient;
	private boolean alive;
	/**
	 * Set by onClientOnline and cleared on going offline, on timeout and in close. The poller
	 * thread reads it as well as the callback threads.
	 */
	AtomicBoolean connected =new AtomicBoolean(false);
	AtomicBoolean loggedIn =new AtomicBoolean(false);
	int serverPort;
	
	String serverIp, sessionId;
	private AtomicBoolean reconnecting = new AtomicBoolean(false);
    private List statusListeners =new ArrayList();
    /**
     * The status poller keeps running only while statusThread still names its own thread, so
     * setting it to null, as onClientOffline does, stops the poller after its current sleep.
     */
    Thread statusThread,reconnectThread;
    /**
     * Shared with DeviceStatusRunnable, and every access to it locks on this list.
     */
    List deviceIds =new ArrayList();
    /**
     * connectTimeout is passed to streamClient.open, and maxBatchSize caps the number of device
     * ids in one status query.
     */
    final int connectTimeout =10000,maxBatchSize =50;
    LoginReqMsg loginRequest;
	
	public SimpleAndroidClient(Context context) {
		this.context =context;
		msgBuilder =new SessionMsgBuilder();
		streamClient =new SimpleStreamedClient(msgBuilder);
		streamClient.addMsgListener(this);
	}
	
	
	/**
	 * Starts at most one poller. After onClientOffline nulls statusThread, the next successful
	 * login starts a fresh one.
	 */
	private void startStatusThread(){
        if (statusThread  !=null) return;
        statusThread  =new Thread(new DeviceStatusRunnable(this));
        statusThread.setDaemon(true);
        statusThread.start();
    }

    
    
    /**
     * Sends nothing when the client is not connected, not logged in or has no session id, so the
     * poller can keep calling this across disconnects.
     */
    final void queryDeviceStatus(QueryDeviceStatusReqMsg queryDeviceStatusMsg){
        if (!connected.get()
        		||!loggedIn.get())
            return;

        if( StringUtils.isEmpty(this.sessionId))
            return;
        
        streamClient.send(queryDeviceStatusMsg);
    }

    /**
     * One reconnect thread is started per outage. reconnecting stays true until a login succeeds
     * in onGotMsg or close resets it.
     */
    private void startReconnect() {
        if (reconnecting.get())
            return;

        reconnecting.compareAndSet(false, true);
        reconnectThread = new Thread(new ReconnectRunnable(this));
        reconnectThread.setDaemon(true);
        reconnectThread.start();
    }
	

	@Override
	public boolean GetServers(String serverIp,int serverPort) {
		if(!this.open(serverIp,serverPort)){
			return false;
		}
		
		// Sent only when open succeeds, and the reply arrives later through onGotMsg. If the
		// client is already connected to the same endpoint, the request is sent over the existing
		// link.
		streamClient.send(new GetChildServersMsg());		
		return true;
	}

	@Override
	public void addDeviceIds(List deviceIds) {
		synchronized (this.deviceIds) {
			this.deviceIds.addAll(deviceIds);
			
			// Duplicates are removed by rebuilding the list from a HashSet, so order is not kept.
			// For example, adding [a, b] and then [b, c] leaves a, b and c once each, in any
			// order.
			HashSet s =new HashSet(this.deviceIds);
			
			this.deviceIds.clear();
			this.deviceIds.addAll(s);			
		}
		
	}

	@Override
	public void addStatusListener(IClientStatusListener listener) {
		synchronized (statusListeners) {			
			statusListeners.add(listener);
		}
		
	}


	@Override
	public void close() {
		// loggedIn is cleared before dispose, so any onClientOffline callback that follows finds
		// no login and raises no DisConnected status or reconnect.
		loggedIn.compareAndSet(true, false);
		if(streamClient !=null)
		{
			streamClient.dispose();			
		}
		
		connected.compareAndSet(true, false);
		// Resetting these lets a later outage start a new reconnect thread.
		reconnecting.compareAndSet(true, false);
		reconnectThread =null;
	}


	@Override
	public boolean getGroupChild(String groupNo,boolean atOnce) {
		// A false result means nothing was sent. atOnce is passed through unchanged in the
		// request.
		if(!connected.get()
				||!loggedIn.get()
				||StringUtils.isEmpty(this.sessionId)
				||StringUtils.isEmpty(groupNo))
			return false;
		
		streamClient.send(new GetChildsReqMsg(groupNo, this.sessionId,atOnce));		
		return true;
	}


	@Override
	public String getServerIp() {
		return serverIp;
	}


	@Override
	public String getSessionId() {
		return this.sessionId;
	}


	@Override
	public boolean isAlive() {
		return this.alive;
	}

	/**
	 * Looks for a running process with this app's package name and foreground importance. It
	 * returns false when the system gives no process list.
	 */
	public boolean isAppOnForeground() {	 
	    ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = context.getApplicationContext().getPackageName();	 
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;	 
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	    	
	        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * A true result means the request was sent, not that login succeeded; the outcome arrives as a
	 * LoginRespMsg in onGotMsg. When the client is already logged in, it returns true without
	 * sending anything.
	 */
	@Override
	public boolean login(String userId,String password,boolean registUserAlarmProcessorWhenLogin) {
		if(!connected.get()){
			return false;
		}
		
		if(loggedIn.get()) return true;
		
		loginRequest =new LoginReqMsg(userId,password,"ANDROID",registUserAlarmProcessorWhenLogin);
		streamClient.send(loginRequest);		
		return true;
	}

	/**
	 * Order matters here. loggedIn is read before it is cleared, so only a session that was logged
	 * in triggers DisConnected and a reconnect. DisConnected is skipped while a reconnect is
	 * already running. Nulling statusThread stops the poller.
	 */
	@Override
	public void onClientOffline(IMsgClient client) {
		this.alive =false;
		
		connected.compareAndSet(true,false);
		this.sessionId ="";		
		
		if(loggedIn.get()){
			if(!reconnecting.get())
			{
				this.raiseStatus(StatusType.DisConnected, null);
			}
			
			this.startReconnect();
		}
		
		loggedIn.compareAndSet(true, false);	
		this.statusThread =null;
	}

	@Override
	public void onClientOnline(IMsgClient client) {
		connected.compareAndSet(false, true);		
	}

	@Override
	public void onGotMsg(IMsgClient client, IMsg msg) {
		// A successful login stores the session id in both the builder (for keep-alives) and this
		// client. It then reports Connected, or ReConnectSuccess when a reconnect was running, and
		// starts the poller. A failed login only clears loggedIn.
		if(msg instanceof LoginRespMsg)
		{
			LoginRespMsg loginResp =(LoginRespMsg)msg;
			if(loginResp !=null&&loginResp.isSuccess()){
				this.msgBuilder.setSessionId(loginResp.getSessionId());
				loggedIn.compareAndSet(false, true);
				this.sessionId =loginResp.getSessionId();
				this.alive =true;

				StatusType st =StatusType.Connected;
				if(this.reconnecting.get()){
					this.reconnectThread =null;					
					reconnecting.compareAndSet(true, false);	
					st =StatusType.ReConnectSuccess;					
				}

				this.raiseStatus(st, null);
								
				this.startStatusThread();
			}else{
				loggedIn.compareAndSet(true, false);
			}			
		}else if(msg instanceof KeepAliveMsg){
			
		}
		
		// Every message, login replies included, also reaches listeners as GotMsg, after any
		// Connected event.
		this.raiseStatus(StatusType.GotMsg, msg);
		
	}

	@Override
	public void onTimeout(IMsgClient client) {
		// Only connected is cleared; loggedIn and the session id stay set.
		connected.compareAndSet(true, false);
		this.raiseStatus(StatusType.Timeout, null);
	}



	@Override
	public boolean open(String serverIp,int serverPort) {
		// Reopening the same ip and port while connected returns true at once, and a different
		// endpoint closes the current link first. The result is what streamClient.open returns,
		// while connected is set later by onClientOnline.
		if(connected.get()){
			if(StringUtils.isEqual(serverIp,this.serverIp)
					&&serverPort ==this.serverPort){
				return true;
			}
			
			close();
		}
		
		this.serverIp =serverIp;
		this.serverPort =serverPort;
		
		return streamClient.open(serverIp, serverPort, connectTimeout,0);
	}



	@Override
	public boolean play(String deviceId) {
		if(!connected.get()
				||!loggedIn.get()
				||StringUtils.isEmpty(this.sessionId))
			return false;
		
		streamClient.send(new PlayReqMsg(deviceId, this.sessionId));
		return true;
	}



	@Override
	public boolean ptz(String command, String playId) {
		if(!connected.get()
				||!loggedIn.get()
				||StringUtils.isEmpty(this.sessionId))
			return false;
		
		streamClient.send(new PtzMsg(command,playId,this.sessionId));
		return true;
	}

	/**
	 * Listeners are called in the order they were added, under the same lock that add and remove
	 * take.
	 */
	public void raiseStatus(StatusType s,Object param){
        synchronized (this.statusListeners) {
        	Iterator it =this.statusListeners.iterator();
        	while(it.hasNext()){
        		((IClientStatusListener)it.next()).StateChange(s, param);
        	}
		}
    }

	@Override
	public void removeDeviceIds(List deviceIds) {
		synchronized (this.deviceIds) {
			this.deviceIds.removeAll(deviceIds);
		}
		
	}


	@Override
	public void removeStatusListener(IClientStatusListener listener) {
		synchronized (statusListeners) {			
			statusListeners.remove(listener);
		}		
	}
}
