/*
 * A long press stores the row's position and view and dims the view. While dragFrom is set,
 * onTouchEvent takes every event itself and moves the view by the finger's offset from the last
 * ACTION_DOWN. On release, the row under the finger is the target. A cancel, or a drop outside any
 * row or on the same row, ends the drag without telling the listener.
 */
package com.teltano.loochadroid.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: a long press picks a row up, it follows the finger, and
 * on release the DropListener is told the row's old and new positions.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private float downY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				dragFrom = position;
				dragView = view;
				view.setAlpha(0.6f);
				return true;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Outside a drag the down position is only recorded, and the list scrolls and clicks as
		// usual.
		if (dragFrom == INVALID_POSITION) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// This moves only the view's drawing; the rows keep their order until the listener
				// changes the adapter.
				dragView.setTranslationY(ev.getY() - downY);
				return true;
			case MotionEvent.ACTION_UP:
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// The target is read before endDrag, and dragFrom is cleared before the callback,
				// so a listener that changes the data starts from an idle list.
				endDrag();
				int from = dragFrom;
				dragFrom = INVALID_POSITION;
				if (to != INVALID_POSITION && to != from && dropListener != null) {
					// Positions are shifted by the header count so the listener gets adapter
					// positions: with one header, rows 3 and 5 arrive as 2 and 4.
					dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				dragFrom = INVALID_POSITION;
				return true;
		}
		return true;
	}

	private void endDrag() {
		if (dragView != null) {
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
			dragView = null;
		}
	}
}
