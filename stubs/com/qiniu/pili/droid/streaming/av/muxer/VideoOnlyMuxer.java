/* Stand-in for the Qiniu PLDroid streaming SDK's VideoOnlyMuxer (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.muxer;

public class VideoOnlyMuxer extends Muxer {
}
