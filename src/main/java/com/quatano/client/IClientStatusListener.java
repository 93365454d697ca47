package com.quatano.client;

public interface IClientStatusListener {
	void StateChange(StatusTypez type, Object param);
}
