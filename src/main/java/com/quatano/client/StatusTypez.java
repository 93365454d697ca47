package com.quatano.client;

public enum StatusTypez {
	Connected, DisConnected, ReConnectSuccess, ReConnectFailed, GotMsg, Timeout
}
