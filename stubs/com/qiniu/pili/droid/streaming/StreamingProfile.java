/*
 * Stand-in for the Qiniu PLDroid streaming SDK's StreamingProfile (a media engine that can't be
 * had): it holds the publish URL, the quality levels and the audio/video profiles that the
 * streaming code sets and reads.
 */
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class StreamingProfile {
    public enum ENCODING_ORIENTATION {
        LAND,
        PORT
    }

    public enum EncoderRCModes {
        QUALITY_PRIORITY,
        BITRATE_PRIORITY
    }

    public static class AudioProfile {
        public int sampleRate;
        public int reqBitrate;

        public AudioProfile(int sampleRate, int reqBitrate) {
            this.sampleRate = sampleRate;
            this.reqBitrate = reqBitrate;
        }
    }

    public static class VideoProfile {
        public int reqFps;
        public int reqBitrate;
        public int maxKeyFrameInterval;

        public VideoProfile(int reqFps, int reqBitrate, int maxKeyFrameInterval) {
            this.reqFps = reqFps;
            this.reqBitrate = reqBitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        public VideoProfile video;
        public AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    public static class StreamStatusConfig {
        public int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        public float lowThreshold;
        public float highThreshold;
        public float durationLimit;
        public long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    public static class PreviewSize {
        public int level;
        public int width;
        public int height;

        public PreviewSize(int level, int width, int height) {
            this.level = level;
            this.width = width;
            this.height = height;
        }
    }

    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private static final int[] VIDEO_BITRATES = {300 * 1024, 500 * 1024, 800 * 1024, 1200 * 1024};
    private static final int[] VIDEO_FPS = {12, 15, 20, 24, 30};

    private URI publishUrl;
    private int videoQuality;
    private int audioQuality;
    /**
     * This field, encoderRCMode, streamStatusConfig and sendingBufferProfile are kept but never
     * read in this class, so setting them changes nothing here, while the SDK uses them for the
     * encoded size, the rate-control mode, the status-report interval and the send-buffer
     * thresholds.
     */
    private int encodingSizeLevel;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private AVProfile avProfile;
    private int preferredWidth;
    private int preferredHeight;
    private StreamStatusConfig streamStatusConfig;
    private SendingBufferProfile sendingBufferProfile;
    private ENCODING_ORIENTATION encodingOrientation;
    private final List<Integer> videoQualityRank = new ArrayList<Integer>();

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = url == null ? null : new URI(url);
        return this;
    }

    public URI getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public int getCurrentVideoQuality() {
        return videoQuality;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public ENCODING_ORIENTATION getEncodingOrientation() {
        return encodingOrientation;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    /** The explicit A/V profile wins; otherwise the quality level picks a preset (tens digit: fps, units digit: bitrate). */
    public VideoProfile getVideoProfile() {
        if (avProfile != null && avProfile.video != null) {
            return avProfile.video;
        }
        int fps = VIDEO_FPS[Math.min(videoQuality / 10, VIDEO_FPS.length - 1)];
        int bitrate = VIDEO_BITRATES[Math.min(videoQuality % 10, VIDEO_BITRATES.length - 1)];
        return new VideoProfile(fps, bitrate, fps * 3);
    }

    public AudioProfile getAudioProfile() {
        if (avProfile != null && avProfile.audio != null) {
            return avProfile.audio;
        }
        return new AudioProfile(audioQuality % 10 == 0 ? 44100 : 48000, (audioQuality / 10 + 1) * 48 * 1024);
    }

    public Object getVideoConfig() {
        return getVideoProfile();
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public List<Integer> getVideoQualityRank() {
        return videoQualityRank;
    }

    public boolean isStableQuality(int quality) {
        return videoQualityRank.size() > 0 && videoQualityRank.get(videoQualityRank.size() - 1) == quality;
    }

    public boolean isQualityLocked(int quality) {
        return false;
    }
}
