/*
 * Represents one phone address book entry with its join status. It is built either from JSON or
 * from a database cursor row, and equals compares contacts by phone number and name only.
 */
package com.teltano.loochadroid.model.server;

import android.database.Cursor;
import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressBookContact extends BaseServerEntity {
    /**
     * STATUS_NOT_JOINED and STATUS_INIT share the value "0", so an initial status reads the same
     * as not joined.
     */
    public static final String STATUS_NOT_JOINED = "0";
    public static final String STATUS_IS_FRIEND = "1";
    public static final String STATUS_JOINED = "2";
    public static final String STATUS_INIT = "0";

    public String name;
    public String status;//0：未加入路查 1：是自己好友 2：通讯录未认证好友(已加入路查)
    public String tel;
    public String contactId;
    public String avatar;

    /**
     * Reads the row at the cursor's current position. The cursor must expose all six
     * underscore-prefixed columns, since getColumnIndex gives -1 for a column it does not have.
     */
    public static AddressBookContact fromCursor(Cursor cursor) {
        AddressBookContact contact = new AddressBookContact();
        contact.setId(cursor.getString(cursor.getColumnIndex("_id")));
        contact.name = cursor.getString(cursor.getColumnIndex("_name"));
        contact.tel = cursor.getString(cursor.getColumnIndex("_tel"));
        contact.status = cursor.getString(cursor.getColumnIndex("_status"));
        contact.contactId = cursor.getString(cursor.getColumnIndex("_contact_id"));
        contact.avatar = cursor.getString(cursor.getColumnIndex("_avatar"));

        return contact;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two contacts with no tel and no name match
     * each other; id, status, contactId and avatar play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AddressBookContact) {
            if (TextUtils.equals(tel, ((AddressBookContact) o).tel) &&
                    TextUtils.equals(name, ((AddressBookContact) o).name)) {
                return true;
            }
        }


        return false;
    }
}
