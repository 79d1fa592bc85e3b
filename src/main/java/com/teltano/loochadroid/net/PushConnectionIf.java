/*
 * Contract for the plugin-loaded push connection. It registers observers for chat, presence,
 * published-message, traffic-stat and disconnect events. It also configures the server, connects
 * with user, password, resource and initial presence, sends presence and chats, and runs a timed
 * keep-alive probe that reports success.
 */
package com.teltano.loochadroid.net;

import java.util.Observer;

public interface PushConnectionIf {
    void addChatObserver(Observer observer);
    void deleteChatObserver(Observer observer);
    void addPresenceObserver(Observer observer);
    void addPubObserver(Observer observer);
    void addStatsObserver(Observer observer);
    void addDisconnectObserver(Observer observer);
    void initPushConfiguration(String xmppServerHost, int xmppServerPort, String xmppServiceName, int keepAliveTimeout);
    void stopPushConnect();
    void startPushConnect(String xmppUserId, String xmppUserPwd, String xmppResource, String initPresInfo) throws Exception;
    void sendPresence(String presenceInfo);
    void sendPresence(String jid, String xmppServiceName, String presenceInfo);
    void sendPresenceOnMessage();
    void sendPresenceOffMsg();
    void sendChat(String jid, String message);
    boolean doKeepAlive(boolean keepAlive, long keepAliveTimeout);
}
