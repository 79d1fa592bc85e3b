package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * Sends a red packet with a topic post.
 */
public class ActRedPackageTopicSend extends ActRedPackageSend {

}
