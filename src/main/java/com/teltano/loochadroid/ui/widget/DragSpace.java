package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.model.server.LoverPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photo slots (DragImageViews, three to a row, square) whose photos the user reorders by
 * dragging them over a DragLayer. Photos always fill the first slots in order.
 */
public class DragSpace extends ViewGroup implements View.OnLongClickListener {

	private static final int COLUMNS = 3;
	private static final int SLOTS = 6;

	private DragLayer dragLayer;
	private final List<String> loadedIds = new ArrayList<String>();

	public DragSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < SLOTS; i++) {
			DragImageView slot = new DragImageView(context);
			// Each slot gets its own generated id.
			slot.setId(View.generateViewId());
			slot.setOnLongClickListener(this);
			addView(slot);
		}
	}

	public void setDragLayer(DragLayer layer) {
		this.dragLayer = layer;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Slots take the touches themselves, so they get the same click listener.
		super.setOnClickListener(l);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}

	private DragImageView slot(int i) {
		return (DragImageView) getChildAt(i);
	}

	public void setImageTags(List<CacheFileWidget> images) {
		// loadedIds keeps the set ids in slot order for collectPhotos to compare against. Images
		// past the sixth are ignored.
		loadedIds.clear();
		for (int i = 0; i < SLOTS; i++) {
			CacheFileWidget image = i < images.size() ? images.get(i) : null;
			slot(i).setDragItem(image == null ? null : new DragItem(image));
			if (image != null) {
				loadedIds.add(image.id);
			}
		}
	}

	/**
	 * Puts image into slot index, or, for an index outside the slots, into the first empty slot.
	 * Returns the slot index used, -1 when all slots are full.
	 */
	public int placeImage(CacheFileWidget image, int index) {
		// An index outside 0 to 5 means any free slot; a valid index overwrites whatever that slot
		// holds.
		if (index < 0 || index >= SLOTS) {
			index = -1;
			for (int i = 0; i < SLOTS; i++) {
				if (slot(i).getDragItem(false) == null) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				return -1;
			}
		}
		slot(index).setDragItem(new DragItem(image));
		return index;
	}

	/** Empties slot and moves the photos after it one slot forward. */
	public void reorderAround(DragImageView slot) {
		int index = indexOfChild(slot);
		// Keeps photos packed at the front: A B C D emptied at 1 becomes A C D and an empty slot.
		for (int i = index; i < SLOTS - 1; i++) {
			slot(i).setDragItem(slot(i + 1).getDragItem(false));
		}
		slot(SLOTS - 1).setDragItem(null);
	}

	/**
	 * Adds the uploaded photos, in slot order with their positions, to photos. Returns whether
	 * they differ from the photos last set with setImageTags.
	 */
	public boolean collectPhotos(ArrayList<LoverPhoto> photos) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < SLOTS; i++) {
			DragItem item = slot(i).getDragItem(false);
			if (item == null) {
				continue;
			}
			CacheFileWidget image = (CacheFileWidget) item.getData();
			if (image.state != CacheFileWidget.STATE_DONE) {
				continue;
			}
			LoverPhoto photo = new LoverPhoto();
			photo.id = image.id;
			photo.src = image.src;
			// Positions count only photos added, with no gaps, and continue after any already in
			// photos: A, uploading, B gives A 0, B 1. Uploading and failed photos are skipped.
			photo.pos = photos.size();
			photos.add(photo);
			ids.add(image.id);
		}
		// Order matters: a reorder alone counts as a change.
		return !ids.equals(loadedIds);
	}

	@Override
	public boolean onLongClick(View v) {
		// Not consumed for an empty slot or without a layer.
		if (dragLayer == null || ((DragImageView) v).getDragItem(false) == null) {
			return false;
		}
		dragLayer.startDrag((DragImageView) v);
		return true;
	}

	/** Moves the photo of from to the slot at the screen point (x, y), shifting the others. */
	void drop(DragImageView from, int x, int y) {
		int[] loc = new int[2];
		for (int i = 0; i < SLOTS; i++) {
			DragImageView target = slot(i);
			target.getLocationOnScreen(loc);
			if (x >= loc[0] && x < loc[0] + target.getWidth() && y >= loc[1] && y < loc[1] + target.getHeight()) {
				int fromIndex = indexOfChild(from);
				// Dropping on its own slot or on an empty one changes nothing, so photos stay
				// packed.
				if (i == fromIndex || target.getDragItem(false) == null) {
					return;
				}
				DragItem moving = from.getDragItem(false);
				int step = i > fromIndex ? 1 : -1;
				for (int j = fromIndex; j != i; j += step) {
					// Slots between shift one step toward the old place: moving slot 0 onto 2
					// turns A B C into B C A.
					slot(j).setDragItem(slot(j + step).getDragItem(false));
				}
				target.setDragItem(moving);
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Square slots: 1080 wide with 30px side padding gives (1080 - 60) / 3 = 340.
		int size = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		// Rounded up: six slots in three columns make 2 rows.
		int rows = (SLOTS + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, size * rows + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * child.getMeasuredWidth();
			// Slot i sits in column i % 3, row i / 3: slot 4 is column 1, row 1.
			int top = getPaddingTop() + (i / COLUMNS) * child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
