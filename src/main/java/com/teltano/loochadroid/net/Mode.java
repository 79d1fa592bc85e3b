/*
 * Presence modes, sent to the connection through toString.
 */
package com.teltano.loochadroid.net;

public enum Mode {
    chat,
    available,
    away,
    xa,
    dnd
}
