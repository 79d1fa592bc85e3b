/*
 * Inflates a fixed layout into this RelativeLayout and keeps references to its five
 * LoadableImageView avatar slots; every constructor runs the same setup.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * 粉丝 Container Layout
 *
 */
public class LiveFansView extends RelativeLayout {

	LoadableImageView avatar0, avatar1, avatar2, avatar3, avatar4;

	public LiveFansView(Context context) {
		super(context);
		initViews(context);
	}

	public LiveFansView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LiveFansView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context cx) {
		// Inflating with this view as the root attaches the layout's children directly, so the
		// lookups below find them. Each cast needs the id to belong to a LoadableImageView.
		inflate(cx, R.layout.layout_live_fans_view, this);
		avatar0 = (LoadableImageView) findViewById(R.id.id_avatar_0);
		avatar1 = (LoadableImageView) findViewById(R.id.id_avatar_1);
		avatar2 = (LoadableImageView) findViewById(R.id.id_avatar_2);
		avatar3 = (LoadableImageView) findViewById(R.id.id_avatar_3);
		avatar4 = (LoadableImageView) findViewById(R.id.id_avatar_4);
	}
}
