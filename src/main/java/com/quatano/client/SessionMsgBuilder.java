/*
 * Builds the session protocol's messages. The constructor registers one creator per message type
 * in the inherited creators map, and the keep-alive methods depend on the session id stored
 * through setSessionId.
 */
package com.quatano.client;

import FennoLio.JMF2.AbstractMsgBuilder;
import FennoLio.JMF2.IMsg;
import FennoLio.Phone.Common.GetChildServersMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PlayRespMsg;
import FennoLio.Phone.Common.PtzMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;
import FennoLio.Phone.Common.QueryDeviceStatusRespMsg;

import com.quatano.utils.StringUtils;

public class SessionMsgBuilder extends AbstractMsgBuilder{
	private String sessionId;	

	public SessionMsgBuilder() {
		super();

		creators.put(KeepAliveMsg.MsgType, new KeepAliveMsgCreator(this));
		creators.put(GetChildServersMsg.MsgType, new GetChildServersMsgCreator(this));

		creators.put(GetChildsReqMsg.MsgType, new GetChildsReqMsgCreator(this));
		creators.put(GetChildsRespMsg.MsgType, new GetChildsRespMsgCreator(this));
		creators.put(QueryDeviceStatusReqMsg.MsgType, new QueryDeviceStatusReqMsgCreator(this));
		creators.put(QueryDeviceStatusRespMsg.MsgType, new QueryDeviceStatusRespMsgCreator(this));

		creators.put(LoginReqMsg.MsgType, new LoginReqMsgCreator(this));
		creators.put(LoginRespMsg.MsgType, new LoginRespMsgCreator(this));
		creators.put(PlayReqMsg.MsgType, new PlayReqMsgCreator(this));
		creators.put(PlayRespMsg.MsgType, new PlayRespMsgCreator(this));
		creators.put(PtzMsg.MsgType, new PtzMsgCreator(this));
	}
	
	@Override
	public IMsg getKeepAliveMsg() {
		// Returns null while no session id is set, that is before a successful login or after an
		// empty id was stored, so no keep-alive message is built until then.
		if(StringUtils.isEmpty(this.sessionId))
			return null;
		else
			return new KeepAliveMsg(sessionId);
	}

	@Override
    public boolean isKeepAliveMsg(IMsg msg) {
		// Matches by simple class name rather than by type, so a class named KeepAliveMsg from
		// another package also counts.
		return KeepAliveMsg.class.getSimpleName().equals(msg.getClass().getSimpleName());
	}

	/**
	 * SimpleAndroidClient passes the session id from each successful LoginRespMsg here.
	 */
	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	
}
