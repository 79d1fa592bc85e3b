package com.teltano.loochadroid.utils;

import java.util.Observable;

/**
 * Something whose observers are told when it changes.
 */
public class LoochaObservable extends Observable {
}
