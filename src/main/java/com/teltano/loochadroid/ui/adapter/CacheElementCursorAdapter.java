/*
 * Keeps a per-position cache of elements read from cursor rows, so each row is parsed at most once
 * until the data changes. getCacheElement moves the cursor to the requested position and calls
 * createElement, which subclasses override to read the row. swapCursor and notifyDataSetChanged
 * empty the cache so elements from an old cursor are never returned for a new one. On a long
 * click, the element is taken from the view's tags or, failing that, from the cache by position,
 * and is passed to showContextMenu, which subclasses override to show a menu.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.SparseArray;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;

import java.util.List;

/**
 * Cursor adapter whose rows are read into cache elements once per cursor and kept by position.
 * Row views inflate the layout given to the constructor. A long click on a view tagged with its
 * element (circle R.id.cache_element) and position (R.id.position) opens the element's context
 * menu.
 */
public abstract class CacheElementCursorAdapter<T extends CacheElement> extends ResourceCursorAdapter implements View.OnLongClickListener {

	/** Acts on elements of the adapter's rows. */
	public interface ElementOperation {
		/** Deletes the elements, here and where they were sent. */
		void deleteElement(List<?> elements);
	}

	protected AdminActionDialog menuDialog = new AdminActionDialog();
	/**
	 * The list is handed to MessageSender.getInstance() as given, and nothing is removed from
	 * elementCache here.
	 */
	private final ElementOperation elementOperation = new ElementOperation() {
		@Override
		public void deleteElement(List<?> elements) {
			MessageSender.getInstance().deleteMessages(elements);
		}
	};
	/**
	 * Keyed by adapter position rather than row id, so keys go stale whenever rows move or change,
	 * which is why both swapCursor and notifyDataSetChanged clear it.
	 */
	private final SparseArray<T> elementCache = new SparseArray<T>();

	public CacheElementCursorAdapter(Context context, int layout) {
		this(context, layout, null);
	}

	public CacheElementCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, 0);
	}

	public ElementOperation getElementOperation() {
		return elementOperation;
	}

	/** Reads the element of the cursor's current row; null when the adapter keeps no elements. */
	public T createElement(Cursor cursor) {
		return null;
	}

	/** The element of the row at position, read from the cursor on first use. */
	public T getCacheElement(int position) {
		T element = elementCache.get(position);
		Cursor cursor = getCursor();
		// A missing or closed cursor, or a position the cursor cannot move to, returns the cached
		// value or null; a null from createElement is not cached, so the row is read again on the
		// next call.
		if (element == null && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
			element = createElement(cursor);
			if (element != null) {
				elementCache.put(position, element);
			}
		}
		return element;
	}

	/** The element of the row at position, asked for by a boxed position (getItem(int) gives the cursor). */
	public T getItem(Integer position) {
		return getCacheElement(position);
	}

	/** Replaces the kept element of the row at position, as after the row's data changed. */
	@SuppressWarnings("unchecked")
	public void setItemData(int position, Object data) {
		// Removing the entry makes the next getCacheElement read the row from the cursor again.
		if (data == null) {
			elementCache.remove(position);
		} else {
			elementCache.put(position, (T) data);
		}
	}

	/** Opens the menu of actions on element; returns whether a menu was shown. */
	public boolean showContextMenu(T element, Integer position) {
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean onLongClick(View v) {
		T element = (T) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		Integer position = (Integer) v.getTag(R.id.position);
		// The element tag wins, and the position tag is used only when no element is tagged.
		if (element == null && position != null) {
			element = getCacheElement(position);
		}
		// The position may be null here when only the element tag is set on the view.
		return element != null && showContextMenu(element, position);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Cleared before the swap so no element from the old cursor is served at the new cursor's
		// positions.
		elementCache.clear();
		return super.swapCursor(newCursor);
	}

	@Override
	public void notifyDataSetChanged() {
		elementCache.clear();
		super.notifyDataSetChanged();
	}
}
