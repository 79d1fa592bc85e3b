/*
 * Declares what a caller provides to a talk manager. This covers lifecycle hooks, sending a
 * message string to a remote user with a destination port and a no-delay flag, and parsing JSON
 * into a Push2TalkMessage. It also covers integer-returning encoder and decoder setup and calls
 * between short sample arrays and byte buffers.
 */
package com.teltano.loochadroid.loader;

public interface Push2TalkManagerCallerInterface {

	public void onInit();

	public void onAllStateReset();

	public void onStartPushToTalk();

	// Remote user
	
	/**
	 * 向远端用户发送数据包
	 */
	public void sendRemoteUserPacket(String toUserId, String message, Integer dstPort, Integer tcpNoDelay);
	/**
	 * Same as sendRemoteUserPacket but also takes a jid alongside the user id.
	 */
	public void sendRemoteUserPacketByJid(String jid,String toUserId, String message, Integer dstPort, Integer tcpNoDelay);
	public Push2TalkMessage jsonToPush2TalkMessage(String json);

	public int opusEncodeInit(int numCh, int sampling);

	public int opusDecodeInit(int numCh, int sampling);

	public int opusEncode(short[] audioBytes, byte[] opusBytes, int measureMode, int bitRate);

	public boolean opusSetEncodeBitrate(int code);

	public int opusDecode(byte[] opusBytes, short[] audioBytes, int length, int rate, int bitRate);

}
