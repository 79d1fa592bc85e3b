/*
 * Server entity for a live room: owner, stream url and token, start and end times, counters, favor
 * and recommendation states, and a list of MContent parts. The cover and title are derived from
 * those parts. getCoverPath parses each type-7 part's object data as a SyncFile and returns the
 * first usable image path. getTitleMessage caches the message of type-12 parts in the deprecated
 * title field. setId keeps the base entity's string id and this numeric id in step.
 */
package com.teltano.loochadroid.live.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoRoom extends BaseServerEntity {

    /**
     * Values for recomState.
     */
    public static final int RECOMSTATE_UNRECOMMEND = 0;
    public static final int RECOMSTATE_RECOMMEND = 1;

    public Long id;
    public UserInfo user;
    public String url;
    public String token;
    public Integer maxMember;
    public Long startTime;
    public Long endTime;
    public Integer pNum;
    public Integer favorState;
    public Integer totalGift;
    public Integer state;
    public String historyUrl;
    public Long messageId;
    public String qrcode;
    public Integer recomState;

    @Deprecated
    private String title;
    public List<MContent> content;

    /** The server's "id" goes to this room's own numeric id as well as to the base entity's. */
    @Override
    public void setId(String id) {
        super.setId(id);
        // A non-numeric id makes Long.valueOf throw NumberFormatException, and this happens after
        // the base has already stored the string.
        this.id = id == null ? null : Long.valueOf(id);
    }

    /**
     * The values are 0 followed by the single bits 1, 2, 4, 8, 16 and 32, the same numbers as
     * AnchorInfo's LIVE_HOST constants.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_START = 1;
    public static final int STATE_ORDER = 1 << 1;
    public static final int STATE_FINISHE = 1 << 2;
    public static final int STATE_REPLAY = 1 << 3;
    public static final int STATE_ORDER_CANCEL = 1 << 4;
    public static final int STATE_LEAVE = 1 << 5;

    public static int STATE_UNFAVOR = 0;
    public static final int STATE_FAVOR = 1;

    public String getCoverPath() {
        if (content != null) {
            for (MContent mContent : content) {
                // The type string is parsed to an int, and parts of any other type are skipped.
                if (ConvertUtil.stringToInt(mContent.getType()) == 7) {
                    // The part's object data is parsed as JSON. A null result is skipped instead
                    // of failing the whole scan.
                    SyncFile syncFile = JsonUtil.getObject(mContent.getObject_data(), SyncFile.class);
                    // Only a SyncFile of type 3 qualifies. Its uri wins over sub_uri, and if both
                    // are empty the loop moves on to the next part instead of returning.
                    if (syncFile != null && ConvertUtil.stringToInt(syncFile.type) == 3) {
                        if (!TextUtils.isEmpty(syncFile.uri)) {
                            return syncFile.uri;
                        } else if (!TextUtils.isEmpty(syncFile.sub_uri)) {
                            return syncFile.sub_uri;
                        }
                    }
                }
            }
        }
        // Returns an empty string, never null, when content is null or no part qualifies.
        return "";
    }

    /**
     * title is assigned only here. Because the check is isEmpty, the scan repeats on every call
     * until a type-12 part yields a non-empty message, and among several such parts the last one
     * wins.
     */
    public String getTitleMessage() {
        if (TextUtils.isEmpty(title) && content != null) {
            for (MContent mContent : content) {
                if (ConvertUtil.stringToInt(mContent.getType()) == 12) {
                    title = mContent.getMessage();
                }
            }
        }
        return title;
    }
}
