/*
 * Entity for a favorited live item: two users, start time, state fields and a list of MContent
 * parts. The message, name and cover are derived from that list by matching each part's type
 * string. Each result is cached in a package-private field, so once a non-empty value is found,
 * later calls skip the scan. Each scan runs through the whole list without breaking, so when
 * several parts match, the last one wins.
 */
package com.teltano.loochadroid.live.model.server;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoFavorInfo extends BaseServerEntity{
    public static int STATE_NOT_FAVOR = 0;
    public static final int STATE_FAVOR = 1;
    public Long lastRoomId;
    public UserInfo user;
    public UserInfo otherUser;
    public Long startTime;
    public List<MContent> mContents;
    public Integer state;
    public Integer pNum;
    public Integer attentState;
    public Long userId;

    String cover = null;
    String videoName = null;
    String videoMessage = null;

    public String getVideoMessage(){
        // Scans only while no message has been cached and content is present.
        if(TextUtils.isEmpty(videoMessage)&&mContents!=null){
            for(MContent mContent : mContents){
                // A part matches only when its type is exactly the string "0". If the matched
                // message is empty, the cache stays empty and the next call scans again.
                if(!TextUtils.isEmpty(mContent.getType())&&TextUtils.equals(mContent.getType(),String.valueOf(0))){
                    videoMessage = mContent.getMessage();
                }
            }
        }
        return videoMessage;
    }
    public String getVideoName(){
        if(TextUtils.isEmpty(videoName)&&mContents!=null){
            for(MContent mContent : mContents){
                // Same caching scan as getVideoMessage, but for parts whose type is "12".
                if(!TextUtils.isEmpty(mContent.getType())&&TextUtils.equals(mContent.getType(),String.valueOf(12))){
                    videoName = mContent.getMessage();
                }
            }
        }
        return videoName;
    }
    /**
     * Takes parts of type "7" whose base is a SyncFile of type 3, preferring uri over sub_uri.
     * Returns null when none qualify, whereas VideoRoom.getCoverPath returns an empty string in
     * that case.
     */
    public String getCover(){
        if(TextUtils.isEmpty(cover)&&mContents!=null){
            for(MContent mContent : mContents){
                if(!TextUtils.isEmpty(mContent.getType())&&TextUtils.equals(mContent.getType(),String.valueOf(7))){
                    // The cast requires that every part of type "7" carries a SyncFile as its
                    // base, otherwise a ClassCastException is thrown.
                    SyncFile syncFile =  (SyncFile)mContent.getBase();
                    if(ConvertUtil.stringToInt(syncFile.type)==3){
                        if(!TextUtils.isEmpty(syncFile.uri)){
                            cover = syncFile.uri;
                        }else if(!TextUtils.isEmpty(syncFile.sub_uri)){
                            cover = syncFile.sub_uri;
                        }
                    }
                }
            }
        }
        return cover;
    }
}
