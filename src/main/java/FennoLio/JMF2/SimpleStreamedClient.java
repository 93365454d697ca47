/*
 * A TCP client that frames outgoing messages, reassembles incoming ones and reports events to
 * listeners. send queues a message. The writer thread peeks it, turns it into bytes, splits them
 * with the message encoder, frames each packet with the packet encoder and writes it to the
 * socket. The reader thread feeds socket bytes to the packet decoder, which passes packets to the
 * message decoder, whose callback has the builder parse each message and notifies listeners. open
 * connects, starts the reader, writer and keep-alive threads and raises online; dispose raises
 * offline, empties the queue and closes the streams and socket.
 */
package FennoLio.JMF2;

import FennoLio.RUTP.IMsgDecoder;
import FennoLio.RUTP.IMsgEncoder;
import FennoLio.RUTP.IPacketListener;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.RutpPacketEncoder;
import FennoLio.RUTP.SimpleMsgDecoder;
import FennoLio.RUTP.SimpleMsgEncoder;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 简单的流式客户端
 */
public class SimpleStreamedClient 
	implements IStreamedClient
{
	/**
	 * Set in open before connecting and cleared by dispose; every worker loop and send check it,
	 * so clearing it stops them all.
	 */
	final AtomicBoolean opened=new AtomicBoolean(false);
	final List<IMsgListener> msgListeners=new ArrayList<>();
	
	private final IMsgDecoder _msgDecoder;
	private final RutpPacketDecoder _packetDecoder;
	private final RutpPacketEncoder _packetEncoder;
	private final IMsgEncoder _msgEncoder;
	
	/**
	 * Milliseconds between keep-alives; doubled, it is the default read timeout, so a server
	 * silent for 20000 ms makes a read fail and the client close.
	 */
	private int KeepAliveInterval=10000;
	private Socket  _client;
	/**
	 * Guarded by its own monitor: send offers, the writer peeks then polls, and dispose clears.
	 */
	private Queue<IMsg> _msgs=new LinkedList<IMsg>();
	private Thread _inputThread,_outThread,_keepAliveThread;
	private IMsgBuilder _msgBuilder;
	private InputStream ins;
	private OutputStream os;
	
	public SimpleStreamedClient(IMsgBuilder msgBuilder){
		if(msgBuilder==null){
			throw new NullPointerException("Msg builder can't is null!");
		}
		this._msgBuilder=msgBuilder;
		
		// Runs on the reader thread; bytes the builder can't parse yield null and are dropped.
		this._msgDecoder=new SimpleMsgDecoder(
			new FennoLio.RUTP.IMsgListener(){
				@Override
				public void onMsg(byte[] data,int offset,int len){
					IMsg msg=_msgBuilder.read(data,offset,len);
					if(msg==null){
						return;
					}
					raiseMsg(msg);
				}
			});
		
		_packetDecoder=new RutpPacketDecoder(
			new IPacketListener(){
				@Override
				public void onPacket(RutpPacket packet){
					_msgDecoder.input(packet);
				}
			}, 128*1024
			);
		
		_packetEncoder=new RutpPacketEncoder();
		_msgEncoder=new SimpleMsgEncoder(1440);	
	}
	
	private void startWork(){
		_inputThread=new Thread(new Runnable(){
			@Override
			public void run() {
				byte[] bytes=new byte[8192];
				// The thread and socket are captured at start; once a later open replaces the
				// fields, this loop ends and its error handling leaves the new socket alone.
				final Thread threadRef=_inputThread;
				final Socket socketRef=_client;
				while(opened.get()
						&& threadRef!=null
						&& threadRef.equals(_inputThread)
						){
					try
					{
						// Blocks until data arrives, the stream ends or the socket timeout
						// expires.
						int len=ins.read(bytes);
						if(len>0){
							// Decoding and the message listeners run on this thread, so a slow
							// listener delays reading.
							_packetDecoder.input(bytes,0,len);
						}
						else if(len<0){
							// End of stream: the server closed the link (unless a new open replaced it).
							synchronized(SimpleStreamedClient.this){
								if(socketRef==_client){
									dispose();
								}
							}
							break;
						}
						else{							
							// A zero read count leads to a short pause instead of a busy spin.
							Thread.sleep(50);
						}
					}
					catch(Exception e){
						Log.e("SimpleStreamedClient.startWork,read",e.toString());						
						// Any read error, including the socket timeout, closes the client and
						// triggers the offline event; a link already closed or replaced by a new
						// open is left alone. The check and the dispose hold the lock open and dispose
						// take, so a dispose between them can't close the next open's socket.
						synchronized(SimpleStreamedClient.this){
							if(socketRef!=_client){
								break;
							}
							dispose();
						}
					}
				}
				Log.e("SimpleStreamedClient.send", "read thread end...");
			}
		});		
		
		// Daemon threads do not keep the process alive.
		_inputThread.setDaemon(true);
		_inputThread.start();
		
		_outThread=new Thread(new Runnable(){
			@Override
			public void run(){
				final Thread threadRef=_outThread;
				final Socket socketRef=_client;
				while(opened.get()
						&& threadRef!=null
						&& threadRef.equals(_outThread)
						){
					try
					{
						IMsg msg=null;
						synchronized(_msgs){
							if(_msgs.size()>0){
								// Peek, not poll: the message leaves the queue only after writeMsg
								// succeeds.
								msg=_msgs.peek();
							}
						}
						
						if(msg!=null){
							if(writeMsg(msg)){
								synchronized(_msgs){
									_msgs.poll();
								}
							}
							else{
								// A failed write may have sent part of the message, so the link is
								// closed and offline raised, as for a read error (unless a new open
								// replaced it).
								synchronized(SimpleStreamedClient.this){
									if(socketRef==_client){
										dispose();
									}
								}
								break;
							}
						}
						else{
							Thread.sleep(100);
						}
					}
					catch(Exception e){
						// Other errors do not dispose the client; the loop keeps going until
						// opened is cleared.
						Log.e("SimpleStreamedClient.startWork,write",e.toString());						
					}
				}
				Log.e("SimpleStreamedClient.send", "write thread end...");
			}
		});
		
		_outThread.setDaemon(true);
		_outThread.start();
		
		_keepAliveThread=new Thread(new Runnable(){
			@Override
			public void run() {
				final Thread threadRef=_keepAliveThread;
				while(opened.get()
						&& threadRef!=null
						&& threadRef.equals(_keepAliveThread)){
					try
					{
						// The sleep comes first, so the first keep-alive goes out one interval
						// after open; send drops it once the client is closed.
						Thread.sleep(KeepAliveInterval);
						
						IMsg msg=_msgBuilder.getKeepAliveMsg();
						if(msg!=null){
							send(msg);
						}
					}
					catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		});
		
		_keepAliveThread.setDaemon(true);
		_keepAliveThread.start();
		
		// Online is raised on the caller of open, with the client lock held and after all three
		// threads have started.
		raiseOnline();
	}	
	
	private synchronized boolean isDisconnect()
	{
		// With no socket, the link is reported as not disconnected.
		if(_client==null){
			return false;
		}
		
		// up to three attempts to send urgent data before treating the link as lost
		boolean sok=false;
		for(int i=0;i<3;i++){
			try
			{
				_client.sendUrgentData(0xFF);
				sok=true;break;			
			}
			catch(IOException e){}
		}
		
		boolean r=!sok;
		if(r){
			Log.e("SimpleStreamedClient.isDisconnect", "disconnect to service!");
			dispose();
		}
		return r;
	}
	
	@Override
	public synchronized boolean open(String ip, int port, int connTimeout,
			int socketTimeout) {
		// A second open while already open returns true without reconnecting, even to another
		// address.
		if(!opened.compareAndSet(false, true)){
			return true;
		}
		
		// A zero or negative connect timeout becomes 5000 ms; a non-positive socket timeout
		// becomes twice the keep-alive interval.
		connTimeout=connTimeout>0?connTimeout:5000;
		try
		{		
			_client=new Socket();
			if(socketTimeout>0){
				_client.setSoTimeout(socketTimeout);
			}
			else{
				_client.setSoTimeout(KeepAliveInterval*2);
			}
			
			_client.connect(new InetSocketAddress(
					InetAddress.getByName(ip),port)
				,connTimeout);
			
	        ins=_client.getInputStream();
	        os=_client.getOutputStream();
	        
	        if(ins==null
	        		|| os==null){
	        	Log.e("SimpleStreamedClient.open", "is or os is null!");
	        	return false;
	        }
	        
	        startWork();
			
			return true;
		}
		catch(SocketTimeoutException e){
			Log.e("SimpleStreamedClient.open", e.toString());
			raiseTimeout();
			// Because opened was already set, dispose also raises offline, so on a connect timeout
			// listeners get timeout then offline.
			dispose();
			return false;			
		}
		catch(IOException e){
			Log.e("SimpleStreamedClient.open", e.toString());
			dispose();
			return false;
		}
	}
	
	/**
	 * A null or empty message counts as success, so the writer drops it instead of closing the
	 * link. All packets are written before one flush, and any exception returns false.
	 */
	private boolean writeMsg(IMsg msg)
	{		
		boolean writeSuccess=false;
		if(msg==null){
			return true;
		}
		
		byte[] bytes=msg.toArray();
		if(bytes==null || bytes.length==0){
			return true;
		}
		
		try
		{
			RutpPacket[] packets=_msgEncoder.encode(bytes,0,bytes.length);
			for(RutpPacket packet:packets){
				byte[] bytes2send=_packetEncoder.encode(packet);				
				os.write(bytes2send);
			}
			
			os.flush();
			writeSuccess=true;
		}
		catch(Exception e){			
			Log.e("SimpleStreamedClient.writeMsg", e.toString());
		}
		return writeSuccess;
	}

	@Override
	public void send(IMsg msg) {
		// Messages sent while closed are dropped without notice.
		if(!opened.get()){	return; }
		
		synchronized(_msgs){
			_msgs.offer(msg);
		}
	}

	@Override
	public synchronized void dispose() {
		// The compare-and-set makes the teardown run once per open; later calls return at once.
		if(!opened.compareAndSet(true, false)){
			return;
		}
		
		// Offline is raised before anything closes and with the lock held, so listeners still see
		// the socket open.
		raiseOffline();
		
		synchronized(_msgs){
			_msgs.clear();
		}
		
		if(ins!=null){
			try{ins.close();}
			catch(IOException e){}
		}
		if(os!=null){
			try{os.close();}
			catch(IOException e){}
		}
		if(_client!=null){
			// Clearing _client makes the reader's and writer's socketRef checks treat their link
			// as replaced.
			try{_client.close(); _client=null;}
			catch(IOException e){}
		}
	}
	
	@Override
	public void addMsgListener(IMsgListener listener) {
		synchronized(msgListeners){
			if(!msgListeners.contains(listener)){
				msgListeners.add(listener);
			}
		}
	}

	@Override
	public void removeMsgListener(IMsgListener listener) {
		synchronized(msgListeners){
			if(msgListeners.contains(listener)){
				msgListeners.remove(listener);
			}
		}
	}
	
	/**
	 * Each event runs on the thread that triggers it: the reader for messages, the caller of open
	 * for online and timeout, and the disposing thread for offline.
	 */
	void raiseMsg(IMsg msg){
		for(IMsgListener ml:msgListeners){
			ml.onGotMsg(this,msg);
		}
	}
	void raiseTimeout(){
		for(IMsgListener ml:msgListeners){
			ml.onTimeout(this);
		}
	}
	void raiseOnline(){
		for(IMsgListener ml:msgListeners){
			ml.onClientOnline(this);
		}
	}
	void raiseOffline(){
		for(IMsgListener ml:msgListeners){
			ml.onClientOffline(this);
		}
	}
}
