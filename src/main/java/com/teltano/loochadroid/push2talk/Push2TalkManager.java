/*
 * Singleton that connects the app to a push-to-talk engine, which is loaded from a plugin jar on
 * first use and given this object as its caller. Through that caller interface, the engine's
 * signalling packets leave as JSON chats over LoochaPushClient, incoming chats come back through
 * onRemoteChat, and opus encoding and decoding go to Native. The manager keeps the current
 * friendId and the mIsStartTalk flag, and onAllStateReset clears both. callFriend records the
 * friend before the engine call so that onStartPushToTalk can open the talk screen for that
 * friend.
 */
package com.teltano.loochadroid.push2talk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPushToTalk;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPushToTalkPopup;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.loader.Push2TalkManagerCallerInterface;
import com.teltano.loochadroid.loader.Push2TalkManagerInterface;
import com.teltano.loochadroid.loader.Push2TalkMessage;
import com.teltano.loochadroid.loader.RTPConnectionInterface;
import com.teltano.loochadroid.net.LoochaPushClient;
import com.teltano.loochadroid.opus.Native;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;

/**
 * The push-to-talk of the app: its engine (the voice connection) comes from the library plugin;
 * the manager keeps the friend of the talk, carries the engine's signalling packets through the
 * push connection, encodes the voice with opus and opens the talk screen.
 */
public class Push2TalkManager implements Push2TalkManagerCallerInterface {

	private static final String TAG = "Push2TalkManager";

	private static Push2TalkManager instance;

	private Push2TalkManagerInterface engine;
	private String friendId;
	private boolean mIsStartTalk;

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized Push2TalkManager getInstance() {
		if (instance == null) {
			instance = new Push2TalkManager();
		}
		return instance;
	}

	/**
	 * Synchronized, so concurrent first calls load the engine once; every public engine call goes
	 * through here.
	 */
	private synchronized Push2TalkManagerInterface getEngine() {
		if (engine == null) {
			try {
				engine = (Push2TalkManagerInterface) PluginLoader.getInstance().loadInstance("loochalibrary.jar",
						"com.teltano.loochadroid.loader.impl.Push2TalkManagerImpl");
				// The engine is handed this manager as its caller, so its callbacks, packets and
				// opus calls come back to the methods below.
				engine.init(AppContext.getInstance(), this);
			} catch (Exception e) {
				// Any failure to load or start the engine reaches the caller as an
				// IllegalStateException.
				throw new IllegalStateException("no push-to-talk engine", e);
			}
		}
		return engine;
	}

	public RTPConnectionInterface getRTPConnection() {
		return getEngine().getRTPConnection();
	}

	public void callFriend(String friendId) {
		// Set before the engine call, so callbacks made during the call already see the friend.
		this.friendId = friendId;
		getEngine().callFriend(friendId);
	}

	public String getFriendId() {
		return friendId;
	}

	public void setmIsStartTalk(boolean isStartTalk) {
		mIsStartTalk = isStartTalk;
	}

	public void resetAllState() {
		getEngine().resetAllState();
	}

	public void OpenSpeaker() {
		setSpeakerphoneOn(true);
	}

	public void CloseSpeaker() {
		setSpeakerphoneOn(false);
	}

	private void setSpeakerphoneOn(boolean on) {
		AudioManager audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Communication mode goes with the speakerphone on, and normal mode with it off.
		audioManager.setMode(on ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(on);
	}

	@Override
	public void onInit() {
		LogUtil2.log(TAG, "engine ready");
	}

	@Override
	public void onAllStateReset() {
		friendId = null;
		mIsStartTalk = false;
	}

	/** The engine has a talk to show: the talk screen opens with its friend. */
	@Override
	public void onStartPushToTalk() {
		// While setmIsStartTalk has set the flag, the screen is not opened again; onAllStateReset
		// clears it.
		if (mIsStartTalk) {
			return;
		}
		Context context = AppContext.getInstance();
		Intent intent = new Intent(context, ActCampusPushToTalk.class);
		intent.putExtra("FriendId", friendId);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void sendRemoteUserPacket(String toUserId, String message, Integer dstPort, Integer tcpNoDelay) {
		// The address is the user id joined to the push service name with "@".
		sendRemoteUserPacketByJid(toUserId + "@" + LoochaCookie.getXmppServiceName(), toUserId, message, dstPort, tcpNoDelay);
	}

	/** Sends a signalling packet to the peer through the push connection, as JSON. */
	@Override
	public void sendRemoteUserPacketByJid(String jid, String toUserId, String message, Integer dstPort, Integer tcpNoDelay) {
		Push2TalkMessage packet = new Push2TalkMessage(LoochaCookie.getLoochaUserId(), toUserId, message, dstPort, tcpNoDelay);
		LoochaPushClient.getInstance().sendChat(jid, packet.toJson());
	}

	/**
	 * A chat came through the push connection: a push-to-talk packet goes to the engine, and a
	 * friend's call opens its invitation.
	 */
	public void onRemoteChat(String from, String text) {
		Push2TalkMessage packet = jsonToPush2TalkMessage(text);
		if (packet == null) {
			return;
		}
		// A call packet also opens the invitation popup; every packet that gets past the checks,
		// calls included, still reaches the engine below.
		if (packet.dstPort == Push2TalkManagerInterface.PEER_CALL) {
			String sender = userIdOfJid(from);
			// The user id taken from the push sender must equal the packet's fromUserId; otherwise
			// the whole packet is dropped and the engine never sees it.
			if (sender == null || !sender.equals(packet.fromUserId)) {
				return;
			}
			CacheFriend friend = ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(sender);
			// The caller becomes the current friend, replacing any earlier one.
			friendId = sender;
			Context context = AppContext.getInstance();
			Intent intent = new Intent(context, ActCampusPushToTalkPopup.class);
			intent.putExtra("className", "Push2TalkManager");
			intent.putExtra("FriendId", friendId);
			// An unknown friend still gets the popup, only without a name and avatar.
			if (friend != null) {
				intent.putExtra("name", friend.getDisplayName());
				intent.putExtra("avatar", friend.avatar);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		getEngine().onRemotePacket(packet);
	}

	private static String userIdOfJid(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		// "42@svc" gives "42"; an address without "@" is returned whole.
		return at < 0 ? jid : jid.substring(0, at);
	}

	@Override
	public Push2TalkMessage jsonToPush2TalkMessage(String json) {
		return Push2TalkMessage.fromJson(json);
	}

	@Override
	public int opusEncodeInit(int numCh, int sampling) {
		return Native.opusEncodeInit(numCh, sampling);
	}

	@Override
	public int opusDecodeInit(int numCh, int sampling) {
		return Native.opusDecodeInit(numCh, sampling);
	}

	@Override
	public int opusEncode(short[] audioBytes, byte[] opusBytes, int measureMode, int bitRate) {
		return Native.opusEncode(audioBytes, opusBytes, measureMode, bitRate);
	}

	@Override
	public boolean opusSetEncodeBitrate(int code) {
		return Native.opusSetEncodeBitrate(code);
	}

	@Override
	public int opusDecode(byte[] opusBytes, short[] audioBytes, int length, int rate, int bitRate) {
		return Native.opusDecode(opusBytes, audioBytes, length, rate, bitRate);
	}
}
