/*
 * Single callback receiving an integer code; RTPConnectionInterface registers one.
 */
package com.teltano.loochadroid.loader;

public interface PushManagerListener {
    public void receiveFromManager(int what);
}
