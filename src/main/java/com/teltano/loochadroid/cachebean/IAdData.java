/*
 * Describes an ad entry by type, icon, background, reference id and remaining time. The TYPE_*
 * constants are values for getType, with -1 for third-party adverts. getRefId returns a String
 * while the REF_ID_* constants are ints, so comparing them needs a conversion.
 */
package com.teltano.loochadroid.cachebean;

public interface IAdData {
    int TYPE_IMAGE = 0;
    int TYPE_RANK = 1;
    int TYPE_APPLICATION = 2;
    int TYPE_TOPIC = 3;
    int TYPE_GROUP = 4;
    int TYPE_THIRD_ADVERT = -1;
    int REF_ID_GOOGLE = 500;
    int REF_ID_YOU_DAO = 501;
    int REF_ID_GDT = 505;
    int REF_ID_ADINALL = 509;

    int getType();

    String getIcon();

    String getBackground();

    String getRefId();

    long getRemainTime();
}
