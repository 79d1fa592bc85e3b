/*
 * Invisible screen that decides which participant page to open and then closes itself. With a
 * _template extra it forwards at once. Otherwise it looks up the template for the _activities_info
 * value in a background task, shows a spinner meanwhile, and forwards the result. Back cancels the
 * pending lookup.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled = true)
public class ActCampusTemplatePre extends ActLoochaBase{
	
	private CustomProgressDialog progressDialog;
	private ActivityInfoTask infoTask;
	String activitiesInfo;
	
	void hideProgress(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Opens the participant page for the given template; template 2 is skipped.
	 * @param template
	 */
	void startParticipant(int template){
		// Reuses the incoming intent, so all of its extras reach the participant page along with
		// _template; for template 2 nothing is started, but the caller still finishes.
		Intent intent = getIntent();
        if(2 == template){
            return;
        }
        intent.setClass(ActCampusTemplatePre.this,ActCampusTemplateParticipant.class);
        intent.putExtra("_template", template);
        CampusActivityManager.startActivityWithCheck(ActCampusTemplatePre.this, intent);
	}
	
	class ActivityInfoTask extends AsyncTasks.BaseAsyncTask<Void,Boolean,String>{

		@Override
		protected String doInBackground(Void... params) {
			// Routes through onProgressUpdate so the spinner is shown on the UI thread before the
			// blocking fetch starts.
			publishProgress(true);
			try {
				return TelecomProcessor.getInstance().fetchActivityResponse(activitiesInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed fetch returns "-1", which onPostExecute parses and forwards as template -1,
			// so the participant page still opens.
			return String.valueOf(-1);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			if(result != null){
				startParticipant(Integer.parseInt(result));
			}
			finish();
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			getProgressDialog().show();
		}
	}
	/**
	 * Built once and reused; hideProgress dismisses it only if it exists and is showing.
	 */
	CustomProgressDialog getProgressDialog(){
		if(progressDialog==null){
			progressDialog = new CustomProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessageResource(R.string.pull_to_refresh_more_label);
		}
		return progressDialog;
	}

	@Override
	public void onBackPressed() {
		// Cancels the pending lookup with interruption allowed, then hides the spinner and closes
		// without forwarding.
		if(infoTask!=null){
			infoTask.cancel(true);
		}
		hideProgress();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No transition animation and an empty transparent view, so this screen is not visible
		// while it routes.
		overridePendingTransition(0, 0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = new View(this);
		contentView.setBackgroundResource(R.drawable.transparent);
		setContentView(contentView);
		if(getIntent().hasExtra("_template")){
			startParticipant(getIntent().getIntExtra("_template", 0));
			ActCampusTemplatePre.this.finish();
		}else{
			activitiesInfo = getIntent().getStringExtra("_activities_info");
			// An empty activities string gives nothing to look up, so the screen closes at once.
			if(!StringUtil.isEmpty(activitiesInfo)){
				infoTask = new ActivityInfoTask();
				infoTask.execute(2);
			}else{
				ActCampusTemplatePre.this.finish();
			}
		}
	}
}
