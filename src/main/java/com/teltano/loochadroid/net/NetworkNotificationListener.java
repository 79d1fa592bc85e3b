/*
 * Callbacks that ConnectionService calls when the push link connects or disconnects.
 */
package com.teltano.loochadroid.net;

public interface NetworkNotificationListener {
    void connect();
    void disconnect();
}
