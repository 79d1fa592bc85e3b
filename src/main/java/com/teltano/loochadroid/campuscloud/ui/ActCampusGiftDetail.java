/*
 * Shows a received gift inside a dialog-styled activity with every open and close transition
 * suppressed. onCreate needs a serialized gift under "cache_gift". It clears the space
 * notification when opened from one, builds the dialog frame and puts a GiftDetailView into its
 * content area. bindGift fills the sender, avatar, gift name, message and animation, and shows an
 * "all gifts" shortcut only when the gift belongs to the signed-in user. Both buttons end the
 * activity by casting the view's context to Activity, so the view must be created with this
 * activity as its context.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.ui.controls.download.GiftLoadableImageView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.SpaceNotificationHelper;
import com.teltano.loochadroid.utils.NotificationUtils;

public class ActCampusGiftDetail extends ActCampusBase {

    /**
     * Content view of the dialog; user holds the gift's publisher after bindGift and stays null
     * until then, which the all-gifts click checks before using it.
     */
    static class GiftDetailView extends LinearLayout {
        private TextView nameText;
        private LoadableImageView avatarView;
        private TextView campusNameText;
        private TextView messageText;
        private GiftLoadableImageView animView;
        private View allGiftButton;
        private View confirmButton;
        CacheUser user;

        public GiftDetailView(Context context) {
            super(context);
            this.initViews();
        }

        /**
         * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
         * so findViewById on the view itself finds them.
         */
        private void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_gift_detail, this, true);
            animView = (GiftLoadableImageView) findViewById(R.id.id_ani_gift);
            nameText = (TextView) findViewById(R.id.id_gift_name);
            avatarView = (LoadableImageView) findViewById(R.id.id_campus_avatar);
            campusNameText = (TextView) findViewById(R.id.id_campus_name);
            messageText = (TextView) findViewById(R.id.id_gift_message);
            allGiftButton = findViewById(R.id.id_campus_all_gift);
            confirmButton = findViewById(R.id.id_campus_gift_confirm);
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }

            });

        }

        /**
         * Hides the all-gifts button, or shows it and attaches its click handler; a layout without
         * that id leaves allGiftButton null and makes this a no-op.
         */
        private void setAllGiftVisible(boolean b) {
            if (allGiftButton == null) {
                return;
            }
            if (!b) {
                allGiftButton.setVisibility(View.GONE);
            } else {
                allGiftButton.setVisibility(View.VISIBLE);
                allGiftButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (user == null) {
                            return;
                        }
                        // Opens the commodity gift screen for the gift's publisher, then finishes
                        // this activity.
                        Intent intent = new Intent(getContext(), ActCampusCommdityGift.class);
                        intent.putExtra("cache_user", user);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                });

            }
        }

        /**
         * Expects the gift's message content and publisher to be present; onCreate calls it only
         * when a gift item exists. For example, an owner_id equal to
         * LoochaCookie.getLoochaUserId() shows the all-gifts button, while a null or different
         * owner hides it.
         */
        void bindGift(CacheSpaceGift object) {

            String owner_id = object.getOwner_id();
            GoodsItem item = object.getMessage_content().getGiftItem();
            user = object.getPublisher().getCacheUser();
            campusNameText.setText(user.getDisplayName());
            CampusHelper.setVerifyName(campusNameText, user.userId);
            // Admin campus accounts show the bundled launcher icon instead of loading a remote
            // avatar.
            if (LoochaCookie.isAdminCampus(user.userId)) {
                avatarView.setImageResource(R.drawable.ic_launcher);
            } else {
                avatarView.load(user.avatar);
            }
            nameText.setText(item.name);
            messageText.setText(object.getMessage_content().text_message);
            animView.loadAnimationMetadata(item.animation_data, item.src);
            setAllGiftVisible(owner_id != null && owner_id.equals(LoochaCookie.getLoochaUserId()));
        }
    }

    private LinearLayout giftContainer;
    private TextView titleText;
    private GiftDetailView detailView;

    @Override
    public String getPageId() {
        return "P_24_10";
    }

    @Override
    protected int[] getEnterAnimation() {
        return null;
    }

    @Override
    protected int[] getExitAnimation() {
        return null;
    }

    @Override
    public void finish() {
        // Zero resources for both animations suppress the transition after finish and after back,
        // matching the suppressed opening transition in onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Without the gift extra there is nothing to show, so the activity closes at once, and the
        // return keeps the rest of onCreate from running.
        boolean lostData = getIntent() == null || !getIntent().hasExtra("cache_gift");
        if (lostData) {
            finish();
            return;
        }
        CacheSpaceGift cacheSpaceGift = (CacheSpaceGift) getIntent().getSerializableExtra("cache_gift");
        // The notification singleton is cast to SpaceNotificationHelper, so getInstance must
        // return that type here.
        if (getIntent().hasExtra("from_notification")) {
            ((SpaceNotificationHelper) NotificationUtils.getInstance()).clearNotification();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_custom, null);
        setContentView(view);
        // The frame's padding is zeroed and its own button row hidden, since the detail view
        // brings its own confirm button.
        view.findViewById(R.id.id_dialog_custom_content).setPadding(0, 0, 0, 0);
        view.findViewById(R.id.id_dialog_custom_button_layout).setVisibility(View.GONE);
        this.giftContainer = (LinearLayout) view.findViewById(R.id.id_dialog_custom_content_layout);
        titleText = (TextView) view.findViewById(R.id.id_dialog_custom_title_text);
        titleText.setText(R.string.receive_my_gift);
        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_send_gift_new);
        titleText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        detailView = new GiftDetailView(this);
        // A gift without a gift item still gets an unbound detail view added, so the dialog frame
        // shows with empty fields.
        if (cacheSpaceGift != null && cacheSpaceGift.getMessage_content().getGiftItem() != null) {
            detailView.bindGift(cacheSpaceGift);
        }
        giftContainer.addView(detailView);
        giftContainer.setPadding(0, 0, 0, 0);
    }
}
