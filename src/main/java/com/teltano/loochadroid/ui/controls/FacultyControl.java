/*
 * Shows the faculties for one faculty id in a grid loaded through the faculty content URIs, and
 * returns the tapped entry to the calling Activity. setup must run first: it stores facultyId,
 * inflates the grid and attaches the item click handler. Each tap reads the row's server id and
 * name from the adapter cursor into a CampusDepartment. That department is set as the faculty
 * extra with RESULT_OK, and the Activity is finished.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.adapter.AdapterSchool;
import com.teltano.loochadroid.ui.adapter.LoadContentAdapter;
import com.teltano.loochadroid.utils.LogUtil2;

public class FacultyControl extends AbstractGridControl implements AdapterView.OnItemClickListener {

    private String facultyId;
    private AdapterSchool schoolAdapter = null;


    public FacultyControl(Context context) {
        super(context);

    }

    public FacultyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, String facultyId) {
        this.facultyId = facultyId;
        super.inflateContent(context);
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
        }


    }

    @Override
    protected boolean initPresenter() {
        return false;
    }

    @Override
    protected boolean shouldReloadOnChange() {
        return true;
    }

    @Override
    public void clearSelectionArgs() {
        super.clearSelectionArgs();
        selectionArgs.add(facultyId);
    }

    @Override
    public int getAsyncQueryToken() {
        return 3105;
    }

    @Override
    public Uri getAsyncQueryUri() {
        return ProviderUris.FACULTY_QUERY_URI;
    }

    @Override
    protected int getAsyncUpdateToken() {
        return 3106;
    }

    @Override
    protected Uri getAsyncUpdateUri() {
        return ProviderUris.FACULTY_UPDATE_URI;
    }

    @Override
    public LoadContentAdapter getLoadContentAdapter() {
        schoolAdapter = new AdapterSchool(getContext());
        return schoolAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position the cursor cannot move to is logged and ignored, leaving the Activity open.
        if (!schoolAdapter.getCursor().moveToPosition(position)) {
            LogUtil2.error("AsyncControl", "move cusor error..");
            return;
        } else {
            Cursor cursor = schoolAdapter.getCursor();
            Intent result = new Intent();
            int sourceGroupId = cursor.getColumnIndex("_server_id");
            String sourceId = cursor.getString(sourceGroupId);
            int name = cursor.getColumnIndex("_name");
            String facultyName = cursor.getString(name);
            CampusDepartment department = new CampusDepartment();
            department.setId(sourceId);
            department.name = facultyName;
            // The department is sent under the extra key faculty. The next lines require the
            // control's context to be an Activity, which receives RESULT_OK and is then finished.
            result.putExtra("faculty", department);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, result);
            ((Activity) getContext()).finish();//finishing...
        }

    }

}
