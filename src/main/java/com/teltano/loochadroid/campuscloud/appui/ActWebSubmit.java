package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * A web page ("intent_url") with a form that the user submits.
 */
public class ActWebSubmit extends ActWebView {

}
