/*
 * Shows a clickable frame animation for a bonus tied to one waterfall feed item. setCacheWaterfall
 * stores the item and starts the animation. A tap then builds a CacheSpaceMessage from the item's
 * id, owner and image details and opens ActCampusSpaceBrowseDetail with it. Until an item is set,
 * taps do nothing.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;

public class BonusShowView extends RelativeLayout implements View.OnClickListener{

    AnimationDrawable animation;
    CacheWaterfall waterfall;

    public BonusShowView(Context context) {
        // Delegates to the two-argument constructor, so initView runs once.
        this(context, null);
    }

    public BonusShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bonus_show_view, this);
        ImageView iv = (ImageView) contentView.findViewById(R.id.id_bonus_show_iv);
        // The resource is an animation list, so the drawable read back next is cast to
        // AnimationDrawable and kept for setCacheWaterfall to start.
        iv.setImageResource(R.anim.anim_bonus_show);
        animation = (AnimationDrawable) iv.getDrawable();
        iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.id_bonus_show_iv){
            if(waterfall == null) return;
            // The intent carries is_home_space set to true, the built message under cache_element,
            // the item's string id converted to an int under flowId, and its news type as a string
            // under code.
            Intent intent = new Intent(getContext(), ActCampusSpaceBrowseDetail.class);
            intent.putExtra("is_home_space", true);
            CacheSpaceMessage message = new CacheSpaceMessage();
            message.setMessage_id(String.valueOf(waterfall.getInfoId()));
            message.setOwner_id(waterfall.ownerId);
            // The message content is filled in place, so the thumbnail URL and its width and
            // height travel inside the message itself.
            SpaceContent messageContent = message.getMessage_content();
            messageContent.thumb_1_url = waterfall.getImage();
            messageContent.setThumb_1_w(waterfall.getImageW());
            messageContent.setThumb_1_h(waterfall.getImageH());
            intent.putExtra("cache_element",message);
            intent.putExtra("flowId", ConvertUtil.stringToInt(waterfall.getId()));
            intent.putExtra("code",String.valueOf(waterfall.getNewsType()));
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    /**
     * Starts the animation on each call; nothing else in this view starts it.
     */
    public void setCacheWaterfall(CacheWaterfall waterfall){
        this.waterfall = waterfall;
        animation.start();
    }
}
