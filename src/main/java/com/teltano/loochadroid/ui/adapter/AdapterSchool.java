/*
 * Cursor adapter that shows one school name per row, taken from the _name column. newView inflates
 * the row and caches its name TextView in a holder. bindView fills that view and tags the row with
 * its cursor position.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

public class AdapterSchool extends LoadContentAdapter {

    public AdapterSchool(Context context) {
        super(context, R.layout.layout_loocha_school_item);
    }

    static class SchoolItemHolder{
        public TextView nameView;
    }

    @Override
    public void bindView(View paramView, Context paramContext, Cursor paramCursor) {
        SchoolItemHolder holder = (SchoolItemHolder)paramView.getTag();
        // getColumnIndex returns -1 when _name is absent, and getString then fails, so the cursor
        // must include this column.
        String schoolName = paramCursor.getString(paramCursor.getColumnIndex("_name"));
        paramView.setTag(com.teltano.loochadroid.R.id.position,paramCursor.getPosition());
        holder.nameView.setText(schoolName);
    }

    @Override
    public View newView(Context paramContext, Cursor paramCursor,ViewGroup paramViewGroup) {
        View view = super.newView(paramContext, paramCursor, paramViewGroup);
        SchoolItemHolder holder = new SchoolItemHolder();
        holder.nameView = (TextView)view.findViewById(R.id.id_loocha_item_name);
        view.setTag(holder);
        return view;
    }
}
