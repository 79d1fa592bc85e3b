/*
 * Shows the members of one activity in two tabs and lets the user pick one of them. An async query
 * on the activity-members URI, filtered by activity id, is split by row type into a signup adapter
 * and a player adapter, and the list shows whichever tab is current. A content observer reruns
 * that query whenever the URI reports a change, and a background task fetches members through the
 * processor. Confirm puts the checked member's user id into an OK result and finishes the hosting
 * Activity. Call setActivityIds before initViews, and unregisterObserver once the control is done
 * with.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.ActivityMember;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActivityMemberProcessor;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.util.WeakAsyncTask;
import com.teltano.loochadroid.utils.AsyncQueryHelper;
import com.teltano.loochadroid.utils.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResultSelectControl extends LinearLayout implements View.OnClickListener, AsyncQueryHelper.QueryListener {

    public static final String TAG = ResultSelectControl.class.getSimpleName();
    /**
     * 0 shows the signup tab; updateTabs treats any other value as the player tab.
     */
    private int currentTab = 0;
    private ListView resultList;
    private TextView signupSelected;
    private LinearLayout signupTab;
    private TextView playerSelected;
    private LinearLayout playerTab;
    private Button confirmButton;
    private SelectAdapter signupAdapter;
    private SelectAdapter playerAdapter;
    private String activityId;
    private String userId;

    /**
     * Created with the constructing thread's looper, so the observer's onChange, and the reload it
     * starts, run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Any change reported for the members URI reloads the whole list for the current activity,
     * which resets both adapters' selections.
     */
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtil2.log(TAG, "mMessageContentObserver changed");
            loadActivities();
        }
    };

    public ResultSelectControl(Context context) {
        super(context);
    }

    public ResultSelectControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swapping adapters instead of refilling one keeps each tab's checked row separate, because
     * each adapter holds its own selectedPosition.
     */
    private void updateTabs() {
        if (currentTab == 0) {
            resultList.setAdapter(signupAdapter);
            signupSelected.setVisibility(View.VISIBLE);
            playerSelected.setVisibility(View.INVISIBLE);
        } else {
            resultList.setAdapter(playerAdapter);
            signupSelected.setVisibility(View.INVISIBLE);
            playerSelected.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Pairs with the registration in initViews; without it the resolver keeps a reference to the
     * observer and so to this control.
     */
    public void unregisterObserver() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * activityId and userId are read here for both the query and the task, so setActivityIds must
     * be called first. The adapters are built before updateTabs hands one to the list and before
     * loadActivities can deliver rows.
     */
    public void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_activity_result_select, this, true);
        signupTab = (LinearLayout) findViewById(R.id.id_activities_field_tab_signup);
        playerTab = (LinearLayout) findViewById(R.id.id_activities_field_tab_player);
        signupSelected = (TextView) findViewById(R.id.id_activities_field_sign_up_selected);
        playerSelected = (TextView) findViewById(R.id.id_activities_field_player_selected);
        confirmButton = (Button) findViewById(R.id.id_confirm_button);
        resultList = (ListView) findViewById(R.id.id_result_listview);

        // false means only notifications for this exact URI reach the observer, not those for URIs
        // beneath it.
        getContext().getContentResolver().registerContentObserver(ProviderUris.ACTIVITY_MEMBERS, false, observer);

        signupAdapter = new SelectAdapter(this);
        playerAdapter = new SelectAdapter(this);
        signupTab.setOnClickListener(this);
        playerTab.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        updateTabs();
        loadActivities();
        new LoadCountTask(this).execute(2,activityId,userId);
    }


    /**
     * Rows of type 0 go to the signup list and every other type to the player list; for rows of
     * types 0, 1 and 2 the signup tab gets one and the player tab two. A null cursor yields two
     * empty lists and clears both tabs, and a missing column throws.
     */
    @Override
    public void onQueryComplete(Cursor cursor) {
        List<ActivityMember> signupItems = new ArrayList<>();
        List<ActivityMember> playerItems = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ActivityMember item = new ActivityMember();
                    item.activityId = cursor.getString(cursor.getColumnIndexOrThrow("_activity_id"));
                    item.userId = cursor.getString(cursor.getColumnIndexOrThrow("_user_id"));
                    item.avatar = cursor.getString(cursor.getColumnIndexOrThrow("_avatar"));
                    item.name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                    item.verifyState = cursor.getString(cursor.getColumnIndexOrThrow("_verifyState"));
                    item.type = cursor.getInt(cursor.getColumnIndexOrThrow("_type"));
                    if(item.type==0){ //signup
                        signupItems.add(item);
                    }else{// player
                        playerItems.add(item);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed here once read, so it is not kept for later access.
            cursor.close();
        }
        if (signupAdapter != null) {
            // setItems also drops the checked row, so a reload triggered by the observer clears
            // the user's choice.
            signupAdapter.setItems(signupItems);
            signupAdapter.notifyDataSetChanged();
        }
        if (playerAdapter != null) {
            playerAdapter.setItems(playerItems);
            playerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has to come before initViews; a later call only affects reloads from the observer.
     */
    public void setActivityIds(String activityId,String userId) {
        this.activityId = activityId;
        this.userId = userId;
    }



    protected void loadActivities() {
        // A null projection returns every column, which onQueryComplete needs by name; rows come
        // back sorted by _time.
        AsyncQueryHelper.getInstance().startQuery(this, ProviderUris.ACTIVITY_MEMBERS, null, "_activity_id=?", new String[]{activityId}, null, "_time");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_activities_field_tab_signup) {
            currentTab = 0;
            updateTabs();
        } else if (view.getId() == R.id.id_activities_field_tab_player) {
            currentTab = 1;
            updateTabs();
        } else if (view.getId() == R.id.id_confirm_button) {
            // The list holds the current tab's adapter, so confirm reads only that tab's
            // selection.
            SelectAdapter adapter = (SelectAdapter) resultList.getAdapter();
            ActivityMember selected = adapter.getSelected();
            // No row checked on this tab shows a warning and leaves the screen open.
            if (selected == null) {
                ToastUtil.show(getContext(), R.string.campus_activities_warning_select, Toast.LENGTH_SHORT);
            } else {
                // The cast requires the control's context to be the Activity itself; another
                // context type throws ClassCastException.
                Activity activity = (Activity) getContext();
                Intent intent = new Intent();
                intent.putExtra("user_id", selected.getUserId());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        }
    }

    /**
     * Holds the control weakly through its base, so a running task does not keep the control
     * alive.
     */
    static class LoadCountTask extends WeakAsyncTask<String, Void, Integer, ResultSelectControl> {

        public LoadCountTask(ResultSelectControl object) {
            super(object);
        }

        @Override
        protected Integer countRecords(ResultSelectControl resultSelectControl, String... params) {
            String activityId = params[0];
            String userId = params[1];
            // Fetches members with type flag 1, then flag 0, and returns the sum of the two
            // counts.
            int singupQueryCount = ActivityMemberProcessor.getInstance().fetchMembers(activityId, userId, 1);
            int playerQueryCount = ActivityMemberProcessor.getInstance().fetchMembers(activityId, userId, 0);
            try {
                ActivityMemberProcessor.getInstance().saveMember((ActivityMember) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return singupQueryCount + playerQueryCount;
        }

    }

    /**
     * Single-choice adapter: selectedPosition is the checked row's index in items, or -1 when none
     * is checked.
     */
    static class SelectAdapter extends BaseAdapter implements View.OnClickListener {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private WeakReference<ResultSelectControl> controlRef;
        private List<ActivityMember> items = new ArrayList<ActivityMember>();

        public SelectAdapter(ResultSelectControl context) {
            controlRef = new WeakReference<ResultSelectControl>(context);
            inflater = LayoutInflater.from(context.getContext());
        }

        /**
         * The index points into the current list; because setItems resets it to -1, it cannot
         * refer to a row of an older list.
         */
        public ActivityMember getSelected() {
            if (selectedPosition >= 0)
                return getMember(selectedPosition);
            else
                return null;
        }

        public ActivityMember getMember(int position) {
            return items.get(position);
        }


        public void setItems(List<ActivityMember> items) {
            // Replaces the reference instead of copying, so the caller's list becomes the
            // adapter's backing list.
            this.items = items;
            selectedPosition = -1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the holder kept in the tag, so every visible field is set
            // again on each call.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_campus_activity_select_item, null);
                viewHolder = new ViewHolder();
                viewHolder.avatarView = (LoadableImageView) convertView.findViewById(R.id.id_loocha_friends_item_avatar);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.id_loocha_friends_item_check);
                viewHolder.nameView = (VerifyNameTextView) convertView.findViewById(R.id.id_loocha_friends_item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ActivityMember item = items.get(position);
            CacheUser cacheUser = new CacheUser(item.getUserId(), item.name, item.avatar);
            viewHolder.nameView.setName(cacheUser.getDisplayName());
            CampusHelper.setVerifyName(viewHolder.nameView, item.getUserId());
            viewHolder.avatarView.load(item.avatar);
            viewHolder.checkBox.setOnClickListener(this);
            viewHolder.checkBox.setOnClickListener(this);
            // The row index in the tag lets the shared click handler know which member was tapped.
            viewHolder.checkBox.setTag(position);
            // Set on every bind so a recycled row does not keep another row's check mark.
            viewHolder.checkBox.setChecked(position == selectedPosition);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_loocha_friends_item_check) {
                // Tapping any box makes that row the only selection; tapping the checked box again
                // leaves it checked, since the rebind sets it back from selectedPosition.
                selectedPosition = (Integer) ((CheckBox) v).getTag();
                notifyDataSetChanged();
            }
        }


        static class ViewHolder {
            LoadableImageView avatarView;
            VerifyNameTextView nameView;
            CheckBox checkBox;
        }
    }


}
