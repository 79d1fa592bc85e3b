// Stand-in for the push connection of the push plugin (loochaxmpp.jar), an XMPP client of the
// app's push server, which can't be had: it opens a plain TCP connection to the configured push
// server and fails as the client does when that server can't be reached (the app then syncs its
// data over HTTP). It speaks no XMPP, so it delivers nothing to the observers and sends nothing.
package com.teltano.loochadroid.net.impl;

import com.teltano.loochadroid.net.PushConnectionIf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observer;

public class PushConnection implements PushConnectionIf {

    private String host;
    private int port;
    private int timeout;
    private Socket socket;

    @Override
    public void addChatObserver(Observer observer) {
    }

    @Override
    public void deleteChatObserver(Observer observer) {
    }

    @Override
    public void addPresenceObserver(Observer observer) {
    }

    @Override
    public void addPubObserver(Observer observer) {
    }

    @Override
    public void addStatsObserver(Observer observer) {
    }

    @Override
    public void addDisconnectObserver(Observer observer) {
    }

    @Override
    public void initPushConfiguration(String xmppServerHost, int xmppServerPort, String xmppServiceName, int keepAliveTimeout) {
        host = xmppServerHost;
        port = xmppServerPort;
        timeout = keepAliveTimeout;
    }

    @Override
    public synchronized void stopPushConnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    @Override
    public synchronized void startPushConnect(String xmppUserId, String xmppUserPwd, String xmppResource, String initPresInfo) throws Exception {
        stopPushConnect();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
    }

    @Override
    public void sendPresence(String presenceInfo) {
    }

    @Override
    public void sendPresence(String jid, String xmppServiceName, String presenceInfo) {
    }

    @Override
    public void sendPresenceOnMessage() {
    }

    @Override
    public void sendPresenceOffMsg() {
    }

    @Override
    public void sendChat(String jid, String message) {
    }

    @Override
    public synchronized boolean doKeepAlive(boolean keepAlive, long keepAliveTimeout) {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }
}
