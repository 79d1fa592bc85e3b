/*
 * Renders a cursor of notice rows in four kinds of item view and routes taps on them to other
 * screens or group actions. getItemViewType maps each row's _type column to a kind: 0 group, 1
 * extend, 2 campus, 3 simple. newView builds the matching layout and holder, and bindView
 * dispatches to the binder for that kind. Taps on campus rows go to onItemClick and taps on the
 * other kinds go to handleNoticeClick. Both record tapped notices in pendingNotices, which
 * drainPendingNotices hands out and clears. Closing the join-response dialog starts JoinGroupTask,
 * which reads the fields that onDismiss sets.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusContentInfoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGroupAnnounce;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMsg;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSignatureDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.ActCampusWebSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLove;
import com.teltano.loochadroid.campuscloud.appui.ActPhotoGalleryForSpaceMessage;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungPre;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupGroupDetail;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.model.server.CompeteNotice;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.InfoNotice;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SpaceNotice;
import com.teltano.loochadroid.model.server.TelecomActivityNotice;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.JoinGroupResponseDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.SpannableUtil;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the dismiss listener of its own join dialog, so onDismiss runs each time
 * that dialog closes, whatever way it was closed.
 */
public class AdapterNotices extends BaseCursorAdapter implements DialogInterface.OnDismissListener {

    private final static String TAG = AdapterNotices.class.getSimpleName();

    /**
     * Set in onDismiss just before JoinGroupTask is started, and read by that task on its
     * background thread; selectedGroupId below is shared in the same way.
     */
    Notice selectedNotice;
    String selectedGroupId;

    /**
     * Created lazily by getJoinDialog; the single instance is reused for every join request tapped
     * in this adapter.
     */
    private JoinGroupResponseDialog joinDialog;
    /**
     * Notices opened since the last drain, keyed by notice id. An id's first entry is kept because
     * every writer checks containsKey before putting. Campus rows whose id is in here hide their
     * unread icon. The map is a HashMap, so drain order follows hash order, not tap order.
     */
    private Map<String, CacheNotice> pendingNotices = new HashMap<>();

    /**
     * The default layout passed here is only a starting value; newView calls setViewResource again
     * for every row kind before inflating.
     */
    public AdapterNotices(Context context) {
        super(context, R.layout.layout_group_notice_default_item);
    }

    /**
     * Builds a kind-2 row. The layout resource is changed here and stays changed for the adapter,
     * which is why newView resets it for every other kind before calling super.newView.
     */
    private View newCampusView(Context context, Cursor cursor, ViewGroup parent) {
        setViewResource(R.layout.layout_campus_notices);
        View view = super.newView(context, cursor, parent);
        // Campus rows send taps to onItemClick, not handleNoticeClick; both read the position tag
        // that the binders store on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(v);
            }
        });

        // The holder keeps every view lookup, so bindCampusNotice only reads fields and never
        // searches the hierarchy again.
        CampusNoticeHolder holder = new CampusNoticeHolder();
        holder.avatar = (UserAvatarView) view.findViewById(R.id.id_item_avatar);
        // Both the fallback and the current image are set to the placeholder, so a fresh row shows
        // a face until setCacheUser provides the real avatar.
        holder.avatar.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_face_avatar);
        holder.avatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_face_avatar);
        holder.name = (TextView) view.findViewById(R.id.id_item_name);
        holder.newIcon = view.findViewById(R.id.id_item_new_icon);
        holder.tips = (TextView) view.findViewById(R.id.id_item_tips);
        // This id comes from the circle resource class, unlike its neighbours;
        // layout_campus_notices has to contain it, or holder.time is null and bindCampusNotice
        // fails on setText.
        holder.time = (TextView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_item_time);
        holder.message = (TextView) view.findViewById(R.id.id_item_message);
        holder.photo = (LoadableImageView) view.findViewById(R.id.id_item_photo);
        holder.pairBall = (ImageView) view.findViewById(R.id.id_item_photo_pair_ball);
        holder.realInfo = view.findViewById(R.id.id_space_message_realinfo);
        holder.preferCount = (TextView) view.findViewById(R.id.id_space_message_item_prefer);
        holder.commentCount = (TextView) view.findViewById(R.id.id_space_message_item_comment);
        holder.forwardCount = (TextView) view.findViewById(R.id.id_space_message_item_forward);
        holder.winScore = (TextView) view.findViewById(R.id.id_compete_win_score);
        holder.leftThumb = (LoadableImageView) view.findViewById(R.id.id_message_item_thumb_1);
        holder.rightThumb = (LoadableImageView) view.findViewById(R.id.id_message_item_thumb_2);
        holder.pkStatus = (TextView) view.findViewById(R.id.id_message_item_pk_status);
        holder.pkStatusGroup = view.findViewById(R.id.id_message_item_pk_status_group);
        holder.pairBallDouble = (ImageView) view.findViewById(R.id.id_item_photo_pair_ball_double);
        holder.competeGroup = view.findViewById(R.id.id_message_item_compete_group);
        holder.stationeryLayout = (LinearLayout) view.findViewById(R.id.id_item_stationery_linearLayout);
        view.setTag(holder);
        return view;
    }

    /**
     * First tries to build a span with emoticon images, and shows the text when that succeeds. If
     * the span builder returns null, plain text is used instead: non-null content is shown, while
     * null content hides the view and writes "" so a recycled row keeps no old text.
     * bindCampusNotice later resets visibility again from whether the text is empty.
     */
    private void setMessageText(TextView textView, String content) {
        // Emoticon images are sized to 20 dp converted to pixels for the current display, so they
        // scale with screen density.
        int faceSize = com.teltano.loochadroid.utils.StringUtil.dpToPx(getContext(), 20);
        SpannableString span = TextSpanUtil.buildSpan(SpannableUtil.toSpannable(content), content, faceSize, true);
        if (span != null) {
            textView.setText(span);
            textView.setVisibility(View.VISIBLE);
        } else {
            if (content != null) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            if (content == null) {
                content = "";
            }
            textView.setText(content);
        }
    }

    /**
     * Marks a non-campus notice as read and queues it for a later drain. The unread flag is
     * cleared in NoticeProcessor and listeners are notified before the notice is queued. A failure
     * in either call is only printed, so the notice is still queued. The CacheNotice carries the
     * group id, because handleNoticeClick reads that id from the row.
     */
    private void cacheNotice(Notice notice, String groupId) {
        CacheNotice cacheNotice = new CacheNotice(notice);
        cacheNotice.groupId = groupId;
        // The type is compared as a string; handleNoticeClick stores it with String.valueOf, so an
        // int 12 becomes "12" and matches. Type-12 notices and reject notices keep justUpdateRead
        // false; every other notice is flagged true.
        if (!String.valueOf(12).equals(notice.getType()) && !notice.isRejectNotice()) {
            cacheNotice.justUpdateRead = true;
        }
        try {
            // Passing 0 sets the row's unread flag to read; the null argument to
            // notifyNoticesChanged sends a general change signal rather than naming one notice.
            NoticeProcessor.getInstance().updateUnreadFlag(notice.getId(), 0);// 标记为已读
            NoticeProcessor.getInstance().notifyNoticesChanged((Notice) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A notice already queued keeps its earlier CacheNotice, so a second tap does not replace
        // its groupId or justUpdateRead.
        if (!pendingNotices.containsKey(notice.getId())) {
            pendingNotices.put(notice.getId(), cacheNotice);
        }
    }

    /**
     * Chooses between the person avatar and the group logo by notice type. Types 10, 19 and 20
     * show the sender, built from the row's user id and name. Types 12, 15–18, 22, 23 and 31 show
     * the group logo. Any other type changes neither view, so both keep whatever visibility they
     * had.
     */
    private void bindAvatar(NoticeHolder holder, int type, String avatar, String groupLogo, Cursor cursor) {
        switch (type) {
            case 10:
            case 19:
            case 20: {
                String userId = getCursor().getString(getCursor().getColumnIndex("_user_id"));
                String userName = getCursor().getString(getCursor().getColumnIndex("_user_name"));
                holder.userAvatar.setCacheUser(new CacheUser(userId, userName, avatar));
                holder.userAvatar.setVisibility(View.VISIBLE);
                holder.groupAvatar.setVisibility(View.GONE);
                break;
            }
            case 12:
            case 15:
            case 16:
            case 17:
            case 18:
            case 22:
            case 23:
            case 31:
                cursor.getString(cursor.getColumnIndex("_id"));
                holder.userAvatar.setVisibility(View.GONE);
                holder.groupAvatar.setAvatar(groupLogo);
                holder.groupAvatar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same type groups as bindAvatar, except that type 16 shows a fixed resource string
     * even though bindAvatar still shows a group logo for it. Sender names pass through CacheUser
     * so the display-name rules apply, and they get the verify mark. Any other type leaves the
     * name text untouched.
     */
    private void bindName(NoticeHolder holder, int type, String userName, String groupName, String userId) {
        switch (type) {
            case 10:
            case 19:
            case 20: {
                // The avatar argument is empty because only the display name is needed here;
                // bindAvatar sets the picture separately.
                CacheUser cacheUser = new CacheUser(userId, userName, "");
                holder.name.setText(cacheUser.getDisplayName());
                CampusHelper.setVerifyName(holder.name, userId);
                break;
            }
            case 12:
            case 15:
            case 17:
            case 18:
            case 22:
            case 23:
            case 31:
                holder.name.setText(groupName);
                break;
            case 16:
                holder.name.setText(R.string.str_notice_alert_group_name);
                break;
            default:
                break;
        }
    }

    /**
     * Binds kind-3 rows, which are type 300 only. The description is the operator name followed
     * directly by the message, for example "Ann" and " likes you" give "Ann likes you". If the
     * message is null, StringBuilder.append writes the four letters "null". Unlike campus rows,
     * the unread icon here ignores pendingNotices and follows only the stored flag.
     */
    private void bindSimpleNotice(View view, Context context, Cursor cursor) {
        final NoticeHolder holder = (NoticeHolder) view.getTag();
        int type = cursor.getInt(cursor.getColumnIndex("_type")); // 消息通知类型
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name")); // 操作者名称
        String operatorAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar")); // 头像url
        String msg = cursor.getString(cursor.getColumnIndex("_message"));// 消息内容
        String time = cursor.getString(cursor.getColumnIndex("_time"));
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        String rawName = cursor.getString(cursor.getColumnIndex("_raw_name")); // message中可能与sender原始名不同
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        int unreadFlag = cursor.getInt(cursor.getColumnIndex("_unread_flag"));

        StringBuilder sb = new StringBuilder();
        // An empty or null operator name adds nothing, so the description starts straight with the
        // message.
        String name = TextUtils.isEmpty(operatorName) ? "" : operatorName;
        String diaplayTitle = sb.append(name).append(msg).toString();

        holder.userAvatar.setAvatar(operatorAvatar);
        CacheUser cacheUser = new CacheUser(senderUserId, operatorName, operatorAvatar);
        holder.name.setText(cacheUser.getDisplayName());
        CampusHelper.setVerifyName(holder.name, senderUserId);
        // The stored time is a numeric string; it is converted to a long before TimeUtil formats
        // it for display.
        String t = TimeUtil.formatTime(getContext(), ConvertUtil.stringToLong(time));
        holder.time.setText(t);
        holder.desc.setText(diaplayTitle);
        if (unreadFlag != 1) {// 不是未读消息
            holder.newIcon.setVisibility(View.GONE);
        } else {
            holder.newIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds kind-0 rows, which are group notices whose type is not 11, 13, 14 or 300 and lies
     * outside −1..9 and 100..200. The title was written with the sender's name at that moment.
     * Here every occurrence of that raw name is swapped for the current name, for example title
     * "Bob joined", raw "Bob", operator "Robert" gives "Robert joined".
     */
    private void bindGroupNotice(View view, Context context, Cursor cursor) {
        final NoticeHolder holder = (NoticeHolder) view.getTag();
        int type = cursor.getInt(cursor.getColumnIndex("_type")); // 消息通知类型
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name")); // 操作者名称
        String groupName = cursor.getString(cursor.getColumnIndex("_group_name")); // 群名称
        String userAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar")); // 头像url
        String groupLogo = cursor.getString(cursor.getColumnIndex("_group_logo")); // 群头像url
        String time = cursor.getString(cursor.getColumnIndex("_time"));
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        String rawName = cursor.getString(cursor.getColumnIndex("_raw_name")); // message中可能与sender原始名不同
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        int unreadFlag = cursor.getInt(cursor.getColumnIndex("_unread_flag"));

        // A null operator name becomes "" so that equals and replace below cannot throw. With
        // rawName "Bob" and an empty operator name, each "Bob" is removed from the title.
        if (operatorName == null) {
            operatorName = "";
        }

        // The replace is skipped when the names already match or when rawName or title is null.
        if (rawName != null && !operatorName.equals(rawName) && title != null) {
            title = title.replace(rawName, operatorName);
        }

        // Both helpers switch on the same type, so the avatar and the name shown always come from
        // the same source, user or group, except for type 16.
        bindAvatar(holder, type, userAvatar, groupLogo, cursor);
        bindName(holder, type, operatorName, groupName, senderUserId);

        String t = TimeUtil.formatTime(getContext(), ConvertUtil.stringToLong(time));
        holder.time.setText(t);
        holder.desc.setText(title);
        if (unreadFlag != 1) {// 不是未读消息
            holder.newIcon.setVisibility(View.GONE);
        } else {
            holder.newIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds kind-1 rows (types 11, 13 and 14). Each shows the sender's avatar, a name line chosen
     * by type, the title and an optional extra message. The name line is built from CacheUser's
     * display name, not the raw column.
     */
    private void bindExtendNotice(View view, Context context, Cursor cursor) {
        final NoticeHolder holder = (NoticeHolder) view.getTag();
        int type = cursor.getInt(cursor.getColumnIndex("_type")); // 消息通知类型
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name")); // 操作者名称
        String operatorAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar")); // 头像url
        String time = cursor.getString(cursor.getColumnIndex("_time"));
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        String msg = cursor.getString(cursor.getColumnIndex("_message"));// 消息内容
        String rawName = cursor.getString(cursor.getColumnIndex("_raw_name")); // message中可能与sender原始名不同
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        int unreadFlag = cursor.getInt(cursor.getColumnIndex("_unread_flag"));

        // Same raw-name substitution as bindGroupNotice. It is skipped when operatorName or
        // rawName is null.
        if (operatorName != null && rawName != null && !operatorName.equals(rawName) && title != null) {
            title = title.replace(rawName, operatorName);
        }

        // One CacheUser gives both the avatar and the display name, so the two always describe the
        // same sender.
        CacheUser cacheUser = new CacheUser(senderUserId, operatorName, operatorAvatar);
        holder.userAvatar.setCacheUser(cacheUser);
        String senderName = cacheUser.getDisplayName();
        switch (type) {
            case 11:
                holder.name.setText(senderName);
                break;
            case 13:
                // The resource string takes the sender name as its format argument; type 14 below
                // does the same with a different string.
                holder.name.setText(getContext().getString(R.string.str_notice_owner_invite, senderName));
                break;
            case 14:
                holder.name.setText(getContext().getString(R.string.str_notice_member_invite, senderName));
                break;
            default:
                break;
        }
        CampusHelper.setVerifyName(holder.name, senderUserId);
        String t = TimeUtil.formatTime(getContext(), ConvertUtil.stringToLong(time));
        holder.time.setText(t);
        holder.desc.setText(title);
        holder.extendMessage.setText(msg);
        if (!TextUtils.isEmpty(msg)) {
            holder.extendMessage.setVisibility(View.VISIBLE);
        }
        if (unreadFlag != 1) {// 不是未读消息
            holder.newIcon.setVisibility(View.GONE);
        } else {
            holder.newIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for kinds 0, 1 and 3. groupAvatar is only looked up for kind 0 and extendMessage only
     * for kind 1; on other kinds those fields stay null, so binders for them must not touch these
     * fields.
     */
    class NoticeHolder {
        public UserAvatarView userAvatar;// 个人头像view
        public UserAvatarView groupAvatar;// 群组头像view
        public TextView name;
        public TextView desc;
        public TextView time;// 时间
        public TextView extendMessage;// 消息
        public View newIcon;// 未读图标
    }

    /**
     * Creates the dialog on first use and registers this adapter as its dismiss listener once;
     * later calls return the same instance.
     */
    private JoinGroupResponseDialog getJoinDialog() {
        if (joinDialog == null) {
            joinDialog = new JoinGroupResponseDialog(getContext());
            joinDialog.setOnDismissListener(this);
        }
        return joinDialog;
    }

    /**
     * Hands over every queued notice and empties the queue. It returns null, not an empty list,
     * when nothing is queued, so callers must check for null. After a drain, campus rows whose
     * stored unread flag is still 1 show their icon again on the next bind.
     */
    public List<CacheNotice> drainPendingNotices() {
        Collection<CacheNotice> notices = pendingNotices.values();
        List<CacheNotice> result = null;
        if (notices != null && !notices.isEmpty()) {
            result = new ArrayList<>();
            result.addAll(notices);
        }
        // The list is copied before clearing because values() is a live view of the map; clearing
        // first would empty the returned data.
        pendingNotices.clear();
        return result;
    }

    /**
     * Holder for kind-2 rows, filled once in newCampusView and reused on every bind of that view.
     */
    public class CampusNoticeHolder {
        public UserAvatarView avatar;// 头像
        public TextView name;// 姓名
        public View newIcon;// 未读消息标志
        public TextView tips;// 标示
        public TextView time;// 时间
        public TextView message;// 内容描述
        public LoadableImageView photo;// 图片
        public ImageView pairBall;// 配对球
        public View realInfo;// 实体信息
        public TextView preferCount;// 赞
        public TextView commentCount;// 评论
        public TextView forwardCount;// 转发
        public View competeGroup;// 竞猜或者挑战布局
        public TextView winScore;// 竞猜得分
        public LoadableImageView leftThumb;// 左图像
        public LoadableImageView rightThumb;// 右图像
        public View pkStatusGroup;// 竞猜或者挑战结果
        public ImageView pairBallDouble;// 配对球,双空间使用
        public TextView pkStatus;// 竞猜或者挑战结果描述
        public LinearLayout stationeryLayout;// 留言卡
    }

    /**
     * Binds a kind-2 row in three passes. First it sets the header: unread icon, avatar, name,
     * time and tip. It then hides every optional part and shows parts again by type and by message
     * object type. Last, it fills the content by type and decides the message view's visibility
     * from its final text. Rows are recycled across types, so the hide-everything step is what
     * stops one type's parts leaking into another.
     */
    public void bindCampusNotice(View view, final Context context, final Cursor cursor) {
        final CampusNoticeHolder holder = (CampusNoticeHolder) view.getTag();
        String noticeId = cursor.getString(cursor.getColumnIndex("_id")); // 消息主键
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        String operatorAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar")); // 头像url
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name")); // 操作者名称
        String time = cursor.getString(cursor.getColumnIndex("_time"));
        String title = cursor.getString(cursor.getColumnIndex("_title"));
        String message = cursor.getString(cursor.getColumnIndex("_message"));
        int unreadFlag = cursor.getInt(cursor.getColumnIndex("_unread_flag"));
        String ownerPic = cursor.getString(cursor.getColumnIndex("_owner_pic"));
        String otherPic = cursor.getString(cursor.getColumnIndex("_other_pic"));

        // A tapped row is added to pendingNotices by onItemClick before notifyDataSetChanged. Its
        // icon therefore disappears on the rebind, even while the stored flag is still 1.
        if (unreadFlag == 1 && !pendingNotices.containsKey(noticeId)) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        CacheUser cacheUser = new CacheUser(senderUserId, operatorName, operatorAvatar);
        holder.avatar.setCacheUser(cacheUser);
        holder.name.setText(cacheUser.getDisplayName());
        CampusHelper.setVerifyName(holder.name, senderUserId);
        holder.time.setText(TimeUtil.formatTime(getContext(), ConvertUtil.stringToLong(time)));
        // The tip line is hidden when the title is empty or equals the verify-successful string;
        // any other title is shown as is.
        if (TextUtils.isEmpty(title) || TextUtils.equals(title,
                context.getString(com.teltano.loochadroid.R.string.type_space_verify_state_successful))) {
            holder.tips.setVisibility(View.GONE);
        } else {
            holder.tips.setVisibility(View.VISIBLE);
            holder.tips.setText(title);
        }

        int type = cursor.getInt(cursor.getColumnIndex("_type"));

        // Every optional part is reset here, including the message text and its background,
        // because this view may last have shown a row of a different type.
        holder.realInfo.setVisibility(View.GONE);
        holder.photo.setVisibility(View.GONE);
        holder.pairBall.setVisibility(View.GONE);
        holder.competeGroup.setVisibility(View.GONE);
        holder.pkStatusGroup.setVisibility(View.GONE);
        holder.pairBallDouble.setVisibility(View.GONE);
        holder.winScore.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.message.setText("");
        holder.message.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        // Only message object types 3 and 5 clear this, and only when type is non-zero; the
        // default content branch then treats the message as an image URL.
        boolean isText = true;
        // Type 0 skips both the layout-group choice and the object-type switch, so its message is
        // always bound as text.
        if (type != 0) {
            // Counts are written as decimal strings, for example a share count of 12 shows "12".
            if (1 == type || 4 == type || 115 == type || 119 == type || 127 == type) {
                int commendation = cursor.getInt(cursor.getColumnIndex("_commendation_count"));
                int comment = cursor.getInt(cursor.getColumnIndex("_comment_count"));
                int share = cursor.getInt(cursor.getColumnIndex("_share_count"));

                holder.preferCount.setText(commendation + "");
                holder.commentCount.setText(comment + "");
                holder.forwardCount.setText(share + "");
            } else if (2 == type) {
                holder.message.setBackgroundResource(R.drawable.bg_remind_comment);
            } else if (103 == type || 110 == type) {
                holder.competeGroup.setVisibility(View.VISIBLE);
                holder.winScore.setVisibility(View.VISIBLE);
                holder.pkStatusGroup.setVisibility(View.VISIBLE);
            } else if (100 == type || 101 == type || 102 == type || 104 == type) {
                holder.competeGroup.setVisibility(View.VISIBLE);
                holder.pkStatusGroup.setVisibility(View.VISIBLE);
            } else if (116 == type || 117 == type) {
                holder.competeGroup.setVisibility(View.VISIBLE);
                holder.pairBallDouble.setVisibility(View.VISIBLE);
            }
            // Object types 4 and 6 replace the message with fixed strings. For types 103 and 110
            // the replaced text is what winScore shows below.
            switch (cursor.getInt(cursor.getColumnIndex("_message_obj_type"))) {
                case 3:
                case 5:
                    isText = false;
                    break;
                case 4:
                    message = getContext().getString(R.string.notice_audio);
                    break;
                case 6://语音
                    message = getContext().getString(R.string.notice_voice);
                    break;
                default:
                    break;
            }
        }

        // This check sits outside the type != 0 block and depends only on the type; type 118 shows
        // the pair ball without the counts branch above.
        if (115 == type || 118 == type) {
            holder.pairBall.setVisibility(View.VISIBLE);
        }

        // Fills the content for each type. Branches that show thumbnails set the message view to
        // gone; the final emptiness check keeps it gone, because its text was reset to "".
        switch (type) {
            case 110:
            case 103: {
                holder.message.setVisibility(View.GONE);
                holder.winScore.setText(message);
                Resources resources = getContext().getResources();
                // The score is coloured and given an icon by outcome: 103 uses the gain colour and
                // icon, 110 the miss colour and icon.
                if (type == 103) {
                    holder.winScore.setTextColor(resources.getColor(R.color.bet_score_color));
                    holder.winScore.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_credit_get), null, null, null);
                } else {
                    holder.winScore.setTextColor(resources.getColor(R.color.bet_score_color_miss));
                    holder.winScore.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_credit_miss), null, null, null);
                }
                holder.pkStatus.setText(context.getResources().getString(R.string.pk_over));
                // A thumbnail is loaded only when its URL is non-empty; an empty URL leaves the
                // image view as it was.
                if (!TextUtils.isEmpty(ownerPic)) {
                    holder.leftThumb.load(ownerPic);
                }
                if (!TextUtils.isEmpty(otherPic)) {
                    holder.rightThumb.load(otherPic);
                }
                break;
            }
            case 100:
            case 104:
                holder.message.setVisibility(View.GONE);
                holder.pkStatus.setText(context.getResources().getString(R.string.wait_challenger));
                if (!TextUtils.isEmpty(ownerPic)) {
                    holder.leftThumb.load(ownerPic);
                }
                // In the waiting state the right-hand side gets a fixed drawable instead of a
                // second picture.
                holder.rightThumb.setImageResource(R.drawable.ic_campus_accept_challenge_disable);
                break;
            case 101:
            case 102:
                holder.message.setVisibility(View.GONE);
                holder.pkStatus.setText(context.getResources().getString(R.string.pk_now));
                if (!TextUtils.isEmpty(ownerPic)) {
                    holder.leftThumb.load(ownerPic);
                }
                if (!TextUtils.isEmpty(otherPic)) {
                    holder.rightThumb.load(otherPic);
                }
                break;
            case 116:
            case 117: {
                holder.message.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(ownerPic)) {
                    holder.leftThumb.load(ownerPic);
                }
                if (!TextUtils.isEmpty(otherPic)) {
                    holder.rightThumb.load(otherPic);
                }
                break;
            }
            case 122:
            case 121: {
                // Square brackets are stripped before display, for example "[hello]" becomes
                // "hello"; the photo is shown only when ownerPic is non-empty.
                message = message.replace("[", "").replace("]", "");
                setMessageText(holder.message, message);
                if (!TextUtils.isEmpty(ownerPic)) {
                    holder.photo.load(ownerPic);
                    holder.photo.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                // Text messages may wrap to 100 lines. Non-text messages (object types 3 and 5)
                // are loaded into the photo view with the message used as the image URL.
                if (isText) {
                    holder.message.setMaxLines(100);
                    setMessageText(holder.message, message);
                } else {
                    holder.message.setVisibility(View.GONE);
                    holder.photo.setVisibility(View.VISIBLE);
                    holder.photo.load(message);
                }
                break;
        }
        // The stationery layout is hidden only for type 124; every other campus row shows it.
        if (type == 124) {
            holder.stationeryLayout.setVisibility(View.GONE);
        } else {
            holder.stationeryLayout.setVisibility(View.VISIBLE);
        }
        // onItemClick and showItemMenu read this tag to move the cursor back to this row.
        view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
        // This decides the message view's final visibility from its text. For example,
        // setMessageText with "" first makes the view visible, and this check hides it again.
        if (TextUtils.isEmpty(holder.message.getText())) {
            holder.message.setVisibility(View.GONE);
        } else {
            holder.message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the long-press menu for any row. The stored position moves the shared cursor, and a
     * CacheNotice snapshot is taken from the row. The snapshot goes into an Intent under "notice"
     * for the menu actions. It returns false without a menu when the cursor cannot reach the
     * position, and true otherwise.
     */
    public boolean showItemMenu(View view) {
        int position = (Integer) view.getTag(com.teltano.loochadroid.R.id.position);
        if (!getCursor().moveToPosition(position)) {
            LogUtil2.warn(TAG, "couldn't move cursor to position ", position);
            return false;
        }
        Cursor cursor = getCursor();
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        int type = cursor.getInt(cursor.getColumnIndex("_type"));
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        String messageId = cursor.getString(cursor.getColumnIndex("_messageid"));
        String objectJson = cursor.getString(cursor.getColumnIndex("_object_json"));
        String groupId = cursor.getString(cursor.getColumnIndex("_group_id"));
        String operatorAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar"));
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name"));

        CacheNotice cacheNotice = new CacheNotice();
        cacheNotice.setUser_id(senderUserId);
        cacheNotice.setType(String.valueOf(type));
        cacheNotice.setId(id);
        cacheNotice.messageId = messageId;
        cacheNotice.groupId = groupId;
        cacheNotice.setObject_data(objectJson);
        cacheNotice.setAvatar(operatorAvatar);
        cacheNotice.setUser_name(operatorName);
        // The unread column is optional here; an index of −1 means the cursor lacks it, and the
        // snapshot's read state is then left unset.
        int unreadFlagIndex = cursor.getColumnIndex("_unread_flag");
        if (unreadFlagIndex != -1) {
            cacheNotice.setRead(String.valueOf(cursor.getInt(unreadFlagIndex)));
        }

        Intent intent = new Intent();
        intent.putExtra("notice", cacheNotice);
        ArrayList<Integer> itemNos = new ArrayList<>();
        itemNos.add(R.string.menu_group_notice_delete);
        // Delete-all is offered only when the adapter holds more than one row; a single row gets
        // just the delete item.
        if (getCount() > 1) {
            itemNos.add(R.string.menu_group_notice_delete_all);
        }
        ContextMenuHelper.showMenu(getContext(), itemNos, null, intent);
        return true;
    }

    /**
     * The base handler runs first in every case. In a non-zero choice mode the menu is suppressed
     * and false is returned, so the press is not consumed.
     */
    @Override
    public boolean onItemLongClick(View view) {
        super.onItemLongClick(view);
        if (getChoiceMode() != 0) {
            return false;
        }
        return showItemMenu(view);
    }

    /**
     * Stores the position for the click handlers, then picks the binder by row kind.
     * getItemViewType moves the cursor to this same position, so the binders read the right row.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());
        int type = getItemViewType(cursor.getPosition());
        if (type == 0) {
            bindGroupNotice(view, context, cursor);
        } else if (type == 1) {
            bindExtendNotice(view, context, cursor);
        } else if (type == 2) {
            bindCampusNotice(view, context, cursor);
        } else if (type == 3) {
            bindSimpleNotice(view, context, cursor);
        }
    }

    /**
     * Opens the screen for a campus-row tap. The row is rebuilt as a Notice, and getBase supplies
     * the type-specific payload from the object JSON, which each branch casts for its own type
     * group. Any tapped row is then queued in pendingNotices, whether or not a branch matched, and
     * the adapter is refreshed so its unread icon goes away. Taps are ignored in choice mode.
     */
    void onItemClick(View view) {
        if (getChoiceMode() != 0) {
            return;
        }
        int position = (Integer) view.getTag(com.teltano.loochadroid.R.id.position);
        Cursor cursor = getCursor();
        if (!cursor.moveToPosition(position)) {
            LogUtil2.warn(TAG, "couldn't move cursor to position ", position);
            return;
        }

        int type = cursor.getInt(cursor.getColumnIndex("_type")); // 消息通知类型
        String id = cursor.getString(cursor.getColumnIndex("_id")); // 消息主键
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        String messageId = cursor.getString(cursor.getColumnIndex("_messageid"));// 消息id
        String objectJson = cursor.getString(cursor.getColumnIndex("_object_json"));// 消息对应对象

        Notice notice = new Notice();
        notice.setId(id);
        notice.setUser_id(senderUserId);
        notice.setType(String.valueOf(type));
        notice.setObject_data(objectJson);
        // Inside this group the first matching check wins. For example, a space_type "4" activity
        // message opens ActCampusYoungPre even if the notice also carries a web link.
        if (1 == type || 2 == type || 128 == type || 129 == type || 4 == type || 115 == type || 118 == type ||
                119 == type || 120 == type || 127 == type) {
            SpaceNotice spaceNotice = (SpaceNotice) notice.getBase();
            Intent intent = new Intent();
            // space_type and message_type are strings in the payload, so numeric codes are
            // compared through String.valueOf or converted with ConvertUtil.
            if (String.valueOf(4).equals(spaceNotice.space_type) && CacheSpaceMessage.isActivityMessage(ConvertUtil.stringToInt(spaceNotice.message_type))) {
                intent.setClass(this.getContext(), ActCampusYoungPre.class);
                intent.putExtra("group_Id", spaceNotice.space_owner_id);
            } else if (SpaceMessage.isTopicMessage(spaceNotice.space_type, spaceNotice.message_type)) {
                intent.setClass(this.getContext(), ActTopicDetail.class);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("_from", 8);
            } else if (SpaceMessage.isTucaoMessage(spaceNotice.space_type, spaceNotice.message_type)) {
                intent.setClass(this.getContext(), ActTuCaoDetail.class);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("_from", 8);
            } else if (String.valueOf(4000).equals(spaceNotice.message_type) || String.valueOf(4001).equals(spaceNotice.message_type)) {
                intent.setClass(this.getContext(), ActCampusSpaceChallenge.class);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("owner_id", spaceNotice.space_owner_id);
            } else if (String.valueOf(1603).equals(spaceNotice.message_type)) {// 空间新图
                CachePhoto cachePhoto = new CachePhoto();
                cachePhoto.setMessage_id(spaceNotice.message_id);
                cachePhoto.setOwner_id(spaceNotice.space_owner_id);
                cachePhoto.message = spaceNotice.message;
                List<CachePhoto> cachePhotos = new ArrayList<>();
                cachePhotos.add(cachePhoto);
                BeanList<CachePhoto> cacheSpaceMessage = new BeanList<>();
                cacheSpaceMessage.setItems(cachePhotos);
                intent.setClass(this.getContext(), ActPhotoGalleryForSpaceMessage.class);
                intent.putExtra("cache_space_message", cacheSpaceMessage);
                // getLocationOnScreen writes x into start[0] and y into start[1]. Together with
                // the row's measured size, they are passed as the gallery's scaleStart extras.
                int start[] = new int[2];
                view.getLocationOnScreen(start);
                intent.putExtra("scaleStartX", start[0]);
                intent.putExtra("scaleStartY", start[1]);
                intent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
                intent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
            } else if (SpaceMessage.isPairDoubleMessage(spaceNotice.space_type, spaceNotice.message_type)) {
                intent.setClass(this.getContext(), ActCampusSpaceDouble.class);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("owner_id", spaceNotice.space_owner_id);
                intent.putExtra("title", getContext().getString(R.string.double_space));
                intent.putExtra("FROM", "not_waterfall");
            } else if (SpaceMessage.isLiveMessage(spaceNotice.space_type, spaceNotice.message_type)) {
                intent.setClass(this.getContext(), ActCampusLivePre.class);
                intent.putExtra("room_id", spaceNotice.space_owner_id);
            } else if (!TextUtils.isEmpty(spaceNotice.web_link)) {
                intent.setClass(this.getContext(), ActCampusWebSpaceDetail.class);
                CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
                cacheSpaceMessage.setMessage_id(spaceNotice.message_id);
                cacheSpaceMessage.setOwner_id(spaceNotice.space_owner_id);
                cacheSpaceMessage.getMessage_content().web_link = spaceNotice.web_link;
                intent.putExtra("cache_element", cacheSpaceMessage);
            } else if (CacheSignature.isCommonType(ConvertUtil.stringToInt(spaceNotice.space_type), ConvertUtil.stringToInt(spaceNotice.message_type))) {
                intent.setClass(this.getContext(), ActCampusSignatureDetail.class);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("owner_id", spaceNotice.space_owner_id);
            } else {
                // In the last fallback, types 115 and 118, and type 1 when it is a pair-ball
                // message, open the space detail with a title. Everything else opens the browse
                // detail; both targets get the same extras that follow.
                if (115 == type || 118 == type ||
                        (1 == type && SpaceMessage.isPairBollMessage(spaceNotice.space_type, spaceNotice.message_type))) {
                    intent.setClass(this.getContext(), ActCampusSpaceDetail.class); // 配对球
                    intent.putExtra("title", getContext().getString(R.string.message_boll));
                } else {
                    intent.setClass(this.getContext(), ActCampusSpaceBrowseDetail.class);
                }
                // is_home_space is true only when the payload's home field equals the string
                // "true" exactly; null or any other value gives false.
                intent.putExtra("is_home_space", String.valueOf(true).equals(spaceNotice.home));
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("space_type", spaceNotice.space_type);
                intent.putExtra("message_type", spaceNotice.message_type);
                intent.putExtra("owner_id", spaceNotice.space_owner_id);
                intent.putExtra("FROM", "not_waterfall");
            }
            CampusActivityManager.startActivityWithCheck(this.getContext(), intent);
        } else if (112 == type || 113 == type) {
            SpaceNotice spaceNotice = (SpaceNotice) notice.getBase();
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(spaceNotice.web_link)) {
                intent.setClass(this.getContext(), ActCampusWebSpaceDetail.class);
                CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
                cacheSpaceMessage.setMessage_id(spaceNotice.message_id);
                cacheSpaceMessage.setOwner_id(spaceNotice.space_owner_id);
                cacheSpaceMessage.getMessage_content().web_link = spaceNotice.web_link;
                intent.putExtra("cache_element", cacheSpaceMessage);
            } else {
                intent.setClass(this.getContext(), ActCampusSpaceDetail.class);
                intent.putExtra("is_home_space", String.valueOf(true).equals(spaceNotice.home));
                intent.putExtra("owner_id", spaceNotice.space_owner_id);
                intent.putExtra("message_id", spaceNotice.message_id);
                intent.putExtra("title", getContext().getString(R.string.leave_message));
                intent.putExtra("FROM", "not_waterfall");
            }
            CampusActivityManager.startActivityWithCheck(this.getContext(), intent);
        } else if (116 == type || 117 == type) {
            // For these types the compete id goes into the message_id extra of the double-space
            // screen.
            CompeteNotice compeleteNotice = (CompeteNotice) notice.getBase();
            Intent intent = new Intent();
            intent.setClass(this.getContext(), ActCampusSpaceDouble.class);
            intent.putExtra("owner_id", compeleteNotice.owner_id);
            intent.putExtra("message_id", compeleteNotice.compete_id);
            intent.putExtra("title", getContext().getString(R.string.pair_space_message));
            intent.putExtra("FROM", "not_waterfall");
            CampusActivityManager.startActivityWithCheck(this.getContext(), intent);
        } else if (3 == type) {
            InfoNotice base = (InfoNotice) notice.getBase();
            Intent intent = new Intent(getContext(), ActCampusContentInfoDetail.class);
            intent.putExtra("infoId", base.message_id);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else if (103 == type || 110 == type || 100 == type || 101 == type || 102 == type || 104 == type) {
            Intent intent = new Intent(getContext(), ActCampusSpaceChallenge.class);
            intent.putExtra("message_id", messageId);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else if (122 == type || 121 == type) {
            ToastUtil.show(getContext(), R.string.function_offline, Toast.LENGTH_SHORT, 1);
        } else if (123 == type || 124 == type || 125 == type || 126 == type) {
            TelecomActivityNotice telecomActivityNotice = (TelecomActivityNotice) notice.getBase();
            Intent intent = new Intent();
            intent.setClass(this.getContext(), ActCampusTemplatePre.class);
            intent.putExtra("from_activity_home", false);
            intent.putExtra("_activities_info", telecomActivityNotice.activity_id);
            if (123 == type || 125 == type) {
                intent.putExtra("userId", notice.getUser_id());
            } else {
                intent.putExtra("userId", LoochaCookie.getLoochaUserId());
            }
            intent.putExtra("group_Id", telecomActivityNotice.activity_group_id);
            intent.putExtra("record_id", telecomActivityNotice.activity_record_id);
            intent.putExtra("activity_type", String.valueOf(type));
            CampusActivityManager.startActivityWithCheck(this.getContext(), intent);
        } else if (type == -1) {
            // 检查更新
            LoochaExecutor.getNormal().execute(new CheckUpdateTask(ProcessorConstants.CHECK_UPDATE_MODE));
        } else if (type == 131 || type == 132) {
            // The payload's message id and owner id are each passed twice, matching the two pairs
            // of slots in openMessageDetail's parameter list.
            SpaceNotice spaceNotice = (SpaceNotice) notice.getBase();
            CampusActivityManager.openMessageDetail(getContext(),
                    ConvertUtil.stringToInt(spaceNotice.message_type), ConvertUtil.stringToInt(spaceNotice.space_type), spaceNotice.message_id,
                    spaceNotice.space_owner_id, spaceNotice.message_id, null, 0, 0, null, -1, spaceNotice.space_owner_id, false, false);
        }
        // Queued whatever the type, with justUpdateRead always true here. An id already queued
        // keeps its first entry.
        if (!pendingNotices.containsKey(id)) {
            CacheNotice cacheNotice = new CacheNotice(notice);
            cacheNotice.messageId = messageId;
            cacheNotice.justUpdateRead = true;
            pendingNotices.put(id, cacheNotice);
        }
        // Rebinding makes bindCampusNotice see the new pending entry and hide this row's unread
        // icon.
        notifyDataSetChanged();
    }

    /**
     * Handles taps on kinds 0, 1 and 3 in two steps that can both act on the same tap. First, type
     * 300 opens the love screen and an unread type 19 is routed through ActivityRouter. Then group
     * types 22 and 23 and the kinds from getNoticeKind decide any group action. The tap normally
     * ends in cacheNotice. The admin branch for type 23 returns early, so that notice is neither
     * marked read nor queued.
     */
    void handleNoticeClick(int position) {
        Cursor cursor = getCursor();
        if (!cursor.moveToPosition(position)) {
            LogUtil2.warn(TAG, "couldn't move cursor to position ", position);
            return;
        }
        int type = cursor.getInt(cursor.getColumnIndex("_type")); // 消息通知类型
        String senderUserId = cursor.getString(cursor.getColumnIndex("_user_id"));
        String objectJson = cursor.getString(cursor.getColumnIndex("_object_json"));// 消息对应对象
        String groupId = cursor.getString(cursor.getColumnIndex("_group_id"));
        String userAvatar = cursor.getString(cursor.getColumnIndex("_user_avatar")); // 头像url
        String message = cursor.getString(cursor.getColumnIndex("_message"));// 用户message
        String operatorName = cursor.getString(cursor.getColumnIndex("_user_name")); // 操作者名称
        String groupName = cursor.getString(cursor.getColumnIndex("_group_name")); // 群名称
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String objectType = cursor.getString(cursor.getColumnIndex("_message_obj_type"));

        Notice notice = new Notice();
        notice.setUser_id(senderUserId);
        notice.setType(String.valueOf(type));
        notice.setObject_data(objectJson);
        // The read flag is copied into the Notice so that onDismiss can later tell whether the
        // join notice was still unread.
        int unreadFlag = cursor.getInt(cursor.getColumnIndex("_unread_flag"));
        notice.setId(id);
        notice.setRead(String.valueOf(unreadFlag));
        notice.setAvatar(userAvatar);
        notice.setUser_name(operatorName);

        // Type 300 needs a non-empty message; a statistic is recorded before the screen opens.
        if (300 == type && !TextUtils.isEmpty(message)) {
            StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("LoveFromNotice"));
            Intent intent = new Intent(getContext(), ActFallInLove.class);
            intent.putExtra("friendUserId", senderUserId);
            intent.putExtra("from_notice", true);
            intent.putExtra("_from", 3);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else if (19 == type && !TextUtils.isEmpty(message) && unreadFlag == 1) {
            ActivityRouter.handleMessage(message, null);
            EventDispatcher.dispatch(4);
        }
        if (22 == type) {
            // Group members listed in the cookie's group_set get the announcement screen, opened
            // for a result with request code 36. That call casts the context to Activity, so the
            // adapter must be built with an Activity. Other users get the group card.
            if (LoochaCookie.hasGroupItem("group_set", groupId, LoochaCookie.getLoochaUserId())) {
                Intent intent = new Intent(getContext(), ActCampusGroupAnnounce.class);
                intent.putExtra("league_verify_code", getContext().getString(R.string.group));
                intent.putExtra("space_owner_id", groupId);
                intent.putExtra("from_notice", true);
                CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 36);
            } else {
                GroupCardHelper.openGroupCard(getContext(), groupId);
            }
        } else if (23 == type) {// 成员加入
            // The group comes from local data; when it is not found, nothing opens, but the notice
            // is still marked read below.
            CacheGroup cacheGroup = ProcessorFactory.getProcessor(GroupDataSource.class).loadGroup(groupId);
            if (cacheGroup != null) {
                boolean isAdmin = LoochaCookie.hasGroupItem("group_set", groupId, LoochaCookie.getLoochaUserId());
                Intent intent = new Intent(getContext(), ActNewGroupGroupDetail.class);
                intent.putExtra("group_Id", groupId);
                // Admins reach ActCampusNewGroupMsg through the same Intent after its class is
                // swapped, so they receive only group_Id.
                if (isAdmin) {
                    intent.setClass(getContext(), ActCampusNewGroupMsg.class);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    return;
                }
                intent.putExtra("cache_group", cacheGroup);
                intent.putExtra("add_position", true);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        } else if (18 != type) {
            switch (getNoticeKind(position)) {
                case 0:
                    // A group card opens only when the row's object type equals
                    // Group.LEAGUE_VERIFY_GROUP as a string; other object types do nothing.
                    if (TextUtils.equals(objectType, String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
                        GroupCardHelper.openGroupCard(getContext(), null, groupId, notice, false, 0);
                    }
                    break;
                case 1:
                    switch (type) {
                        case 11:
                            // Type 11 opens the join-response dialog; its result is handled in
                            // onDismiss.
                            getJoinDialog().showResponse(notice, message, groupName, groupId);
                            break;
                        case 13:
                            if (TextUtils.equals(objectType, String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
                                // Types 13 and 14 open the same card and differ only in the
                                // boolean argument: true for 13, false for 14.
                                GroupCardHelper.openGroupCard(getContext(), null, groupId, notice, true, 1);
                            }
                            break;
                        case 14:
                            if (TextUtils.equals(objectType, String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
                                GroupCardHelper.openGroupCard(getContext(), null, groupId, notice, false, 1);
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
        // Marks the notice read and queues it with the row's group id; this runs for every type
        // that reaches here, including types no branch matched.
        cacheNotice(notice, groupId);
    }

    /**
     * 根据位置判断notice属于哪类
     *
     * @param pos
     */
    public int getNoticeKind(int pos) {
        // The shared cursor is left on pos, so callers reading columns afterwards stay on the same
        // row. A null cursor or a failed move gives kind 0.
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(pos)) {
            int type = cursor.getInt(cursor.getColumnIndex("_type"));
            if (11 == type || 14 == type || 13 == type) {
                return 1;
            } else if (12 == type) {
                return -1;
            } else if (300 == type) {
                return 3;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            int type = cursor.getInt(cursor.getColumnIndex("_type"));
            if (11 == type || 14 == type || 13 == type) {
                return 1;
            } else if (-1 <= type && type <= 9 || 100 <= type && type <= 200) {
                return 2;
            } else if (type == 300) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Must equal the number of kinds getItemViewType can return (0 to 3), or recycled views could
     * be handed to the wrong binder.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Inflates the layout for the row's kind; kind 2 is delegated completely to newCampusView.
     * Kinds 0 and 3 share one layout, but only kind 0 looks up the group avatar, and only kind 1
     * looks up the extra message. These rows send taps to handleNoticeClick using the position tag
     * set in bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int type = getItemViewType(cursor.getPosition());
        if (type == 0) {
            setViewResource(R.layout.layout_group_notice_default_item);
        } else if (type == 1) {
            setViewResource(R.layout.layout_group_notice_extend_item);
        } else if (type == 2) {
            return newCampusView(context, cursor, parent);
        } else if (type == 3) {
            setViewResource(R.layout.layout_group_notice_default_item);
        }
        View view = super.newView(context, cursor, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
                handleNoticeClick(position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(v);
            }
        });
        // The person avatar exists in every non-campus layout and gets the face placeholder; the
        // group avatar below gets the group placeholder instead.
        NoticeHolder holder = new NoticeHolder();
        holder.userAvatar = (UserAvatarView) view.findViewById(R.id.id_space_message_item_user_avatar);
        holder.name = (TextView) view.findViewById(R.id.id_space_message_item_name);
        holder.desc = (TextView) view.findViewById(R.id.id_space_message_item_desc);
        holder.time = (TextView) view.findViewById(R.id.id_space_message_item_time);
        holder.newIcon = view.findViewById(R.id.id_item_new_icon);
        holder.userAvatar.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_face_avatar);
        holder.userAvatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_face_avatar);
        if (type == 0) {
            holder.groupAvatar = (UserAvatarView) view.findViewById(R.id.id_space_message_item_group_avatar);
            holder.groupAvatar.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_group_default);
            holder.groupAvatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_group_default);
        } else if (type == 1) {
            holder.extendMessage = (TextView) view.findViewById(R.id.id_space_message_item_extend_message);
        }
        view.setTag(holder);
        return view;
    }

    /**
     * Runs when the join dialog closes. A DEFAULT result means no choice was made and nothing
     * happens. AGREE or REFUSE starts JoinGroupTask with true or false, after the shared fields
     * are set. An unread notice is then sent to MessageSender as updated. This update runs at once
     * and does not wait for the background task's outcome.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        JoinGroupResponseDialog.ResponseAction action = getJoinDialog().getResponseResult();
        // The group id is taken from the dialog's getVerifyMessage and stored for JoinGroupTask
        // and for the notice update below.
        selectedNotice = getJoinDialog().getNotice();
        selectedGroupId = getJoinDialog().getVerifyMessage();

        if (action != JoinGroupResponseDialog.ResponseAction.DEFAULT) {
            if (action == JoinGroupResponseDialog.ResponseAction.AGREE) {
                JoinGroupTask task = new JoinGroupTask();
                task.execute(true);
            } else if (action == JoinGroupResponseDialog.ResponseAction.REFUSE) {
                JoinGroupTask task = new JoinGroupTask();
                task.execute(false);
            }

            // The read string must parse to 1 to count as unread; a parse failure, including a
            // null value, counts as read and skips the update.
            boolean isUnread;
            try {
                int intFlag = Integer.parseInt(selectedNotice.getRead());
                isUnread = intFlag == 1;
            } catch (Exception e) {
                e.printStackTrace();
                isUnread = false;
            }
            if (isUnread) {
                CacheNotice cacheNotice = new CacheNotice(selectedNotice);
                cacheNotice.groupId = selectedGroupId;
                List<CacheNotice> updatedNotices = new ArrayList<>();
                updatedNotices.add(cacheNotice);
                MessageSender.getInstance().updateNotices(updatedNotices);
            }
        }
    }

    /**
     * Sends the accept or refuse response off the main thread and returns the server's status.
     * After any response that does not throw, it reloads the group and then its members, whatever
     * the status was. The result is only returned from doInBackground.
     */
    private class JoinGroupTask extends AsyncTask<Boolean, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return joinGroup(params);
        }

        protected Boolean joinGroup(Boolean... accept) {
            try {
                // Reads selectedGroupId and selectedNotice, which onDismiss set before execute;
                // accept[0] is the single Boolean passed to execute.
                boolean status = ProcessorFactory.getProcessor(GroupDataSource.class).respondToNotice(selectedGroupId, selectedNotice.getId(), selectedNotice.getUser_id(), accept[0]);
                ProcessorFactory.getProcessor(GroupDataSource.class).fetchGroup(selectedGroupId);
                // Member messages are reloaded with the arguments "1", null and 10 right after the
                // group refresh.
                ProcessorFactory.getProcessor(GroupMemberService.class).loadMessages(selectedGroupId, "1", null, 10);
                return status;
            } catch (Exception e) {
                e.printStackTrace();
                // Only HttpRequestStatusException shows a toast: status "107", compared as a
                // string, gives the member-full message and any other status the generic failure.
                // Other exceptions just return false.
                if (e instanceof HttpRequestStatusException) {
                    HttpRequestStatusException exception = (HttpRequestStatusException) e;
                    if (String.valueOf(107).equals(exception.getStatusCode())) {
                        ToastUtil.show(getContext(), getContext().getString(R.string.group_member_full), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(getContext(), getContext().getString(R.string.operation_fail), Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        }
    }
}
