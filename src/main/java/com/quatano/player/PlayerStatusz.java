package com.quatano.player;

public enum PlayerStatusz {
	Connected, DisConnected, Fps, Timeout, ReqFailed, ReqSuccessed, Reqing, Msg
}
