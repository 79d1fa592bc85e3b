package com.teltano.loochadroid.utils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The observers of something: added and removed on any thread, also while they are being told.
 */
public class ObserverSet<T> extends CopyOnWriteArraySet<T> {
}
