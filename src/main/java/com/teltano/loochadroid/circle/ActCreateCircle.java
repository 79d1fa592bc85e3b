/*
 * Collects a circle's name, introduction, joining question and optional logo, then sends them to
 * the server through a loader. The logo comes back from the image picker in onActivityResult and
 * is kept in logoFile. The confirm click packs the form, that file and the school id into a bundle
 * and restarts CreateCircleLoader. Its background task calls CommunityProcessor.createCommunity,
 * and its finish hands the result to onCreated. The screen closes only when the status code is
 * "0".
 */
package com.teltano.loochadroid.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Creates a circle in the school ("school_server_id"): its name, introduction, the question to
 * answer to join, and its logo.
 */
public class ActCreateCircle extends ActSlidingFrame implements View.OnClickListener {
	/**
	 * Request code that ties the picker's result back to the logo in onActivityResult.
	 */
	private static final int REQUEST_LOGO = 5;
	EditText nameEdit;
	EditText introduceEdit;
	EditText questionEdit;
	LoadableImageView logoImage;
	ImageView addLogoButton;
	CacheFile logoFile;
	String schoolServerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_apply_circle);
		setHeadTitleRes(R.string.str_create_circle);
		schoolServerId = getIntent().getStringExtra("school_server_id");
		nameEdit = (EditText) findViewById(R.id.id_edit_name);
		// Each field gets its own MaxLengthFilter limit: 20 for the name, 500 for the introduction
		// and 100 for the question.
		nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		introduceEdit = (EditText) findViewById(R.id.id_edit_introduce);
		introduceEdit.setFilters(new InputFilter[]{new MaxLengthFilter(500)});
		questionEdit = (EditText) findViewById(R.id.id_edit_question);
		questionEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
		logoImage = (LoadableImageView) findViewById(R.id.id_circle_logo);
		addLogoButton = (ImageView) findViewById(R.id.id_add_img);
		addLogoButton.setOnClickListener(this);
		TextView confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_LOGO && data != null) {
			ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
			// Only the first returned file becomes the logo. A cancelled pick or an empty list
			// keeps any logo chosen before.
			if (files != null && !files.isEmpty()) {
				logoFile = files.get(0);
				logoImage.load(logoFile.localPath);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_add_img) {
			ImagePicker.pickImage(this, 1, 0, 0, REQUEST_LOGO);
		} else if (v.getId() == R.id.id_confirm) {
			// Only the name is trimmed and required. The introduction and question are sent as
			// typed and may be empty.
			String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				PreferenceUtil.showToast(getString(R.string.str_circle_name_empty));
				return;
			}
			Community community = new Community();
			community.name = name;
			community.description = introduceEdit.getText().toString();
			community.verifyQuestion = questionEdit.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putSerializable("cache_element", community);
			// When no logo was picked, logoFile is still null here and goes into the bundle as
			// null.
			bundle.putSerializable("cacheFile", logoFile);
			bundle.putString("school_server_id", schoolServerId);
			// restartLoader drops any earlier loader with the same id, so a second tap starts a
			// new request rather than reusing a finished one.
			getSupportLoaderManager().restartLoader(R.id.id_circle_create, bundle, new CreateCircleLoader(this));
		}
	}

	void onCreated(EntityWrapper<Community> data) {
		// The status code is compared as text, so success means the string "0". A null wrapper
		// counts as failure.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getString(R.string.str_create_circle_success));
			finish();
		} else {
			PreferenceUtil.showToast(getString(R.string.str_operate_fail));
		}
	}

	static class CreateCircleLoader extends HTTPDataLoader<Community, ActCreateCircle> {
		public CreateCircleLoader(ActCreateCircle activity) {
			super(activity, activity);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			return ProcessorFactory.getProcessor(CommunityProcessor.class).createCommunity(args.getString("school_server_id"),
					(Community) args.getSerializable("cache_element"), (CacheFile) args.getSerializable("cacheFile"));
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Community>> loader, EntityWrapper<Community> data) {
			super.onLoadFinished(loader, data);
			// When no activity is returned, the result is dropped and nothing is shown.
			ActCreateCircle activity = getPresenter();
			if (activity != null) {
				// The loader is destroyed before its result is used, so the LoaderManager does not
				// deliver the same finished result again, for example after the activity is
				// recreated.
				activity.getSupportLoaderManager().destroyLoader(loader.getId());
				activity.onCreated(data);
			}
		}
	}
}
