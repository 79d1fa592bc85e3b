/*
 * Declares a voice connection's control surface. A PushManagerListener is registered and
 * unregistered, the talk state is read and set as VoiceState, and control messages are sent as
 * CMessageType values. The other methods start and stop sending, receiving, recording, playback
 * and animation, and release resources.
 */
package com.teltano.loochadroid.loader;

public interface RTPConnectionInterface {

	public void unregisterPushManagerListener();

	public void registerPushManagerListener(PushManagerListener stateMangerListener);

	public void setListenPressed(boolean pressed);

	public void setTalkPressed(boolean pressed);

	public VoiceState getState();

	public void setTalkState(VoiceState mTalkState);

	public void init();

	public void startSendThread();
	   
	public void sendControlMessage(CMessageType msg);
	
	public void startReceive();

	public void stopReceive();
	

	public void stopSpeak();
	
	public void startRecord();
	
	public void startPlayBufferVoice();
	
	//For UI 
	public void startAnimation();
	
	public void delaySendStopSpeak();

	public void releaseAll();

	public boolean setExitThread(boolean bExitThread);
}
