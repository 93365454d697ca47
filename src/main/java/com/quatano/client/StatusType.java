/*
 * Client connection and message events, delivered through IClientStatusListener.StateChange.
 */
package com.quatano.client;

public enum StatusType {
	Connected, DisConnected, ReConnectSuccess, ReConnectFailed, GotMsg, Timeout
}
