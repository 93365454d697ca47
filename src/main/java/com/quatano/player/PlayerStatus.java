/*
 * Player events passed to IPlayerListener.onStatus, ranging from link state to request progress.
 */
package com.quatano.player;

public enum PlayerStatus {
	Connected, DisConnected, Fps, Timeout, ReqFailed, ReqSuccessed, Reqing, Msg
}
