/*
 * Plays a live video stream from a media server. start reads host and port from a colon-separated
 * url, opens a streamed connection, starts a decode thread and sends an OptionalTextMsg request.
 * The server's OptionalTextMsg reply with a non-empty label marks playback as running.
 * NamedBlobMsg payloads go to a MediaDecoder built with this object as its sink. onMedia then
 * receives header and frame packets: the header sets up the video decoder and frames are queued in
 * frameQueue. decodeLoop drains that queue into a reused RGB_565 bitmap and passes it to
 * deliverVideo. stop tears down the connection, the decoder and the bitmap.
 */
package com.quatano.player;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgClient;
import FennoLio.JMF2.IMsgListener;
import FennoLio.JMF2.IStreamedClient;
import FennoLio.JMF2.SimpleStreamedClient;

import android.graphics.Bitmap;
import android.util.Log;

import com.quatano.utils.MediaDecoder;
import com.quatano.utils.MediaSink;
import com.quatano.utils.StringUtils;
import com.quatano.utils.media.PacketType;
import com.quatano.utils.message.MediaMsgBuilder;
import com.quatano.utils.message.NamedBlobMsg;
import com.quatano.utils.message.OptionalTextMsg;
import com.quatano.utils.msg.PtzCommandMsg;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MtsDataProvider extends BaseDataProvider implements IMsgListener,MediaSink {
	/**
	 * Stops start calls from overlapping. It is cleared when the reply to the request arrives,
	 * when start fails, or in stop.
	 */
	AtomicBoolean starting =new AtomicBoolean(false);
	/**
	 * True from a successful reply until stop, going offline or a failed reply. Frame queuing and
	 * ptz only act while it is set.
	 */
	AtomicBoolean playing =new AtomicBoolean(false);
	MediaDecoder mediaDecoder =new MediaDecoder(this);
	IStreamedClient streamClient;
	/**
	 * Filled by onMedia and drained by decodeLoop. I-frames are always added, while P-frames are
	 * added only when 10 or fewer are waiting.
	 */
	Queue frameQueue =new ConcurrentLinkedQueue();
	FfmpegVideoDecoder decoder =new FfmpegVideoDecoder();
	Bitmap frameBitmap;
	int videoWidth,videoHeight;
	StreamType streamType2;
	String url;
	Runnable decodeTask =new DecodeTask(this);
	Thread decodeThread,playThread;
	
	public MtsDataProvider() {
	}	
	
	/**
	 * Besides closing the connection, this clears playing and discards queued frames. If removing
	 * the listener or dispose throws, the error is logged and streamClient stays set.
	 */
	private void closeClient(){
		if(streamClient ==null){
			return;
		}
		this.playing.compareAndSet(true, false);
		
		try {
			streamClient.removeMsgListener(this);
			streamClient.dispose();	
			streamClient =null;
		} catch (Exception e) {
			Log.e("MtsDataProvider.closeClient,client dispose,",e.toString());
		}
		
		synchronized (this.frameQueue) {
			this.frameQueue.clear();
		}
	}

    private void sleepMs(int ms){
        if (ms>0){
            try{
                Thread.sleep(ms);
            }catch (InterruptedException tex){
            }
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel, so copyPixelsFromBuffer needs at least width*height*2 bytes
     * in the decoded buffer. For example, 640x480 needs 614400 bytes.
     */
    private void recreateBitmap(int width,int height){
        if (frameBitmap !=null){
            frameBitmap.recycle();
            frameBitmap=null;
        }

        frameBitmap= Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    final void decodeLoop()
    {
        // Captured once. When stop or a new start replaces decodeThread, this loop ends at its
        // next check.
        Thread vThread = this.decodeThread;
        while ((vThread != null)
                && (vThread.equals(this.decodeThread))){

            byte[] frame = null;
            synchronized (this.frameQueue) {
	            if (this.frameQueue.size()>0){
	            	frame =(byte[]) this.frameQueue.poll();
	            }
            }
            
            // An empty queue is checked again every 5 ms.
            if(frame ==null){
                sleepMs(5);
                continue;
            }
            
            if (frame!=null
            		&&frame.length!=0){
            	// The 10 ms wait before each decode holds decoding to at most 100 frames a second.
            	sleepMs(10);
                ByteBuffer bb =decoder.decodeFrame(frame, 0, frame.length);
                if(bb !=null){  
	                // The bitmap is sized from the first decoded frame and then reused. stop
	                // recycles it, so the next start sizes it again.
	                if(frameBitmap ==null)
                    {
	                    recreateBitmap(decoder.decodedWidth,decoder.decodedHeight);
                    }
	                frameBitmap.copyPixelsFromBuffer(bb);
	            	
	            	this.deliverVideo(frameBitmap, decoder.decodedWidth, decoder.decodedHeight);
                }
            }
        }

        Log.e("MtsDataProvider.decodeLoop", "decodeLoop end...");
    }

	@Override
	public boolean isStop() {
		return !this.playing.get();
	}

	@Override
	public void onClientOffline(IMsgClient client) {
		// Closing first clears playing and the queue before listeners hear DisConnected.
		// decodeThread stays set, which lets a later stop still tear down.
		this.closeClient();
		this.handleStatus(PlayerStatus.DisConnected);
	}

	@Override
	public void onClientOnline(IMsgClient client) {		
		this.handleStatus(PlayerStatus.Connected);
	}

	@Override
	public void onGotMsg(IMsgClient client, IMsg msg) {
		// The reply's label becomes the url that ptz targets, and an empty label means the request
		// failed. starting is cleared in both cases, so start can be called again.
		if(msg instanceof OptionalTextMsg){
			OptionalTextMsg otm =(OptionalTextMsg)msg;
			PlayerStatus status;
			
			if(StringUtils.isEmpty(otm.label)){
				playing.compareAndSet(true, false);	
				this.url ="";
				status =PlayerStatus.ReqFailed;
			}else{
				this.url =otm.label;
				playing.compareAndSet(false, true);
				status =PlayerStatus.ReqSuccessed;
			}
			
			this.handleStatus(status);
			
			starting.compareAndSet(true, false);
		}else if(msg instanceof NamedBlobMsg){
			// While paused, blobs are dropped before decoding.
			if(this.paused.get()) return;
			
			NamedBlobMsg blobMsg =(NamedBlobMsg)msg;
			mediaDecoder.decode(blobMsg.payload);			
		}
	}

	@Override
	public void onMedia(PacketType type, byte[] frame,int offset,
			int len, long sn) {		
		
		switch(type){
		case HEAD:
			// H264 is the default when the header is null or names no known codec. Header text
			// containing MP4, MJPEG, MJPG or JPEG selects MP4. For example, header text "h264" is
			// upper-cased to "H264" and selects H264.
			CodecType ct=CodecType.H264;
			String ctStr="";
			if(frame !=null){
				ctStr =Charset.forName("UTF8").decode(ByteBuffer.wrap(frame)).toString().toUpperCase();
				
				if(ctStr.contains("H264")){
					ct =CodecType.H264;
				}else if(ctStr.contains("MP4")
						||ctStr.contains("MJPEG")
						||ctStr.contains("MJPG")
						||ctStr.contains("JPEG")){
					ct =CodecType.MP4;
				}
			}
			
			// The whole header array goes to the decoder, ignoring offset and len, together with
			// the width and height given to start.
			decoder.initDecoder(ct, this.videoWidth, this.videoHeight, frame, frame.length);
			Log.e("MtsDataProvider", String.format("Got head:%s;Use decode type:%s",ctStr, ct));
			break;
		case VIDEO_IFRAME:
		case VIDEO_PFRAME:

			// Frames that arrive before a successful reply, or after stop, are dropped.
			if(!this.playing.get()) return;
			
			String dbgMsg="";
			if(this.paused.get())
                dbgMsg="Pause...";
            else if(type==PacketType.VIDEO_IFRAME
                    ||this.frameQueue.size()<=10)
            {
            	// A frame that spans the whole array is queued as it is. A slice is copied into a
            	// new array of len bytes. A slice that runs past the end of the array is discarded
            	// without logging.
            	if(offset ==0
            			&&len ==frame.length){
            		this.frameQueue.offer(frame);
            	}else if(offset+len>frame.length) return;
            	else{
            		byte[] f =new byte[len];
            		System.arraycopy(frame,offset, f, 0, len);
            		this.frameQueue.offer(f);
            	}
                
                return;
            }else
            	dbgMsg="Drop frame..."+len;

            Log.e("UniversalDataProvider", dbgMsg);
            
			break;
		}
	}

	@Override
	public void onTimeout(IMsgClient client) {
		this.handleStatus(PlayerStatus.Timeout);
	}

	@Override
	public void ptz(String command) {
		// Ignored unless playing. Every "bnd" becomes "end" and every underscore a space, so
		// "zoom_bnd" is sent as "zoom end", addressed to the url from the server's reply.
		if(!this.playing.get()) return;
		
		command =command.replace("bnd", "end")
				.replace("_", " ");
		PtzCommandMsg ptzMsg =new PtzCommandMsg();
		ptzMsg.url =this.url;
		ptzMsg.command =command;
		streamClient.send(ptzMsg);
	}	

	@Override
	public void resetFrames() {
		synchronized (this.frameQueue) {
			this.frameQueue.clear();
		}		
	}
	
	/**
	 * Joins the parts from startIndex onward with colons and cuts off the trailing colon. The part
	 * at startIndex+6 becomes 0 for MainStream or 1 for any other type except Auto. For example,
	 * [h, 554, a, b, c, d, e, f, g] from index 2 with MainStream gives a:b:c:d:e:f:0.
	 */
	private String buildMediaUrl(int startIndex,String[] parts){
		String result="";
		
		if(parts ==null
				||parts.length ==0)
			return result;
		
		for(int i=startIndex;i<parts.length;i++){
			if(i==(startIndex+6)
					&&streamType2 !=StreamType.Auto){
				result +=(streamType2==StreamType.MainStream?"0":"1");
			}else
				result +=parts[i];
			
			result +=":";
		}
		
		result =StringUtils.isEmpty(result)?result:result.substring(0, result.lastIndexOf(":"));
		
		return result;
	}

	@Override
	public boolean start(String url,int videoWidth,int videoHeight,StreamType streamType2) {
        // Both StdHik and DS8000 are rewritten to MHik before the url is parsed.
        if (url.contains("StdHik")|| url.contains("DS8000"))
        {
            url = url.replace("StdHik", "MHik");
            url = url.replace("DS8000", "MHik");
        }

		// The url is host, then port, then the media path, all separated by colons. After this,
		// pos points at the first part of the path. A missing or non-numeric port leaves 0, which
		// is rejected below.
		String [] parts =url.split(":");
		int pos =0,port=0;
		String host =null,portStr=null;
		
		if(parts.length >pos) host =parts[pos++];		
		if(parts.length >pos) portStr =parts[pos++];
		
		try {
			port =Integer.parseInt(portStr);
		} catch (Exception e) {
		}
		
		// Only one start may be in progress. A second call returns false until the reply, a
		// failure or stop clears starting.
		if(!starting.compareAndSet(false, true)){
			return false;
		}
		if(StringUtils.isEmpty(url)
				||StringUtils.isEmpty(host)
				||port==0){
			this.starting.compareAndSet(true, false);
			return false;
		}
		
		this.videoWidth =videoWidth;
		this.videoHeight =videoHeight;
		this.streamType2 =streamType2;
		
		this.streamClient =new SimpleStreamedClient(new MediaMsgBuilder());
		this.streamClient.addMsgListener(this);
		// A failed open clears starting and returns false before any decode thread is started.
		if(!this.streamClient.open(host, port, 10000, 6000))
		{
			this.starting.compareAndSet(true, false);
			return false;
		}

        if (decodeThread !=null){
        	decodeThread =null;
        }
        // stop() releases the decoder, so a start after it makes a new one.
        if (decoder ==null){
        	decoder =new FfmpegVideoDecoder();
        }
        // A new Thread object replaces decodeThread, so any decodeLoop still running on an earlier
        // thread ends at its next check.
        decodeThread =new Thread(this.decodeTask);
        decodeThread.setName("MtsPlayerDecodeThread");
        decodeThread.setDaemon(true);
        decodeThread.start();

		/////////////请求视频流
		OptionalTextMsg request =new OptionalTextMsg();
		// The request carries the rebuilt media path as its name and a fresh random UUID as its
		// label. Returning true below means only that the request was sent.
		request.name =this.buildMediaUrl(pos, parts);
		request.label =UUID.randomUUID().toString();
		this.streamClient.send(request);
		this.handleStatus(PlayerStatus.Reqing);

        Log.e("MtsDataProvider", "Use meida url:"+request.name);
        
		return true;
	}

	@Override
	public void stop() {
		// Returns early unless it was playing or starting or its decode thread still runs (after a
		// failed request or a dropped link). decoder is set to null; start makes a new one.
		if(!this.playing.compareAndSet(true, false)
				&&!this.starting.compareAndSet(true, false)
				&&decodeThread ==null) return;
		
		// Nulling decodeThread ends decodeLoop at its next check. closeClient then clears playing
		// and the frame queue.
		decodeThread =null;
		playThread =null;
		
		closeClient();
		
		try {
			decoder.release();			
			decoder =null;
		} catch (Exception e) {
			Log.e("MtsDataProvider.close,decode lib dispose,",e.toString());
		}
		this.url ="";
		if(this.frameBitmap !=null){
			this.frameBitmap.recycle();
			this.frameBitmap =null;
		}
		
		System.gc();
	}	
}
