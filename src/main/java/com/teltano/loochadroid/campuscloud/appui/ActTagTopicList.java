/*
 * Lists the topics (CacheTheme items) under the tag passed in the intent's "tag" extra, with
 * pull-to-refresh at both ends, and falls back to a generic title when the extra is empty. A
 * TopicListPresenter supplies pages through showThemes and showEmpty, which feed the inner
 * TopicAdapter. Each row shows a title, an optional image, a description, the time, and praise and
 * share counts. A tap on the praise area starts a NetworkUtil.ShareTask, a tap on the share area
 * opens the share dialog, and any other row tap asks the presenter to open the topic. The adapter
 * remembers the last tapped topic so the praise and share callbacks know which item to update, and
 * onActivityResult hands results to the Tencent SDK through the open share dialog.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicListCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TopicListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicListView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.util.NetworkUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.tencent.tauth.Tencent;

import java.util.Iterator;
import java.util.List;

public class ActTagTopicList extends ActSlidingPullToRefreshListView<TopicListCallbacks<TopicListView>,ListView>
    implements TopicListView
{
    /**
     * Set by a share-area tap; onActivityResult forwards to Tencent only while this dialog and its
     * platform helper are non-null.
     */
    ShareDialogNew shareDialog;

    private TopicAdapter adapter;
    @Override
    public void showThemes(List<CacheTheme> topics, boolean refresh ) {
          // When the flag is false, the adapter is cleared first, so the page replaces the list;
          // when it is true, the topics are appended after the current rows.
          adapter.setItems(topics,refresh);
          adapter.notifyDataSetChanged();
    }

    /** The tag has no topic: the list says so. */
    @Override
    public void showEmpty(String tips) {
        showNoMoreData(tips);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // The adapter is created here, so showThemes depends on this method having run first.
        PullToRefreshBase<ListView> pullToRefreshListView = (PullToRefreshBase<ListView>)findViewById(R.id.id_list);
        ListView list = pullToRefreshListView.getRefreshableView();
        list.setDividerHeight(0);
        // Spacer above the first topic
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimens_10_dp)));
        list.addHeaderView(view);
        adapter = new TopicAdapter(this);
        list.setAdapter(adapter);
        return pullToRefreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_topic_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(shareDialog!=null && shareDialog.getSharePlatformHelper()!=null){
                Tencent.onActivityResultData(requestCode,resultCode,data,shareDialog.getSharePlatformHelper());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new TopicListPresenter());
        // An empty or absent extra gives the generic topic title.
        if(TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            setTitleText(getString(R.string.topic));
        }else
            setTitleText(getIntent().getStringExtra("tag"));
    }


    class TopicAdapter extends ArrayAdapter<CacheTheme> implements View.OnClickListener,NetworkUtil.ShareResultListener {
        private LayoutInflater inflater;
        /**
         * Set on each tap handled by onClick and read by onPraiseChanged and onShareChanged, so
         * those callbacks update whichever topic was tapped last.
         */
        private CacheTheme selectedTheme;
        class ViewHolder {
            View root;
            TextView titleView;
            TextView contentView;
            LoadableImageView photoView;
            TextView  createTimeView;
            TextView praiseCountView;
            TextView shareCountView;
            ImageView praiseIcon;
            View praiseArea;
            View shareArea;
        }
        public TopicAdapter(Context context) {
            super(context, R.layout.layout_topices_item, R.id.id_title);
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row brings its holder from the view tag set in createView; the holder built
            // here is used only when a new row is inflated.
            ViewHolder holder = new ViewHolder();
            if(convertView==null) {
                convertView = createView(position, parent, holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(position, convertView, parent, holder);
            return convertView;
        }

        public View createView(int position, ViewGroup parent, ViewHolder holder) {
            View itemView = this.inflater.inflate(R.layout.layout_topices_item, null);
            holder.root = itemView;
            holder.titleView = (TextView) itemView.findViewById(R.id.id_title);
            holder.contentView = (TextView)itemView.findViewById(R.id.id_content);
            holder.photoView = (LoadableImageView) itemView.findViewById(R.id.id_photo);
            holder.createTimeView = (TextView) itemView.findViewById(R.id.id_create_time);
            holder.praiseCountView = (TextView) itemView.findViewById(R.id.id_praise);
            holder.shareCountView = (TextView) itemView.findViewById(R.id.id_share);
            holder.praiseIcon = (ImageView) itemView.findViewById(R.id.id_praise_image);
            holder.praiseArea = itemView.findViewById(R.id.id_praise_area);
            holder.shareArea = itemView.findViewById(R.id.id_share_area);
            // Listeners are attached once per inflated row, and bindView refreshes the tags they
            // read, so a recycled row acts on its current topic.
            holder.praiseArea.setOnClickListener(this);
            holder.shareArea.setOnClickListener(this);
            holder.root.setOnClickListener(this);
            itemView.setTag(holder);
            return itemView;
        }

        public void bindView(int position, View view, ViewGroup parent, ViewHolder holder) {

            CacheTheme cacheTheme = getItem(position);
            holder.titleView.setText(TextSpanUtil.toSpannable(cacheTheme.title, getContext(), true));
            // Each visibility change has an else branch because a recycled row would otherwise
            // keep the previous topic's image or counts.
            if(!TextUtils.isEmpty(cacheTheme.image)) {
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.load(cacheTheme.image);
            }else {
                holder.photoView.setVisibility(View.GONE);
            }
            holder.contentView.setText(cacheTheme.desc);
            long time = cacheTheme.getTime();
            String timeStr = TimeUtil.formatTime(this.getContext(), time, false);
            holder.createTimeView.setText(timeStr);
            // A praise count of 0 or less hides the number instead of showing it; the share count
            // below follows the same rule.
            if(cacheTheme.getPraise() > 0){
                holder.praiseCountView.setVisibility(View.VISIBLE);
                holder.praiseCountView.setText(String.valueOf(cacheTheme.getPraise()));
            }else{
                holder.praiseCountView.setVisibility(View.GONE);
            }
            if(cacheTheme.getShare() > 0){
                    holder.shareCountView.setVisibility(View.VISIBLE);
                holder.shareCountView.setText(String.valueOf(cacheTheme.getShare()));
            } else {
                    holder.shareCountView.setVisibility(View.GONE);
            }
            if(cacheTheme.isPraised())holder.praiseIcon.setImageResource(R.drawable.ic_topic_love_p);
            else holder.praiseIcon.setImageResource(R.drawable.ic_topic_love_n);

            // onClick finds the topic through the cache_element tag on the clicked view, so the
            // root, the praise area and the share area each carry it; position tags are set
            // alongside.
            holder.root.setTag(R.id.cache_element, cacheTheme);
            holder.praiseArea.setTag(R.id.cache_element,cacheTheme);
            holder.shareArea.setTag(R.id.cache_element,cacheTheme);

            holder.praiseArea.setTag(R.id.position,position);
            holder.shareArea.setTag(R.id.position,position);
            holder.root.setTag(R.id.position,position);
            view.setTag(R.id.cache_element, cacheTheme);
        }

        public void setItems(List<CacheTheme> dataItems, boolean loadMore) {
             // A null list still clears the adapter when not appending, which leaves it empty.
             if(!loadMore) clear();
             if(dataItems != null) {
                 Iterator<CacheTheme> iterator = dataItems.iterator();
                 while(iterator.hasNext()) {
                    CacheTheme dataItem = iterator.next();
                    this.add(dataItem);
                 }

            }
        }

        @Override
        public void onClick(View v) {
            CacheTheme theme = (CacheTheme)v.getTag(R.id.cache_element);
            selectedTheme = theme;
            if(theme == null){
                    return;
            }
            switch (v.getId()){
                case R.id.id_praise_area:
                    // A praise request goes out only for a topic not yet praised, carrying its
                    // message id and its current praise count as a string, with this adapter as
                    // the listener.
                    if(!theme.isPraised()){
                            new NetworkUtil.ShareTask(getContext(),this).execute(theme.messageId,String.valueOf(theme.getPraise()));
                    }
                    break;
                case R.id.id_share_area:
                     // The dialog is kept in the activity field so onActivityResult can reach its
                     // platform helper.
                     shareDialog = NetworkUtil.showShareDialog(getContext(),theme,this);
                    break;
                default:
                    // Any tap outside the praise and share areas ends here, including taps on the
                    // row root.
                    getPresenter().openTopic(theme);
                    break;
            }
        }


        @Override
        public void onPraiseChanged(int code) {
                // The returned code becomes the praise count and the topic is marked praised, so
                // the next bind shows the filled icon and further taps send no request.
                selectedTheme.setPraise(code);
                selectedTheme.setPraised(true);
                notifyDataSetChanged();
        }

        @Override
        public void onShareChanged(int count) {
            // Stores the new share count on the last tapped topic and rebinds the rows so the
            // count shows.
            selectedTheme.setShare(count);
            notifyDataSetChanged();
        }
    }



}
