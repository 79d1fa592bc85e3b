/*
 * Lists a user's received gifts from a cursor, one cell per gift row, with the sender's avatar and
 * name, the message, the time and the gift picture. newView builds a holder per cell and makes
 * this adapter the click listener for the whole cell and its send button. bindView copies the row
 * into a CacheSpaceGift and tags both views with it so onClick can read it back. A cell tap either
 * starts a ScissorsLoadTask for the gift or opens the gift detail screen, and the send button
 * opens the gift-sending screen for the gift's publisher.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCommdityGift;
import com.teltano.loochadroid.campuscloud.ui.ActCampusGiftDetail;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.ui.controls.campusactivity.ActivitiesDialogUtil;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class AdapterCampusGifts extends ResourceCursorAdapter implements View.OnClickListener {

    /**
     * Child views of one gift cell, looked up once in newView and kept as the cell's tag.
     */
    static class GiftViewHolder {
        public View group;
        public UserAvatarView avatar;
        public TextView name;
        public TextView text;
        public TextView sendButton;
        public TextView time;
        public LoadableImageView giftImage;
        public TextView giftName;
    }

    private CacheUser user;

    public AdapterCampusGifts(Context context) {
        // Starts with a null cursor and autoRequery false, so rows appear only once a cursor is
        // supplied.
        super(context, R.layout.layout_campus_gift_item, null, false);
    }

    public void setUser(CacheUser user) {
        this.user = user;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row is parsed before the holder check; a cell without a holder is left as it is.
        CacheSpaceGift cacheSpaceGift = new CacheSpaceGift();
        cacheSpaceGift.fromCursor(cursor);
        GiftViewHolder viewHolder = (GiftViewHolder) view.getTag();
        if (viewHolder == null) {
            return;
        }
        // The publisher is the sender shown by the avatar and the receive_gift name line.
        CacheUser cacheUser = cacheSpaceGift.getPublisher().getCacheUser();
        CacheSpaceGift.GiftContent spaceContent = cacheSpaceGift.getMessage_content();

        viewHolder.avatar.setCacheUser(cacheUser);
        viewHolder.name.setText(context.getString(R.string.receive_gift,cacheUser.getDisplayName()));
        CampusHelper.setVerifyName(viewHolder.name,cacheUser.getUserId());
        viewHolder.text.setText(spaceContent.text_message);
        viewHolder.time.setText(TimeUtil.format(cacheSpaceGift.getCreate_time(), context.getString(R.string.time_format)));
        viewHolder.giftImage.load(spaceContent.thumb_1_url);
        viewHolder.giftName.setText(spaceContent.message_title);
        // The send button appears only when the logged-in user owns this gift; a null owner id
        // hides it.
        if (cacheSpaceGift.getOwner_id() != null && cacheSpaceGift.getOwner_id().equals(LoochaCookie.getLoochaUserId())) {
            viewHolder.sendButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendButton.setVisibility(View.GONE);
        }
        // Both clickable views carry the gift, so onClick can act on it without the cursor.
        viewHolder.sendButton.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpaceGift);
        viewHolder.group.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpaceGift);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        GiftViewHolder viewHolder = (GiftViewHolder) view.getTag();
        // Lookups and listeners run once per new cell; recycled cells keep them.
        if (viewHolder == null) {
            viewHolder = new GiftViewHolder();
            view.setTag(viewHolder);
            viewHolder.group = view.findViewById(R.id.id_group);
            viewHolder.avatar = (UserAvatarView) view.findViewById(com.teltano.loochadroid.R.id.id_avatar);
            viewHolder.name = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_name);
            viewHolder.text = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_text);
            viewHolder.sendButton = (TextView) view.findViewById(R.id.id_send);
            viewHolder.time = (TextView) view.findViewById(com.teltano.loochadroid.R.id.id_time);
            viewHolder.giftImage = (LoadableImageView) view.findViewById(R.id.id_gift_image);
            viewHolder.giftName = (TextView) view.findViewById(R.id.id_gift_name);
            viewHolder.sendButton.setOnClickListener(this);
            viewHolder.group.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads the gift tagged in bindView; the view id then picks the action.
        CacheSpaceGift cacheSpaceGift = (CacheSpaceGift) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        switch (v.getId()) {
            case R.id.id_group: {
                GoodsItem giftItem = cacheSpaceGift.getMessage_content().getGiftItem();
                // Bit test on the numeric attribute: "6" gives 6 & 4 = 4 and qualifies, while "3"
                // gives 0 and goes to the detail screen. The logged-in user must also own the
                // gift.
                if (giftItem != null && (ConvertUtil.stringToInt(giftItem.attribute) & 4) == 4
                        && LoochaCookie.getLoochaUserId().equals(cacheSpaceGift.getOwner_id())) {
                    // Copies id, type, name and animation metadata from the gift item into a
                    // commodity for the load task, which starts only when the context is an
                    // Activity.
                    CacheCommodity commodity = new CacheCommodity();
                    commodity.id = giftItem.getId();
                    commodity.setType(ConvertUtil.stringToInt(giftItem.type));
                    commodity.name = giftItem.name;
                    commodity.setAnimationMetadata(giftItem.animation_data);
                    if (mContext instanceof Activity) {
                        new ActivitiesDialogUtil.ScissorsLoadTask((Activity)mContext,commodity,cacheSpaceGift.getMessage_id()).execute(new String[]{});
                    }
                } else {
                    StatisticsAgentUtil.onEvent(mContext, "E_24_9_1");
                    Intent intent = new Intent(mContext, ActCampusGiftDetail.class);
                    intent.putExtra("cache_gift", cacheSpaceGift);
                    CampusActivityManager.startActivityWithCheck(mContext, intent);
                }
            }
            break;
            case R.id.id_send:
                StatisticsAgentUtil.onEvent(mContext, "E_24_9_2");
                // Opens the gift-sending screen for the user who sent this gift.
                Intent intent = new Intent(mContext, ActCampusCommdityGift.class);
                intent.putExtra("cache_user", cacheSpaceGift.getPublisher().getCacheUser());
                CampusActivityManager.startActivityWithCheck(mContext, intent);
                break;
        }
    }
}
