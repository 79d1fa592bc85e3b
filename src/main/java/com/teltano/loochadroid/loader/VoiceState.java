/*
 * Four talk states, read and set through RTPConnectionInterface's getState and setTalkState.
 */
package com.teltano.loochadroid.loader;

/**
 * 语音对讲的状态
 */
public enum VoiceState {
	 TALKER ,
	 CAN_TALK ,
	 LISTENER,
	 READY
}
