/*
 * Collects the data for a real-name verification request in five string fields: a cover image, a
 * content image, a name, a school and a birth date. Images, school and name come back through
 * onActivityResult under request codes 0, 1, 51 and 61. The birth date comes from a
 * DatePickerDialog listener, and the confirm button hands all five fields to the presenter's
 * submitRealName. The presenter reports progress through setConfirmState, and onSaveInstanceState
 * and readSavedState carry the same five fields across recreation, so any new field needs matching
 * keys in both.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RealNamePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RealNamePresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.RealNameView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

@FeatureFlags(enabled = true)
public class ActCampusRealName extends ActSlidingBase<RealNamePresenter<RealNameView>>
		implements View.OnClickListener, RealNameView {

	private DatePickerDialog birthDialog;
	Button coverButton;
	Button contentButton;
	Button confirmButton;
	Button cancelButton;
	LoadableImageView coverImage;
	LoadableImageView contentImage;
	private TextView nameText;
	private TextView schoolText;
	TextView birthText;
	private View nameRow;
	private View schoolRow;
	private View birthRow;
	private String name;
	private String school;
	private String birth;
	private String coverPath;
	private String contentPath;

    /**
     * Turns the picked date into epoch milliseconds; Calendar.getInstance keeps the current time
     * of day, and monthOfYear is zero-based just as Calendar.set expects. A date later than now
     * shows a toast and leaves birth unchanged; otherwise the row shows yyyy/MM/dd and birth holds
     * the milliseconds as a decimal string, which onCreate parses back with Long.valueOf.
     */
    private DatePickerDialog.OnDateSetListener birthdaySetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar birthday = Calendar.getInstance();
                birthday.set(year, monthOfYear, dayOfMonth);
                long mTime = birthday.getTimeInMillis();
                if(mTime > System.currentTimeMillis()){
                    ToastUtil.show(ActCampusRealName.this,getString(R.string.birthday_set_wrong),Toast.LENGTH_SHORT,1);
                }else {
                    birthText.setText(TimeUtil.format(mTime,"yyyy/MM/dd"));
                    birth = String.valueOf(mTime);
                }

        }
    };
    /**
     * Statuses 0 and 3 make the button clickable with the confirm label, and 1 and 2 lock it with
     * the verifying or passed label; any other value leaves the button as it is.
     */
    @Override
    public void setConfirmState(int status) {
        switch (status) {
            case 0: {
                confirmButton.setClickable(true);
                confirmButton.setText(AppContext.getInstance().getString(R.string.string_campus_confirm));
                break;
            }
            case 1: {
                confirmButton.setClickable(false);
                confirmButton.setText(AppContext.getInstance().getString(R.string.upload_student_verifying));
                break;
            }

            case 2: {
                confirmButton.setClickable(false);
                confirmButton.setText(AppContext.getInstance().getString(R.string.upload_student_verify_pass));
                break;
            }

            case 3: {
                confirmButton.setClickable(true);
                confirmButton.setText(AppContext.getInstance().getString(R.string.string_campus_confirm));
                break;
            }
        }
    }

	@Override
	public String getPageId() {
		return "P_6_1";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and results without an Intent are ignored, so the fields keep their
		// earlier values.
		if (resultCode == RESULT_OK && data != null){
            data.getData();

            switch (requestCode) {
                case 0: {
                    // Only the first file of the returned list is used; coverPath is assigned
                    // before the emptiness check, so an empty local path still replaces an earlier
                    // cover but leaves the preview untouched.
                    ArrayList<CacheFile> cacheFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                    if(cacheFiles != null && !cacheFiles.isEmpty()){
                        coverPath = cacheFiles.get(0).localPath;
                        if(!TextUtils.isEmpty(coverPath)){
                            coverImage.load(coverPath);
                            coverImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 1: {
                    // Same handling as case 0, but for the content image and contentPath.
                    ArrayList<CacheFile> cacheFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                    if(cacheFiles != null && !cacheFiles.isEmpty()){
                        contentPath = cacheFiles.get(0).localPath;
                        if(!TextUtils.isEmpty(contentPath)){
                            contentImage.load(contentPath);
                            contentImage.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 51: {
                    if(data != null){
                        // Reads the "school" extra that LocalSchoolControl.onItemClick puts into
                        // its result, then removes the row's compound drawables once a value is
                        // shown.
                        school = data.getStringExtra("school");
                        if(schoolText != null){
                            schoolText.setText(school);
                            schoolText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

                        }
                    }
                    break;
                }case 61:{
                    if(data != null){
                        // Reads the "data" extra returned by the editor started with request code
                        // 61, then clears the row's drawables as for the school.
                        name = data.getStringExtra("data");
                        if(nameText != null){
                            nameText.setText(name);
                            nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        }
                    }
                    break;
                }
            }

        }
    }
    /**
     * Opens the picker at today minus 18 years: if the current year is Y, the dialog starts on the
     * same month and day of year Y-18. No range limit is set on the dialog, so only the listener's
     * check rejects future dates.
     */
    private void showBirthdayDialog(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.YEAR,c.get(Calendar.YEAR) - 18);
        birthDialog = new DatePickerDialog(this,birthdaySetListener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
        birthDialog.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_upload_cover: {
                // 0 selects the cover and 1 the content image, the same numbers onActivityResult
                // switches on to tell the two pictures apart.
                getPresenter().selectImage(0);
                break;
            }
            case R.id.id_upload_content: {
                getPresenter().selectImage(1);
                break;
            }
            case R.id.id_real_name_upload_confirm: {
                // Passes the fields as they stand; any of them may still be null or empty if the
                // user skipped a step.
                getPresenter().submitRealName(coverPath, contentPath, name, school, birth);
                break;
            }

            case R.id.id_real_name_upload_cancel:
                finish();
                break;
            case R.id.id_campus_real_name:
                Intent intent = new Intent(this,ActCampusEdit.class);
                // The editor gets a 12-character limit, the real-name title and the nospace flag,
                // and its result comes back under request code 61.
                intent.putExtra("editLimit",12);
                intent.putExtra("title",getString(R.string.my_real_name));
                intent.putExtra("nospace",true);
                CampusActivityManager.startActivityForResultWithCheck(this,intent,61);
                break;
            case R.id.id_campus_real_school:
                // Opens the local-school picker, whose result with the chosen school name arrives
                // under request code 51.
                Intent schoolIntent = new Intent(this,ActCampusSchoolLocalSelect.class);
                schoolIntent.putExtra("title",getString(R.string.profile_edit_college));
                CampusActivityManager.startActivityForResultWithCheck(this,schoolIntent,51);
                break;
            case R.id.id_campus_real_birth:
                showBirthdayDialog();
                break;
        }

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Verify state 1 or 2 shows a toast and calls finish(); any other state lets the form be
        // filled in.
        if(LoochaCookie.getCampusVerifyState() == 1){
            ToastUtil.show(this,R.string.real_name_in_verifying,Toast.LENGTH_SHORT,1);
            finish();
        }else  if(LoochaCookie.getCampusVerifyState() == 2){
            ToastUtil.show(this,R.string.already_real_name_user,Toast.LENGTH_SHORT,1);
            finish();
        }
        setTitleText(getString(R.string.real_name_authentication));
		// The findViewById calls below rely on this layout being in place, so this order matters.
		setBodyLayout(R.layout.layout_real_name);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        nameRow = findViewById(R.id.id_campus_real_name);
        schoolRow = findViewById(R.id.id_campus_real_school);
        birthRow = findViewById(R.id.id_campus_real_birth);
        nameText = (TextView) findViewById(R.id.id_campus_real_name_text);
        schoolText = (TextView) findViewById(R.id.id_campus_real_school_text);
        birthText = (TextView) findViewById(R.id.id_campus_real_birth_text);
        confirmButton = (Button) findViewById(R.id.id_real_name_upload_confirm);
		cancelButton = (Button) findViewById(R.id.id_real_name_upload_cancel);
		coverButton = (Button) findViewById(R.id.id_upload_cover);
		contentButton = (Button) findViewById(R.id.id_upload_content);
		coverImage = (LoadableImageView) findViewById(R.id.id_image_show1);
		contentImage = (LoadableImageView) findViewById(R.id.id_image_show2);
		// Every button and row routes to the single onClick switch.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		coverButton.setOnClickListener(this);
		contentButton.setOnClickListener(this);
		nameRow.setOnClickListener(this);
		schoolRow.setOnClickListener(this);
		birthRow.setOnClickListener(this);
        // onRestoreInstanceState runs after onCreate, so fields are read from the saved state
        // here; these blocks only show values that already exist.
        readSavedState(savedInstanceState);
        if(!TextUtils.isEmpty(name) && nameText != null) {
            nameText.setText(name);
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if(!TextUtils.isEmpty(school) && schoolText != null) {
            schoolText.setText(school);
            schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if(!TextUtils.isEmpty(birth) && birthText != null) {
            try {
                // birth should hold milliseconds as a string; if it cannot be parsed, the
                // exception is swallowed and the birth row keeps its layout text.
                birthText.setText(TimeUtil.format(Long.valueOf(birth),"yyyy/MM/dd"));
                birthText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } catch (Exception ignored) {
            }

        }
        if(!TextUtils.isEmpty(coverPath) && coverImage != null){
            coverImage.load(coverPath);
            coverImage.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(contentPath) && contentImage != null){
            contentImage.load(contentPath);
            contentImage.setVisibility(View.VISIBLE);
        }
		// The presenter is attached last, after any restored fields are shown.
		setPresenter(new RealNamePresenterImpl());
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the fields again before the framework restores view state, so the fields match the
        // bundle whatever onCreate saw.
        readSavedState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /** Reads the fields saved by onSaveInstanceState, if there is a saved state. */
    private void readSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("name");
            school = savedInstanceState.getString("school");
            birth = savedInstanceState.getString("birth");
            coverPath = savedInstanceState.getString("cover_path");
            contentPath = savedInstanceState.getString("content_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys here must match those in readSavedState; null fields are stored as null and read
        // back as null.
        outState.putString("name", name);
        outState.putString("school", school);
        outState.putString("birth", birth);
        outState.putString("cover_path", coverPath);
        outState.putString("content_path", contentPath);
        super.onSaveInstanceState(outState);
    }
}
