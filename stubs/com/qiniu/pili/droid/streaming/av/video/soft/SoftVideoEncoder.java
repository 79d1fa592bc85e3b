/* Stand-in for the Qiniu PLDroid streaming SDK's SoftVideoEncoder (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.video.soft;

import com.qiniu.pili.droid.streaming.av.video.CursorListAdapter;

public class SoftVideoEncoder extends CursorListAdapter {
}
