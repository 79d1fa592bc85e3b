/*
 * Tag picker screen with two tag clouds, hot tags and other tags, which the presenter fills
 * through setClassifies. A tap on any tag goes to the presenter's selectClassify. Tapping the
 * other-tags title folds that cloud in or out.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClassifySelectPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ClassifySelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ClassifySelectView;
import com.teltano.loochadroid.ui.controls.download.TagCloudView;

import java.util.List;

@FeatureFlags(enabled = true)
public class ActThemeTags extends ActSlidingBase<ClassifySelectPresenterContract<ClassifySelectView>> implements View.OnClickListener, ClassifySelectView, TagCloudView.OnTagClickListener<CacheSmallClassify> {

	TagCloudView hotTags;

	TagCloudView otherTags;

	TextView otherTagsTitle;
	@Override
	public String getPageId() {
		return "P_36_6";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout is set first so the tag views below can be looked up.
		setBodyLayout(R.layout.layout_theme_tags);
		setTitleRes(R.string.new_group_tags);
		hotTags = (TagCloudView)findViewById(R.id.id_hot_tags);
		otherTags = (TagCloudView)findViewById(R.id.id_other_tags);
		otherTagsTitle = (TextView)findViewById(R.id.id_other_tags_title);
		hotTags.setOnTagClickListener(this);
		otherTags.setOnTagClickListener(this);
		otherTagsTitle.setOnClickListener(this);
		// The presenter is attached after both clouds and their listeners are ready.
		setPresenter(new ClassifySelectPresenter());
	}

	@Override
	public void onClick(View v) {
		// Toggles the other-tags cloud between visible and gone and swaps the title's right-hand
		// drawable to match. Any state other than VISIBLE, including INVISIBLE, counts as folded,
		// so a tap opens it.
		if(v.getId() == R.id.id_other_tags_title){
			if(otherTags.getVisibility() != View.VISIBLE) {
				otherTagsTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_other_tags, 0, R.drawable.ic_other_tags_fang, 0);
				otherTags.setVisibility(View.VISIBLE);
			}else{
				otherTagsTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_other_tags, 0, R.drawable.ic_other_tags_shou, 0);
				otherTags.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onTagClick(CacheSmallClassify cacheSmallClassify) {
		// Both clouds share this handler, so hot and other tags are selected the same way.
		getPresenter().selectClassify(cacheSmallClassify);
	}

	@Override
	public void setClassifies(List<CacheSmallClassify> hotclassifies, List<CacheSmallClassify> otherclassifies) {
		// Each list goes to its own cloud.
		hotTags.setTags(hotclassifies);
		otherTags.setTags(otherclassifies);
	}
}
