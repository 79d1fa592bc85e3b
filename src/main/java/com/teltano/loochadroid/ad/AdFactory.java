/*
 * Maps a numeric provider reference id to an ad implementation.
 */
package com.teltano.loochadroid.ad;

public interface AdFactory {

    public AdInterface initAdInstance(int refId);
}
