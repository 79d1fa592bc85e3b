package com.teltano.loochadroid.provider.processor;

import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.chatroom.ChatPushProcessor;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.IChatPushProcessor;

/**
 * The messages that the push connection publishes to the chat rooms the user is in (a member
 * came or went, a room was renamed or dismissed): each is read as a chat push and handed to the
 * chat room processors.
 */
public class PubMessageProcessor {

	private static final PubMessageProcessor instance = new PubMessageProcessor();

	public static PubMessageProcessor getInstance() {
		return instance;
	}

	/** A published message: the node it came from and its JSON text. */
	public void process(String node, String payload) {
		// A null or empty payload is dropped. Any other payload goes to the chat push parser,
		// whatever node it came from.
		if (TextUtils.isEmpty(payload)) {
			return;
		}
		((ChatPushProcessor) ProcessorFactory.getProcessor(IChatPushProcessor.class)).parsePush(payload);
	}
}
