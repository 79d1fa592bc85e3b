/*
 * Maps one photo list entry from JSON, with photo sizes, owner details and an optional
 * PhotoDetail, and exposes it as a ServerEntity keyed by its string id.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 照片信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoInfo implements ServerEntity<String> {

    /**
     * These are the possible values of type. The field is a primitive int, so JSON without it
     * leaves 0, which matches none of these codes.
     */
    public final static int TYPE_POPULARITY = 1;
    public final static int TYPE_NEWEST = 2;
    public final static int TYPE_SCHOOL = 3;
    public final static int TYPE_TAG = 4;
    public final static int TYPE_USER = 5;

    public String id;
    public int type;
    public String thumb;
    public String thumbWidth;
    public String thumbHeight;
    public String src;
    public String srcWidth;
    public String srcHeight;
    public String count;
    public String distance;
    public String locate;
    public String uId;
    public String uName;
    public String uAvatar;
    public String uBirthday;
    public String uSchoolName;
    public String pGender;
    public String uGender;
    public String uConstellation;
    public PhotoDetail detail;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }

}
