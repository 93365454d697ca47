/*
 * Receives each player status event together with an untyped argument.
 */
package com.quatano.player;

public interface IPlayerListener {
	void onStatus(PlayerStatus status, Object arg);
}
