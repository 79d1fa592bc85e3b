package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltano.loochadroid.picasso.Picasso;

/**
 * One slot of a DragSpace: shows its photo (a CacheFileWidget), empty when it holds none.
 */
public class DragImageView extends ImageView {

	private DragItem dragItem;

	public DragImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/** The slot's item; with remove true the slot is emptied too. */
	public DragItem getDragItem(boolean remove) {
		// The item is read before emptying, so the caller still gets it.
		DragItem item = dragItem;
		if (remove) {
			setDragItem(null);
		}
		return item;
	}

	public void setDragItem(DragItem item) {
		dragItem = item;
		CacheFileWidget photo = item == null ? null : (CacheFileWidget) item.getData();
		if (photo == null) {
			setImageDrawable(null);
		} else if (!TextUtils.isEmpty(photo.src)) {
			Picasso.getInstance().load(photo.src).into(this);
		} else if (!TextUtils.isEmpty(photo.localPath)) {
			setImageURI(android.net.Uri.fromFile(new java.io.File(photo.localPath)));
		}
	}
}
