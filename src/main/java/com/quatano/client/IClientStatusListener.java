/*
 * Callback receiving each client state change together with an untyped extra value.
 */
package com.quatano.client;

public interface IClientStatusListener {
	void StateChange(StatusType type, Object param);
}
