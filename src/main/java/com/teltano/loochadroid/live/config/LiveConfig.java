package com.teltano.loochadroid.live.config;

/**
 * The host's streaming parameters: frame rate, bitrates in kbps and the encoding size. The live
 * configuration screen may change them for the next stream.
 */
public class LiveConfig {
    /**
     * These are static and mutable, so a change holds for every later stream in the process.
     */
    public static int frameRate = 20;
    public static int videoBitrate = 850;
    public static int audioBitrate = 48;
    public static int videoWidth = 640;
    public static int videoHeight = 480;
}
