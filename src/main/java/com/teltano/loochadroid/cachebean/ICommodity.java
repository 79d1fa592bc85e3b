/*
 * Describes an item by a type from CTYPE_*, a style from STYLE_*, a title, content text, an int
 * credit icon and a credit amount held as a string.
 */
package com.teltano.loochadroid.cachebean;

public interface ICommodity {
    int CTYPE_GIFT = 1;
    int CTYPE_HONORARY = 2;

    int STYLE_NORMAL = 0;
    int STYLE_SPECIAL = 1;

    int getCType();

    int getStyle();

    String getTitle();

    String getContent();

    int getCreditIcon();

    String getCredit();
}
