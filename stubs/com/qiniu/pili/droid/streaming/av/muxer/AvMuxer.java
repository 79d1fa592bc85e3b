/* Stand-in for the Qiniu PLDroid streaming SDK's AvMuxer (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.muxer;

public class AvMuxer extends Muxer {
}
