// Stand-in for the push connection of the push plugin (loochaxmpp.jar), an XMPP client of the
// app's push server, which can't be had: it opens a plain TCP connection to the configured push
// server and fails as the client does when that server can't be reached (the app then syncs its
// data over HTTP). It speaks no XMPP but the line protocol of the push stand-in server
// (com.teltano.loochadroid.standin.PushServer): it signs in as the user ("LOGIN user"), sends
// chats ("CHAT to text") and hands the chats it receives ("CHAT from text") to the chat observers
// as {from, text}; the stats observers hear the bytes of each line sent or received as
// {upload, length}.
package com.teltano.loochadroid.net.impl;

import com.teltano.loochadroid.net.PushConnectionIf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Observable;
import java.util.Observer;

public class PushConnection implements PushConnectionIf {

    private String host;
    private int port;
    private int timeout;
    private Socket socket;
    private PrintWriter out;
    private final Observable chats = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    private final Observable stats = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    /** Tells the stats observers of a line sent (upload) or received: its bytes with its line end. */
    private void count(boolean upload, String line) {
        stats.notifyObservers(new Object[] { upload, line.getBytes(Charset.forName("UTF-8")).length + 1 });
    }

    @Override
    public void addChatObserver(Observer observer) {
        chats.addObserver(observer);
    }

    @Override
    public void deleteChatObserver(Observer observer) {
        chats.deleteObserver(observer);
    }

    @Override
    public void addPresenceObserver(Observer observer) {
    }

    @Override
    public void addPubObserver(Observer observer) {
    }

    @Override
    public void addStatsObserver(Observer observer) {
        stats.addObserver(observer);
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
            out = null;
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
        Charset utf8 = Charset.forName("UTF-8");
        final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), utf8));
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), utf8), true);
        writer.println("LOGIN " + xmppUserId);
        count(true, "LOGIN " + xmppUserId);
        String answer = in.readLine();
        if (!"OK".equals(answer)) {
            s.close();
            throw new IOException("push sign-in refused");
        }
        count(false, answer);
        socket = s;
        out = writer;
        Thread reader = new Thread("push connection") {
            @Override
            public void run() {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        count(false, line);
                        String[] parts = line.split(" ", 3);
                        if ("CHAT".equals(parts[0]) && parts.length == 3) {
                            chats.notifyObservers(new String[] { parts[1], parts[2] });
                        }
                    }
                } catch (IOException e) {
                    // the connection ended
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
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
    public synchronized void sendChat(String jid, String message) {
        if (out != null) {
            int at = jid.indexOf('@');
            String line = "CHAT " + (at < 0 ? jid : jid.substring(0, at)) + " " + message;
            out.println(line);
            count(true, line);
        }
    }

    @Override
    public synchronized boolean doKeepAlive(boolean keepAlive, long keepAliveTimeout) {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }
}
