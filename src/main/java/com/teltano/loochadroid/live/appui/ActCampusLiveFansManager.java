/*
 * Lists the fans of a live stream in a pull-to-refresh list that can be pulled from both ends,
 * under a header that shows the fan count. The presenter supplies the rows as a Cursor through
 * showCursor and the count through showFansCount. The adapter turns each cursor row into a
 * VideoFavorElement and stores it on the row's views, so a tap knows which fan it belongs to. A
 * tap on the avatar opens that fan's profile, and a tap on any other listened view opens the
 * delete dialog. The header, adapter and presenter are only created in createRefreshView, so
 * fansAdapter and groupTitleText stay null until that has run.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.live.cache.VideoFavorElement;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.FansManagerPresenter;
import com.teltano.loochadroid.live.mvp.view.FansManagerView;
import com.teltano.loochadroid.ui.adapter.CacheElementCursorAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.TranslationDialog;

public class ActCampusLiveFansManager extends ActSlidingPullToRefreshBase<FansManagerPresenter<FansManagerView>,ListView> implements FansManagerView {

    PullToRefreshListView memberList;
    TextView groupTitleText;
    ActCampusLiveFansManager.FansAdapter fansAdapter;


    /**
     * Builds each row in newView with a holder stored as the row's tag and fills it in bindView
     * from the cursor's current row.
     */
    private class FansAdapter extends CacheElementCursorAdapter<CacheElement> implements View.OnClickListener{

        public FansAdapter(Context context) {
            super(context, -1);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // With no view there is nothing to fill.
            if(view == null){
                return;
            }
            // A new element is built on every bind from the cursor's current position, so it
            // matches the row being shown.
            VideoFavorElement genrePlayer = new VideoFavorElement();
            genrePlayer.fromCursor(cursor);
            FansItemHolder fansItemHolder = (FansItemHolder)view.getTag();
            fansItemHolder.avatarView.load(genrePlayer.avatar);
            fansItemHolder.nameView.setText(genrePlayer.userName);
            // The condition and manager labels are hidden on every row.
            fansItemHolder.conditionView.setVisibility(View.GONE);

            // The element is stored on the views under the cache_element key, so onClick reads the
            // row's data without needing a cursor position; rebinding a recycled row overwrites it
            // with the new fan.
            fansItemHolder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element,genrePlayer);
            fansItemHolder.conditionView.setTag(com.teltano.loochadroid.circle.R.id.cache_element,genrePlayer);
            fansItemHolder.managerView.setVisibility(View.GONE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            FansItemHolder fansItemHolder = new FansItemHolder();
            // Inflated without a parent; the list attaches the view itself.
            View memberItem = LayoutInflater.from(context).inflate(R.layout.layout_fans_manager_item,null);
            fansItemHolder.avatarView = (LoadableImageView)memberItem.findViewById(com.teltano.loochadroid.R.id.id_avatar);
            fansItemHolder.nameView = (TextView)memberItem.findViewById(com.teltano.loochadroid.R.id.id_name);
            fansItemHolder.conditionView = (TextView)memberItem.findViewById(R.id.id_condition);
            fansItemHolder.managerView = (TextView)memberItem.findViewById(R.id.id_manager);
            memberItem.setTag(fansItemHolder);

            // Only the avatar and manager label get the click listener.
            fansItemHolder.avatarView.setOnClickListener(this);
            fansItemHolder.managerView.setOnClickListener(this);
            return memberItem;
        }

        @Override
        public void onClick(View v) {
            // Reads the element that bindView last attached to this view.
            VideoFavorElement genrePlayer = (VideoFavorElement)v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            switch(v.getId()){
                case com.teltano.loochadroid.R.id.id_avatar:
                    ActCampusLiveFansManager.this.getPresenter().openUserProfile(genrePlayer);
                    break;
                // Every listened view other than the avatar, which here is the manager label,
                // leads to the delete dialog.
                default:
                    ActCampusLiveFansManager.this.showDeleteDialog(genrePlayer);
                    break;
            }
        }

        private class FansItemHolder{
            LoadableImageView avatarView;
            TextView nameView;
            TextView managerView;
            TextView conditionView;
        }
    }

    @Override
    public void showCursor(Cursor cursor) {
        // Replaces the adapter's cursor, and the list redraws from the new rows.
        fansAdapter.changeCursor(cursor);
    }

    public void showDeleteDialog(final VideoFavorElement genrePlayer) {
        // A single-item dialog whose only entry is the delete label; it can be dismissed by
        // touching outside it.
        TranslationDialog translationDialog = new TranslationDialog.Builder(ActCampusLiveFansManager.this, 0).
                setItems(new String[]{getString(R.string.live_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        translationDialog.setCanceledOnTouchOutside(true);
        if(!translationDialog.isShowing()){
            translationDialog.show();
        }
    }

    @Override
    public void showFansCount(String count) {
        // The count string is substituted into the live_fans_count format resource.
        groupTitleText.setText(getResources().getString(R.string.live_fans_count, count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_fans_manager;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // BOTH lets the user pull down from the top and pull up from the bottom to trigger a
        // refresh.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.live_member_manager);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The header is inflated without a parent because the ListView takes ownership when it is
        // added.
        View group = LayoutInflater.from(this).inflate(R.layout.layout_live_group_view, null);
        groupTitleText = (TextView)group.findViewById(com.teltano.loochadroid.circle.R.id.id_group_title);
        // Looked up on the activity, so the layout from getLayoutId must already be in place.
        memberList = (PullToRefreshListView)findViewById(R.id.id_member_list);
        // The header is added before setAdapter, which older Android ListView versions require.
        memberList.getRefreshableView().addHeaderView(group);
        this.fansAdapter = new FansAdapter(this);
        memberList.getRefreshableView().setAdapter(fansAdapter);

        // The presenter is set here, after the adapter exists, so an early showCursor call has an
        // adapter to fill.
        setPresenter(LivePresenterUtil.getInstance().getFansManagerPresenter());

        return memberList;
    }
}
