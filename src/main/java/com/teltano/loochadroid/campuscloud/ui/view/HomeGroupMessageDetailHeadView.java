/*
 * Header of a group message detail screen. initView inflates the layout, sets the avatar and dig
 * button to open the group card, and registers this view as the BrowseView's content-click
 * listener and the LazyScrollView's scroll listener. The presenter calls bindGroup with the group,
 * which fills the card rows and hides the introduction, news or location row when its data is
 * missing. The presenter calls bindData with the message, which hands the message's browse
 * contents to the BrowseView. A content click opens the photo gallery for a file or a copy menu
 * for text, and scrolling keeps the BrowseView's visible items up to date.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.MessageDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MessageDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessagePresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.ui.view.ScrollListener;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.ContentPopupHelper;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

/**
 * 群组消息详情头部视图
 **/
public class HomeGroupMessageDetailHeadView extends DetailHeadBase<CacheSpaceMessage, MessageDetailPresenter<CacheSpaceMessage, MessageDetailView<CacheSpaceMessage>>> implements View.OnClickListener,
		MessageDetailView<CacheSpaceMessage>,
		BrowseView.OnContentClickListener, ScrollListener {

	private View contentView;
	private UserAvatarView avatarView;
	private Button digButton;
	private TextView timeView;
	private TextView groupNameView;
	private TextView userNameView;
	private TextView introView;
	private TextView positionView;
	private TextView newsView;
	BrowseView browseView;

	public HomeGroupMessageDetailHeadView(Context context) {
		super(context);
		initView(context, null);
	}

	public HomeGroupMessageDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public HomeGroupMessageDetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Left empty; the scrolling work is done in onScroll.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onContentClick(final int type, final Object resource, int scrollY, int height) {
		// Type 1 carries a file and type 2 a text paragraph; other types are ignored.
		if (type == 1) { // 文件点击
			if (resource instanceof SyncFile) {
				SyncFile image = (SyncFile) resource;
				// Only files whose type converts to 3 open the gallery; other files do nothing.
				if (3 == ConvertUtil.stringToInt(image.type)) {
					int[] location = new int[2];
					browseView.getLocationOnScreen(location);
					// The y position adds scrollY to the BrowseView's top on screen, and the width
					// is the BrowseView's own; the height comes from the caller.
					getPresenter().openPhotoGallery(image,
							location[0],
							location[1] + scrollY,
							browseView.getWidth(),
							height);
				}
			}
		} else if (type == 2 && resource instanceof String) { // 文字点击，弹出复制菜单
			// Made final so the dialog's click handler can copy this paragraph later.
			final String text = (String) resource;
			String[] items = new String[] { getContext().getString(R.string.copy_paragraph),
					getContext().getString(R.string.copy_full) };
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext())
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0) { // 复制本段
							getPresenter().copyText(text);
						} else if (which == 1) { // 复制全文
							// Passes null instead of a paragraph, leaving it to the presenter to
							// decide what the full-text choice copies.
							getPresenter().copyText((String) null);
						}
					}
					});
			builder.create().show();
		}

	}

	/**
	 * 初始化界面布局
	 * 
	 */
	public void initView(Context context, AttributeSet attrs) {
		// With a non-null root, inflate attaches the layout to this view and returns this view
		// itself, so contentView.findViewById and findViewById find the same children.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_home_group_message_detail, this);
		
		contentView.findViewById(R.id.id_empty).requestFocus();
		browseView = (BrowseView) findViewById(R.id.id_head_image);
		avatarView = (UserAvatarView) contentView.findViewById(R.id.id_space_message_item_avatar);
		avatarView.setDefaultImage(R.drawable.ic_group_default);
		avatarView.setOnClickListener(this);
		digButton = (Button) contentView.findViewById(R.id.id_space_message_dig_area);
		digButton.setOnClickListener(this);
		timeView = (TextView) contentView.findViewById(R.id.id_space_message_item_time);
		groupNameView = (TextView) contentView.findViewById(R.id.id_group_name);
		userNameView = (TextView) contentView.findViewById(R.id.id_space_message_item_name);
		introView = (TextView) contentView.findViewById(R.id.id_group_introduction);
		positionView = (TextView) contentView.findViewById(R.id.id_group_position);
		newsView = (TextView) contentView.findViewById(R.id.id_group_news);

		setPresenter(new SpaceMessagePresenter());
		// This view handles the BrowseView's content clicks and the scroll view's events; onScroll
		// refreshes the BrowseView's visible items.
		browseView.setOnContentClickListener(HomeGroupMessageDetailHeadView.this);
        ((LazyScrollView)findViewById(R.id.id_scroll_view)).setOnScrollListener(this);
	}

	public void showContentMenu(View v) {
		// Nothing is shown until the presenter holds the message data.
		final CacheSpaceMessage article = getPresenter().getData();
		if (article == null)
			return;
		SpaceContent smc = article.getMessage_content();
		// 弹出浮动菜单
		ContentPopupHelper.showPopup(getContext(), smc.mMContents, 0, v);
	}

	@Override
	public void bindGroup(CacheGroup group) {
		if (group != null) {
			this.avatarView.setAvatar(group.logo);
			// The dig button becomes visible only for a group with an id. Its label changes to the
			// enter-group string when the cookie lists this group under "group_set" for the
			// logged-in user; otherwise it keeps the layout's text.
			if (!StringUtil.isEmpty(group.id)) {
				String item_key = "group_set";
				if (LoochaCookie.hasGroupItem(item_key, group.id, LoochaCookie.getLoochaUserId()) == true) {
					this.digButton.setText(R.string.news_enter_group);
				}
				this.digButton.setVisibility(View.VISIBLE);
			}
				 // The time view is used for membership: 12 members out of 50 reads "12/50".
				 timeView.setText(group.member_count +"/" + group.max_member);
                //设置群组
		 		groupNameView.setText(group.name);
				// Wraps the manager fields in a CacheUser so the shown name comes from
				// getDisplayName.
				CacheUser user = new CacheUser(group.managerId, group.managerName, group.managerAvatar);
                userNameView.setText(user.getDisplayName());
                CampusHelper.setVerifyName(userNameView, group.managerId);

				// Each empty field hides its label, divider and value. This method only ever sets
				// rows to GONE, so a later call with fuller data does not bring them back.
				if (TextUtils.isEmpty(group.description)) {
					contentView.findViewById(R.id.id_name1).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_1).setVisibility(View.GONE);
					introView.setVisibility(View.GONE);
				} else {
					introView.setText(group.description);
				}
				if(TextUtils.isEmpty(group.loc.loc_tag)){
					positionView.setVisibility(View.GONE);
					contentView.findViewById(R.id.id_name3).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_3).setVisibility(View.GONE);
				} else {
					positionView.setText(group.loc.loc_tag);
				}
				// The news row is hidden whenever login has not passed, even if the group has a
				// signature.
				if (!LoochaCookie.isLoginPass()) {
					contentView.findViewById(R.id.id_name2).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_2).setVisibility(View.GONE);
					newsView.setVisibility(View.GONE);
				}
				// The general divider is hidden only when description, location and signature are
				// all empty. Example: description "", loc_tag "Campus" and signature "" skip this
				// branch; the next branch hides only the news row, and the location row stays.
				if (group != null && TextUtils.isEmpty(group.description) && TextUtils.isEmpty(group.loc.loc_tag) && TextUtils.isEmpty(group.signature)) {
					// 无群简介、无位置、无最新消息时将下方介绍全部隐藏
					contentView.findViewById(R.id.id_name1).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_1).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_name2).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_2).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_name3).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_3).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider).setVisibility(View.GONE);
					introView.setVisibility(View.GONE);
					positionView.setVisibility(View.GONE);
					newsView.setVisibility(View.GONE);
				} else if(TextUtils.isEmpty(group.signature)){
					// 无最新消息，隐藏最新消息提示
					contentView.findViewById(R.id.id_name2).setVisibility(View.GONE);
					contentView.findViewById(R.id.id_divider_2).setVisibility(View.GONE);
					newsView.setVisibility(View.GONE);
				} else {
					newsView.setText(group.signature);
				}

		}

	}

	/**
	 * 实现动态刷新
	 * 
	 * @param messageInfo
	 * @param bSetting
	 */
	@Override
	public void bindData(CacheSpaceMessage messageInfo, boolean bSetting) {
		// A null message or null content leaves the BrowseView as it was.
		if (messageInfo != null) {
			SpaceContent smc = messageInfo.getMessage_content();
			if (smc != null) {
				List contents = smc.getBrowseContents();
				// The content is keyed by the message id.
				browseView.setContent(messageInfo.getMessage_id(), contents);
				// post queues the update on the UI thread, so it runs after this binding returns,
				// once the new content has had a chance to be laid out.
				post(new Runnable() {

					@Override
					public void run() {
						browseView.updateVisibleItems();
					}
				});
			}
		}

	}

	@Override
	public void onScrollTop() {

	}

	@Override
	public void onScrollBottom() {

	}

	@Override
	public void onMiddle() {

	}

	@Override
	public void onClick(View view) {
		// The avatar and the dig button both open the card of the presenter's group, and do
		// nothing while the presenter has no group.
		switch (view.getId()) {
			case R.id.id_space_message_item_avatar:
			case R.id.id_space_message_dig_area:
				CacheGroup group=getPresenter().getGroup();
				if (group!=null){
					GroupCardHelper.openGroupCard(getContext(),group);
				}
				break;
			// A view with the gallery image id opens the content popup, anchored to that view.
			case R.id.id_gallery_image_content:
				showContentMenu(view);
				break;
		}
	}

	@Override
	public void onScroll(){
		// Called by the LazyScrollView; refreshing on each scroll keeps the BrowseView's visible
		// items current.
		if (browseView!=null){
			browseView.updateVisibleItems();
		}
	}

	@Override
	public void onScrollStart() {

	}

	@Override
	public void onScrollStop() {

	}

}
