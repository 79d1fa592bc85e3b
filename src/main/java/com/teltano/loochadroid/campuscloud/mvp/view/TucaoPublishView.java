/*
 * View contract for a publish screen that adds or removes file attachments, singly or in bulk,
 * adds images and faces, and shows the anonymous option for a user identity.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface TucaoPublishView extends IView {
    void addAttachment(CacheFile cache);
    void addAttachments(List<CacheFile> caches);
    void addFace(FaceObject faceObject);
    void addImageAttachment(CacheFile cache);
    void removeAttachment(CacheFile cache);
    void showAnonymousOption(long userIdentityID);
}
