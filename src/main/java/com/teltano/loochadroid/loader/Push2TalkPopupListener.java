/*
 * Single callback through which a manager passes an integer code.
 */
package com.teltano.loochadroid.loader;

public interface Push2TalkPopupListener {
    public void receiveFromManager(int what);
}
