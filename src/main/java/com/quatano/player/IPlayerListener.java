package com.quatano.player;

public interface IPlayerListener {
	void onStatus(PlayerStatusz status, Object arg);
}
