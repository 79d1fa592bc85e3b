/* Stand-in for the Qiniu PLDroid streaming SDK's HwVideoEncoder (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.video;

public class HwVideoEncoder extends CursorListAdapter {
}
