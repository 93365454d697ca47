/*
 * Runs one NIO Selector loop on a pool thread, reading datagrams from registered channels and
 * handing each to its selectable. Other threads never touch selector keys: register and unregister
 * queue the selectable, adjust the channel count and wake the selector, and the loop registers or
 * closes channels after each pass over ready keys. A rolling busy level from dispatch time, the
 * channel count and the stopped flag together decide isBusy for the pool.
 */
package FennoLio.RUTP.NIO;

import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleSelector implements IRunnableSelector{

	public static final IRunnableSelectorFactory Factory = new IRunnableSelectorFactory() {
		
		@Override
		public IRunnableSelector create() {
			// Retries Selector.open every 500 ms until it succeeds. An interrupt during the pause
			// is logged and retrying goes on.
			while (true) {
				try {
					Log.i("NioSelectorPool.Factory", "create");
					return new SimpleSelector(Selector.open());
				} catch (IOException e) {
					Log.e("NioSelectorPool.get", e.toString());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						Log.e("NioSelectorPool.get", e1.toString());
					}
				}
			}
			
		}
	};
	
	private final Selector selector;
	/**
	 * Set by the loop thread on error or by stop, and read from the pool's threads.
	 */
	private volatile boolean stopped = false;
	private float busyLevel;
	private final BusyCounter busyCounter = new BusyCounter(10);
	private final AtomicInteger channelCount = new AtomicInteger(0);
	private final Object regLock = new Object();
	private final ConcurrentLinkedQueue<ISelectable> regQueue = new ConcurrentLinkedQueue<ISelectable>();
	private final ConcurrentLinkedQueue<ISelectable> unregQueue = new ConcurrentLinkedQueue<ISelectable>();
	
	SimpleSelector(Selector selector){
		this.selector = selector;
	}
	
	@Override
	public void register(ISelectable selectable) {
		if(this.stopped){
			Log.w("NioSelector.register", "selector already stopped");
		}else{
			synchronized (this.regLock){
				try {
					// The count changes at queue time, so the pool's isBusy sees the new channel
					// before the loop registers it.
					this.channelCount.incrementAndGet();
					this.regQueue.add(selectable);
					// Without the wakeup, select would block until data arrives on an existing
					// channel and leave the queue waiting.
					this.selector.wakeup();
				} catch (Exception e) {
					Log.e("NioSelector.register", e.toString());
				}
			}
			
		}
		
	}

	@Override
	public void unregister(ISelectable selectable) {
		if(this.stopped){
			Log.w("NioSelector.unregister", "selector already stopped");
		}else{
			synchronized (this.regLock){
				try {
					this.channelCount.decrementAndGet();
					this.unregQueue.add(selectable);
					this.selector.wakeup();
				} catch (Exception e) {
					Log.e("NioSelector.register", e.toString());
				}
			}
			
		}
		
	}

	@Override
	public void run() {
		long begin, end, now;
		// One 64 KB buffer is reused for every datagram, so a listener must consume the bytes
		// before onData returns.
		ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
		while (!this.stopped) {
			try{
				begin = System.currentTimeMillis();
				this.selector.select();
				now = System.currentTimeMillis();
				Iterator<?> iter = this.selector.selectedKeys().iterator(); 
				while (iter.hasNext()){
					SelectionKey key = (SelectionKey)iter.next();
					// Removing the key keeps it from being handled again after the next select.
					iter.remove();
					if(key.isReadable()){
						DatagramChannel channel = (DatagramChannel)key.channel(); 
						((Buffer) buffer).clear();
						channel.receive(buffer);
						((Buffer) buffer).flip();
            			this.dispatch(key, buffer);
					}
					
				}
				
				// share of the loop spent dispatching, tracked only when dispatching took noticeable time
				end = System.currentTimeMillis();
				// Example: begin 0, now 100, end 150 gives 50/150, about 0.33. Shorter dispatches
				// record 0.5 but leave busyLevel unchanged.
				if((end>now+10) ){
					busyCounter.put( (float)(end-now)/(end-begin)); 
					busyLevel = busyCounter.get();
				}else{
					busyCounter.put(.5f);
				}
				
				while(this.regQueue.size() > 0){
					ISelectable selectable = this.regQueue.poll();
					if(selectable != null){
						try {
							// The selectable is attached to the key so dispatch can find it.
							selectable.getChannel().register(this.selector, SelectionKey.OP_READ, selectable);
							
						} catch (Exception e) {
							Log.e("SimpleSelector.run.register", e.toString());
						}
					}
				}
				
				while(this.unregQueue.size() > 0){
					ISelectable selectable = this.unregQueue.poll();
					if(selectable != null){
						try {
							// Closing the channel also cancels its key, which removes it from this
							// selector.
							selectable.getChannel().close();
						} catch (Exception e) {
							Log.e("SimpleSelector.run.unregister", e.toString());
						}
					}
				}
				
			}catch(Exception e){
				// Any error ends the loop for good, and isBusy then reports true so the pool stops
				// choosing this selector.
				Log.e("NioSelector.run", e.toString());
				this.stopped = true;
			}
		}
		
	}

	private void dispatch(SelectionKey key, ByteBuffer buffer) {
		try {
			ISelectable selectable = (ISelectable)key.attachment(); 
			// Listener exceptions are logged here, so one bad datagram does not end the loop.
			selectable.onData(buffer.array(), buffer.position(), buffer.remaining());
		} catch (Exception e) {
			Log.e("SimpleSelector.dispatch", e.toString());
		}
	}

	void stop(){
		this.stopped = true;
	}
	
	@Override
	public boolean isBusy() {
		// Busy once stopped, once it holds 8 channels or averages 75% of its loop time in dispatch,
		// so the pool hands out no stopped selector.
		return this.stopped || this.channelCount.get() >= 8 || this.busyLevel >= 0.75f;
	}

}
