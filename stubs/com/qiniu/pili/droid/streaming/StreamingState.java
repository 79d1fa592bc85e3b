/* Stand-in for the Qiniu PLDroid streaming SDK's StreamingState (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL,
    SENDING_BUFFER_HAS_FEW_ITEMS,
    SENDING_BUFFER_HAS_MANY_ITEMS,
    AUDIO_RECORDING_FAIL,
    OPEN_CAMERA_FAIL,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL,
    CAMERA_SWITCHED,
    TORCH_INFO,
    NO_SUPPORTED_PREVIEW_SIZE,
    NO_NV21_PREVIEW_FORMAT
}
