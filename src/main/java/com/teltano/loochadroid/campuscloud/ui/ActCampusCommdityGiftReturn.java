package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * Shows a gift won in a campus activity: the commodity given in the "cache_element" extra, with
 * its picture, name and description.
 */
public class ActCampusCommdityGiftReturn extends ActSlidingBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_campus_gift_send);
		View body = getLayoutInflater().inflate(R.layout.layout_campus_gift_detail, null);
		CacheCommodity commodity = (CacheCommodity) getIntent().getSerializableExtra("cache_element");
		if (commodity != null) {
			((LoadableImageView) body.findViewById(R.id.id_campus_avatar)).load(commodity.src);
			((TextView) body.findViewById(R.id.id_gift_name)).setText(commodity.name);
			((TextView) body.findViewById(R.id.id_gift_message)).setText(commodity.default_desc);
		}
		setBody(body);
	}
}
