/*
 * Shows the details of a group red package that arrives as the "bonus" extra of the launching
 * intent. handleIntent builds a list header from it: a small-avatar header with the current user's
 * own share when they hold an item or an openItem, otherwise a big-avatar header with counts only.
 * It then feeds the items to BonusListAdapter. A row click by its owner on a received item (state
 * 1) with no message opens the comment bar. Sending passes the text to the presenter, and after
 * 500 ms hideCommentRunnable closes the bar and copies the text into that item. While
 * bonus.needShare is 1, the back press is held by a share dialog, and onShared updates the header
 * and list once sharing succeeds.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageGroupView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageGroupPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MessageSharePresenter;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusItem;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.MaxLengthFilter;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActRedPackageForGroupDetail extends ActSlidingPullToRefreshListView<RedPackageGroupPresenter<RedPackageGroupView>, ListView> implements View.OnClickListener, RedPackageGroupView {
	ListView listView;
	private View shareView;
	private CustomDialog confirmDialog;
	private ViewGroup shareContainer;

	private Bonus bonus;
	/**
	 * Fixed 3dp in pixels, used as the top and bottom margin when the wallet line shows a reward
	 * name instead of an amount.
	 */
	private int paddingPx = ConvertUtil.convertDpToPixel(3.0F);
	/**
	 * Holds only the state-1 items from the latest handleIntent; its size is the received count
	 * that the got_bonus_3 text and onShared show.
	 */
	private List<BonusItem> bonusItems = new ArrayList<BonusItem>();

	View headerView;
	private UserAvatarView avatarView;
	private TextView messageView;
	private TextView messageView2;
	private TextView messageView3;
	private TextView walletSumView;
	private TextView countView;
	private TextView getMoneyView;

	private RelativeLayout commentContentView;
	private RelativeLayout commentBar;
	private EditText commentEditor;
	private TextView sendView;

	/**
	 * Set by a row click and read by both the send branch and hideCommentRunnable, so a send can
	 * only happen after a row has been chosen.
	 */
	BonusItem selectedBonusItem;
	private Handler handler = new Handler();
	/**
	 * Closes the comment UI and stores the typed text on the chosen item. The row then shows that
	 * text, and onClick stops reopening the bar for it, because its message is no longer empty.
	 * The adapter's list holds the same item objects, so notifyDataSetChanged is enough to show
	 * the change.
	 */
	private Runnable hideCommentRunnable = new Runnable() {
		@Override
		public void run() {
			commentContentView.setVisibility(View.GONE);
			commentBar.setVisibility(View.GONE);
			selectedBonusItem.message = commentEditor.getText().toString();

			listAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.red_package,getString(R.string.app_name)));
		setTitleBarColor(getResources().getColor(R.color.color_red_package_red));

		setPresenter(new MessageSharePresenter());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_red_package_for_group_list;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// The list is a fixed snapshot taken from the intent, so pull-to-refresh is turned off.
		return PullToRefreshBase.Mode.DISABLED;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
		// listView must be assigned before handleIntent runs, because handleIntent adds the header
		// and the adapter to it.
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(false);

		handleIntent(getIntent());

		View footerView = getLayoutInflater().inflate(R.layout.layout_red_package_for_group_foot, null);
		getMoneyView = (TextView) footerView.findViewById(R.id.id_get_money_from_my_wallet);
		getMoneyView.setOnClickListener(this);
		listView.addFooterView(footerView);

		commentContentView = (RelativeLayout) rootView.findViewById(R.id.id_comment_content_view);
		commentBar = (RelativeLayout) rootView.findViewById(R.id.comment_view_bar);
		commentEditor = (EditText) rootView.findViewById(R.id.comment_view_editor_text_field);
		sendView = (TextView) rootView.findViewById(R.id.comment_view_send);

		commentContentView.setOnClickListener(this);
		sendView.setOnClickListener(this);

		commentEditor.setFilters(new InputFilter[]{new MaxLengthFilter(30)});

		return pullToRefreshListView;
	}

	BonusListAdapter listAdapter;

    /**
     * Works out two things in one pass over bonus.list: the current user's share (myMoney, an
     * amount string for cash or a reward name otherwise) and the cash sum. It then picks the
     * header layout, fills the header texts and hands the list to the adapter. It returns early,
     * with no header or adapter, if the intent has no bonus.
     */
    @Override
	public void handleIntent(Intent intent) {
		if (intent != null) {
			bonus = (Bonus) intent.getSerializableExtra("bonus");
			if (bonus == null)
				return;

			boolean hasMyMoneyAllocated = false;
			long sum = 0;
			String myMoney = "";

			if (bonus.list != null) {
				bonusItems.clear();
				for (BonusItem item : bonus.list) {
					// The receiver id is compared as a string with the signed-in user id. If
					// several items match, the last one sets myMoney.
					if (String.valueOf(item.recieveUser).equals(LoochaCookie.getLoochaUserId())) {
						hasMyMoneyAllocated = true;
						if (item.rewardTypeId == 0)
							myMoney = item.money + "";
						else
							myMoney = item.rewardName;
					}
					// Only cash items (rewardTypeId 0) add to sum, whatever their state. For
					// example, cash items of 100, 200 and 300 with states 1, 1 and 4 give sum 600,
					// while bonusItems gets only two of them.
					if (item.rewardTypeId == 0)
						sum += item.money;

					if (item.state == 1)
						bonusItems.add(item);
				}
			}
			// An openItem always counts as the user's own share: it overrides any myMoney found in
			// the list and forces the small header.
			if (bonus.openItem != null) {
				hasMyMoneyAllocated = true;

				if (bonus.openItem.rewardTypeId == 0)
					myMoney = bonus.openItem.money + "";
				else
					myMoney = bonus.openItem.rewardName;
			}

			// Removes the header from any earlier call, so calling handleIntent again does not
			// stack headers.
			listView.removeHeaderView(headerView);

			if (hasMyMoneyAllocated) {
				headerView = getLayoutInflater().inflate(R.layout.layout_red_package_for_group_head_small_avatar, null);
				avatarView = (UserAvatarView) headerView.findViewById(R.id.id_avatar);
				messageView = (TextView) headerView.findViewById(R.id.id_red_package_message);
				messageView2 = (TextView) headerView.findViewById(R.id.id_red_package_message_2);
				messageView3 = (TextView) headerView.findViewById(R.id.id_red_package_message_3);

				walletSumView = (TextView) headerView.findViewById(R.id.id_my_wallet_sum);

				countView = (TextView) headerView.findViewById(R.id.id_count);

                shareContainer = (ViewGroup) headerView.findViewById(R.id.id_share);
                shareView = headerView.findViewById(R.id.id_red_package_share);

                // A bonus that must be shared shows the share area in place of the third message
                // line, and its share button goes to onClick.
                if(1 == bonus.needShare){
                	shareContainer.setVisibility(View.VISIBLE);
                	shareView.setOnClickListener(this);
                	messageView3.setVisibility(View.GONE);
                }
			} else {
				// The big-avatar header binds only the avatar, two messages and the count, so the
				// wallet and share blocks below are skipped by their null checks on first display.
				headerView = View.inflate(ActRedPackageForGroupDetail.this, R.layout.layout_red_package_for_group_head_big_avatar, null);

				avatarView = (UserAvatarView) headerView.findViewById(R.id.id_avatar);
				messageView = (TextView) headerView.findViewById(R.id.id_red_package_message);
				messageView2 = (TextView) headerView.findViewById(R.id.id_red_package_message_2);

				countView = (TextView) headerView.findViewById(R.id.id_count);
			}

			listView.addHeaderView(headerView);

			if (null != bonus.user) {
				CacheUser cacheUser = new CacheUser(bonus.user);
				if (avatarView != null)
					avatarView.setCacheUser(cacheUser);
				if (messageView != null) {
					messageView.setText(getString(R.string.bonus_who,cacheUser.getDisplayName()));
				}
			}
			if (messageView2 != null) {
				messageView2.setText(bonus.desc);
			}

			if (walletSumView != null && myMoney != null) {
				// A numeric share is shown as formatted money. Anything else, including an empty
				// string, is shown as-is at 18sp with the paddingPx margins.
				if (!TextUtils.isEmpty(myMoney) && StringUtil.isNumeric(myMoney))
					walletSumView
							.setText(StringUtil.formatMoney(Long.valueOf(myMoney)));
				else {
					walletSumView.setTextSize(18);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, paddingPx, 0, paddingPx);
					walletSumView.setLayoutParams(params);
					walletSumView.setText(myMoney);
				}
			}

			if (countView != null) {
				String countViewText;
				// Uses the short "received of count" text when sharing is required, when no cash
				// was handed out, or when the sender is a campus admin. Otherwise it shows full
				// totals. For example, a 3-item list with count 5, sum 600 and total 1000 passes
				// "3", "5", formatMoney(600) and formatMoney(1000).
				if (1 == bonus.needShare || 0 == sum
						|| LoochaCookie.isAdminCampus(bonus.user.id)) {

                    if(messageView3 != null){
                        // The third message line shows got_bonus in white only when the user's
                        // share is a non-numeric reward; otherwise it is hidden.
                        if((!TextUtils.isEmpty(myMoney)) && (!StringUtil.isNumeric(myMoney))){
                            messageView3.setTextColor(Color.WHITE);
                            messageView3.setText(R.string.got_bonus);
                        }else
                            messageView3.setVisibility(View.GONE);

                    }

					if (bonus.list != null)
						countViewText = getString(R.string.got_bonus_3, String.valueOf(bonusItems.size()), String.valueOf(bonus.count));
					else
						countViewText = getString(R.string.got_bonus_3, 0, String.valueOf(bonus.count));
				} else {
					if (bonus.list != null)
						countViewText = getString(R.string.got_bonus_2, String.valueOf(bonus.list.size()), String.valueOf(bonus.count), StringUtil.formatMoney(sum), StringUtil.formatMoney(bonus.total));
					else
						countViewText = getString(R.string.got_bonus_2, String.valueOf(0), String.valueOf(bonus.count), StringUtil.formatMoney(sum), StringUtil.formatMoney(bonus.total));
				}

				countView.setText(countViewText);
			}

			// Replaces a missing list with an empty one, so the adapter and the loop in onShared
			// can iterate it.
			if (bonus.list == null) {
				bonus.list = new ArrayList<BonusItem>();
			}

			// The adapter is created and attached once; later calls only swap its items.
			if (this.listAdapter == null) {
				this.listAdapter = new BonusListAdapter(this, bonus.list, this, bonus);
				listView.setAdapter(this.listAdapter);
			} else
				this.listAdapter.setItems(bonus.list);

		}
	}

	/**
	 * Keeps its own copy of the item list. Every row view's clicks go to the activity's listener,
	 * and bonus is kept only for the admin-sender check in getView.
	 */
	static class BonusListAdapter extends BaseAdapter {
		Context context;
		List<BonusItem> items;
		View.OnClickListener clickListener;
		Bonus bonus;

		public BonusListAdapter(Context context, List<BonusItem> items,
								View.OnClickListener clickListener, Bonus bonus) {
			this.context = context;
			this.items = new ArrayList<BonusItem>();
			setItems(items);
			this.clickListener = clickListener;
			this.bonus = bonus;
		}

		/**
		 * A null list is ignored and the current rows stay; otherwise the contents are replaced
		 * and the list is redrawn.
		 */
		public void setItems(List<BonusItem> items) {
			if (items != null) {
				this.items.clear();
				this.items.addAll(items);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the BonusItem; rows carry their item through the
			// id_cache_data tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			BonusItemHolder holder;
			// The click listener and the holder are attached only when a row is first inflated;
			// recycled rows reuse both.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.layout_red_package_list_item, null);
				view.setOnClickListener(clickListener);
				holder = new BonusItemHolder();

				holder.avatarView = (UserAvatarView) view.findViewById(R.id.id_avatar);
				holder.nameView = (TextView) view.findViewById(R.id.id_name);
				holder.countView = (TextView) view.findViewById(R.id.id_count);
				holder.textView = (TextView) view.findViewById(R.id.id_text);
				holder.timeView = (TextView) view.findViewById(R.id.id_time);
				holder.divider1 = view.findViewById(R.id.id_divider_1);
				holder.divider2 = view.findViewById(R.id.id_divider_2);
				holder.text2View = (TextView) view.findViewById(R.id.id_text2);

				view.setTag(holder);
			} else {
				holder = (BonusItemHolder) view.getTag();
			}

			BonusItem item = items.get(position);
			// Stores the item on the row so onClick can tell which item was tapped.
			view.setTag(R.id.id_cache_data, item);
			if (item.user != null) {
				holder.avatarView.setCacheUser(new CacheUser(item.user.id, item.user.name, item.user.avatar));
				holder.nameView.setText(item.user.name);
				// With no message, the current user's own row shows a thanks prompt in color_tag_3
				// with the second divider. Other users' rows hide the text and use the first
				// divider. A stored message is shown in the normal item colour.
				if (TextUtils.isEmpty(item.message)) {
					if (LoochaCookie.getLoochaUserId().equals(item.user.id)) {
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setTextColor(context.getResources().getColor(R.color.color_tag_3));
						holder.textView.setText(context.getResources().getString(R.string.str_thanks_for_red_package));
						holder.timeView.setText(TimeUtil.formatTime(context, item.openTime));
						holder.divider1.setVisibility(View.GONE);
						holder.divider2.setVisibility(View.VISIBLE);
					} else {
						holder.textView.setVisibility(View.GONE);
						holder.timeView.setText(TimeUtil.formatTime(context, item.openTime));
						holder.divider1.setVisibility(View.VISIBLE);
						holder.divider2.setVisibility(View.GONE);
					}
				} else {
					holder.textView.setVisibility(View.VISIBLE);
					holder.textView.setTextColor(context.getResources().getColor(R.color.fg_school_item_normal));
					holder.textView.setText(item.message);
					holder.timeView.setText(TimeUtil.formatTime(context, item.openTime));
					holder.divider1.setVisibility(View.GONE);
					holder.divider2.setVisibility(View.VISIBLE);
				}
			}
			// Cash items show a formatted amount; other rewards show their name.
			if (item.rewardTypeId == 0) {
				holder.countView.setText(context.getString(R.string.bonus, StringUtil.formatMoney(item.money)));
			} else {
				holder.countView.setText(item.rewardName);
			}

			// State 4 overrides the text chosen above with the unreceived label. An admin sender
			// gives every other row the got_bonus label, and otherwise the label is cleared so a
			// recycled row does not keep an old one.
			if (item.state == 4) {
				holder.text2View.setText(R.string.red_package_unrecieved);
				holder.textView.setVisibility(View.GONE);
			}else if (LoochaCookie.isAdminCampus(bonus.user.getId())) {
				holder.text2View.setText(R.string.got_bonus);
			} else {
				holder.text2View.setText("");
			}
			return view;
		}
	}

	static class BonusItemHolder {
		public UserAvatarView avatarView;
		public TextView nameView;
		public TextView countView;
		public TextView textView;
		public TextView timeView;
		public View divider1;
		public View divider2;
		public TextView text2View;
	}

	/**
	 * Branches on the view id. Any view whose id matches none of the branches, row views included,
	 * falls to the last branch as a row click.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.comment_view_send == v.getId()) {
			// An empty comment only shows a toast; nothing is sent and the bar stays open.
			if (TextUtils.isEmpty(commentEditor.getText())) {
				ToastUtil.show(this, R.string.str_thanks_for_package, Toast.LENGTH_SHORT, 1);
				return;
			}

			hideSoftInput();
			getPresenter().sendThanksMessage(String.valueOf(selectedBonusItem.id), commentEditor.getText().toString());
			// The bar closes 500 ms after the send request. onDestroy removes this callback if the
			// screen closes first.
			handler.postDelayed(hideCommentRunnable, 500);
		} else if (R.id.id_get_money_from_my_wallet == v.getId()) {
			CampusActivityManager.startActivity(this, new Intent(this, ActRedPackageRecord.class));
		} else if (R.id.id_comment_content_view == v.getId()) {
			commentContentView.setVisibility(View.GONE);
			commentBar.setVisibility(View.GONE);
			hideSoftInput();
		}  else if (R.id.id_red_package_share == v.getId()){
			getPresenter().shareBonus("2", bonus.getId());
		} else {
			// Only the signed-in user's own item in state 1 reacts. The bar opens only if that
			// item has no thanks message yet.
			BonusItem item = (BonusItem) v.getTag(R.id.id_cache_data);
			if (item == null || null == item.user || !TextUtils.equals(LoochaCookie.getLoochaUserId(), item.user.id)) {
				return;
			}
			if (item.state != 1) {
				return;
			}

			selectedBonusItem = item;

			if (TextUtils.isEmpty(selectedBonusItem.message)) {
				commentContentView.setVisibility(View.VISIBLE);
				commentBar.setVisibility(View.VISIBLE);
				showSoftKeyboard(commentEditor);
			}
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(hideCommentRunnable);
		super.onDestroy();
	}

	/**
	 * While sharing is required, back shows a dialog that is built once and reused. It cannot be
	 * cancelled by back or by an outside touch, so the user must choose. Choosing share keeps the
	 * screen open; if onShared then runs, it sets needShare to 0 and the next back exits directly.
	 * Choosing cancel tells the presenter and exits through super.onBackPressed, which skips this
	 * check.
	 */
	@Override
	public void onBackPressed() {
		if(1 == bonus.needShare) {
			if (confirmDialog == null) {
				confirmDialog = new CustomDialog.Builder(ActRedPackageForGroupDetail.this)
						.setPositiveButton(R.string.share_red_package_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getPresenter().shareBonus("2", bonus.getId());
							}
						})
						.setContentText(R.string.share_red_package_message)
						.setNegativeButton(R.string.share_red_package_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getPresenter().cancelShare(bonus.getId());
								ActRedPackageForGroupDetail.super.onBackPressed();
							}
						})
						.create();

				confirmDialog.setTitle(R.string.alert_title);
				confirmDialog.setCancelable(false);
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});
			}
			confirmDialog.show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onShared() {
		// Counts one more received item than bonusItems holds, for the user's newly shared item.
		// For example, 2 received of 5 becomes "3" of "5".
		String countViewText = getString(R.string.got_bonus_3, String.valueOf(bonusItems.size() + 1), String.valueOf(bonus.count));
		countView.setText(countViewText);

		messageView3.setVisibility(View.VISIBLE);
		messageView3.setTextColor(Color.WHITE);
		messageView3.setText(R.string.got_bonus);

        // Marks the first item received by the current user as state 1 and then rebuilds the
        // adapter rows from bonus.list.
        for (BonusItem item : bonus.list) {
            if (String.valueOf(item.recieveUser).equals(LoochaCookie.getLoochaUserId())) {
                item.state = 1;
                break;
            }
        }

		listAdapter.setItems(bonus.list);

		shareContainer.setVisibility(View.GONE);
		// Clearing the flag lets the next back press leave without the share dialog.
		bonus.needShare = 0;
	}

}
