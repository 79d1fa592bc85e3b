package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolLocalSelect;

/**
 * Picks a school; the choice goes back to the caller as the result, as its name ("school") and id
 * ("school_server_id"), the form that the profile's request 51 reads.
 */
public class ActCampusSchoolSelectNew extends ActCampusSchoolLocalSelect {

}
