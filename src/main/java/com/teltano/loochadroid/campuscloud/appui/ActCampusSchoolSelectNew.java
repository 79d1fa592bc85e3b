package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;

/**
 * Picks a school; the choice goes back to the caller as the result.
 */
public class ActCampusSchoolSelectNew extends ActCampusSchoolSelect {

}
