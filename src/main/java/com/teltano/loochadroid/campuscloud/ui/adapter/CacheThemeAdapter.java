/*
 * Binds cursor rows of cached themes into list items and opens a detail screen when an item is
 * tapped. newView builds a ThemeViewHolder and registers this adapter for clicks and long clicks.
 * bindView rebuilds a CacheTheme from the current cursor row, fills in the title, an optional
 * photo and a "name | time | visits" line, then tags the item with the theme and its cursor
 * position. onClick reads that theme back, and openDetail picks the screen from themeTag and
 * sourceType, which setThemeTag and setCursor must set beforehand. showContextMenu opens admin
 * actions for a theme.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.EnumSet;

@SuppressWarnings("deprecation")
public class CacheThemeAdapter extends CacheElementCursorAdapter<CacheTheme> implements View.OnClickListener{

    /**
     * Set by setCursor and read only when a detail screen opens: 1 sends _from 2 to
     * ActTuCaoDetail, and any other value sends _from 1.
     */
    private int sourceType;
    private ThemeTag themeTag;

    public CacheThemeAdapter(Context context, int layout) {
        super(context, layout);
    }

    /**
     * Nothing opens until setThemeTag has supplied a non-null tag. A tag with id 1 opens
     * ActTopicDetail with _from 3 and with topic_type 0 for classifyId "1", 1 for "23", or no
     * topic_type otherwise; every other tag id opens ActTuCaoDetail.
     */
    private void openDetail(CacheTheme themeInfo) {
        if(themeTag == null || themeInfo == null) {
            return;
        }
        if (themeTag.id != 1L) {
            Intent intent = new Intent(mContext, ActTuCaoDetail.class);
            intent.putExtra("message_id", themeInfo.messageId);
            if (sourceType == 1) {
                intent.putExtra("_from", 2);
            } else {
                intent.putExtra("_from", 1);
            }
            CampusActivityManager.startActivityWithCheck(mContext, intent);
        }else{
            Intent intent = new Intent(mContext, ActTopicDetail.class);
            intent.putExtra("message_id", themeInfo.messageId);
            intent.putExtra("_from", 3);
            if(TextUtils.equals(themeInfo.classifyId,"1")){
                intent.putExtra("topic_type", 0);
            }else if(TextUtils.equals(themeInfo.classifyId,"23")){
                intent.putExtra("topic_type", 1);
            }
            CampusActivityManager.startActivityWithCheck(mContext, intent);
        }
    }

    /**
     * sourceType is read only at click time, so storing it after the cursor swap does not affect
     * rows that are already bound.
     */
    public void setCursor(Cursor cursor,int type){
        super.changeCursor(cursor);
        sourceType = type;
    }

    public void setThemeTag(ThemeTag themeTag) {
        this.themeTag = themeTag;
    }

    @Override
    public boolean showContextMenu(CacheTheme themeInfo, Integer integer) {
        if (themeInfo != null && !TextUtils.isEmpty(themeInfo.messageId)) {
            EnumSet<AdminAction> set = AdminActionDialog.getAvailableActions(AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID);
            if (set != null) {
                Intent intent = new Intent();
                CacheThemeDetail detail = new CacheThemeDetail();
                detail.setMessage_id(themeInfo.messageId);
                detail.getPublisher().publisher_id = themeInfo.userId;
                intent.putExtra("cache_element", detail);
                intent.putExtra("type", 1);
                new AdminActionDialog().show(mContext, null, set, null, intent);
                return true;
            }
        }
        return false;
    }

    class ThemeViewHolder {
        View itemView;
        TextView titleView;
        LoadableImageView photoView;
        TextView contentView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void bindView(View view, final Context context, Cursor cursor) {
        // Each bind creates its own CacheTheme. Because it is stored as a tag, a later click sees
        // the data that row had when it was bound.
        final CacheTheme theme = new CacheTheme();
        theme.fromCursor(cursor);
        // The holder is the one newView attached, so every bound view must have come from newView.
        ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
        holder.titleView.setText(TextSpanUtil.toSpannable(theme.title, context,true));

        // Visibility is set on both branches, so a recycled row without an image does not keep
        // showing the photo view.
        if (!TextUtils.isEmpty(theme.image)) {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.load(theme.image);
        } else {
            holder.photoView.setVisibility(View.GONE);
        }

        String name, createDate, visitCount;
        // A null or empty name shows the anonymous string instead.
        if (!TextUtils.isEmpty(theme.name)) {
            name = theme.name;
        } else {
            name = context.getString(R.string.anonymous);
        }
        createDate = TimeUtil.formatTime(context, theme.getTime(),false);
        visitCount = context.getString(R.string.topic_visit_count ,theme.getClick());
        // Builds text such as "anonymous | formatted time | visit text", using " | " between the
        // three parts.
        StringBuffer stringBuffer = new StringBuffer(name);
        stringBuffer.append(" | ");
        stringBuffer.append(createDate);
        stringBuffer.append(" | ");
        stringBuffer.append(visitCount);
        holder.contentView.setText(stringBuffer.toString());

        holder.itemView.setTag(R.id.cache_element, theme);
        // Records the cursor row index at bind time next to the theme.
        holder.itemView.setTag(R.id.position, cursor.getPosition());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context,cursor,parent);
        ThemeViewHolder holder = new ThemeViewHolder();
        holder.itemView = view;
        holder.titleView = (TextView) view.findViewById(R.id.id_title);
        holder.contentView = (TextView) view.findViewById(R.id.id_content);
        holder.photoView = (LoadableImageView) view.findViewById(R.id.id_photo);
        holder.itemView.setOnClickListener(this);
        // Passing this as the long-click listener compiles only because the parent class makes
        // this adapter a View.OnLongClickListener.
        holder.itemView.setOnLongClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bindView; a view without it yields null, and openDetail then returns
        // without opening anything.
        CacheTheme theme = (CacheTheme)v.getTag(R.id.cache_element);
        openDetail(theme);
    }
}
