package com.teltano.loochadroid.push2talk;

import android.content.Context;
import android.media.AudioManager;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.loader.CMessageType;
import com.teltano.loochadroid.loader.Push2TalkManagerCallerInterface;
import com.teltano.loochadroid.loader.Push2TalkManagerInterface;
import com.teltano.loochadroid.loader.Push2TalkMessage;
import com.teltano.loochadroid.loader.PushManagerListener;
import com.teltano.loochadroid.loader.RTPConnectionInterface;
import com.teltano.loochadroid.loader.VoiceState;
import com.teltano.loochadroid.net.LoochaPushClient;
import com.teltano.loochadroid.opus.Native;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;

/**
 * The app's side of push-to-talk. The voice engine (Push2TalkManagerInterface) comes from the
 * plugin jar; this class gives it what it needs from the app: the signalling packets to the peer
 * (sent as JSON chats through the push connection), the Opus codec and the speaker. Without the
 * plugin, the connection stays READY and does nothing, the way LoochaPushClient works without its
 * plugin.
 */
public class Push2TalkManager implements Push2TalkManagerCallerInterface {

	private static final String TAG = "Push2TalkManager";
	private static final String LIB_NAME = "loochap2t.jar";
	private static final String IMPL_CLASS = "com.teltano.loochadroid.loader.impl.Push2TalkManagerImpl";

	private static Push2TalkManager instance;

	private final Push2TalkManagerInterface engine;
	private final RTPConnectionInterface idleConnection = new IdleConnection();
	private volatile String friendId;
	private volatile boolean mIsStartTalk;

	public static synchronized Push2TalkManager getInstance() {
		if (instance == null) {
			instance = new Push2TalkManager();
		}
		return instance;
	}

	private Push2TalkManager() {
		Push2TalkManagerInterface loaded = null;
		try {
			loaded = (Push2TalkManagerInterface) PluginLoader.getInstance().loadInstance(LIB_NAME, IMPL_CLASS);
			loaded.init(AppContext.getInstance(), this);
		} catch (Throwable e) {
			LogUtil2.w(TAG, "push-to-talk engine not available: " + e);
			loaded = null;
		}
		engine = loaded;
	}

	public RTPConnectionInterface getRTPConnection() {
		RTPConnectionInterface connection = engine == null ? null : engine.getRTPConnection();
		return connection == null ? idleConnection : connection;
	}

	public void callFriend(String friendId) {
		this.friendId = friendId;
		if (engine != null) {
			engine.callFriend(friendId);
		} else {
			sendRemoteUserPacket(friendId, "call:", Push2TalkManagerInterface.PEER_CALL, 0);
		}
	}

	public String getFriendId() {
		return friendId;
	}

	public void setmIsStartTalk(boolean start) {
		mIsStartTalk = start;
	}

	public boolean ismIsStartTalk() {
		return mIsStartTalk;
	}

	/** A chat that came through the push connection; true when it was a push-to-talk packet. */
	public boolean onChatReceived(String json) {
		Push2TalkMessage message = jsonToPush2TalkMessage(json);
		if (message == null) {
			return false;
		}
		if (message.dstPort == Push2TalkManagerInterface.PEER_CALL) {
			friendId = message.fromUserId;
		}
		if (engine != null) {
			engine.onRemotePacket(message);
		}
		return true;
	}

	public void resetAllState() {
		friendId = null;
		mIsStartTalk = false;
		if (engine != null) {
			engine.resetAllState();
		}
		onAllStateReset();
	}

	public void OpenSpeaker() {
		setSpeaker(true);
	}

	public void CloseSpeaker() {
		setSpeaker(false);
	}

	private void setSpeaker(boolean on) {
		AudioManager am = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(on);
		}
	}

	// ---- Push2TalkManagerCallerInterface: what the engine asks of the app

	@Override
	public void onInit() {
		LogUtil2.d(TAG, "engine ready");
	}

	@Override
	public void onAllStateReset() {
		LogUtil2.d(TAG, "all state reset");
	}

	@Override
	public void onStartPushToTalk() {
		mIsStartTalk = true;
	}

	@Override
	public void sendRemoteUserPacket(String toUserId, String message, Integer dstPort, Integer tcpNoDelay) {
		sendRemoteUserPacketByJid(toUserId + "@" + LoochaCookie.getXmppServiceName(), toUserId, message, dstPort, tcpNoDelay);
	}

	@Override
	public void sendRemoteUserPacketByJid(String jid, String toUserId, String message, Integer dstPort, Integer tcpNoDelay) {
		if (toUserId == null || toUserId.length() == 0) {
			return;
		}
		Push2TalkMessage packet = new Push2TalkMessage(LoochaCookie.getLoochaUserId(), toUserId, message,
				dstPort == null ? 0 : dstPort, tcpNoDelay == null ? 0 : tcpNoDelay);
		LoochaPushClient.getInstance().sendChat(jid, packet.toJson());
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

	/** The connection while no engine is loaded: always READY, every action does nothing. */
	private static class IdleConnection implements RTPConnectionInterface {
		private PushManagerListener listener;

		public void unregisterPushManagerListener() { listener = null; }
		public void registerPushManagerListener(PushManagerListener l) { listener = l; }
		public void setListenPressed(boolean pressed) { }
		public void setTalkPressed(boolean pressed) { }
		public VoiceState getState() { return VoiceState.READY; }
		public void setTalkState(VoiceState state) { }
		public void init() { }
		public void startSendThread() { }
		public void sendControlMessage(CMessageType msg) { }
		public void startReceive() { }
		public void stopReceive() { }
		public void stopSpeak() { }
		public void startRecord() { }
		public void startPlayBufferVoice() { }
		public void startAnimation() { }
		public void delaySendStopSpeak() { }
		public void releaseAll() { }
		public boolean setExitThread(boolean exit) { return exit; }
	}
}
