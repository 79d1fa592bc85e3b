package com.teltano.loochadroid.loader;

import android.content.Context;

/**
 * The push-to-talk engine of the plugin (loaded by Push2TalkManager): the voice connection, and
 * the signalling it exchanges through the caller. The PEER_* values are the ports (kinds) of the
 * signalling packets.
 */
public interface Push2TalkManagerInterface {

	/** Invites the peer to talk. */
	int PEER_CALL = 1;
	/** The peer accepted the invitation. */
	int PEER_ACCEPT = 2;
	/** The peer refused the invitation. */
	int PEER_REJECT = 3;
	/** The peer left the talk. */
	int PEER_SHUT_DOWN = 4;
	/** The voice data port. */
	int PEER_VOICE = 5;

	/**
	 * Gives the engine its context, and the caller it exchanges signalling through.
	 */
	void init(Context context, Push2TalkManagerCallerInterface caller);

	/**
	 * The voice connection of the engine.
	 */
	RTPConnectionInterface getRTPConnection();

	/** Starts a talk with this friend (sends the invitation and opens the connection). */
	void callFriend(String friendId);

	/** A signalling packet came from a peer. */
	void onRemotePacket(Push2TalkMessage message);

	void resetAllState();
}
