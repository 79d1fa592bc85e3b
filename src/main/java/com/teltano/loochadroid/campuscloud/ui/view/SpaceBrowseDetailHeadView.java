/*
 * Fills the header of a space-message detail screen from a CacheSpaceMessage: the media and text
 * body, the publisher and profile extras, a bonus or dig area, a forwarded-original block and a
 * classification tag. Each constructor runs init, which inflates the layout, caches child views,
 * wires click listeners and attaches a SpaceMessageOperationPresenterImpl. bindData then drives
 * all binding and hands off to bindShareInfo or bindSharedDiscover depending on which content
 * types the message carries. Both of those lazily inflate the same ViewStub and share the
 * original* view fields. Taps on views and on BrowseView content are forwarded to presenter
 * methods.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CircleDetailPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessageOperationPresenterImpl;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.LoadingHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.Iterator;
import java.util.List;

public class SpaceBrowseDetailHeadView extends DetailHeadBase<CacheSpaceMessage, CircleDetailPresenterBase<CacheSpaceMessage,DetailView<CacheSpaceMessage>>> implements View.OnClickListener, BrowseView.OnContentClickListener{

	/**
	 * Read by init through shouldShowRewardView during construction, so at that point it is still
	 * its default of true unless a subclass overrides the check. Changing it later through
	 * setShowRewardView only toggles a loader that already exists.
	 */
	boolean showRewardView = true;
	TextView showToHomeFirst;
	RelativeLayout shareLayout;
	BrowseView headImage;
	TextView headAt;
	ImageView grabBonus;
	TextView timeView;
	RelativeLayout userInfoGroup;
	UserAvatarView avatar;
	VerifyNameTextView nameView;
	TextView signView;
	TextView ageView;
	TextView schoolView;
	ImageView genderView;
	RelativeLayout digMessageArea;
	TextView digMessage;
	/**
	 * Set through setHome and read only in bindData. When true, the dig area stays visible for
	 * non-bonus messages even if extraInfo does not report home.
	 */
	boolean isHome;

	/**
	 * This field and the following original* fields stay null until bindShareInfo or
	 * bindSharedDiscover first inflates originalInfoStub. A null originalInfoArea is the test both
	 * methods use to decide whether that inflation is still needed.
	 */
	RelativeLayout originalInfoArea;
	ViewStub originalInfoStub;
	RelativeLayout originalMessageGroup;
	TextView originalMessage;
	TextView originalMessageTime;
	TextView originalForwardCount;
	TextView originalCommentCount;
	TextView originalLoveCount;

	TextView campusTitleArea;
	View extraLayout;
	ViewGroup classifyLayout;
	TextView tagView;

    /**
     * init passes the result to setPresenter. A subclass can override this to supply another
     * presenter implementation.
     */
    public CircleDetailPresenterBase createPresenter() {
        return new SpaceMessageOperationPresenterImpl();
    }

    /**
     * Each constructor ends by calling init, so the layout and presenter are in place before any
     * bind call arrives.
     */
    public SpaceBrowseDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SpaceBrowseDetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpaceBrowseDetailHeadView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void onOverlayChanged(boolean show) {}

    @Override
    public void onContentClick(int itemType, Object object, int offsetY, int arg3) {
        if (itemType == 1) {
            if (object instanceof SyncFile) {
                SyncFile syncFile = (SyncFile) object;
                if (3 == ConvertUtil.stringToInt(syncFile.type)) {
                    int[] location = new int[2];
                    headImage.getLocationOnScreen(location);
                    getPresenter().playVideo(syncFile, location[0], location[1] + offsetY, headImage.getWidth(), arg3);
                }
            }
        } else if (itemType == 2) {
            if (object instanceof String) {
                final String text = (String) object;
                Dialog dialog = new CustomDialog.Builder(getContext()).setItems(new String[]{getContext().getString(R.string.copy_paragraph),getContext().getString(R.string.copy_full)},new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 copies only the tapped text, while item 1 passes null to
                        // copyText, matching the dialog's second, copy_full entry.
                        if (which == 0) {
                            getPresenter().copyText(text);
                        } else if (which == 1) {
                            getPresenter().copyText(null);
                        }
                    }
                }).create();
                dialog.show();
            }
        }
    }

	/**
	 * Every field that bindData touches is looked up here, so this must run before any bind. The
	 * reward loader is created only if shouldShowRewardView returns true at this moment.
	 */
	public void init(Context context) {
		inflate(context, R.layout.layout_space_browse_detail_head_view, this);

		originalInfoStub = (ViewStub) findViewById(R.id.id_original_info_stub);
		shareLayout = (RelativeLayout) findViewById(R.id.id_share_layout);
		headImage = (BrowseView) findViewById(R.id.id_head_image);
		headAt = (TextView) findViewById(R.id.id_head_at);
		userInfoGroup = (RelativeLayout) findViewById(R.id.id_user_info_group);
		avatar = (UserAvatarView) findViewById(R.id.id_avatar);
		timeView = (TextView) findViewById(R.id.id_time);
		nameView = (VerifyNameTextView) findViewById(R.id.id_name);
		genderView = (ImageView) findViewById(R.id.id_gender);
		signView = (TextView) findViewById(R.id.id_sign);
		ageView = (TextView) findViewById(R.id.id_age);
		schoolView = (TextView) findViewById(R.id.id_school_big);
		digMessageArea = (RelativeLayout) findViewById(R.id.id_dig_message_area);
		digMessage = (TextView) findViewById(R.id.id_dig_message);
		grabBonus = (ImageView) findViewById(R.id.id_grab_bonus);
		extraLayout = findViewById(R.id.id_extra_layout);
		showToHomeFirst = (TextView) findViewById(R.id.id_show_to_home_first);

        // LinkMovementMethod makes clickable spans in the message text respond to taps.
        headAt.setMovementMethod(LinkMovementMethod.getInstance());

		campusTitleArea = (TextView) findViewById(R.id.id_campus_title_area);
		classifyLayout = (ViewGroup)findViewById(R.id.id_layout_post_classification);
		tagView = (TextView) findViewById(R.id.id_tag);
        tagView.setOnClickListener(this);
		classifyLayout.setOnClickListener(this);
		digMessage.setOnClickListener(this);
		grabBonus.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		headImage.setOnContentClickListener(this);

        if (shouldShowRewardView()){
            // This is the only place spaceLoader is created, which is why bindData and
            // setShowRewardView null-check it.
            spaceLoader = new LoadingHelper((ViewStub) findViewById(R.id.id_award_stub));
            spaceLoader.init();
        }

		setPresenter(createPresenter());

		// Hide the user info group when it should not be shown.
		if (!showUserInfo()) {
			userInfoGroup.setVisibility(View.GONE);
			// The temp-hidden view becomes INVISIBLE rather than GONE, so it keeps its space in
			// the layout.
			findViewById(R.id.id_temp_hidden).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the original-message block for a forwarded message and does nothing when data, its
	 * content or shareInfo is null. The share layout gets the share background and 10dp margins on
	 * every side, converted to pixels.
	 */
	public void bindShareInfo(CacheSpaceMessage data) {
		if (data == null || data.getMessage_content() == null)
			return;
		CacheSpaceMessage.ShareInfo shareInfo = data.shareInfo;
		if (shareInfo != null) {
			// inflate the original message area on first use
			if (originalInfoArea == null) {
				originalInfoStub.inflate();
				originalInfoArea = (RelativeLayout) findViewById(R.id.id_original_info_area);
				originalMessage = (TextView) findViewById(R.id.id_original_message);
				originalMessageGroup = (RelativeLayout) findViewById(R.id.id_original_message_group);
				originalMessageTime = (TextView) findViewById(R.id.id_original_message_time);
				originalForwardCount = (TextView) findViewById(R.id.id_original_message_forward_count);
				originalCommentCount = (TextView) findViewById(R.id.id_original_message_comment_count);
				originalLoveCount = (TextView) findViewById(R.id.id_original_message_love_count);
				originalMessage.setMovementMethod(LinkMovementMethod.getInstance());
			}
			shareLayout.setBackgroundResource(R.drawable.bg_share_message);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
			if (params == null)
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			int margin = StringUtil.dpToPx(getContext(), 10);
			params.setMargins(margin, margin, margin, margin);
			shareLayout.setLayoutParams(params);

			// A valid share puts "@name(id) " into the share_from string and renders it through
			// SpannableUtil. If that returns null, the plain string is shown instead.
			if (shareInfo.isValidShare()) {
				String message = getContext().getString(R.string.share_from,
						"@" + shareInfo.userName + "(" + shareInfo.userId + ") ");
				SpannableString spannableString = SpannableUtil.toSpannable(message);
				originalMessage.setText(spannableString != null ? spannableString : message);
			} else {// invalid spaceMessage
				originalMessage.setText(R.string.space_message_has_deleted);
			}

			// Any failure leaves the time label empty instead of propagating. For example, a
			// non-numeric shareInfo.time makes Long.valueOf throw, and the label ends up blank.
			String time = "";
			try {
				time = TimeUtil.formatTime(getContext(), Long.valueOf(shareInfo.time).longValue());
			} catch (Exception e) {
			}
			originalMessageTime.setText(time);
			// Missing counters display as "0".
			originalForwardCount.setText(shareInfo.shareCount == null ? "0" : shareInfo.shareCount);
			originalCommentCount.setText(shareInfo.commentCount == null ? "0" : shareInfo.commentCount);
			originalLoveCount.setText(shareInfo.likeCount == null ? "0" : shareInfo.likeCount);
		}
	}

	@Override
	public void bindData(CacheSpaceMessage data, boolean isLazyLoad) {
		if (data == null)
			return;
		super.bindData(data, isLazyLoad);
		CachePublisher CachePublisher = data.getPublisher();
        if (spaceLoader!=null){
            spaceLoader.setMessageId(data.getMessage_id());
            // Ownership compares publisher_id with the logged-in user id from LoochaCookie. A null
            // publisher counts as not the owner.
            if (CachePublisher!=null && TextUtils.equals(CachePublisher.publisher_id, LoochaCookie.getLoochaUserId())){
                spaceLoader.setOwner(true);
            } else {
                spaceLoader.setOwner(false);
            }
            spaceLoader.setRewardCount(data.rewardCount);
        }
        final SpaceContent spaceContent = data.getMessage_content();
        // When there is no content, nothing below runs, so the publisher, profile, time and bonus
        // views keep whatever they showed before.
        if (spaceContent == null) return;
		List urls = spaceContent.getBrowseContents();
		headImage.setContent(data.getMessage_id(), urls);

        // headAt is made visible only when the text converts to a spannable. Otherwise its earlier
        // text and visibility remain.
        SpannableString spannableString = SpannableUtil.toSpannable(spaceContent.text_message);
        if (spannableString != null){
            headAt.setText(spannableString);
            headAt.setVisibility(View.VISIBLE);
        }

        // The owner actions are shown only when the hosting context is that detail activity.
        if (getContext() instanceof ActCampusSpaceBrowseDetail){
            ((ActCampusSpaceBrowseDetail)getContext()).showOwnerActions(data, getPresenter().isOwner());
        }

		if (CachePublisher != null) {
			CacheUser user = CachePublisher.getCacheUser();
			avatar.setCacheUser(user);
			nameView.setText(user.getDisplayName());
            CampusHelper.setVerifyName(nameView, data.getOwner_id());
		}
		CacheSpaceMessage.ExtraInfo extra = data.extraInfo;
		// extraInfo may be null; its fields are read below only when it is present, as in the dig
		// branch.
		genderView.setVisibility(View.VISIBLE);
		// sex is compared as a string. "1" selects ic_boy_blue and "2" selects ic_girl_red, while
		// any other value, or no extra at all, hides the icon but keeps its space.
		if (extra != null && TextUtils.equals(extra.sex, String.valueOf(1))) {
			genderView.setImageResource(R.drawable.ic_boy_blue);
		} else if (extra != null && TextUtils.equals(extra.sex, String.valueOf(2))) {
			genderView.setImageResource(R.drawable.ic_girl_red);
		} else {
			genderView.setVisibility(View.INVISIBLE);
		}
		// The age row appears only for a non-empty birthday whose computed age is above 0.
		if (extra != null && !TextUtils.isEmpty(extra.birthday) && TimeUtil.getAge(extra.birthday) > 0) {
			ageView.setVisibility(View.VISIBLE);
			ageView.setText(getContext().getString(R.string.age_year, TimeUtil.getAge(extra.birthday)));
		} else {
			ageView.setVisibility(View.GONE);
		}

		if (extra != null && !TextUtils.isEmpty(extra.schoolName)) {
			schoolView.setVisibility(View.VISIBLE);
			schoolView.setText(extra.schoolName);
		} else {
			schoolView.setVisibility(View.GONE);
		}
		// The sign row becomes visible as soon as constellation is non-empty. If no Constellation
		// resolves, its text is left unchanged, and a non-numeric value is caught and logged.
		if (extra != null && !TextUtils.isEmpty(extra.constellation)) {
			signView.setVisibility(View.VISIBLE);
			try {
				Constellation constellations = Constellation.fromIndex(Integer.parseInt(extra.constellation));
				// 先获取后台返回的星座，如果没有根据生日算出星座
				if (null == constellations && !"0".equals(data.extraInfo.birthday)) {
					constellations = Constellation.fromBirthday(ConvertUtil.stringToLong(data.extraInfo.birthday));
				}
				if (null != constellations) {
					signView.setText(constellations.getName());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			signView.setVisibility(View.GONE);
		}
		String time = "";
		try {
			time = TimeUtil.formatTime(getContext(), data.getCreate_time());
		} catch (Exception e) {
		}
		timeView.setText(time);
        // A message counts as a bonus if isBonus() says so or if any content entry has type 63.
        // The loop stops at the first match.
        boolean isBonus = data.isBonus();
        // a content of type 63 also marks the message as a bonus message
        if (!isBonus && data.getMessage_content() != null && data.getMessage_content().mMContents != null && data.getMessage_content().mMContents.contentList != null) {
            Iterator iterator = data.getMessage_content().mMContents.contentList.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(((MContent) iterator.next()).getType(), String.valueOf(63))) {
                    isBonus = true;
                    break;
                }
            }
        }
        // There are three outcomes. A non-share bonus message shows the animated grab button in
        // the dig area. Otherwise the area is hidden unless isHome is set or extra reports home,
        // in which case the dig button replaces the grab button. For example, isBonus false,
        // isHome false and a null extra gives GONE.
        if (isBonus && !data.isTypeShare()) {
			digMessageArea.setVisibility(View.VISIBLE);
			digMessage.setVisibility(View.GONE);
			grabBonus.setVisibility(View.VISIBLE);
			// The cast requires the grab button's drawable to be an AnimationDrawable, and start()
			// plays it.
			AnimationDrawable drawable = (AnimationDrawable) grabBonus.getDrawable();
			drawable.start();
			// When AppContext reports a screen width below 500, the time text is cleared while the
			// bonus button is showing.
			if (AppContext.getInstance().getScreenWidth() < 500) {
				timeView.setText(null);
			}
		} else if (!isHome && (extra == null || !extra.isHome())) {
			digMessageArea.setVisibility(View.GONE);
		} else {
			digMessageArea.setVisibility(View.VISIBLE);
			digMessage.setVisibility(View.VISIBLE);
			grabBonus.setVisibility(View.GONE);
		}

		// Space type 4 with message type 1610 gets the school-strategy title and no user info. It
		// also gets a campus title from the type 12 content when that content has text.
		if (data.getSpace_type() == 4 && data.getMessage_type() == 1610) {
			if (getContext() instanceof ActCampusSpaceBrowseDetail) {
				((ActCampusSpaceBrowseDetail)getContext()).setTitleRes(R.string.str_school_strategy);
			}
			hideUserInfoGroup();
			MContent mContent = spaceContent.getMContentByType(12);
			if (mContent != null && !TextUtils.isEmpty(mContent.getMessage())) {
				setCampusTitle(mContent.getMessage());
			}
		}

		// A type 14 content selects the forwarded-original block, and a type 19 content selects
		// the shared-discover block. Otherwise the extra layout shows only when bit 1 of
		// extra.flag is set: flag 3 shows it and flag 2 hides it.
		if (spaceContent.getMContentByType(14)!=null) {
			bindShareInfo(data);
        } else if (spaceContent.getMContentByType(19)!=null) {
            bindSharedDiscover(data);
		} else {
			int visibility = extra != null && (1 & extra.flag) == 1 ? View.VISIBLE : View.GONE;
			if (visibility == View.VISIBLE) {
				Resources res = getResources();
				// The double-credit phrase is wrapped in a font tag so that Html.fromHtml colours
				// it within the first-comment message.
				Spanned text = Html.fromHtml(res.getString(R.string.str_first_space_message_comment, "<font color=\"#e45950\">"
						+ getResources().getString(R.string.str_double_credit) + "</font>"));
				showToHomeFirst.setText(text);
			}
			extraLayout.setVisibility(visibility);
		}
		// This branch only shows the row. It does not hide it when classifyId is null or 0.
		if (data.classifyId != null && data.classifyId != 0) {
			classifyLayout.setVisibility(View.VISIBLE);
			tagView.setText(data.classsifyName);
		}
	}

	/**
	 * Called from bindData in the school-strategy case. Besides the text, it makes the area
	 * visible and routes its taps to onClick.
	 */
	public void setCampusTitle(String title) {
		campusTitleArea.setText(title);
		campusTitleArea.setVisibility(VISIBLE);
		campusTitleArea.setOnClickListener(this);
	}

    public void bindSharedDiscover(CacheSpaceMessage data){
        if (data == null)
            return;
        SpaceContent spaceContent = data.getMessage_content();
        if (spaceContent == null)
            return;
        // inflate the original message area on first use
        if (originalInfoArea == null) {
            originalInfoStub.inflate();
            originalInfoArea = (RelativeLayout) findViewById(R.id.id_original_info_area);
            originalMessage = (TextView) findViewById(R.id.id_original_message);
            originalMessageGroup = (RelativeLayout) findViewById(R.id.id_original_message_group);
            originalMessageTime = (TextView) findViewById(R.id.id_original_message_time);
            originalForwardCount = (TextView) findViewById(R.id.id_original_message_forward_count);
            originalCommentCount = (TextView) findViewById(R.id.id_original_message_comment_count);
            originalLoveCount = (TextView) findViewById(R.id.id_original_message_love_count);
            originalMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        shareLayout.setBackgroundResource(R.drawable.bg_share_message);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        int margin = StringUtil.dpToPx(getContext(), 10);
        params.setMargins(margin, margin, margin, margin);
        shareLayout.setLayoutParams(params);

        // The name comes from the item of the type 16 content, and an empty result falls back to
        // the discover label. Either way, it gets an "@" prefix.
        String className = CampusHelper.getItemName(spaceContent.getMContentByType(16).getItem());
        if (TextUtils.isEmpty(className)){
            className = "@" + getResources().getString(R.string.select_type_discover);
        } else {
            className = "@" + className;
        }
        String message = getContext().getString(R.string.share_from,className);
        SpannableString spannableString = new SpannableString(message);
        // The blue span covers the last className.length() characters, so it matches the name only
        // when share_from ends with it. For example, a 15-character message with a 5-character
        // className colours indices 10 to 15.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), message.length()-className.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        originalMessage.setText(spannableString);
        // The time comes from the type 18 content when present. The three counters are hidden but
        // keep their space.
        MContent mc = spaceContent.getMContentByType(18);
        if (mc!=null){
            originalMessageTime.setText(mc.getMessage());
        }

        originalForwardCount.setVisibility(View.INVISIBLE);
        originalCommentCount.setVisibility(View.INVISIBLE);
        originalLoveCount.setVisibility(View.INVISIBLE);
    }

	/**
	 * Hook for subclasses: returning false makes init hide the user info group.
	 */
	public boolean showUserInfo() {
		return true;
	}

	public boolean shouldShowRewardView(){
        return showRewardView;
    }

	@Override
	public void onPrepare() {
	}

	/**
	 * Null-checked because the field is assigned only in init.
	 */
	public void hideUserInfoGroup() {
		if (userInfoGroup != null) {
			userInfoGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the browse view to refresh the items currently on screen.
	 */
	public void refreshBrowse() {
		if (headImage != null) {
			headImage.updateVisibleItems();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.id_tag:
                getPresenter().showClassify();
                break;
				case R.id.id_button_share:
					requestPage(4095);
					break;
				case R.id.id_button_prefer:
					onLoadSpace();
					break;
				case R.id.id_button_comment:
					refresh();
					break;
				case R.id.id_dig_message:
					getPresenter().digMessage();
					break;
				case R.id.id_grab_bonus:
					getPresenter().openRedPacket();
					break;
				case R.id.id_head_image:
					getPresenter().showContentsMenu(v);
					break;
				case R.id.id_share_layout:
					getPresenter().openSharedContent();
					break;
		}
	}

	/**
	 * Takes effect only on the next bindData, because that is the only place isHome is read.
	 */
	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

    /**
     * Only updates a loader created during init. If init ran with rewards disabled, no loader
     * exists, and enabling rewards here changes nothing on screen.
     */
    public void setShowRewardView(boolean showRewardView){
        this.showRewardView = showRewardView;
        if (spaceLoader!=null) spaceLoader.setShowReward(showRewardView);
    }
}
