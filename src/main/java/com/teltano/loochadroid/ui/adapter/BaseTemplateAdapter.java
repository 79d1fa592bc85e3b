package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SpaceMessage;

/**
 * List adapter of one tab of an activity template (works, comments, fans, gifts): its rows are
 * the list of the query collection that the control loaded and merged. New messages that arrive
 * by broadcast go on top.
 */
public abstract class BaseTemplateAdapter<T> extends ArrayAdapter<T> {

	/** The control that shows the tab. */
	public interface TemplateAdapterListener {
	}

	/** The views of a person row. */
	public static class ListItemHolder {
		public UserAvatarView avatarView;
		public View groupView;
		public TextView nameView;
		public TextView titleView;
		public TextView timeView;
	}

	protected QueryCollection<T> query;
	protected TemplateAdapterListener listener;

	public BaseTemplateAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	/** A new, empty collection of this tab's kind. */
	protected abstract QueryCollection<T> createQuery();

	public void setTemplateAdapterListener(TemplateAdapterListener listener) {
		this.listener = listener;
	}

	public QueryCollection<T> getCollection() {
		return query;
	}

	/** Shows the rows of collection in place of the current ones. */
	public void setCollection(QueryCollection<T> collection) {
		query = collection;
		// The rows change without a redraw; the caller must call notifyDataSetChanged, which also
		// turns notifying back on.
		setNotifyOnChange(false);
		clear();
		if (collection != null && collection.getList() != null) {
			addAll(collection.getList());
		}
	}

	/** Whether the tab has loaded nothing yet. */
	public boolean needsReload() {
		return query == null;
	}

	/** Puts message on top of the list. */
	public void addMessage(T message) {
		if (query == null) {
			// A message arriving before the first load starts an empty collection, after which
			// needsReload answers false.
			query = createQuery();
		}
		// The collection and the adapter's rows are kept in step: both get the message at index 0.
		query.getList().add(0, message);
		insert(message, 0);
	}

	/** Removes the message with messageId. */
	public void removeMessage(String messageId) {
		if (TextUtils.isEmpty(messageId) || query == null) {
			return;
		}
		for (T item : query.getList()) {
			// Only SpaceMessage items are matched by id; the first match is removed.
			if (item instanceof SpaceMessage && messageId.equals(((SpaceMessage) item).getId())) {
				query.getList().remove(item);
				remove(item);
				// Returning right after the removal stops the loop from going on over the changed
				// list.
				return;
			}
		}
	}
}
