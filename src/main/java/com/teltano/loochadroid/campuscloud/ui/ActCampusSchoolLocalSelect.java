/*
 * Narrows the school picker to a local school list: LocalSchoolControl replaces the query and
 * update tokens and URIs of SchoolControl. On a tap it returns the chosen school to the caller as
 * the activity result.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.controls.SchoolControl;
import com.teltano.loochadroid.utils.LogUtil2;

public class ActCampusSchoolLocalSelect extends ActCampusSchoolSelect {
    @Override
    protected SchoolControl createSchoolControl() {
        LocalSchoolControl schoolControl = new LocalSchoolControl(this);
        // Passes -1 and no province or city instead of the intent values the parent reads.
        schoolControl.initWithParams(this, -1, null, null);
        return schoolControl;
    }

    static class LocalSchoolControl extends SchoolControl {

        public LocalSchoolControl(Context context) {
            super(context);
        }

        @Override
        public int getAsyncQueryToken() {
            return 3120;
        }

        @Override
        public Uri getAsyncQueryUri() {
            return ProviderUris.LOCAL_SCHOOL_QUERY_URI;
        }

        @Override
        protected int getAsyncUpdateToken() {
            return 3121;
        }

        @Override
        protected Uri getAsyncUpdateUri() {
            return ProviderUris.LOCAL_SCHOOL_UPDATE_URI;
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // If the cursor cannot reach the tapped position, the tap is only logged and no result
            // is sent.
            if (!getAdapterSchool().getCursor().moveToPosition(position)) {
                LogUtil2.log("AsyncControl", "move cusor error..");
                return;
            }
            Cursor cser = getAdapterSchool().getCursor();
            Intent mIntent = new Intent();
            // The _name column goes back as "school", which ActCampusRealName reads under request
            // code 51, and _id goes back as "school_server_id".
            String mValue = cser.getString(cser.getColumnIndex("_name"));
            String mValue1 = cser.getString(cser.getColumnIndex("_id"));
            mIntent.putExtra("school", mValue);
            mIntent.putExtra("school_server_id", mValue1);
            InputMethodManager mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the activity closes.
            mInputManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, mIntent);
            ((Activity) getContext()).finish();

        }
    }
}
