/*
 * Shows up to three task pictures in three fixed image slots that are inflated once in the
 * constructor.
 */
package com.teltano.loochadroid.circle.view.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * Up to three pictures of a task in a row.
 */
public class TaskThumbView extends LinearLayout {
	private LoadableImageView[] thumbs;

	public TaskThumbView(Context context) {
		this(context, null);
	}

	public TaskThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_task_thumb_view, this);
		thumbs = new LoadableImageView[]{(LoadableImageView) findViewById(R.id.id_thumb_1), (LoadableImageView) findViewById(R.id.id_thumb_2),
				(LoadableImageView) findViewById(R.id.id_thumb_3)};
	}

	/** Shows the pictures given; a null one leaves its place empty. */
	public void setThumbs(String first, String second, String third) {
		// The array lines up position by position with the three slots in thumbs.
		String[] urls = {first, second, third};
		for (int i = 0; i < thumbs.length; i++) {
			if (urls[i] == null) {
				// INVISIBLE, unlike GONE, keeps the slot's space, so for (a, null, c) picture c
				// still sits in the third place; a slot shown again is made visible before
				// loading.
				thumbs[i].setVisibility(View.INVISIBLE);
			} else {
				thumbs[i].setVisibility(View.VISIBLE);
				thumbs[i].load(urls[i]);
			}
		}
	}
}
