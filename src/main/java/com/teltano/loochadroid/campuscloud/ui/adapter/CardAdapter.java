/*
 * Keeps the items of a card stack in one growing list and leaves building the card view to
 * subclasses. getView then stamps each card with its position and item, so the stack can recover
 * both from the view alone. addItems and clearItems are the only ways the list changes, and both
 * refresh the views.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltano.loochadroid.campuscloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a card stack; subclasses bind one card view for an index.
 */
public abstract class CardAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> items = new ArrayList<T>();

    public CardAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Refreshes even when newItems is null, so calling with no data is harmless.
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The card carries its position and item, which the card stack (SwapFlingView) reads back. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View card = bindItemView(position, convertView, parent);
        // Position and item sit under separate tag keys, so a plain setTag made by the subclass on
        // the card stays untouched.
        card.setTag(R.id.id_positive_btn, position);
        card.setTag(R.id.id_cache_data, getItem(position));
        return card;
    }

    protected abstract View bindItemView(int index, View convertView, ViewGroup parent);
}
