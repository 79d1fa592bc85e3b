/*
 * Caches a live video room as a database row and serves values derived from it. fillValues copies
 * a VideoRoom into the fields with copyFrom and writes them to columns, serializing contents into
 * _mcontents_buf with BlobDeserializer. fromCursor reads the columns back and deserializes that
 * blob. getVideoUri scans sync files, and getObjectData parses the JSON of one content entry,
 * which getUri and getSubUri read from. objectDataCache and the message and URI caches are filled
 * on the first successful read and are not cleared afterwards.
 */
package com.teltano.loochadroid.live.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.codec.blob.BlobDeserializer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomElement implements CacheElement {
    public Long videoId;
    public Long messageId;
    public Integer state;
    public Integer totalGift;
    public String qrcode;
    public String historyUrl;
    /**
     * Starts as an empty MContents so the getters work before any copy; fromCursor may later set
     * it to null.
     */
    public MContents contents = new MContents();
    public Integer maxMember;
    public Integer onlineNumber;
    public Long startTime;
    public Long endTime;
    public String token;
    public String schoolName;
    public String userId;
    public String avatar;
    public String userName;
    public String sex;
    public Integer recomState;
    public Integer favorState;
    public String url;
    /**
     * Lazy caches for the getters below. copyFrom and fromCursor leave them untouched, so they
     * keep the values from the contents seen when they were first filled.
     */
    private JSONObject objectDataCache;
    private String uriCache;
    private String subUriCache;
    private String mainMessage;
    private String extraMessage;


    public VideoRoomElement() {
    }

    public ContentValues fillValues(ContentValues values, VideoRoom video) {
        if (values == null) {
            values = new ContentValues();
        }
        copyFrom(video);
        // Column names here must match those read in fromCursor; maxMember is stored as
        // _max_number.
        MessageContent.putContentValuesNotNull(values, "_id", videoId);
        MessageContent.putContentValuesNotNull(values, "_state", state);
        MessageContent.putContentValuesNotNull(values, "_total_gift", totalGift);
        MessageContent.putContentValuesNotNull(values, "_max_number", maxMember);
        MessageContent.putContentValuesNotNull(values, "_online_number", onlineNumber);
        MessageContent.putContentValuesNotNull(values, "_start_time", startTime);
        MessageContent.putContentValuesNotNull(values, "_end_time", endTime);
        MessageContent.putContentValuesNotNull(values, "_token", token);
        MessageContent.putContentValuesNotNull(values, "_school_name", schoolName);
        MessageContent.putContentValuesNotNull(values, "_user_id", userId);
        MessageContent.putContentValuesNotNull(values, "_name", userName);
        MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(values, "_sex", sex);
        MessageContent.putContentValuesNotNull(values, "_recomstate", recomState);
        MessageContent.putContentValuesNotNull(values, "_favorstate", favorState);
        MessageContent.putContentValuesNotNull(values, "_url", url);
        // contents is stored as one serialized blob, which fromCursor rebuilds with
        // BlobDeserializer.deserialize.
        MessageContent.putContentValuesNotNull(values, "_mcontents_buf", BlobDeserializer.serialize(contents));
        MessageContent.putContentValuesNotNull(values, "_message_id", messageId);
        MessageContent.putContentValuesNotNull(values, "_qrcode", qrcode);
        MessageContent.putContentValuesNotNull(values, "_history_url", historyUrl);
        return values;
    }

    public Long getVideoId() {
        return ConvertUtil.returnLong(videoId);
    }

    /**
     * Copies only the non-null fields of video, so missing values keep what the element already
     * had. Returns false only for a null video.
     */
    public boolean copyFrom(VideoRoom video) {

        if (video != null) {
            if (video.id != null) {
                videoId = video.id;
            }
            if (video.state != null) {
                state = video.state;
            }
            if (video.totalGift != null) {
                totalGift = video.totalGift;
            }
            if (video.maxMember != null) {
                maxMember = video.maxMember;
            }
            if (video.pNum != null) {
                // The room's pNum is kept as onlineNumber and stored in _online_number.
                onlineNumber = video.pNum;
            }
            if (video.startTime != null) {
                startTime = video.startTime;
            }
            if (video.endTime != null) {
                endTime = video.endTime;
            }
            if (video.token != null) {
                token = video.token;
            }
            if (video.favorState != null) {
                favorState = video.favorState;
            }
            if (video.recomState != null) {
                recomState = video.recomState;
            }
            // A new content list replaces the old MContents instead of being merged into it.
            if (video.content != null) {
                contents = new MContents();
                contents.contentList = video.content;
            }
            if (video.url != null) {
                url = video.url;
            }
            // The user fields are copied as a group whenever user is present, including any null
            // ones, unlike the per-field checks above.
            if (video.user != null) {
                userId = video.user.getId();
                avatar = video.user.avatar;
                sex = video.user.sex;
                userName = video.user.name;
                schoolName = video.user.schoolName;
            }
            if (video.messageId != null) {
                messageId = video.messageId;
            }
            if (video.qrcode != null) {
                qrcode = video.qrcode;
            }
            if (video.historyUrl != null) {
                historyUrl = video.historyUrl;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the raw field, which may be null, while getVideoId and getOnlineNumber pass theirs
     * through ConvertUtil.
     */
    public Long getStartTime() {
        return startTime;
    }

    public Integer getOnlineNumber() {
        return ConvertUtil.returnInt(onlineNumber);
    }

    /**
     * Scans the sync files of type 3 in order and returns the first non-empty uri, taking a file's
     * uri before its sub_uri. With no match or no contents it returns an empty string.
     */
    public String getVideoUri() {
        if (contents != null) {
            List<SyncFile> syncFiles = contents.getSyncFilesByType(3);
            if (syncFiles != null) {
                for (SyncFile syncFile : syncFiles) {
                    if (!TextUtils.isEmpty(syncFile.uri)) {
                        return syncFile.uri;
                    }
                    if (!TextUtils.isEmpty(syncFile.sub_uri)) {
                        return syncFile.sub_uri;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Read from the uri key of getObjectData and cached. If the key is missing, getString throws,
     * the exception is printed and null is returned, and the lookup runs again on the next call.
     */
    public String getUri() {
        if (TextUtils.isEmpty(uriCache)) {
            try {
                if (getObjectData() != null) {
                    uriCache = getObjectData().getString("uri");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uriCache;
    }

    /**
     * Same lazy lookup as getUri, for the sub_uri key.
     */
    public String getSubUri() {
        if (TextUtils.isEmpty(subUriCache)) {
            try {
                if (getObjectData() != null) {
                    subUriCache = getObjectData().getString("sub_uri");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subUriCache;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, Object object) {
        return fillValues(contentValues, (VideoRoom) object);
    }

    @Override
    public void fromCursor(Cursor cursor) {
        int index;
        if (cursor != null) {

            index = cursor.getColumnIndex("_id");
            if (index != -1) {
                videoId = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_state");
            if (index != -1) {
                state = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_total_gift");
            if (index != -1) {
                totalGift = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_max_number");
            if (index != -1) {
                maxMember = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("_online_number");
            if (index != -1) {
                onlineNumber = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_start_time");
            if (index != -1) {
                startTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_end_time");
            if (index != -1) {
                endTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_token");
            if (index != -1) {
                token = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_school_name");
            if (index != -1) {
                schoolName = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_user_id");
            if (index != -1) {
                userId = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_avatar");
            if (index != -1) {
                avatar = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_sex");
            if (index != -1) {
                sex = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_name");
            if (index != -1) {
                userName = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_recomstate");
            if (index != -1) {
                recomState = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_favorstate");
            if (index != -1) {
                favorState = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_url");
            if (index != -1) {
                url = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_mcontents_buf");
            if (index != -1) {
                // If the blob cannot be deserialized, contents becomes null rather than keeping
                // its previous value, and the getters check for that.
                String data = cursor.getString(index);
                try {
                    contents = BlobDeserializer.deserialize(data, MContents.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    contents = null;
                }
            }
            index = cursor.getColumnIndex("_message_id");
            if (index != -1) {
                messageId = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_qrcode");
            if (index != -1) {
                qrcode = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_history_url");
            if (index != -1) {
                historyUrl = cursor.getString(index);
            }
        }

    }

    /**
     * Parses the object_data of the type-7 content entry once and caches it. With no such entry,
     * or on a JSON error, it returns null and tries again on the next call.
     */
    public JSONObject getObjectData() {
        if (objectDataCache == null) {
            try {
                // contents is null if fromCursor could not deserialize the blob.
                if (contents != null && contents.getMContentByType(7) != null) {
                    objectDataCache = new JSONObject(
                            contents.getMContentByType(7).getObject_data());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return objectDataCache;
    }

    /**
     * Message of the type-12 content entry, cached once it is non-empty; an empty result is looked
     * up again on each call.
     */
    public String getExtraMessage() {
        if (TextUtils.isEmpty(extraMessage)) {
            if (contents != null) {
                MContent mcontent = contents.getMContentByType(12);
                if (mcontent != null) {
                    extraMessage = mcontent.getMessage();
                }
            }
        }
        return extraMessage;
    }

    /**
     * Same lazy lookup as getExtraMessage, for the type-0 content entry.
     */
    public String getMainMessage() {
        if (TextUtils.isEmpty(mainMessage)) {
            if (contents != null) {
                MContent mcontent = contents.getMContentByType(0);
                if (mcontent != null) {
                    mainMessage = mcontent.getMessage();
                }
            }
        }
        return mainMessage;
    }

    @Override
    public boolean parserElement(Object object) {
        return copyFrom((VideoRoom) object);
    }
}
