/*
 * Shows one topic in full: a header with title, tag chips, rich content, author card, reward area
 * and vote, above a tree of comments. When showRelatedTopics is set, an extra last group of
 * related topics is added to the comment list. createHeaderView binds every header view first. The
 * presenter then pushes data back through showContent/onSpaceLoaded (which end in showDetail),
 * setRelatedTopics, addRelatedTopics and onCommentChanged. Clicks are routed by view id or by a
 * CacheTheme stored under R.id.cache_element. Praise and share callbacks update selectedTheme,
 * which onClick must set beforehand. The flags noTags and titleHidden stop later data from showing
 * header parts that were hidden earlier.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liu.hz.view.HorizontalAdapterView;
import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicDetailView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TreeCommentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ThemeDetailPresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.forbid.ClipboardHelper;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.widget.ExpandableHeightListView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.LoadingHelper;
import com.teltano.loochadroid.util.NetworkUtil;
import com.teltano.loochadroid.util.VoteHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class ActTopicDetail extends ActTreeCommentBase implements HorizontalAdapterView.OnItemClickListener, TopicDetailView, BrowseView.OnContentClickListener ,NetworkUtil.ShareResultListener,VoteHelper.VoteCallback{

    private static final String TAG = ActTopicDetail.class.getSimpleName();

    /**
     * The base class gets its presenter here; overriding createTopicDetailPresenter changes which
     * presenter is used, as long as it is still a TopicDetailPresenter.
     */
    @Override
    protected TreeCommentPresenter createPresenter() {
        return createTopicDetailPresenter();
    }

    /**
     * Every later (TopicDetailPresenter) cast of getPresenter() in this class relies on the object
     * returned here being that type.
     */
    protected TopicDetailPresenter<TopicDetailView> createTopicDetailPresenter() {
        return new ThemeDetailPresenter();
    }

    /**
     * The author card views below are filled only in showDetail, and only for a publisher who is
     * present and not anonymous.
     */
    RelativeLayout userInfoGroup;
    UserAvatarView avatarView;
    TextView timeBigView;
    VerifyNameTextView nameBigView;
    TextView schoolView;
    TextView signView;
    TextView ageView;
    ImageView genderView;
    VoteHelper voteView;


    /**
     * Starts true so that the single toggleRelatedList call in onCreate flips it to false, leaving
     * the related list collapsed at first.
     */
    boolean expanded = true;
    /**
     * Set by setTopicListEnabled; while true, TopicCommentAdapter reports one extra group at the
     * end for related topics and addTopics refreshes the list.
     */
    boolean showRelatedTopics = false;
    /**
     * Once set, by hideTagsAndLabels or by setTags seeing no usable tag, setTags never makes the
     * chips visible again; hasNoTags reports it.
     */
    boolean noTags = false;
    /**
     * Keeps showDetail from showing the title again after hideTitle, even when the loaded topic
     * has one.
     */
    boolean titleHidden = false;
    /**
     * Wraps the award ViewStub; showDetail gives it the message id, whether the viewer owns the
     * topic, and the reward count.
     */
    LoadingHelper rewardStub;

    TextView tagView;

    RelativeLayout tagLayout;

    /**
     * Inflates the header with no parent and binds every header field. showDetail, the adapters'
     * paging code and toggleRelatedList all read these fields, so this must run before any of
     * them.
     */
    @Override
    protected View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.layout_topic_detail_head, null);
        titleView = (TextView) headerView.findViewById(R.id.id_title);
        labelArea = headerView.findViewById(R.id.id_class_label_area);
        labelList = (HorizontalListView) headerView.findViewById(R.id.id_label);

        contentView = (BrowseView) headerView.findViewById(R.id.id_content);
        contentView.setOnContentClickListener(this);

        nameLabel = headerView.findViewById(R.id.id_name_label);
        nameRegion = headerView.findViewById(R.id.id_name_region);
        authorNameView = (TextView) headerView.findViewById(R.id.id_name);
        editorFlag = headerView.findViewById(R.id.id_editor_flag);
        timeView = (TextView) headerView.findViewById(R.id.id_time);
        authorNameView.setOnClickListener(this);
        relatedRegion = headerView.findViewById(R.id.id_relative_topic_list_region);
        relatedHead = (TextView) headerView.findViewById(R.id.relevant_topics_head);
        relatedBody = (ExpandableHeightListView) headerView.findViewById(R.id.relevant_topics_body);
        relatedFoot = (RelativeLayout) headerView.findViewById(R.id.relevant_topics_foot);
        pageNumView = (TextView) headerView.findViewById(R.id.id_page_num);
        previousButton = (Button) headerView.findViewById(R.id.id_previous);
        nextButton = (Button) headerView.findViewById(R.id.id_next);

        // RelevantTopicAdapter.refreshPageState writes to pageNumView and the two buttons, so
        // those views are looked up above before the adapter can use them.
        relatedAdapter = new RelevantTopicAdapter(this);
        relatedBody.setExpanded(true);
        relatedBody.setDividerHeight(0);
        relatedBody.setSelector(R.drawable.transparent);
        relatedBody.setAdapter(relatedAdapter);

        relatedHead.setOnClickListener(this);
        // The paging buttons carry no cache_element tag, so RelevantTopicAdapter.onClick treats
        // clicks on them as page changes rather than topic opens.
        previousButton.setOnClickListener(relatedAdapter);
        nextButton.setOnClickListener(relatedAdapter);

        tagAdapter = new TagAdapter(this);
        // Adds a 5dp gap between tag chips; onItemClick on this list opens topics for the clicked
        // chip's text.
        labelList.setDividerWidth(StringUtil.dpToPx(this, 5));
        labelList.setAdapter(tagAdapter);
        labelList.setSelector(R.drawable.transparent);
        labelList.setOnItemClickListener(this);

        userInfoGroup = (RelativeLayout) headerView.findViewById(R.id.id_user_info_group);
        avatarView = (UserAvatarView)headerView.findViewById(R.id.id_avatar_big);
        signView = (TextView)headerView.findViewById(R.id.id_sign);
        ageView = (TextView)headerView.findViewById(R.id.id_age);
        timeBigView = (TextView)headerView.findViewById(R.id.id_time_big);
        nameBigView = (VerifyNameTextView) headerView.findViewById(R.id.id_name_big);
        genderView = (ImageView)headerView.findViewById(R.id.id_gender);
        schoolView = (TextView)headerView.findViewById(R.id.id_school_big);
        // This local variable shadows the field, which is then assigned the LoadingHelper wrapping
        // this stub.
        ViewStub rewardStub = (ViewStub) headerView.findViewById(R.id.id_award_stub);

        this.rewardStub = new LoadingHelper(rewardStub);
        this.rewardStub.init();

        tagView = (TextView)headerView.findViewById(R.id.id_tag);
        tagView.setOnClickListener(this);
        tagLayout = (RelativeLayout)headerView.findViewById(R.id.id_layout_post_classification);

        // Given the whole header so it can find its own views; showDetail calls bindVote only when
        // the topic supports voting.
        voteView = new VoteHelper(headerView);

        return headerView;
    }


    /**
     * Comment groups and their child replies use separate row layouts; the related-topic rows use
     * layout_topices_item, inflated in the adapter.
     */
    @Override
    protected com.teltano.loochadroid.campuscloud.ui.adapter.CommentTreeAdapter<CacheThemeComment> createAdapter() {
        return new TopicCommentAdapter(this, getPresenter(), R.layout.layout_topic_detail_comment_item_group,
                R.layout.layout_topic_detail_comment_item_child);
    }

    /**
     * Sets noTags as well as hiding the views, so a later setTags call cannot bring the chips
     * back.
     */
    @Override
    public void hideTagsAndLabels() {
        labelList.setVisibility(View.GONE);
        labelArea.setVisibility(View.GONE);
        noTags = true;
    }

    @Override
    public void hideTitle() {
        titleHidden = true;
        titleView.setVisibility(View.GONE);
    }

    @Override
    public String getPageId() {
        return "P_36_5";
    }

    /**
     * Extends the comment tree with an optional final group. Its index is getGroupCount()-1 and
     * its type is 1, and its children come from the topics list instead of a cursor. Example: with
     * 3 comment groups and showRelatedTopics on, getGroupCount gives 4, group 3 is type 1, and
     * getGroupSize gives 3.
     */
    class TopicCommentAdapter extends com.teltano.loochadroid.campuscloud.ui.adapter.CommentTreeAdapter<CacheThemeComment> {

        /**
         * Allocated in initData before the base initialisation runs, and replaced or extended
         * through addTopics.
         */
        private List<CacheTheme> topics;

        public TopicCommentAdapter(Context context, IPresenter topicPresenter, int groupViewResId, int childViewResId) {
            super(context, topicPresenter, groupViewResId, childViewResId);
        }

        /**
         * Builds a related-topic row using the view holder pattern. Click listeners are attached
         * once when the row is inflated; each call then rebinds the data for childPosition.
         */
        protected View createTopicChildView(int groupPosition, int childPosition, boolean isLastChild,
                                            View convertView, ViewGroup parent) {
            if (convertView == null) {
                TopicItemHolder viewHolder = new TopicItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_topices_item, parent, false);
                viewHolder.itemView = convertView;
                viewHolder.title = (TextView) convertView.findViewById(R.id.id_title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.id_content);
                viewHolder.photo = (LoadableImageView) convertView.findViewById(R.id.id_photo);
                viewHolder.classify = (TextView) convertView.findViewById(R.id.id_classify);
                viewHolder.createTime = (TextView) convertView.findViewById(R.id.id_create_time);
                viewHolder.praise = (TextView) convertView.findViewById(R.id.id_praise);
                viewHolder.share = (TextView) convertView.findViewById(R.id.id_share);
                viewHolder.praiseImage = (ImageView) convertView.findViewById(R.id.id_praise_image);
                viewHolder.praiseArea = convertView.findViewById(R.id.id_praise_area);
                viewHolder.shareArea = convertView.findViewById(R.id.id_share_area);

                viewHolder.praiseArea.setOnClickListener(clickListener);
                viewHolder.shareArea.setOnClickListener(clickListener);
                viewHolder.itemView.setOnClickListener(clickListener);
                convertView.setTag(viewHolder);
            }
            bindTopicView(convertView, context, childPosition, isLastChild);
            return convertView;
        }

        @Override
        protected void initData() {
            topics = new ArrayList<CacheTheme>();
            super.initData();
        }

        /**
         * childPosition indexes topics directly. A top value of 1 or 3 shows the hot badge, 2
         * shows the newest badge, and any other value hides the badge. Praise and share counts are
         * hidden when they are zero, and the heart image reflects isPraised.
         */
        protected void bindTopicView(View bindView, Context context, int childPosition, boolean isLastChild) {
            CacheTheme theme = topics.get(childPosition);
            TopicItemHolder viewHolder = (TopicItemHolder) bindView.getTag();
            viewHolder.title.setText(TextSpanUtil.toSpannable(theme.title, context, true));

            if (!TextUtils.isEmpty(theme.image)) {
                viewHolder.photo.setVisibility(View.VISIBLE);
                viewHolder.photo.load(theme.image);
            } else {
                viewHolder.photo.setVisibility(View.GONE);
            }

            viewHolder.content.setText(theme.desc);

            String time = TimeUtil.formatTime(context, theme.getTime(), false);
            if (theme.getTopValue() == 1 || theme.getTopValue() == 3) {
                viewHolder.classify.setVisibility(View.VISIBLE);
                viewHolder.classify.setText(R.string.ui_message_rank);
                viewHolder.classify.setTextColor(ActTopicDetail.this.getResources().getColor(R.color.color_topic_hot));
                viewHolder.classify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_topic_tag_hot, 0, 0, 0);
            } else if (theme.getTopValue() == 2) {
                viewHolder.classify.setVisibility(View.VISIBLE);
                viewHolder.classify.setText(R.string.newest_spilt);
                viewHolder.classify.setTextColor(ActTopicDetail.this.getResources().getColor(R.color.color_topic_new));
                viewHolder.classify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_topic_tag_new, 0, 0, 0);
            } else {
                viewHolder.classify.setVisibility(View.GONE);
            }

            viewHolder.createTime.setText(time);
            if (theme.getPraise() > 0) {
                viewHolder.praise.setVisibility(View.VISIBLE);
                viewHolder.praise.setText(String.valueOf(theme.getPraise()));
            } else {
                viewHolder.praise.setVisibility(View.GONE);
            }
            if (theme.getShare() > 0) {
                viewHolder.share.setVisibility(View.VISIBLE);
                viewHolder.share.setText(String.valueOf(theme.getShare()));
            } else {
                viewHolder.share.setVisibility(View.GONE);
            }
            if (theme.isPraised()) {
                viewHolder.praiseImage.setImageResource(R.drawable.ic_topic_love_p);
            } else {
                viewHolder.praiseImage.setImageResource(R.drawable.ic_topic_love_n);
            }
            // 配置用户操作
            viewHolder.itemView.setTag(R.id.cache_element, theme);
            // The theme stored on these views lets the activity's onClick tell a praise tap, a
            // share tap and a row tap apart, and act on this exact theme.
            viewHolder.praiseArea.setTag(R.id.cache_element, theme);
            viewHolder.shareArea.setTag(R.id.cache_element, theme);
        }

        /**
         * With append false the list is cleared before adding. The list is refreshed only while
         * the related group is shown; notifyDataSetInvalidated here also re-expands every group.
         */
        public void addTopics(List<CacheTheme> topics, boolean append) {
            if (!append) {
                this.topics.clear();
            }
            this.topics.addAll(topics);
            if (showRelatedTopics) {
                notifyDataSetChanged(false);
                notifyDataSetInvalidated();
            }
        }

        /**
         * Child replies of a comment come from ThemeCommentCursorSource, in ascending or
         * descending order as requested.
         */
        @Override
        protected Cursor queryChildren(CacheThemeComment parent, boolean asc) {
            return ProcessorFactory.get(ThemeCommentCursorSource.class).queryRefComments(parent, asc);
        }

        @Override
        protected CacheThemeComment newComment() {
            return new CacheThemeComment();
        }

        /**
         * Excludes the related group from the size: 4 groups with related topics on gives 3
         * comment groups.
         */
        @Override
        protected int getGroupSize() {
            int count = getGroupCount();
            if (showRelatedTopics) {
                count--;
            }
            return count;
        }

        /**
         * Topic rows have no cursor behind them, so null is returned for them instead of reading
         * the base cursor.
         */
        @Override
        public Cursor getChild(int groupPosition, int childPosition) {
            if (1 != getChildType(groupPosition, childPosition)) {
                return super.getChild(groupPosition, childPosition);
            }
            return null;
        }

        /**
         * A topic row's id is its messageId converted to a long, so it stays stable across
         * refreshes.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            if (1 != getChildType(groupPosition, childPosition)) {
                return super.getChildId(groupPosition, childPosition);
            }
            return ConvertUtil.stringToLong(topics.get(childPosition).messageId);
        }

        /**
         * Type 1 marks every child of the last group while related topics are on; all other
         * children are comment rows of type 0.
         */
        public int getChildType(int groupPosition, int childPosition) {
            int type = 0;
            // 最后一组用于显示相关主题
            if (showRelatedTopics && (groupPosition == getGroupCount() - 1)) {
                type = 1;
            }
            return type;
        }

        /**
         * Two child types keep recycled comment rows and topic rows from being handed to the wrong
         * builder.
         */
        public int getChildTypeCount() {
            return 2;
        }

        /**
         * Comment rows go through the base builder; rows in the related group go through
         * createTopicChildView.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (1 != getChildType(groupPosition, childPosition)) {
                return obtainChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            return createTopicChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        /**
         * The related group has one child per stored topic; the other groups use the base count.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (1 == getGroupType(groupPosition)) {
                return topics.size();
            }
            return super.getChildrenCount(groupPosition);
        }

        /**
         * No cursor is produced from a group cursor here, so child rows do not come through this
         * path.
         */
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            return null;
        }

        /**
         * Adds one group to the base count while related topics are on; getGroupType and
         * getChildType depend on this to find the last index.
         */
        @Override
        public int getGroupCount() {
            int count = super.getGroupCount();
            if (showRelatedTopics) {
                count++;
            }
            return count;
        }

        public int getGroupType(int groupPosition) {
            int type = 0;
            if (showRelatedTopics && (groupPosition == getGroupCount() - 1)) {
                type = 1;
            }
            return type;
        }

        public int getGroupTypeCount() {
            return 2;
        }

        /**
         * For the related group, its header is hidden and the list gets a white background when
         * there are no topics; otherwise the header shows and the background is transparent.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (1 == getGroupType(groupPosition)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.layout_topic_detail_relative_group_title, null);
                }
                View view = convertView.findViewById(R.id.id_relative_topic_group_header);
                if (getChildrenCount(groupPosition) == 0) {
                    view.setVisibility(View.GONE);
                    pullToRefreshList.setBackgroundColor(Color.WHITE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    pullToRefreshList.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            }
            return super.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        /**
         * After invalidation every group, the related one included, is expanded again through the
         * refreshable list view.
         */
        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
            for (int i=0;i<getGroupCount();i++){
                pullToRefreshList.getRefreshableView().expandGroup(i);
            }
        }

        /**
         * The related group is never passed to the base collapse handling, and an exception thrown
         * by that handling for comment groups is swallowed.
         */
        @Override
        public void onGroupCollapsed(int groupPosition) {
            if (1 != getGroupType(groupPosition)) {
                try{
                    super.onGroupCollapsed(groupPosition);
                }catch (Exception e){
                    // 收起失败时忽略
                }
            }
        }

        /**
         * A cursor for the related group is not stored; the list is refreshed instead, because
         * those rows come from topics.
         */
        @Override
        public void setChildrenCursor(int groupPosition, Cursor childrenCursor) {
            if (1 != getGroupType(groupPosition)) {
                super.setChildrenCursor(groupPosition, childrenCursor);
            } else {
                notifyDataSetChanged(false);
            }
        }
    }

    /**
     * Stored as the row view's tag by createTopicChildView and read back by bindTopicView.
     */
    static class TopicItemHolder {
        View itemView;
        TextView title;
        TextView content;
        LoadableImageView photo;
        TextView classify;
        TextView createTime;
        TextView praise;
        ImageView praiseImage;
        TextView share;

        View praiseArea;
        View shareArea;
    }

    /**
     * Forwards the vote choice from VoteHelper to the presenter, which loads the vote result.
     */
    @Override
    public void loadVote(long voteId, long optionId) {
        ((TopicDetailPresenter) getPresenter()).loadVote(voteId,optionId);
    }
    // 头部标签列表
    HorizontalListView labelList;
    // 标题
    TextView titleView;
    // 标签区域
    View labelArea;
    // 发布内容
    BrowseView contentView;

    // 发布者信息
    View nameLabel;
    View nameRegion;
    TextView authorNameView;
    View editorFlag;
    TextView timeView;

    // 相关主题
    View relatedRegion;
    TextView relatedHead;
    ExpandableHeightListView relatedBody;
    RelativeLayout relatedFoot;
    TextView pageNumView;
    Button previousButton;
    Button nextButton;

    // 相关主题数据适配器
    RelevantTopicAdapter relatedAdapter;

    // Tag布局
    class TagAdapter extends BaseAdapter {

        /**
         * Stays null until the first setTags call; getCount treats null as no chips.
         */
        List<String> tags;
        Context context;

        TagAdapter(Context context) {
            this.context = context;
        }

        /**
         * Builds one chip: 11sp white centred text on the tag background, at least 50dp wide, with
         * 10dp side padding and 2dp/3dp vertical padding.
         */
        public TextView createTagView() {
            TextView view = new TextView(context);
            view.setBackgroundResource(R.drawable.bg_topic_tags);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(context.getResources().getColor(R.color.white));
            view.setMinWidth(StringUtil.dpToPx(context, 50));
            view.setGravity(Gravity.CENTER);
            view.setPadding(StringUtil.dpToPx(context, 10), StringUtil.dpToPx(context, 2), StringUtil.dpToPx(context, 10),
                    StringUtil.dpToPx(context, 3));
            return view;
        }

        /**
         * With append true the new tags are added to the held list, which is created if needed;
         * otherwise the held reference becomes the given list. Visibility is judged only from the
         * list passed in. For example, ["", ""] hides the chips and sets noTags. A list with at
         * least one non-empty tag asks the presenter to check the tag tip.
         */
        public void setTags(List<String> tags, boolean append) {
            if (append) {
                if (this.tags == null) {
                    this.tags = new ArrayList<String>();
                }
                this.tags.addAll(tags);
            } else {
                this.tags = tags;
            }
            // A null or empty argument counts as zero and hides the label views.
            int count = tags == null ? 0 : tags.size();
            if (0 == count) {
                labelList.setVisibility(View.GONE);
                labelArea.setVisibility(View.GONE);
                noTags = true;
            } else {
                boolean emptyTag = true;
                for (String tag : tags) {
                    if (!TextUtils.isEmpty(tag)) {
                        emptyTag = false;
                        break;
                    }
                }
                if (emptyTag) {
                    labelList.setVisibility(View.GONE);
                    labelArea.setVisibility(View.GONE);
                    noTags = true;
                } else {
                    // A non-empty list shows the chips only if nothing has set noTags before.
                    if (!noTags) {
                        labelList.setVisibility(View.VISIBLE);
                        labelArea.setVisibility(View.VISIBLE);
                    }
                    // The early return keeps notifyDataSetChanged from running a second time at
                    // the end of the method.
                    notifyDataSetChanged();
                    ((TopicDetailPresenter) getPresenter()).checkTagTip();
                    return;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = 0;
            if (tags != null) {
                count = tags.size();
            }
            return count;
        }

        /**
         * No item object is returned; onItemClick reads the tag from the chip's text instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled chips are reused as TextViews and only their text changes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if(null==convertView){
                view = createTagView();
                convertView = view;
            }else{
                view = (TextView)convertView;
            }
            view.setText(tags.get(position));
            return convertView;
        }

    }
    TagAdapter tagAdapter;

    // 相关主题布局
    class RelevantTopicAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Shows topics four per page; pageIndex is zero-based and chooses which slice of topics
         * getCount and getView expose.
         */
        List<CacheTheme> topics;
        int pageIndex;
        private Context context;

        public RelevantTopicAdapter(Context context) {
            this.pageIndex = 0;
            this.context = context;
            resetTopics();
        }

        private void resetTopics() {
            topics = new ArrayList<CacheTheme>();
        }

        /**
         * Empty or null topics show "1/1". Otherwise the page total is ceil(size/4). For example,
         * 10 topics at pageIndex 0 give "1/3", with previous disabled and next enabled. With a
         * single page, both buttons are disabled.
         */
        public void refreshPageState() {
            if (topics==null || topics.size() == 0) {
                pageNumView.setText("1/1");
                previousButton.setTextColor(Color.BLACK);
                nextButton.setTextColor(Color.BLACK);
                return;
            }
            long currentPage = pageIndex + 1;
            long page = Math.round(Math.ceil(topics.size() * 1.0f / 4.0f));
            pageNumView.setText(currentPage + "/" + page);

            if (1 == currentPage) {
                previousButton.setTextColor(Color.BLACK);
                previousButton.setEnabled(false);
            } else {
                previousButton.setTextColor(getResources().getColor(R.color.topic_detail_relavant_topic));
                previousButton.setEnabled(true);
            }
            if (page == currentPage) {
                nextButton.setTextColor(Color.BLACK);
                nextButton.setEnabled(false);
            } else {

                nextButton.setTextColor(getResources().getColor(R.color.topic_detail_relavant_topic));
                nextButton.setEnabled(true);
            }

        }

        /**
         * Stores the list, then updates the page label and buttons before redrawing the rows.
         */
        public void setTopics(List<CacheTheme> topics) {
            this.topics = topics;
            refreshPageState();
            notifyDataSetChanged();
        }

        /**
         * Returns 4, or fewer on the last page. For example, 10 topics at pageIndex 2 give diff
         * 10-8=2, so 2 rows.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (topics == null) {
                count = 0;
            } else {
                count = 4;
                int diff = topics.size() - count * pageIndex;
                if (diff < count) {
                    count = diff;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The shown topic is at position + 4*pageIndex; for example, row 1 on pageIndex 2 shows
         * topics[9]. The row keeps that theme under cache_element for onClick.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (null == convertView) {
                int margin = context.getResources().getDimensionPixelSize(R.dimen.dimens_5_dp);
                int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.dimens_10_dp);
                TextView textView = new TextView(context);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_small, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(itemPadding, margin, itemPadding, margin);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setOnClickListener(this);
                textView.setBackgroundResource(R.drawable.bg_more_topic_item_body);
                view = textView;
                convertView = view;
            } else {
                view = (TextView) convertView;
            }

            CacheTheme theme = topics.get(position + 4 * pageIndex);
            view.setText(theme.title);
            convertView.setTag(R.id.cache_element, theme);
            return convertView;
        }

        /**
         * A view carrying a theme opens that topic. Otherwise next moves forward only while
         * ceil(size/4)-1 exceeds pageIndex: with 10 topics, pageIndex stops at 2. Previous stops
         * at 0.
         */
        @Override
        public void onClick(View v) {
            CacheTheme theme = (CacheTheme) v.getTag(R.id.cache_element);
            if (theme != null) {
                ((TopicDetailPresenter) getPresenter()).openTopicDetail(theme);
            } else {
                switch (v.getId()) {
                    case R.id.id_next:
                        if ((topics != null)
                                && (Math.round(Math.ceil(topics.size() / 4.0f)) - 1 > pageIndex)) {
                            pageIndex++;
                            notifyDataSetChanged();
                            refreshPageState();
                        }
                        break;
                    case R.id.id_previous:
                        if (pageIndex > 0) {
                            pageIndex--;
                            notifyDataSetChanged();
                            refreshPageState();
                        }
                        break;
                }

            }
        }

    }

    /**
     * Flips expanded and swaps the arrow and head background to match. The body and footer are
     * hidden or shown together, then the region's layout is requested again.
     */
    private void toggleRelatedList() {
        expanded = !expanded;
        if (expanded) {
            relatedHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_double_arrow_up, 0);
            relatedHead.setBackgroundResource(R.drawable.bg_more_topic_item_head);
            relatedBody.setVisibility(View.VISIBLE);
            relatedFoot.setVisibility(View.VISIBLE);
        } else {
            relatedHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_double_arrow_down, 0);
            relatedHead.setBackgroundResource(R.drawable.bg_more_topic_item);
            relatedBody.setVisibility(View.GONE);
            relatedFoot.setVisibility(View.GONE);
        }
        relatedRegion.requestLayout();
    }

    /**
     * Kept so onActivityResult can pass results to the share helper of the last dialog opened.
     */
    ShareDialogNew shareDialog;

    /**
     * Clicks on views with a known id go to the list toggle or to presenter actions. Any other
     * view tagged with a CacheTheme is stored as selectedTheme before acting, so praise and share
     * callbacks update that theme. Views without such a tag go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relevant_topics_head: {
                toggleRelatedList();
                break;
            }
            case R.id.id_name: {
                ((TopicDetailPresenter) getPresenter()).openPublisherProfile();
                break;
            }
            case R.id.id_tag: {
                ((TopicDetailPresenter) getPresenter()).openTopicList();
                break;
            }

            case R.id.id_image:{
                ((TopicDetailPresenter) getPresenter()).shareContents(v);
                break;
            }

            default: {
                Object o = v.getTag(R.id.cache_element);
                if (o instanceof CacheTheme) {
                    selectedTheme = (CacheTheme) o;

                    if (o != null) {
                        switch (v.getId()) {
                            case R.id.id_praise_area:{
                                // A praise is sent only for a topic not yet praised, passing its
                                // messageId and its current praise count as text.
                                if(!((CacheTheme) o).isPraised()){
                                    new NetworkUtil.ShareTask(this,this).execute(((CacheTheme) o).messageId,String.valueOf(((CacheTheme) o).getPraise()));
                                }
                                break;
                            }
                            case R.id.id_share_area:{
                                shareDialog = NetworkUtil.showShareDialog(this, (CacheTheme) o, this);
                                break;
                            }
                            default:{
                                ((TopicDetailPresenter) getPresenter()).openTopicDetail((CacheTheme) o);
                                break;
                            }

                        }
                    }
                } else {
                    super.onClick(v);
                }
            }
        }
    }

    /**
     * The chip's displayed text is the tag; it is sent as a one-element array to open topics with
     * that tag.
     */
    @Override
    public void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id) {
        if (view instanceof TextView) {
            String tag = ((TextView) view).getText().toString();
            ((TopicDetailPresenter) getPresenter()).openTagTopics(new String[]{tag});
        }
    }

    /**
     * Set in onClick before a praise or share starts; onPraiseChanged and onShareChanged
     * dereference it, so they depend on that earlier click.
     */
    private CacheTheme selectedTheme;

    /**
     * Stores the new count, marks the topic praised and redraws rows so the heart and count
     * update.
     */
    @Override
    public void onPraiseChanged(int number) {
        selectedTheme.setPraise(number);
        selectedTheme.setPraised(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * relatedHead and the other related views must already be bound by createHeaderView when the
     * toggle here runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleRelatedList();
    }

    /**
     * A null detail is ignored. super.onSpaceLoaded is called directly because this class's
     * onSpaceLoaded leads back to showDetail, and calling it would loop.
     */
    public void showDetail(CacheThemeDetail detail){
        if (detail != null){
            super.onSpaceLoaded(detail);
            if (rewardStub != null) {
                rewardStub.setMessageId(detail.getMessage_id());
                // The viewer is the owner only if a publisher is present, is not anonymous, and
                // has the logged-in user's id.
                if(detail.getPublisher()!=null && !detail.getPublisher().isAnonymous() && TextUtils.equals(detail.getPublisher().publisher_id, LoochaCookie.getLoochaUserId())){
                    rewardStub.setOwner(true);
                }else{
                    rewardStub.setOwner(false);
                }
                rewardStub.setRewardCount(detail.rewardCount);
            }
            // Without message content, nothing below runs, including the author card, the vote and
            // refreshHeader.
            CacheThemeDetail.ThemeContent theme = detail.getMessage_content();
            if (theme != null) {
                List contents = theme.getBrowseContents();
                contentView.setContent(detail.getMessage_id(), contents);
                String title = theme.message_title;
                // The title shows only when it is non-empty and hideTitle has not been called.
                if (!TextUtils.isEmpty(title) && !titleHidden) {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                List<String> tags = detail.getTags();
                // A null tag list leaves the previous chips as they were; a non-null one replaces
                // them.
                if (tags != null) {
                    tagAdapter.setTags(tags, false);
                }
                editorFlag.setVisibility(View.GONE);
                CachePublisher publisher = detail.getPublisher();
                CacheThemeDetail.ExtraInfo extraInfo = detail.getExtraInfo();
                // This reads extraInfo without a null check, and extraInfo is
                // read again below for the vote.
                if(publisher != null && !publisher.isAnonymous()){
                    userInfoGroup.setVisibility(View.VISIBLE);
                    // The author card shows the user's display name, verify mark and avatar from
                    // the publisher's cached user.
                    CacheUser user = publisher.getCacheUser();
                    nameBigView.setText(user.getDisplayName());
                    CampusHelper.setVerifyName(nameBigView,user.userId);
                    avatarView.setCacheUser(user);

                    genderView.setVisibility(View.VISIBLE);
                    // Gender "1" shows the boy icon and "2" the girl icon; any other value makes
                    // the icon INVISIBLE, so it still takes up its space.
                    if(TextUtils.equals(extraInfo.gender,String.valueOf(1))){
                        genderView.setImageResource(R.drawable.ic_boy_blue);
                    }else if(TextUtils.equals(extraInfo.gender,String.valueOf(2))){
                        genderView.setImageResource(R.drawable.ic_girl_red);
                    }else{
                        genderView.setVisibility(View.INVISIBLE);
                    }
                    if(!TextUtils.isEmpty(extraInfo.school)){
                        schoolView.setVisibility(View.VISIBLE);
                        schoolView.setText(extraInfo.school);
                    }else{
                        schoolView.setVisibility(View.GONE);
                    }
                    // Age is shown only when a birthday is present and the computed age is above
                    // zero.
                    if (!TextUtils.isEmpty(extraInfo.birthday) && TimeUtil.getAge(extraInfo.birthday) > 0){
                        ageView.setVisibility(View.VISIBLE);
                        ageView.setText(getString(R.string.age_year, TimeUtil.getAge(extraInfo.birthday)));
                    }else{
                        ageView.setVisibility(View.GONE);
                    }
                    // The constellation text is parsed as an integer index; an index that
                    // fromIndex does not map hides the sign view.
                    if (!TextUtils.isEmpty(extraInfo.constellation)){
                        signView.setVisibility(View.VISIBLE);
                        try{
                            Constellation constellation = Constellation.fromIndex(Integer.parseInt(extraInfo.constellation));
                            if (constellation != null){
                                signView.setText(constellation.getName());
                            }else{
                                signView.setVisibility(View.GONE);
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }else{
                        signView.setVisibility(View.GONE);
                    }

                    // The big time view shows the topic's creation date.
                    timeBigView.setText(TimeUtil.formatDate(detail.getCreate_time()));
                }
                // The vote area is bound only when the topic supports voting, using its options
                // and whether the viewer has already voted.
                if(extraInfo.voteSupport){
                    voteView.bindVote(extraInfo.voteList,extraInfo.hasVote,this);
                }
                refreshHeader();
            }
        }
    }

    /** The presenter hands over the loaded topic: the header shows it. */
    @Override
    public void onSpaceLoaded(CacheSpaceBase spaceCache) {
        // Both presenter entry points end in showDetail, which casts the loaded data to
        // CacheThemeDetail.
        showContent(spaceCache);
    }

    @Override
    public void showContent(CacheSpaceBase cacheSpaceBase) {
        showDetail((CacheThemeDetail) cacheSpaceBase);
    }

    /**
     * An empty tag hides both the tag text and its layout; otherwise both are shown with the text.
     */
    @Override
    public void showTopicTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            tagView.setText(tag);
            tagView.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the loading state of the given comment floor and keeps it expanded; the list redraws
     * only when refresh is true.
     */
    @Override
    public void onCommentChanged(String messageId, boolean refresh){
        adapter.finishLoadingFloor(messageId);
        adapter.setFloorExpanded(messageId, true);
        if (refresh) {
            adapter.notifyDataSetChanged(false);
        }
    }

    /**
     * The header's paged list is shown only for a non-empty list. The adapter's topic group is
     * replaced (append false) in every case, so topics must not be null.
     */
    @Override
    public void setRelatedTopics(List<CacheTheme> topics) {
        if (topics.size() > 0) {
            relatedRegion.setVisibility(View.VISIBLE);
            relatedAdapter.setTopics(topics);

        } else {
            relatedRegion.setVisibility(View.GONE);
        }
        if (adapter != null) {
            ((TopicCommentAdapter) adapter).addTopics(topics, false);
        }
    }

    /**
     * Only the adapter's related group is updated; the paged header list is left unchanged.
     */
    @Override
    public void addRelatedTopics(List<CacheTheme> topics, boolean append) {
        if (adapter != null) {
            ((TopicCommentAdapter) adapter).addTopics(topics, append);
        }
    }

    /**
     * Stores the new share count on the last clicked topic and redraws the rows.
     */
    @Override
    public void onShareChanged(int number) {
        selectedTheme.setShare(number);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag is set before the base call, so adapter counts read during that call already
     * include or exclude the related group.
     */
    @Override
    public void setTopicListEnabled(boolean isTopicList) {
        showRelatedTopics = isTopicList;
        super.setTopicListEnabled(isTopicList);
    }

    /**
     * Share results are passed to Tencent's handler only when a share dialog exists and has a
     * platform helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null && shareDialog.getSharePlatformHelper() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
        }
    }

    /**
     * The copy option puts a String payload on the clipboard; any other option, or a non-String
     * payload, is handled by the base class.
     */
    @Override
    public void onItemAction(int optionID,Object object) {
        switch (optionID){
            case R.id.id_copy:{
                if(object instanceof String){
                    ClipboardHelper.copy(this,(String)object);
                }
                break;
            }
            default:
                super.onItemAction(optionID, object);
        }
    }

    /**
     * Tag 1 with a SyncFile whose type converts to 3 opens the photo gallery at the content view's
     * screen position, offset by top. Tag 2 with text offers two choices: the first copies that
     * paragraph, the second passes null to copy the whole text.
     */
    @Override
    public void onContentClick(int tag, Object content,int top,int bottom) {
        if(tag == 1){
            if(content instanceof SyncFile){
                SyncFile syncFile = (SyncFile)content;
                if(3 == ConvertUtil.stringToInt(syncFile.type)) {
                    int[] location = new int[2];
                    contentView.getLocationOnScreen(location);
                    ((TopicDetailPresenter) getPresenter()).openPhotoGallery(syncFile,location[0],location[1] + top,contentView.getWidth(),bottom);
                }
            }
        }else if(tag == 2){
            if (content instanceof String){
                final String text = (String) content;
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                String[] items = new String[2];
                items[0] = getString(R.string.copy_paragraph);
                items[1] = getString(R.string.copy_full);
                builder.setItems(items,new DialogInterface.OnClickListener() {
                    @Override
                        public void onClick(DialogInterface dialog, int which) {
                        if(which == 0){
                            ((TopicDetailPresenter) getPresenter()).copyText(text);
                        }else if(which == 1){
                            ((TopicDetailPresenter) getPresenter()).copyText(null);
                        }
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Reports the noTags flag, so the caller knows the tag chips were hidden by hideTagsAndLabels
     * or setTags.
     */
    @Override
    public boolean hasNoTags() {
        return noTags;
    }

    /**
     * A long press on the content TextView opens a menu whose copy item carries the text; choosing
     * it reaches onItemAction as a String. Other views fall through to the base handler.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.id_content: {
                if (v instanceof TextView) {
                    String content = ((TextView) v).getText().toString();
                    setMenuTitle(R.string.menu_dialog_default_title);
                    addMenuItem(R.id.id_copy, getResources().getString(R.string.menu_message_copy), content);
                    showMenuDialog();
                    return true;
                }
                break;
            }

        }
        return super.onLongClick(v);
    }

    /**
     * After the base handling, the browse content is told to update which of its items are visible
     * as the list scrolls.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (contentView!=null){
            contentView.updateVisibleItems();
        }
    }
}
