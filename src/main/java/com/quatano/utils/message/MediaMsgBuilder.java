package com.quatano.utils.message;

import FennoLio.JMF2.AbstractMsgBuilder;
import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;

/**
 * The messages of the direct media link: the stream request and answer, the media blobs and text
 * pairs, on top of the keep-alive.
 */
public class MediaMsgBuilder extends AbstractMsgBuilder {

	public MediaMsgBuilder() {
		// The base constructor runs first. The three creators below are then added to its
		// creators, keyed by each message's tag.
		super();
		creators.put(OptionalTextMsg.tag, new IMsgCreator() {
			@Override
			public IMsg create() {
				return new OptionalTextMsg();
			}
		});
		creators.put(NamedBlobMsg.tag, new IMsgCreator() {
			@Override
			public IMsg create() {
				return new NamedBlobMsg();
			}
		});
		creators.put(TextPairMsg.tag, new IMsgCreator() {
			@Override
			public IMsg create() {
				return new TextPairMsg();
			}
		});
	}

	/**
	 * Any session id a caller sets is ignored here.
	 */
	@Override
	public void setSessionId(String sessionId) {
		// the media link has no session
	}
}
