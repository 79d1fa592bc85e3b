/*
 * Complaint record with the users involved, MContent parts, state and times. getBrowseContents
 * picks out the file parts whose SyncFile type is 3, 4, 5 or 6, keeping their order, for browsing.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ComplaintInfo extends BaseServerEntity {
    public UserEntity user;
    public UserEntity otherUser;
    public List<UserEntity> idList;
    public List<MContent> content;
    public String time;
    public Integer state;
    public String updateTime;
    public String desc;
    public Integer disabled;

    public String communityId;
    public String taskId;
    public String userId;

    /**
     * Returns a new list on each call, which is empty when content is null or empty. For example,
     * file parts with types 3, 9 and 5 yield two SyncFiles, those of types 3 and 5.
     */
    public List<Object> getBrowseContents(){
        List<Object> objs = new ArrayList<Object>();

        if(content==null||content.isEmpty()){
            return objs;
        }
        // image file types that can be browsed
        int types[] = {3, 4, 5, 6};
        List<SyncFile> syncFiles = new ArrayList<SyncFile>();
        for(MContent mContent:content){
            // 7: image content
            if(ConvertUtil.stringToInt(mContent.getType())==MContent.TYPE_FILE){
                // Every TYPE_FILE part must carry a SyncFile in getBase, or this cast throws
                // ClassCastException.
                SyncFile syncFile = (SyncFile)mContent.getBase();
                int type = ConvertUtil.stringToInt(syncFile.type);
                for(int item:types){
                    if(item==type){
                        syncFiles.add(syncFile);
                        break;
                    }
                }
            }
        }
        for(int i=0;i<syncFiles.size();i++){
            objs.add(syncFiles.get(i));
        }
        return objs;
    }
}
