/*
 * Builds an alphabetical friend list: it inflates a layout holding a ListView and a SelectionBar,
 * lets a subclass add header rows, and binds cursor rows through an inner ResourceCursorAdapter.
 * The presenter is created by the subclass during construction. It pushes data in through
 * updateCursor, which sets the adapter's check mode and swaps its cursor, and clicks on rows and
 * on the check toggle go back to it. Rows are expected to be sorted by the _pinyin column, so a
 * letter header is drawn only where the initial changes, and the SelectionBar jumps to letters
 * through the adapter's SectionIndexer methods. An empty cursor yields one placeholder row showing
 * the total count.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendListDisplay;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BaseFriendListPresenter;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.widget.OnlineTextView;
import com.teltano.loochadroid.ui.widget.SelectionBar;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.HashMap;

public abstract class FriendListBase<V extends FriendListDisplay,P extends FriendListContract<V>> extends BaseLayout<P> implements FriendListDisplay {
	protected ListView listView;
	private FriendListAdapter adapter;
	private SelectionBar selectionBar;
	/**
	 * Number of header views the subclass added in addHeaderViews; ListView positions are offset
	 * by this many rows from adapter positions.
	 */
	private int headerCount;
	/**
	 * Read by initView during construction; later changes go through setShowSelectionBarSearchImg.
	 */
	private boolean showSearchImg = true;

	public FriendListBase(Context context) {
		super(context);
		initView(context);
	}

	public FriendListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FriendListBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Hook run from initView before the adapter is set; a subclass adds its header views here and
	 * returns how many it added, which getHeaderCount then reports.
	 */
	protected int addHeaderViews(ListView listView){
		return 0;
	}

	@Override
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs from every constructor, so subclass overrides of addHeaderViews and
	 * getFriendListPresenter execute before the subclass's own field initializers; fields they
	 * assign must not have initializers or those values would be overwritten. Headers are added
	 * before setAdapter because older Android versions reject addHeaderView once an adapter is
	 * set.
	 */
	protected void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_friend_list, this);
		listView = (ListView) findViewById(R.id.id_list);
		selectionBar = (SelectionBar)findViewById(R.id.id_selection);
		selectionBar.setSearchShow(showSearchImg);
		listView.setDivider(null);
		listView.setDividerHeight(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		headerCount = addHeaderViews(listView);
		adapter = new FriendListAdapter(context,R.layout.layout_friend_list_item);
		listView.setAdapter(adapter);
		// The bar is bound to this same adapter so a letter it picks reaches
		// getPositionForSection.
		selectionBar.bindListView(listView,adapter);
		this.setPresenter(getFriendListPresenter());
	}

	@Override
	public void updateCursor(Cursor cursor,boolean checkMode) {
		// Check mode is set before the swap because changeCursor notifies the list, and the rebind
		// reads checkMode.
		adapter.setCheckMode(checkMode);
		adapter.changeCursor(cursor);
	}

	public static class ViewHolder {
		public View headItem;
		public TextView pinyinView;
		public TextView checkView;
		public OnlineTextView countView;
		public View dividerView;
		public View itemView;
		public UserAvatarView avatarView;
		public TextView nameView;
		public View emptyView;
		public View selectionView;

		protected ViewHolder() {
		}
	}

	class FriendListAdapter extends ResourceCursorAdapter implements OnClickListener, SectionIndexer {
		private boolean checkMode = false;
		/**
		 * Maps a letter to an adapter position, including -1 stored by getPositionForSection for
		 * letters it skipped; cleared on each cursor change so positions never outlive their
		 * cursor.
		 */
		private HashMap<String,Integer> sectionCache = new HashMap<String,Integer>();

		public FriendListAdapter(Context context, int layout) {
			super(context, layout, null, false);
		}

		/**
		 * Returns the first non-blank character of _pinyin, with "~" shown as "#"; null when the
		 * column is absent or the value is null or blank.
		 */
		private String getPinyinInitial(Cursor cursor) {
			String result = null;
			int columnIndex = cursor.getColumnIndex("_pinyin");
			if (-1 != columnIndex) {
				String data = cursor.getString(columnIndex);
				if (data != null && (data = data.trim()).length() >= 1) {
					result = data.substring(0, 1);
					if("~".equals(result)) result = "#";
				}
			}
			return result;
		}

		// Binary search over the rows, which are sorted by pinyin
		public int findPositionForLetter(String section){
			if (sectionCache.containsKey(section)) {
				return sectionCache.get(section);
			}
	        // Returns the first position whose uppercased initial is not less than section, which
	        // is the insertion point when the letter is absent. With rows A, B, B, C a search for
	        // B probes indexes 2, 1 and 0 and returns 1, and a search for D returns 4, the row
	        // count.
	        int count = getCount();
	        int beginIndex = 0;
	        int endIndex  = count;
	        int index = (beginIndex + endIndex) / 2;
	        while(index < endIndex){
	            Cursor cursor = (Cursor)getItem(index);
	            // getItem gives null without a cursor; the loop steps down, and reaching index 0
	            // returns -1.
	            if(cursor == null){
	                if(index == 0){
	                    return -1;
	                }
	                index--;
	                continue;
	            }
	            String pinYin = null;
	            try {
	                int columnIndex = cursor.getColumnIndex("_pinyin");
	                String uName = cursor.getString(columnIndex).trim();
	                pinYin = uName.substring(0, 1).toUpperCase();
	            } catch(Exception e) {
	                // A missing column or null value ends up as "", which sorts before any letter.
	                pinYin = "";
	            }
	            int cmp = pinYin.compareTo(section);
	            if(cmp < 0){
	                beginIndex = index + 1;
	                if(beginIndex >= count){
	                    return count;
	                }
	            } else if(cmp > 0){
	                endIndex = index;
	            } else {
	                // On a match the search keeps narrowing left until beginIndex reaches the
	                // match, so the first of several equal rows is returned.
	                if(beginIndex == index)
	                    return index;
	                endIndex = index;
	            }
	            index = (beginIndex + endIndex) / 2;
	        }
	        return index;
	    }

		public void setCheckMode(boolean checkMode) {
			this.checkMode = checkMode;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder was attached by newView; placeholder and friend rows share this recycled
			// layout, so each branch sets the visibilities it relies on.
			ViewHolder holder = (ViewHolder) view.getTag();
			boolean bindHeader = false;
			boolean bindContent = false;
			// A null or empty cursor only gets here for the single placeholder row from getCount,
			// and it is drawn only when the presenter enables it.
			if(null == cursor || cursor.getCount()<=0){
				if (getPresenter().isEmptyEnabled()) {
					bindHeader=true;
				}
			}else{
				bindContent=true;
			}
			if (bindHeader) {
				holder.headItem.setVisibility(View.VISIBLE);
				holder.countView.setIncludeAdmin(getPresenter().isIncludeAdmin());
				holder.countView.setTotalCount(getPresenter().getTotalCount());
				holder.countView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.GONE);
				holder.itemView.setVisibility(View.GONE);
				holder.pinyinView.setText("");
				holder.checkView.setVisibility(View.VISIBLE);
				holder.checkView.setCompoundDrawablesWithIntrinsicBounds(checkMode?R.drawable.ic_friend_checked:R.drawable.ic_friend_unchecked, 0, 0, 0);
				holder.emptyView.setVisibility(View.VISIBLE);
			}
			if(bindContent){
				// Friend data and _total_count are read before moveToPrevious below shifts the
				// cursor, so nothing after that depends on the cursor's position.
				CacheFriend cacheFriend = new CacheFriend();
				cacheFriend.fromCursor(cursor);
                int count = 0;
                int countColumnIndex = cursor.getColumnIndex("_total_count");
                if(-1 != countColumnIndex) count = cursor.getInt(countColumnIndex);
                int position = cursor.getPosition();
				String pinyinInitial = getPinyinInitial(cursor);
				// A letter header appears only when this row's initial differs from the previous
				// row's; rows with pinyin starting a, a, b get headers on the first and third
				// only.
				if(pinyinInitial != null && position != 0 && cursor.moveToPrevious()) {
					if(pinyinInitial.equals(getPinyinInitial(cursor))) {
						pinyinInitial = null;
					}
				}
				if (pinyinInitial != null) {
					holder.headItem.setVisibility(View.VISIBLE);
					holder.dividerView.setVisibility(View.GONE);
					holder.pinyinView.setText(pinyinInitial.toUpperCase());
					// The check toggle and total count show only in the first row's header; later
					// headers keep the count INVISIBLE, which still reserves its space.
					holder.checkView.setVisibility(position==0?View.VISIBLE:View.GONE);
					holder.checkView.setCompoundDrawablesWithIntrinsicBounds(checkMode?R.drawable.ic_friend_checked:R.drawable.ic_friend_unchecked, 0, 0, 0);
                    holder.countView.setIncludeAdmin(getPresenter().isIncludeAdmin());
	                holder.countView.setCounts(count, BaseFriendListPresenter.onlineUserCount);
					holder.countView.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
				} else {
					holder.headItem.setVisibility(View.GONE);
					holder.countView.setText("");
					holder.countView.setVisibility(View.INVISIBLE);
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				CacheUser cacheUser = cacheFriend.getCacheUser();
				cacheUser.setShowOnline(true);
				holder.avatarView.setCacheUser(cacheUser);
				String displayName =cacheUser.getDisplayName(true,16);
				holder.nameView.setText(displayName);
                String friend_id = String.valueOf(cacheFriend.getFriend_id());
                CampusHelper.setVerifyName(holder.nameView, friend_id);
				holder.itemView.setVisibility(View.VISIBLE);
				holder.itemView.setTag(R.id.cache_element, cacheFriend);
				holder.emptyView.setVisibility(View.GONE);
				bindFriendItem(holder,cacheFriend);
				// With the empty placeholder disabled, letter headers are hidden on every friend
				// row.
				if(!getPresenter().isEmptyEnabled()){
					holder.headItem.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// Cached section positions belong to the old cursor, so they are dropped before the
			// swap.
			sectionCache.clear();
			super.changeCursor(cursor);
		}

		@Override
		public int getCount() {
			int count = super.getCount();
			// Reports one row for an empty cursor so the placeholder can be drawn, and also while
			// no presenter exists, since setAdapter in initView runs before setPresenter.
			if ((getPresenter()==null||getPresenter().isEmptyEnabled())&&count==0) {
				count = 1;
			}
			return count;
		}

		@Override
		public Object[] getSections() {
			// No section labels are supplied; getPositionForSection treats its argument as a
			// character code rather than an index into this array.
			return new String[0];
		}

		@Override
		public int getPositionForSection(int sectionPosition) {
            // sectionPosition is read as a character code: 35 ('#') first looks up the "~" rows,
            // then the loop casts each value up to 90 ('Z') to a character and returns the first
            // non-negative position, caching each lookup.
            if(getCursor() != null) {
            //加上“#”的处理
                if(sectionPosition == 35) {
                    int res = findPositionForLetter("~");
                    if(res >= 0) {
                        sectionCache.put("~", res);
                        return res;
                    }
                }
                for(int i = sectionPosition; i <= 90; i++) {
                    String s = (char)i+"";
                    int res = findPositionForLetter(s);
                    if(res >= 0){
                        sectionCache.put(s, res);
                        return res;
                    } else
                        sectionCache.put(s, -1);
                }
            }
			return -1;
		}

		public int getSectionForPosition(int section) {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// CursorAdapter.getView throws when the cursor is missing or invalid, or cannot move
			// to the position, as for the placeholder row from getCount; the fallback builds or
			// reuses a view and lets bindView draw the empty state.
			try {
                return super.getView(position, convertView, parent);
			} catch (Exception e) {
                Context context = getContext();
                Cursor cursor = getCursor();
				if (convertView == null) {
					convertView = newView(context, cursor, parent);
				}
				if(cursor != null){
                    cursor.moveToPosition(position);
				}
				bindView(convertView, context, cursor);
				return convertView;
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The holder is kept in the view tag, so findViewById runs once per inflated row; each
			// new row also registers its avatar's presenter as a sub-presenter.
			View view = super.newView(context, cursor, parent);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.headItem = view.findViewById(R.id.id_item_head);
				holder.pinyinView = (TextView) view.findViewById(R.id.id_pinyin);
				holder.checkView = (TextView) view.findViewById(R.id.id_check);
				holder.countView = (OnlineTextView) view.findViewById(R.id.id_count);
				holder.dividerView = view.findViewById(R.id.id_divider);
				holder.itemView = view.findViewById(R.id.id_list_item);
				holder.avatarView = UserAvatarView.fromView(view);
				holder.nameView = (TextView) view.findViewById(R.id.id_name);
				holder.emptyView = view.findViewById(R.id.id_empty);
				holder.selectionView = view.findViewById(R.id.id_selection);
				holder.countView.setMode(1);
				holder.checkView.setOnClickListener(this);
				holder.itemView.setOnClickListener(this);
				view.setTag(holder);
                getPresenter().addSubPresenter(holder.avatarView.getPresenter());
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			// Until friend sync finishes, taps on the check toggle only show a toast. After that,
			// the presenter is asked to flip the mode, and in this class the adapter's own flag
			// changes only when updateCursor passes the new mode back.
			if (v.getId() == R.id.id_check) {
				if(!LoochaCookie.friendSyncFinished){
	            	ToastUtil.show(getContext(),R.string.id_sync_friends_running, Toast.LENGTH_SHORT, 1);
	            	return;
	            }
				StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("OnlineFriends"));
                getPresenter().setCheckMode(!checkMode);
			} else if (v.getId() == R.id.id_list_item) {
				// The friend was stored in the row's tag by bindView; a tap on a row without one
				// is ignored.
				CacheFriend cacheFriend = (CacheFriend) v.getTag(R.id.cache_element);
				if(cacheFriend != null) {
                    getPresenter().onFriendClick(cacheFriend);
				}
			}
		}
	}

	public void reload(){
		getPresenter().reload();
	};
	
	protected abstract P getFriendListPresenter();

	public int getHeaderCount() {
		return headerCount;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public P getPresenter() {
		return super.getPresenter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter holds the last cursor passed to updateCursor, so it is closed here when the
		// view is destroyed.
		Cursor cursor = adapter.getCursor();
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
	}

	/**
	 * Subclass hook called at the end of binding each friend row; the default hides the selection
	 * marker.
	 */
	protected void bindFriendItem(ViewHolder holder, CacheFriend cacheFriend){
		holder.selectionView.setVisibility(View.GONE);
	}

	public void setIncludeAdmin(boolean includeAdmin) {
		this.getPresenter().setIncludeAdmin(includeAdmin);
	}

	public void setSearchWord(String word){
		getPresenter().search(word);
	}

	@Override
	public void setSelection(int position){
		getListView().setSelection(position);
	}

	@Override
	public void setSelectionBarVisibility(int visibility){
		selectionBar.setVisibility(visibility);
	}

	public void setShowSelectionBarSearchImg(boolean show){
		// Stores the flag and applies it at once if the bar exists; initView applies the stored
		// value during construction.
		showSearchImg = show;
		if(selectionBar!=null){
			selectionBar.setSearchShow(showSearchImg);
		}
	}
}
