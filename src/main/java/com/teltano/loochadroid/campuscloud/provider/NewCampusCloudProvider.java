/*
 * Maps content URIs onto tables, joins or SQL subqueries in the logged-in user's database and
 * answers them with a plain SQLiteDatabase.query. registerUris adds these paths after the parent's
 * own. query first checks the selection with isValidQuery, then resolves the URI to a table string
 * and runs it through executeQuery. executeQuery works against the database DatabaseManager
 * returns for the current user id. URIs this class does not know are passed to the parent's query,
 * so a subclass can register further paths and fall back to this method.
 */
package com.teltano.loochadroid.campuscloud.provider;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.LoochaContentProvider;
import com.teltano.loochadroid.utils.LogUtil2;

public class NewCampusCloudProvider extends LoochaContentProvider {

    /**
     * Private to this class: a subclass with its own matcher does not see these codes and reaches
     * them only by calling super.query.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    protected void registerUris() {
        // The parent's paths are registered before these.
        super.registerUris();

        uriMatcher.addURI(authority, "addressbook/contact", 4003);
        uriMatcher.addURI(authority, "accostblockuser/q", 4004);
        uriMatcher.addURI(authority, "personal/photo/q", 4005);
        uriMatcher.addURI(authority, "photo/tag/q", 4006);
        uriMatcher.addURI(authority, "file_downloads/q", 4011);
        uriMatcher.addURI(authority, "buzzfriend/q", 4012);
        uriMatcher.addURI(authority, "activity/info/q", 4007);
        uriMatcher.addURI(authority, "adverinfo/q", 4014);
        uriMatcher.addURI(authority, "waterfall/q", 4015);
        uriMatcher.addURI(authority, "chatroom/q", 3017);
        uriMatcher.addURI(authority, "chatroomMember/q", 4018);
        uriMatcher.addURI(authority, "chatroomMessage/q", 4019);
        uriMatcher.addURI(authority, "friend/recommend/q", 3004);
        uriMatcher.addURI(authority, "friend/news/q", 4020);
        uriMatcher.addURI(authority, "space/list/q", 4021);
        uriMatcher.addURI(authority, "space/area/q", 4022);
        uriMatcher.addURI(authority, "space/photo/q", 4024);
        uriMatcher.addURI(authority, "signature/q", 4023);

        uriMatcher.addURI(authority, "group/message/q", 4026);
        uriMatcher.addURI(authority, "space/gift/q", 4027);

        uriMatcher.addURI(authority, "funny/test/q", 4028);
        uriMatcher.addURI(authority, "news/contents/q", 4029);

        uriMatcher.addURI(authority, "theme/q", 4031);
        uriMatcher.addURI(authority, "theme/detail/q", 4032);
        uriMatcher.addURI(authority, "theme/comment/q", 4033);

        uriMatcher.addURI(authority, "student/q", 4034);

        uriMatcher.addURI(authority, "groups", 4036);

        uriMatcher.addURI(authority, "visitor/q", 4037);
        uriMatcher.addURI(authority, "group/members/q", 4038);

        uriMatcher.addURI(authority, "goodsitem/q", 4040);
        uriMatcher.addURI(authority, "commodity/q", 4039);
        uriMatcher.addURI(authority, "community/detail/q", 6001);
        uriMatcher.addURI(authority, "community/member/q", 6004);

        uriMatcher.addURI(authority, "task/list/q", 6005);
        uriMatcher.addURI(authority, "self/task/q", 6006);
        uriMatcher.addURI(authority, "community/task/q", 6007);
        uriMatcher.addURI(authority, "self/task/q/2", 6009);
        uriMatcher.addURI(authority, "community/message/q", 6002);
        uriMatcher.addURI(authority, "school/community/q", 6003);
        uriMatcher.addURI(authority, "community/notice/q", 6008);

        uriMatcher.addURI(authority, "smallclassify/q", 4041);
        uriMatcher.addURI(authority, "largeclassify/q", 4042);
        uriMatcher.addURI(authority, "speak/message/q", 4043);
        uriMatcher.addURI(authority, "recommendinfo/q", 4045);
        uriMatcher.addURI(authority, "world/news/q", 4046);
        uriMatcher.addURI(authority, "meme/q", 4047);
        uriMatcher.addURI(authority, "meme/secondary/q", 4048);

        uriMatcher.addURI(authority, "live/room/q", 4049);
        uriMatcher.addURI(authority, "live/newroom/q", 4050);
        uriMatcher.addURI(authority, "live/fans/q", 4052);
        uriMatcher.addURI(authority, "home/menu/q", 4053);
        uriMatcher.addURI(authority, "speak/message/hot/q", 4054);
        uriMatcher.addURI(authority, "theme/hot/q", 4056);
        uriMatcher.addURI(authority, "world/news/hot/q", 4055);
        uriMatcher.addURI(authority, "live/gift/q", 4051);
        uriMatcher.addURI(authority, "wifi/speak/message/q", 4057);
    }

    /**
     * Returns null when the selection fails isValidQuery, when no database is returned, or when
     * the query throws. A non-null cursor gets the URI as its notification URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // An invalid selection skips the lookup entirely: nothing is delegated to the parent, the
        // error is only logged, and null is returned.
        if (isValidQuery(selection, selectionArgs)) {
            int uriType = uriMatcher.match(uri);
            // Read on each call, so the result follows whichever user id LoochaCookie holds at
            // that moment.
            String user_id = LoochaCookie.getLoochaUserId();
            String table = null;
            // Every matched case keeps this true and sets a table; only the default branch clears
            // it, which hands the URI to the parent.
            boolean isBatch = true;
            switch (uriType) {
                // Each table string becomes the FROM clause of SQLiteDatabase.query, so a table
                // name, a join or a parenthesised subquery all work, with the caller's selection
                // and sortOrder applied on top.
                case 4003:
                    table = "_contract";
                    break;

                // 骚扰黑名单
                case 4004:
                    table = "_accost_block_user";
                    break;

                // 个人相册
                case 4005:
                    table = "_photo_info";
                    break;

                case 4006:
                    table = "_photo_tag";
                    break;

                // 下载管理
                case 4011:
                    table = "_file_download_task";
                    break;

                // 足迹
                case 4012:
                    table = "_visitor_v2";
                    break;

                case 4007:
                    table = "_activity_info";
                    break;

                case 4014:
                    table = "_advert_info";
                    break;

                case 4015:
                    table = "_waterfall";
                    break;

                case 3017:
                    table = "_chat_room";
                    break;
                case 4018:
                    table = "_chat_room_member";
                    break;
                case 4019:
                    // A join rather than a subquery, so selection and sortOrder can name columns
                    // through the msg and meb aliases. A message is paired with the member row
                    // whose _uid is its publisher and whose _owner is its owner. A message with no
                    // such member keeps null member columns, and only five member columns are
                    // joined in.
                    table = "_chat_room_message_v2 msg LEFT JOIN (SELECT _uid, _owner, _name, _avatar, _nick FROM _chat_room_member) meb ON msg._publisher_id=meb._uid AND msg._owner_id=meb._owner ";
                    break;

                case 3004:
                    // Personal messages, each with four state columns from _friends matched on the
                    // other party's id; a message with no friend row gets nulls there. Rows are
                    // kept when the message type is 1 or the extra content type is one of the
                    // listed strings. The inner ORDER BY sorts by time ascending, and the caller's
                    // sortOrder applies to the outer query.
                    table = "(SELECT p.*, f._friend_state, f._user_state, f._close_user_state, f._close_friend_state   FROM _personal_messages p LEFT JOIN _friends f ON f._friend_id=p._other_id  WHERE p._message_type=1 OR p._extra_mcontent_type in ('4', '36', '5', '37')  ORDER BY p._time ASC)";
                    break;

                case 4020:
                    // Only message columns are selected, so each friend news row returns its
                    // matching _space_messages row; a news id with no message gives a row of
                    // nulls.
                    table = "(SELECT p.* FROM _friend_news f LEFT JOIN _space_messages p ON f._id=p._id)";
                    break;

                case 4021:
                    // Columns from _space_list (_owner, _credit) come before the message
                    // columns, so that these names read the list's values. Space list rows with
                    // no matching message still appear, with null message columns.
                    table = "(SELECT l._owner, l._credit, p.* FROM _space_list l LEFT JOIN _space_messages p ON l._id=p._id)";
                    break;

                case 4022:
                    // The "p._id is not null" filter drops area rows that have no matching
                    // message. This makes the LEFT JOIN behave like an inner join. The area's
                    // columns come first: the message table has an _area and _owner of its own,
                    // and a name of the subquery reads its first column.
                    table = "(SELECT a._area, a._owner, a._order, p.* FROM _space_area a LEFT JOIN _space_messages p ON a._id=p._id where p._id is not null)";
                    break;

                case 4023:
                    table = "_signature";
                    break;

                case 4024:
                    table = "_space_photo";
                    break;

                case 4026:
                    table = "_group_msg";
                    break;

                case 4027:
                    table = "_space_gift";
                    break;

                case 4028:
                    table = "_funny_test";
                    break;

                case 4029:
                    table = "_news_contents";
                    break;

                case 4031:
                    table = "_theme";
                    break;

                case 4032:
                    table = "_theme_detail";
                    break;

                case 4033:
                    table = "_theme_comment";
                    break;

                case 4034:
                    table = "_student";
                    break;

                case 4036:
                    table = "_groups";
                    break;

                case 4037:
                    // Same table as code 4012, reached through a second path.
                    table = "_visitor_v2";
                    break;

                case 4038:
                    table = "_group_members";
                    break;

                case 4040:
                    table = "_goods_item";
                    break;
                case 4039:
                    table = "_commodity";
                    break;
                case 6001:
                    table = "_community";
                    break;
                case 6004:
                    table = "_community_member";
                    break;
                case 6005:
                    // An inner join: only tasks whose id appears in _task_list come back, and only
                    // with the task table's columns.
                    table = "(SELECT t.* FROM _task_list l JOIN _community_task t ON l._id=t._id)";
                    break;
                case 6006:
                // Both paths read the same join, which adds the self task's _type column to each
                // task's columns; a task id not in _self_task is left out.
                case 6009:
                    table = "(SELECT t.* , s._type FROM _self_task s JOIN _community_task t ON s._id=t._id)";
                    break;
                case 6007:
                    table = "_community_task";
                    break;
                case 6002:
                    table = "_community_msg";
                    break;
                case 6003:
                    table = "_school_community";
                    break;
                case 6008:
                    table = "_circle_notice";
                    break;
                case 4041:
                    table = "_small_classify";
                    break;
                case 4042:
                    table = "_large_classify";
                    break;
                case 4043:
                    table = "_speak_message";
                    break;
                case 4045:
                    // Speak messages listed in _recommend_info_show, with the list's position,
                    // index, min and max appended. The where clause drops list rows with no
                    // message and messages whose _flag is not 0, so the LEFT JOIN acts as an inner
                    // join.
                    table = "(SELECT p.* , a._position, a._index, a._min, a._max FROM _recommend_info_show a LEFT JOIN _speak_message p ON a._id = p._id where p._id is not null and p._flag=0)";
                    break;
                case 4057:
                    // Same shape as code 4045, but driven by _wifi_recommend_info_show and keeping
                    // messages with _flag 3.
                    table = "(SELECT p.* , a._position, a._index, a._min, a._max FROM _wifi_recommend_info_show a LEFT JOIN _speak_message p ON a._id = p._id where p._id is not null and p._flag=3)";
                    break;

                case 4047:
                    table = "_meme_school";
                    break;
                case 4048:
                    table = "_meme_secondary";
                    break;

                case 4054:
                    table = "_hot_speak_message";
                    break;

                // Both paths share one table; the rows each returns differ only by the caller's
                // selection.
                case 4046:
                case 4055:
                    table = "_world_news";
                    break;

                case 4049:
                    table = "_live_room";
                    break;

                case 4050:
                    table = "_live_new_room";
                    break;

                case 4052:
                    table = "_live_fans";
                    break;

                case 4051:
                    table = "_live_gift";
                    break;

                case 4053:
                    table = "_home_page_func";
                    break;
                case 4056:
                    table = "_hot_theme";
                    break;
                default:
                    isBatch = false;
            }

            if (isBatch) {
                LogUtil2.log(TAG, "query ===> uri:" + uri + "  \nselection:",
                        selection, "  \nselectionArgs:", selectionArgs);
                if (table != null) {
                    cursor = executeQuery(user_id, table, projection, selection,
                            selectionArgs, sortOrder);
                }
            } else {
                // The parent's result is returned as is, bypassing the notification step below.
                return super
                        .query(uri, projection, selection, selectionArgs, sortOrder);
            }
        } else {
            LogUtil2.error(TAG, "query invaild ===> uri:" + uri);
        }

        // Lets a notifyChange on this URI reach observers of the returned cursor.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }


    /**
     * Runs an ungrouped query on the given table string; a missing database or any exception
     * yields null, so callers see failure only as a null cursor.
     */
    private Cursor executeQuery(String user_id, String table, String[] projection,
                                String selection, String[] selectionArgs,
                                String sortOrder) {
        Cursor cursor = null;
        // The database is chosen by the user id passed in, and a null result skips the query.
        SQLiteDatabase database = DatabaseManager.forUser(user_id)
                .getReadableDatabase();
        if (database != null) {
            try {
                // groupBy and having are null; projection, selection, args and sortOrder pass
                // through unchanged.
                cursor = database.query(table, projection, selection,
                        selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
                // a failed query yields no cursor
            }
        }
        return cursor;
    }
}
