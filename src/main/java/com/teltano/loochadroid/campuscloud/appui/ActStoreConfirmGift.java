/*
 * Shows one gift order so the receiver can accept or refuse it, and can play an attached voice
 * clip. The presenter pushes order data into showPreOrder, which fills in the sender, gift and
 * blessing views. From whether userid matches the logged-in user, the order state and the
 * remaining valid time, it also decides whether the accept/refuse bar is shown. Accept and refuse
 * each open a confirmation dialog before the presenter is called, and the result comes back
 * through onOrderHandled. The voice button starts the shared VoicePlayer and a poller on the
 * main-thread handler that re-reads the player every 300 ms. onCreate must run first because it
 * binds every view field and installs the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConfirmGiftPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PreOrderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OrderConfirmView;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

@FeatureFlags(enabled = true)

public class ActStoreConfirmGift extends ActSlidingBase<ConfirmGiftPresenter<OrderConfirmView>> implements View.OnClickListener,OrderConfirmView{

	LoadableImageView giftImage;
	TextView giftName;
	UserAvatarView senderAvatar;
	TextView senderName;
	TextView blessText;
	TextView timeLimitText;
	TextView acceptView;
	TextView refuseView;
	ViewGroup bottomArea;
	View blessArea;
	TextView blessContent;
	ImageView voiceButton;
	ProgressBar voiceProgress;

	/**
	 * Bound to the main looper so every task posted by the poller updates views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Keeps rescheduling itself every 300 ms only while the player state is 4 or 2. States 1 and 3
	 * post doneTask and stop. Any other state stops without touching the UI.
	 */
	private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            String currentPlaying = VoicePlayer.getInstance().getPlayingUrl();
            // The player's URL is matched by suffix, so it counts as this clip when it ends with
            // the presenter's voice URL. If another clip is playing, or either URL is empty, the
            // button is reset and polling stops.
            if (StringUtil.isEmpty(currentPlaying) || StringUtil.isEmpty(getPresenter().getVoiceUrl()) || !currentPlaying.endsWith(getPresenter().getVoiceUrl())) {
	            handler.post(doneTask);
                return;
            }
            int state = VoicePlayer.getInstance().getState();
            if (state == 4) {
	            handler.post(pauseTask);
	            handler.postDelayed(this, 300);
            } else if (state == 2) {
	            handler.post(loadingTask);
	            handler.postDelayed(this, 300);
            } else if (state == 1 || state == 3) {
	            handler.post(doneTask);
            }
        }
    };

	/**
	 * Shown while the player reports state 2: a spinning bar with no position.
	 */
	Runnable loadingTask = new Runnable() {
		@Override
		public void run() {
			voiceProgress.setVisibility(View.VISIBLE);
			voiceProgress.setIndeterminate(true);
		}
	};

	Runnable pauseTask = new Runnable() {
		@Override
		public void run() {
			voiceButton.setImageResource(R.drawable.ic_gift_pause);
			voiceProgress.setVisibility(View.VISIBLE);
			voiceProgress.setIndeterminate(false);
			int duration = VoicePlayer.getInstance().getDuration();
			int position = VoicePlayer.getInstance().getCurrentPosition();
			LogUtil2.log("GiftVoice", "current position:", position, "; duration:", duration);
			// Multiplying before dividing keeps integer precision: position 1500, duration 6000
			// and max 100 give 1500*100/6000 = 25, whereas 1500/6000 would truncate to 0.
			voiceProgress.setProgress(position * voiceProgress.getMax() / duration);
		}
	};

	/**
	 * Resets the bar to 0 and swaps in the done icon; the bar keeps its current visibility.
	 */
	Runnable doneTask = new Runnable() {
		@Override
		public void run() {
			voiceProgress.setProgress(0);
			voiceButton.setImageResource(R.drawable.ic_gift_voice_done);
		}
	};

	/**
	 * Set on the first adjustBlessArea call and reused afterwards, so later calls don't subtract
	 * another 60 dp from an already shrunk height.
	 */
	private int cachedHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout has to be in place before the findViewById calls below can resolve.
		setBodyLayout(R.layout.layout_gift_confirm);
		setTitleRes(R.string.str_confirm_gift);
		setTitleBarColor(getResources().getColor(R.color.red));
		setPresenter(new PreOrderPresenter());
		giftImage = (LoadableImageView) findViewById(R.id.id_order_gift_src);
		giftName = (TextView) findViewById(R.id.id_order_gift_name);
		senderAvatar = (UserAvatarView) findViewById(R.id.id_sender_avatar);
		senderName = (TextView) findViewById(R.id.id_sender_name);
		blessText = (TextView) findViewById(R.id.id_order_bless);
		timeLimitText = (TextView) findViewById(R.id.id_order_time_limit);
		acceptView = (TextView) findViewById(R.id.id_accept_order);
		refuseView = (TextView) findViewById(R.id.id_refuse_order);
		bottomArea = (ViewGroup) findViewById(R.id.id_order_bottom);
		blessArea = findViewById(R.id.id_bless_area);
		blessContent = (TextView) findViewById(R.id.id_bless_content);
		voiceButton = (ImageView) findViewById(R.id.id_voice_button);
		voiceProgress = (ProgressBar) findViewById(R.id.id_message_item_voice_seek);
		acceptView.setOnClickListener(this);
		refuseView.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
	}

	@Override
	public void showPreOrder(PreOrderInfo orderInfo,String userid,String desc,String attach){
		if(orderInfo.user != null){
			senderAvatar.setCacheUser(new CacheUser(orderInfo.user.id+"",orderInfo.user.name,orderInfo.user.avatar));
			senderName.setText(orderInfo.user.name);
		}
		// The remark is only a default here; the surprise or product branch below overwrites it
		// when either applies.
		blessText.setText(orderInfo.remark);

		if(TextUtils.isEmpty(desc)){
			// With no description the area is collapsed and made INVISIBLE, so it still keeps its
			// reduced space in the layout.
			adjustBlessArea(blessArea);
		} else {
			blessContent.setText(desc);
			blessArea.setVisibility(View.VISIBLE);
		}

		// Only ever shows the button, never hides it, so the layout's default visibility applies
		// when there is no attachment.
		if (!TextUtils.isEmpty(attach)) {
			voiceButton.setVisibility(View.VISIBLE);
		}

		// A surprise gift stays hidden only while state is below 3 or equals 9. For example,
		// surprise 1 with state 2 shows the surprise image, while state 3 falls through to the
		// product branch if a product is present.
		if(orderInfo.surprise == 1 && (orderInfo.state < 3 || orderInfo.state == 9)){
			giftImage.setImageResource(R.drawable.ic_gift_in_surprise);
			giftName.setText(R.string.str_gift_in_surprise);
			blessText.setText(getString(R.string.str_send_gift_tip, getString(R.string.str_send_gift_tip_2)));
		} else if(orderInfo.product != null){
			giftImage.load(orderInfo.product.icon);
			giftName.setText(orderInfo.product.name);
			blessText.setText(getString(R.string.str_send_gift_tip, orderInfo.product.name));
		}
		long validTime = orderInfo.validTime;
		// When userid is the logged-in user, the accept/refuse bar is hidden whatever the state,
		// and only the status text varies.
		if(userid != null && userid.equals(LoochaCookie.getLoochaUserId())){// me
			bottomArea.setVisibility(View.GONE);
			if(orderInfo.state == 9) {//当过期时
				timeLimitText.setText(R.string.str_store_order_status_2);
			}else if(orderInfo.state >= 3) {//当已领取时
				timeLimitText.setText(R.string.str_store_order_status_3);
			}else {
				timeLimitText.setText(R.string.str_store_order_status_1);
			}
		} else {
			if(orderInfo.state == 9) {//当过期时
				timeLimitText.setText(R.string.str_store_gift_not_invalid);
				bottomArea.setVisibility(View.GONE);
			}else if(orderInfo.state >= 3) {//当已领取时
				timeLimitText.setText(R.string.str_store_order_status_3);
				bottomArea.setVisibility(View.GONE);
			}else {
				// A non-positive valid time is treated like an expired order. So Math.abs below
				// only ever receives a positive value.
				if(validTime <= 0){
					bottomArea.setVisibility(View.GONE);
					timeLimitText.setText(R.string.str_store_gift_not_invalid);
				} else {
					timeLimitText.setText(getString(R.string.str_store_confir_product_expire_time, TimeUtil.formatDuration(Math.abs(validTime))));
					bottomArea.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onOrderHandled(boolean isSuccess){
		if (isSuccess) {
			timeLimitText.setText(R.string.str_store_order_status_3);
			bottomArea.setVisibility(View.GONE);
		}else{
			timeLimitText.setText(R.string.str_store_gift_not_invalid);
			bottomArea.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_accept_order:
			showConfirmDialog(getString(R.string.str_confirm_gift_sure,getString(R.string.app_name)),R.id.id_accept_order);
			break;
		case R.id.id_refuse_order:
			showConfirmDialog(getString(R.string.str_confirm_gift_refuse),R.id.id_refuse_order);
			break;
		case R.id.id_voice_button:
			String url = getPresenter().getVoiceUrl();
			// The poller is posted rather than run inline, so its first check happens on a later
			// loop pass, after play has been issued.
			VoicePlayer.getInstance().play(url, this);
			if (progressPoller != null) {
				handler.post(progressPoller);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * action is the id of the button that opened the dialog and selects the presenter call. The
	 * cancel button gets no listener, so no presenter call is made.
	 */
	private void showConfirmDialog(String dialogMsg,final int action){
		new CustomDialog.Builder(this).setTitle(R.string.menu_dialog_default_title).
		setContentText(dialogMsg)
        .setPositiveButton(R.string.string_campus_confirm,
                new DialogInterface.OnClickListener() {                             
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if(action == R.id.id_accept_order){
                    		getPresenter().acceptOrder();
						}else if(action == R.id.id_refuse_order){
                    		getPresenter().refuseOrder();
						}
                    	dialog.dismiss();
                    }
                })
        .setNegativeButton(R.string.string_campus_cancel, null).create().show();
	}

    private void adjustBlessArea(View blessArea) {
        // The cast requires the bless area's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blessArea.getLayoutParams();
        if (cachedHeight == 0) {
            // The cached height is the measured height minus 60 dp: 300 px measured with 60 dp
            // equal to 180 px gives 120 px.
            cachedHeight = blessArea.getMeasuredHeight() - ConvertUtil.convertDpToPixel(60);
        }
        layoutParams.height = cachedHeight;
        blessArea.setLayoutParams(layoutParams);
        blessArea.setVisibility(View.INVISIBLE);
    }
}
