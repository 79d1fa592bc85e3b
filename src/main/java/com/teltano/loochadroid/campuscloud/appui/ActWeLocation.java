package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * Picks the place to send as a location message.
 */
public class ActWeLocation extends ActLocationPosition {

}
