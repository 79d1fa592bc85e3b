// Stand-in for the push-to-talk engine of the library plugin (loochalibrary.jar), a voice
// engine that can't be had here: it exchanges the signalling packets with the peer through the
// caller and keeps the talk's state, but records, sends and plays no voice.
package com.teltano.loochadroid.loader.impl;

import android.content.Context;

import com.teltano.loochadroid.loader.CMessageType;
import com.teltano.loochadroid.loader.PushManagerListener;
import com.teltano.loochadroid.loader.Push2TalkManagerCallerInterface;
import com.teltano.loochadroid.loader.Push2TalkManagerInterface;
import com.teltano.loochadroid.loader.Push2TalkMessage;
import com.teltano.loochadroid.loader.RTPConnectionInterface;
import com.teltano.loochadroid.loader.VoiceState;

public class Push2TalkManagerImpl implements Push2TalkManagerInterface {

    private Push2TalkManagerCallerInterface caller;
    private final Connection connection = new Connection();

    @Override
    public void init(Context context, Push2TalkManagerCallerInterface caller) {
        this.caller = caller;
        caller.onInit();
    }

    @Override
    public RTPConnectionInterface getRTPConnection() {
        return connection;
    }

    @Override
    public void callFriend(String friendId) {
        connection.state = VoiceState.READY;
        caller.sendRemoteUserPacket(friendId, "call:", PEER_CALL, 0);
    }

    @Override
    public void onRemotePacket(Push2TalkMessage message) {
        if (message.dstPort == PEER_ACCEPT) {
            connection.state = VoiceState.CAN_TALK;
            caller.onStartPushToTalk();
        } else if (message.dstPort == PEER_REJECT || message.dstPort == PEER_SHUT_DOWN) {
            resetAllState();
        }
    }

    @Override
    public void resetAllState() {
        connection.state = VoiceState.READY;
        caller.onAllStateReset();
    }

    static class Connection implements RTPConnectionInterface {
        VoiceState state = VoiceState.READY;
        PushManagerListener listener;

        public void unregisterPushManagerListener() { listener = null; }
        public void registerPushManagerListener(PushManagerListener l) { listener = l; }
        public void setListenPressed(boolean pressed) { }
        public void setTalkPressed(boolean pressed) { }
        public VoiceState getState() { return state; }
        public void setTalkState(VoiceState s) { state = s; }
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
