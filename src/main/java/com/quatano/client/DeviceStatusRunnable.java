/*
 * Polls device status in the background while the client stays connected: every 10 seconds it
 * takes a snapshot of the client's device id list and sends it as status queries of at most
 * maxBatchSize nodes each, pausing 500 ms after each batch. For example, 120 ids with a batch size
 * of 50 go out as 50, 50 and 20. The loop ends once the client's statusThread no longer names the
 * thread it started with.
 */
package com.quatano.client;

import FennoLio.Phone.Common.Node;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;

import com.quatano.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class DeviceStatusRunnable implements Runnable {
	final SimpleAndroidClient client;

	DeviceStatusRunnable(SimpleAndroidClient client) {
		this.client = client;
	}

	public void run() {
		Thread thread = this.client.statusThread;
		List deviceIds = this.client.deviceIds;
		List nodes =new ArrayList();

		while ((client.connected.get())
				&&(thread!=null&&thread.equals(this.client.statusThread))){
			ThreadUtils.sleep(10000);

			String[] resource ;
			

			synchronized (deviceIds) {
				resource =(String[])deviceIds.toArray(new String[0]);				
			}

			if(resource !=null){
				for(int i=0;i<resource.length;i++)
	            {
	                nodes.add(new Node(resource[i]));

	                // Send the collected nodes once a batch is full or the last id is added
	                if(nodes.size()>=client.maxBatchSize||i>=resource.length-1){
	                	// A copy is sent because nodes is cleared right after sending and refilled
	                	// for the next batch.
	                	List l =new ArrayList();
	                	l.addAll(nodes);
	                    client.queryDeviceStatus(new QueryDeviceStatusReqMsg(l, this.client.sessionId));
	                    nodes.clear();

	                    ThreadUtils.sleep(500);
	                }
	            }
			}
		}
	}
}
