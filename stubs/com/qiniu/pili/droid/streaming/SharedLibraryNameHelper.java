/*
 * Stand-in for the Qiniu PLDroid streaming SDK's SharedLibraryNameHelper (a media engine that can't
 * be had): the stand-in engine has no native libraries to load, so each one counts as ready.
 */
package com.qiniu.pili.droid.streaming;

final class SharedLibraryNameHelper {
    private SharedLibraryNameHelper() {
    }

    static boolean isCoreLibraryReady(boolean ready) {
        return ready;
    }

    static boolean isAudioLibraryReady(boolean ready) {
        return ready;
    }

    static boolean isVideoLibraryReady(boolean ready) {
        return ready;
    }
}
