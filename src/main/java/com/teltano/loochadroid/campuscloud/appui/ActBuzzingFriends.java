/*
 * Shows the visitors from the buzzing history as a list, with a header row of two on/off switches
 * above it. The presenter, a SwitchStatusPresenter created in onCreate, sends rows back through
 * showCursor and switch states through setFunSelected, setShakeSelected and refreshShake. One
 * onClick handles every tap, in the header and in the rows, and the rows find their visitor
 * through a view tag that BuzzingAdapter.bindView sets. The setters use header views that exist
 * only after createHeaderView has run from createRefreshView.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.BuzzingFriendsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SwitchStatusPresenter;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.view.SlideViewItem;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

/**
 * Lists the visitors of the buzzing history, with the buzzing switches in the list header.
 */
public class ActBuzzingFriends extends ActSlidingPullToRefreshListView<BuzzingFriendsPresenter<BuzzingFriendsView>, ListView> implements OnClickListener, BuzzingFriendsView {
	
	/**
	 * Built in createRefreshView; showCursor uses it without a null check, so it must not be
	 * called before the list exists.
	 */
	private BuzzingAdapter adapter;
	/**
	 * Holds the last switch state the presenter confirmed. A click sends the negation to the
	 * presenter and does not flip this flag itself, so the flag changes only when the presenter
	 * calls the setter.
	 */
	private boolean funSelected;
	private boolean shakeSelected;
	private ImageView selectButton;
	private ImageView shakeButton;
	private RelativeLayout funLayout;
	private RelativeLayout funSwitchLayout;
	private RelativeLayout shakeSwitchLayout;

	@Override
	public void showCursor(Cursor cursor, boolean clear) {
		adapter.changeCursor(cursor);
	}
	
	@Override
	public void setFunSelected(boolean selected)
	{
		// Changes only the icon and the flag and never calls the presenter, so the presenter can
		// call it without a loop back into setSwitch.
		if(selected)
		{
			selectButton.setBackgroundResource(R.drawable.ic_buzzing_checked);
		}
		else {
			selectButton.setBackgroundResource(R.drawable.ic_buzzing_unchecked);
		}
		funSelected = selected;
	}
	
	@Override
	public void setShakeSelected(boolean selected)
	{
		if(selected)
		{
			shakeButton.setBackgroundResource(R.drawable.ic_buzzing_checked);
		}
		else {
			shakeButton.setBackgroundResource(R.drawable.ic_buzzing_unchecked);
		}
		shakeSelected = selected;
	}
	
	@Override
	public void refreshShake(boolean selected) {
		setFunSelected(selected);
		if(!selected && shakeSelected)
		{
			getPresenter().setSwitch(false, 8);
		}
	}
	
	@Override
	public int getThemeResId() {
		return R.style.WhiteBgTheme;
	}
	@Override
	public String getPageId() {
		return "P_12_3";
	}
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.id_buzzing_history_list);
		refreshListView.getRefreshableView().setPadding(0, 0, 0, 0);
		// The header is added before setAdapter, because ListView before API 19 rejects
		// addHeaderView after an adapter is set.
		refreshListView.getRefreshableView().addHeaderView(createHeaderView());
		// Starts with no cursor, so the list stays empty until showCursor delivers one. It gets
		// the inner ListView so swipe rows can register their touch listener, and this activity as
		// the click listener for the row buttons.
		adapter = new BuzzingAdapter(this, R.layout.layout_buzzing_list_item, null, refreshListView.getRefreshableView(), this);
		refreshListView.getRefreshableView().setAdapter(adapter);
		refreshListView.getRefreshableView().setSelector(R.drawable.transparent);
		return refreshListView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Pull gestures are off, so the list changes only when the presenter pushes a new cursor.
		return PullToRefreshBase.Mode.DISABLED;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_buzzing_prompt;
	}	 

	@Override
	public void onClick(View v) {
		// Header views carry no visitor tag, so visitor is null for them; only the three
		// row-button cases use it.
		CacheVisitor visitor = (CacheVisitor) v.getTag(R.id.id_visitor);
		switch (v.getId()) 
        {
        	case R.id.id_online_buzzing:
        		getPresenter().onlineBuzzing(visitor);
        		break;
        	case R.id.id_nearby_buzzing:
        		getPresenter().nearbyBuzzing(visitor);
        		break;
        	case R.id.id_buzzing_delete:
        		getPresenter().deleteVisitor(visitor);
        		break;
            case R.id.id_buzzing_fun_text:
            	StatisticsAgentUtil.onEvent(this, "E_12_3_1");
            	// isShown is also false while an ancestor is hidden. Both switch rows are shown or
            	// hidden together.
            	if(funSwitchLayout.isShown())
            	{
            		funSwitchLayout.setVisibility(View.GONE);
            		shakeSwitchLayout.setVisibility(View.GONE);
            	}
            	else {
            		funSwitchLayout.setVisibility(View.VISIBLE);
            		shakeSwitchLayout.setVisibility(View.VISIBLE);
            	}
            	break;
        	case R.id.id_buzzing_func_select:
        		StatisticsAgentUtil.onEvent(this, "E_12_3_2");
        		boolean selected = funSelected;
        		getPresenter().setSwitch(!selected, 1);
        		break;
        	case R.id.id_buzzing_func_shake:
        		StatisticsAgentUtil.onEvent(this, "E_12_3_3");
        		// Shake can't be turned on while the first switch is off. The icon is forced back
        		// to unchecked, a toast explains why, and the presenter is not called.
        		if(!funSelected)
        		{
        			shakeButton.setBackgroundResource(R.drawable.ic_buzzing_unchecked);
        			ToastUtil.show(this, getString(R.string.buzzing_closed), Toast.LENGTH_SHORT);
        			return;
        		}
        		getPresenter().setSwitch(!shakeSelected, 8);
        		break;
            default:
    			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is set after super.onCreate.
		setPresenter(new SwitchStatusPresenter());
		setTitleRes(R.string.my_buzzying_friend);
	}
	
	/**
	 * Keeps the header controls in fields for the setters to use. Both switch rows start hidden
	 * until the row with id id_buzzing_fun_text is tapped.
	 */
	public View createHeaderView()
	{
		View v = LayoutInflater.from(this).inflate(R.layout.layout_buzzing_head, null);
		selectButton = (ImageView)v.findViewById(R.id.id_buzzing_func_select);
		selectButton.setOnClickListener(this);
		shakeButton = (ImageView)v.findViewById(R.id.id_buzzing_func_shake);
		shakeButton.setOnClickListener(this);
		funLayout = (RelativeLayout)v.findViewById(R.id.id_buzzing_fun_text);
		funLayout.setOnClickListener(this);
		funSwitchLayout = (RelativeLayout)v.findViewById(R.id.id_buzzing_fun_switch);
		funSwitchLayout.setVisibility(View.GONE);
		shakeSwitchLayout = (RelativeLayout)v.findViewById(R.id.id_buzzing_shake_switch);
		shakeSwitchLayout.setVisibility(View.GONE);
		return v;
	}
	
	public View createEmptyView() {
		View v = LayoutInflater.from(this).inflate(R.layout.layout_data_loading_view, null);
		TextView textView = (TextView)v.findViewById(R.id.id_loading_text);
		LayoutParams params = (LayoutParams)textView.getLayoutParams();
		// Pushes the text 320dp down, converted to pixels with the presenter's context, so it sits
		// below the header.
		params.setMargins(0, StringUtil.dpToPx(getPresenter().getContext(), 320), 0, 0);
		textView.setLayoutParams(params);
		textView.setText(R.string.str_no_data);
		return v;
	}
	
	@Override
	public void showNoData(String message) {
		// The no-data view is appended as one more list header, below the switch header, and shows
		// R.string.str_no_data.
		pullToRefreshView.getRefreshableView().addHeaderView(createEmptyView());
	}

	/**
	 * Binds each history row from a cursor. It wires the row's listeners once, when the view is
	 * first inflated, and on every bind it rebinds the data, the visitor tags and the swipe state.
	 */
	class BuzzingAdapter extends CacheElementCursorAdapter
	{
		private View.OnClickListener clickListener;
		private ListView listView;

		public BuzzingAdapter(Context context, int layoutId, Cursor c,ListView listView,View.OnClickListener listener) {
			super(context, layoutId, c);
			this.clickListener = listener;
			this.listView = listView;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// A null tag means a freshly inflated view, so the lookups and listener wiring below
			// run once for each view; recycled views reuse the holder.
			ViewHolder holder = (ViewHolder)view.getTag();
			if(holder == null)
			{
				holder = new ViewHolder();
				holder.avatarView = (UserAvatarView)view.findViewById(R.id.id_avatar);
				holder.nameView = (TextView)view.findViewById(R.id.id_name);
				holder.genderIcon = (ImageView)view.findViewById(R.id.id_gender);
				holder.locationView = (TextView)view.findViewById(R.id.id_location);
				holder.yearsView = (TextView)view.findViewById(R.id.id_years);
				holder.onlineIcon = (ImageView)view.findViewById(R.id.id_online_buzzing_image);
				holder.nearbyIcon = (ImageView)view.findViewById(R.id.id_nearby_buzzing_image);
				holder.deleteIcon = (ImageView)view.findViewById(R.id.id_buzzing_delete_image);
				holder.onlineText = (TextView)view.findViewById(R.id.id_online_buzzing_text);
				holder.nearbyText = (TextView)view.findViewById(R.id.id_nearby_buzzing_text);
				holder.deleteText = (TextView)view.findViewById(R.id.id_buzzing_delete_text);
				holder.divider = view.findViewById(R.id.id_divider);
				holder.divider2 = view.findViewById(R.id.id_divider2);
				view.setTag(holder);
				// A tap on the first line is forwarded to the avatar's click. findViewById
				// searches v's subtree, so the avatar must sit inside id_line1.
				view.findViewById(R.id.id_line1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsAgentUtil.onEvent(ActBuzzingFriends.this, "E_12_3_4");
						v.findViewById(R.id.id_avatar).performClick();
					}
				});
				view.findViewById(R.id.id_online_buzzing).setOnClickListener(clickListener);
				view.findViewById(R.id.id_nearby_buzzing).setOnClickListener(clickListener);
				view.findViewById(R.id.id_buzzing_delete).setOnClickListener(clickListener);
				if(view instanceof SlideViewItem && listView instanceof PullToRefreshListView.InternalListView){
					((SlideViewItem)view).setOnTouchDownListener((PullToRefreshListView.InternalListView) listView);
					((SlideViewItem)view).getFrontView().setOnClickListener(holder.avatarView.getPresenter());
				}

			}
			// A recycled row may still be slid open from its previous item, so it is closed first.
			// The cursor position is stored under R.id._slide_id.
			if(view instanceof SlideViewItem && listView instanceof PullToRefreshListView.InternalListView){
				if (((SlideViewItem) view).isOpened()) ((SlideViewItem) view).closeSlide();
				((SlideViewItem)view).setOnTouchDownListener((PullToRefreshListView.InternalListView) listView);
				((SlideViewItem)view).setTag(R.id._slide_id, cursor.getPosition());
				((SlideViewItem)view).getFrontView().setOnClickListener(holder.avatarView.getPresenter());
			}
			// A new CacheVisitor is built from the current cursor row on every bind. It is
			// attached under R.id.id_visitor to each action view, so onClick acts on the row that
			// was actually tapped.
			CacheVisitor visitor = new CacheVisitor(cursor);
			view.findViewById(R.id.id_online_buzzing).setTag(R.id.id_visitor, visitor);
			view.findViewById(R.id.id_nearby_buzzing).setTag(R.id.id_visitor, visitor);
			view.findViewById(R.id.id_buzzing_delete).setTag(R.id.id_visitor, visitor);
			view.findViewById(R.id.id_online_buzzing_text).setTag(R.id.id_visitor, visitor);
			view.findViewById(R.id.id_nearby_buzzing_text).setTag(R.id.id_visitor, visitor);
			CacheUser cacheUser = new CacheUser(visitor.userId,visitor.name,visitor.avatar);
			holder.avatarView.setCacheUser(cacheUser);
			holder.nameView.setText(cacheUser.getDisplayName());
			// Only gender value 1 gets the boy icon; every other value, unknown ones included,
			// gets the girl icon.
			if(visitor.getGender() == 1)
			{
				holder.genderIcon.setImageResource(R.drawable.ic_boy_blue);
			}
			else {
				holder.genderIcon.setImageResource(R.drawable.ic_girl_red);
			}
			holder.locationView.setText(visitor.school==null?"":visitor.school);
			// An age of zero or less, or any exception from parsing the birthday, leaves the field
			// blank. For example, age 20 shows "20岁".
			try {
				final int age = TimeUtil.getAge(visitor.getBirthday());
				if (age > 0) {
					holder.yearsView.setText(age + "岁");
				} else {
					holder.yearsView.setText("");
				}
			} catch (Exception e) {
				holder.yearsView.setText("");
			}
			// switch_value is read as bits: bit 1 drives the online indicator and bit 2 the nearby
			// one. For example, 3 turns both on and 2 turns only nearby on.
			int online = visitor.getSwitch_value() & 1;
			if(online > 0)
			{				
				holder.onlineIcon.setImageResource(R.drawable.ic_buzzing_on);
				holder.onlineText.setTextColor(context.getResources().getColor(R.color.color_text_green));
				holder.onlineText.setText(context.getString(R.string.friends_online_buzzing, context.getString(R.string.open_buzz)));				
			}
			else {
				holder.onlineIcon.setImageResource(R.drawable.ic_buzzing_off);
				holder.onlineText.setTextColor(context.getResources().getColor(R.color.text_enable));
				holder.onlineText.setText(context.getString(R.string.friends_online_buzzing, context.getString(R.string.close_buzz)));				
			}
			int nearby = visitor.getSwitch_value() & 2;
			if(nearby > 0)
			{				
				holder.nearbyIcon.setImageResource(R.drawable.ic_buzzing_on);
				holder.nearbyText.setTextColor(context.getResources().getColor(R.color.color_text_green));
			}
			else {
				holder.nearbyIcon.setImageResource(R.drawable.ic_buzzing_off);
				holder.nearbyText.setTextColor(context.getResources().getColor(R.color.text_enable));
			}
			// The last row hides both dividers so no line is drawn under the end of the list.
			if (cursor != null && cursor.isLast()) {
				holder.divider.setVisibility(View.GONE);
				holder.divider2.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Cached in each row view's tag, so bindView does not repeat its findViewById lookups on
	 * recycled rows.
	 */
	static class ViewHolder
	{
		UserAvatarView avatarView;
		TextView nameView;
		ImageView genderIcon;
		TextView locationView;
		TextView yearsView;
		ImageView onlineIcon;
		ImageView nearbyIcon;
		ImageView deleteIcon;
		TextView onlineText;
		TextView nearbyText;
		TextView deleteText;
		View divider;
		View divider2;
	}
}
