package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A column of index letters (A to Z, then #) beside a list: touching a letter jumps the list to
 * the first row of that letter, as the list's SectionIndexer finds it (sections are character
 * codes).
 */
public class SideBar extends View {

	protected static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private SectionIndexer indexer;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff888888);
		paint.setTextAlign(Paint.Align.CENTER);
		// 11 sp is turned into pixels with scaledDensity, so the user's font scale applies.
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void bindListView(ListView listView, SectionIndexer indexer) {
		this.listView = listView;
		this.indexer = indexer;
	}

	protected ListView getListView() {
		return listView;
	}

	/** The entries from top to bottom. */
	protected String[] getEntries() {
		String[] entries = new String[LETTERS.length];
		for (int i = 0; i < LETTERS.length; i++) {
			entries[i] = String.valueOf(LETTERS[i]);
		}
		return entries;
	}

	/** Called when entry (an index into getEntries) is touched. */
	protected void onEntryTouched(int entry) {
		if (listView == null || indexer == null) {
			return;
		}
		char letter = getEntries()[entry].charAt(0);
		// Sections are character codes, so the letter itself is passed as the section. A negative
		// position means no row has that letter, and the list stays where it is.
		int position = indexer.getPositionForSection(letter);
		if (position >= 0) {
			// The indexer counts adapter rows only, while the list puts its header views first, so
			// those are added.
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] entries = getEntries();
		// Each entry gets an equal band of the height. The baseline sits half a text size below
		// the band's centre to centre the letter roughly. A height of 540 with 27 entries gives
		// bands of 20 px.
		float step = getHeight() / (float) entries.length;
		for (int i = 0; i < entries.length; i++) {
			canvas.drawText(entries[i], getWidth() / 2f, step * i + (step + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int count = getEntries().length;
			// The touch height is mapped to an entry in proportion. y = 100 of 540 with 27 entries
			// gives 5.
			int entry = (int) (event.getY() / getHeight() * count);
			// The clamp covers moves that drag above or below the view, where the proportion falls
			// outside 0 to count − 1.
			onEntryTouched(Math.max(0, Math.min(count - 1, entry)));
			return true;
		}
		// Down and move are claimed so the whole drag reaches this view. Up is claimed as well.
		return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
	}
}
