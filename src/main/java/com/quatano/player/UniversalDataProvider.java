/*
 * Plays a stream by asking the client to start it, then fetching images over HTTP from the URL in
 * the client's reply. start sends the play request. When the client reports a PlayRespMsg,
 * StateChange stores the play id and URL and starts a daemon thread running ImageFetchTask.
 * getImage reads the response as a sequence of framed images, decodes each into a Bitmap, keeps
 * recent ones in frameQueue and passes each to the video listener. A read failure while active
 * stops playback and reports DisConnected, which lets the base class start its reconnect worker.
 */
package com.quatano.player;

import FennoLio.Phone.Common.PlayRespMsg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quatano.client.IAndroidClient;
import com.quatano.client.IClientStatusListener;
import com.quatano.client.StatusType;
import com.quatano.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UniversalDataProvider extends BaseDataProvider implements IClientStatusListener{

	private static final String TAG="UniversalDataProvider";

	private IAndroidClient client;
	
	
	private String playId;
	private String playUrl;

	private final String contentLengthKey = "Content-Length";
	private final int connectTimeoutMs = 10000;
	private final int readTimeoutMs = 10000;
	/**
	 * Byte count of the header read before every frame; parseContentLength takes the frame length
	 * from it.
	 */
	private final int headerLength = 58;

	/**
	 * playing is set once the client accepts a play request and active once fetching starts; stop
	 * clears both, which ends the read loop.
	 */
	private AtomicBoolean playing = new AtomicBoolean(false);
	private AtomicBoolean active = new AtomicBoolean(false);

	private InputStream inputStream=null;
	private HttpURLConnection connection=null;

	private String streamName2;
	private StreamType streamType3;

	private Thread fetchThread;

		
	public UniversalDataProvider(IAndroidClient client) {
		super();
		this.client = client;
		if(this.client!=null){
			this.client.addStatusListener(this);
		}
	}

	/**
	 * getImage passes reqWidth -1 and reqHeight width*height, so hRatio is ceil(sqrt(1)) = 1,
	 * wRatio is 128, and the reqWidth -1 branch returns 1. With reqWidth 100 and reqHeight -1 on a
	 * 640x480 image, wRatio is min(6,4) = 4 and is returned.
	 */
	private int calcSampleSize(BitmapFactory.Options opt, int reqWidth,
			int reqHeight) 
	{
		double width = opt.outWidth;
		double height = opt.outHeight;
		int wRatio=1;
		int hRatio=1;
		if(reqHeight==-1){
			hRatio=1;
		}else{
			hRatio=(int) Math.ceil(Math.sqrt(width*height/reqHeight));
		}
		
		if(reqWidth==-1){
			wRatio=128;
		}else{
			wRatio=(int)Math.min(Math.floor(width/reqWidth),Math.floor(height/reqWidth));
		}
	
		if (wRatio < hRatio) {
			return hRatio;
		} else {
			
			if ((reqHeight == -1) && (reqWidth == -1))
				return 1;
			else if ((reqWidth == -1)) {
				return hRatio;
			}
		}
		return wRatio;
	}

	/**
	 * Rounds the ratio up to a power of two when it is at most 8 (3 becomes 4, 5 becomes 8) and up
	 * to a multiple of 8 above that (10 becomes 16).
	 */
	public int computeSampleSize(BitmapFactory.Options opt, int reqWidth,
			int reqHeight) {
		int size = calcSampleSize(opt, reqWidth, reqHeight);
		int si = 1;
		if (size <= 8) {
			while (si < size) {
				si <<= 1;
			}
		} else {
			si = 8 * ((size + 7) / 8);
		}
		return si;
	}


	/**
	 * Properties treats the colon in a line such as Content-Length: 1234 as a key separator; a
	 * header without that key makes parseInt throw, which ends the read loop.
	 */
	private int parseContentLength(byte[] data) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		Properties prop = new Properties();
		prop.load(bis);
		return Integer.parseInt(prop.getProperty(contentLengthKey));
	}



	/**
	 * Rejoins the colon-separated parts, replacing the part at index 8 (for startIndex 0) with 0
	 * for MainStream and 1 for other types; ids with fewer than nine parts come back unchanged.
	 */
	private String buildStreamName(int startIndex, String[] args) {
		if (args == null){
			return "";
		}
		if (args.length == 0){
			return "";
		}
		String name = "";
		for (int i = startIndex; i < args.length; i++) {
			if (i == (8-startIndex)) {
				name += (streamType3 == StreamType.MainStream) ? "0" : "1";
			} else
				name += args[i];
			name += ":";
		} // end for
		if (!StringUtils.isEmpty(name))
			name = name.substring(0, name.lastIndexOf(":"));
		return name;
	}

	/**
	 * Blocks until exactly length bytes arrive, reading at most 8192 at a time and sleeping 3 ms
	 * between partial reads; length 0 returns an empty array, and end of stream throws
	 * EOFException.
	 */
	private byte[] readFully(int length, InputStream inputStream)
			throws IOException, InterruptedException {
		if (length < 0) {
			throw new IOException("Invalid frame length: " + length);
		}
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			data.write(chunk, 0, n);
			remaining -= n;
			if (remaining > 0)
				Thread.sleep(3);
		}
		return data.toByteArray();
	}

	/**
	 * Each close is attempted even if the other fails; clearing playId also makes ptz stop sending
	 * commands.
	 */
	private void closeConnection() {
	
		try {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception ex) {
		}

		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception ex2) {
		}
		playId="";
		playUrl="";
	}

	private void startFetch() {
		if (active.get()){
			return;
		}
		active.set(true);
		fetchThread = new Thread(new ImageFetchTask(this));
		fetchThread.setDaemon(true);
		fetchThread.start();
	}

	@Override
	public void StateChange(StatusType statusType, Object result) {
		switch(statusType){
		case GotMsg:
			if(result instanceof PlayRespMsg){
				PlayRespMsg msg=(PlayRespMsg) result;
				// A reply missing the id or the URL reports ReqFailed and clears playing, so start
				// can be called again.
				if(msg==null||StringUtils.isEmpty(msg.getPlayId())||StringUtils.isEmpty(msg.getPlayUrl())){
					playing.set(false);
					handleStatus(PlayerStatus.ReqFailed);
					return;
				}
				playId=msg.getPlayId();
				// The URL part of the reply is appended after the server IP and a colon.
				playUrl="http://"+client.getServerIp()+":"+msg.getPlayUrl();
				handleStatus(PlayerStatus.ReqSuccessed);
				startFetch();
			}
			break;
		}
	}

	@Override
	public boolean isStop() {
		return !active.get();
	}

	@Override
	public void ptz(String cmd) {
		if (client != null && !StringUtils.isEmpty(playId)) {
			client.ptz(cmd, playId);
		}
	}

	@Override
	public void resetFrames() {

	}
	
	
	@Override
	public boolean start(String id,int width, int height, StreamType type) {
		// An accepted request returns true without asking again; stop must run before another
		// stream can start.
		if (playing.get()) {
			return true;
		}
		
		if(id==null){
			return false;
		}
		
		streamType3=type;
		String name = id;
		if (streamType3 != StreamType.Auto) {
			name = buildStreamName(0, name.split(":"));
		}
		if (StringUtils.isEmpty(name)){
			return false;
		}
		if(client!=null){
			// Reqing is reported before the request, and playing is set only if the client accepts
			// it.
			handleStatus(PlayerStatus.Reqing);
			if(!client.play(name)){
				return false;
			}else{
				playing.set(true);
				streamName2 = name;
				return true;
			}
		}
		return false;
	}

	@Override
	public void stop() {
		if (!playing.get()) {
			return;
		}
		
		playing.set(false);
		active.set(false);
		closeConnection();

		// Bitmaps already handed to the listener are recycled here too, so a view may still hold a
		// recycled frame.
		for (Bitmap frame : frameQueue) {
			frame.recycle();
		}
		frameQueue.clear();

		if (fetchThread != null) {
			try {
				fetchThread.interrupt();
			} catch (Exception ex) {

			} finally {
				fetchThread = null;
			}
		}

		System.gc();
	}

	private  Queue<Bitmap> frameQueue = new LinkedList<Bitmap>();
	
	public void getImage() {
		URL url = null;
		try {
			try {
				url = new URL(playUrl);
			} catch (MalformedURLException e1) {
				notifyStatus(PlayerStatus.Msg, "连接到["	+ playUrl + "]出现错误:" + e1.getMessage());
				url = null;
			}
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(connectTimeoutMs);
			connection.setReadTimeout(readTimeoutMs);
			connection.connect();
			
			inputStream = connection.getInputStream();
			
			handleStatus(PlayerStatus.Connected);
			
			BitmapFactory.Options opt = null;
			Bitmap bitmap = null;
			
			while (playing.get()) {
				// Each frame: fixed-size header carrying Content-Length, the image data, then 2 trailing bytes
				byte[] head = readFully(headerLength, inputStream);
				int frameLength = parseContentLength(head);
				
				byte[] buffer = readFully(frameLength, inputStream);
				
				readFully(2, inputStream);
				// Paused frames are still read in full, so the next read starts at a header, and
				// are then dropped.
				if(paused.get()){
					Log.e(TAG, "Pause...");
					continue;
				}
				Bitmap old = null;
				// Once more than five bitmaps are queued, the oldest is recycled before the new
				// one is added, so about six stay alive.
				if (frameQueue.size() > 5) {
					old = frameQueue.peek();
				}

				if (old != null) {
					if (!old.isRecycled()) {
						Bitmap f = frameQueue.poll();
						f.recycle();
					}
				}
			
				// The sample size is computed from the first frame's bounds and reused; a failed
				// decode clears opt so that the next frame computes it again.
				if(opt==null){
					opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					opt.inPurgeable = true;
					opt.inInputShareable = true;

					BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
					int size = opt.outHeight * opt.outWidth;
					opt.inSampleSize = computeSampleSize(opt, -1, size);
					opt.inJustDecodeBounds = false;
				}
				
				try {
					bitmap = BitmapFactory.decodeByteArray(buffer, 0,buffer.length, opt);
				
				} catch (Exception e) {
					opt=null;
				}catch (OutOfMemoryError e){
					System.gc();
					opt=null;
					continue;
				}
				
				if(bitmap==null){
					notifyStatus(PlayerStatus.Msg, "解码图像失败!");
					stop();
					break;
				}
				
				if (active.get()) {
					frameQueue.offer(bitmap);
					deliverVideo(bitmap,bitmap.getWidth(),bitmap.getHeight());
				} 
				if(!active.get()){
					stop();
					break;
				}
			}// end while
		
		} catch (Throwable e) {
			// Errors are ignored once stop has cleared active. Otherwise the text Connection timed
			// out reports Timeout, any other error goes out as a Msg status, and then playback
			// stops and DisConnected is reported.
			if (active.get()) {
				if("Connection timed out".equals(e.getMessage())){
					handleStatus(PlayerStatus.Timeout);
				}else{
					notifyStatus(PlayerStatus.Msg, "获取图像出现错误:" + e.getMessage());
				}
				stop();
				handleStatus(PlayerStatus.DisConnected);
			}
		}
	}
	

}
