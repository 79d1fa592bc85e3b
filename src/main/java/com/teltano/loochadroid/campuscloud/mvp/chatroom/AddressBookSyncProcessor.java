/*
 * Keeps a local table of phone numbers in step with the device contacts and with the server's
 * address-book sync. getContactsToAdd reads the device contacts and the saved rows and diffs them
 * by phone number. It writes the additions and removals in one transaction through
 * saveLocalContacts and returns the new numbers. syncContacts posts an Invite with an "after"
 * cursor held in CacheProcessor, stores the cursor the server returns, and passes each returned
 * record to saveEntity. saveEntityToDb here merges a record into the existing row for that number.
 * uploadInvite posts an invite and reports success only for status "0".
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.model.server.InviteRecord;
import com.teltano.loochadroid.model.server.ServerResponseCampusSpace;
import com.teltano.loochadroid.model.server.campus.InfoList;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.InviteProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PhoneNumberFormatter;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookSyncProcessor extends NewBaseProcessor<AddressBookContact> implements InviteProcessor {

    @Override
    protected Class<AddressBookContact> getEntityClass() {
        return AddressBookContact.class;
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ADDRESS_BOOK_URI, null);
        return true;
    }

    @Override
    public String getTableName() {
        return "_contract";
    }

    /**
     * Puts only non-empty fields into the values, so an update built from them leaves columns with
     * empty fields untouched instead of blanking them. Example: a contact with tel and name but no
     * avatar yields only _tel and _name.
     */
    private ContentValues toContentValues(AddressBookContact contact) {
        ContentValues contentValues = new ContentValues();
        if (!TextUtils.isEmpty(contact.getId())) {
            contentValues.put("_id", contact.getId());
        }
        if (!TextUtils.isEmpty(contact.tel)) {
            contentValues.put("_tel", contact.tel);
        }
        if (!TextUtils.isEmpty(contact.contactId)) {
            contentValues.put("_contact_id", contact.contactId);
        }
        if (!TextUtils.isEmpty(contact.status)) {
            contentValues.put("_status", contact.status);
        }

        if (!TextUtils.isEmpty(contact.name)) {
            contentValues.put("_name", contact.name);
        }
        if (!TextUtils.isEmpty(contact.avatar)) {
            contentValues.put("_avatar", contact.avatar);
        }
        return contentValues;
    }

    /**
     * Matches rows by phone number. With source 1 it inserts unless exactly one row already has
     * the number. With source 0 it takes the first match, overlays the incoming non-empty values,
     * and writes the result back to every row with that number. Any other source value, or source
     * 0 with no match, changes nothing.
     */
    private void upsertContact(AddressBookContact friendContact, SQLiteDatabase db, int source) {
        Cursor cursor = null;
        try {
            // Ordering by _status decides which row moveToFirst picks when one number has several
            // rows.
            cursor = db.query(getTableName(), null, "_tel=?", new String[]{friendContact.tel}, null, null, "_status");
            // source 为 1 时插入缺少的记录，为 0 时把新字段合并到已存的记录
            if (source == 1 && (cursor == null || cursor.getCount() != 1)) {
                db.insert(getTableName(), null, toContentValues(friendContact));
            } else if (source == 0 && cursor.moveToFirst()) {
                AddressBookContact savedContact = AddressBookContact.fromCursor(cursor);
                // Empty and "0" both count as "no value", so a server record never resets a saved
                // contactId or status. Example: incoming status "2" over a saved "1" gives "2"; an
                // incoming "0" keeps "1".
                if (!TextUtils.isEmpty(friendContact.contactId) && !TextUtils.equals(friendContact.contactId, "0")) {
                    savedContact.contactId = friendContact.contactId;
                }
                if (!TextUtils.isEmpty(friendContact.status) && !TextUtils.equals(friendContact.status, "0")) {
                    savedContact.status = friendContact.status;
                }
                if (!TextUtils.isEmpty(friendContact.avatar) && !TextUtils.equals(friendContact.avatar, "")) {
                    savedContact.avatar = friendContact.avatar;
                }
                // The merged contact's own tel is the match, so every duplicate row for that
                // number gets the same values.
                db.update(getTableName(), toContentValues(savedContact), "_tel=?", new String[]{savedContact.tel});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * A contact counts as synced when FriendProcessor reports an alias for its id. syncContacts
     * uses this to choose status "1" or "2".
     */
    private boolean isSynced(String contactId) {
        FriendProcessor processor = ProcessorFactory.getProcessor(FriendProcessor.class);
        return processor.hasAlias(contactId);
    }

    /**
     * Preference key in the "storexml" file read by isServerChanged. Nothing in this class writes
     * it.
     */
    private static String changeDevicesKey = "key_change_servers_devices_id";

    /**
     * 同步通讯录时是否带上 change 参数，未设置时为 true
     */
    private boolean isServerChanged() {
        return AppContext.getInstance().getSharedPreferences("storexml", AppContext.MODE_PRIVATE).getBoolean(changeDevicesKey, true);
    }

    /**
     * Reads the device phone entries, normalizing each number with PhoneNumberFormatter. Entries
     * whose formatted number is empty are dropped, and a missing display name falls back to the
     * number. A contact with several numbers yields one entry per number.
     */
    public List<AddressBookContact> readLocalPhoneContacts(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<AddressBookContact> localContacts = new ArrayList<AddressBookContact>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    String tel = PhoneNumberFormatter.format(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
                    if (!TextUtils.isEmpty(tel)) {
                        AddressBookContact localContact = new AddressBookContact();
                        localContact.tel = tel;
                        if (!TextUtils.isEmpty(displayName)) {
                            localContact.name = displayName;
                        } else {
                            localContact.name = tel;
                        }
                        localContacts.add(localContact);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return localContacts;
    }

    /**
     * Loads only _id and _tel of each saved row, which is all the diff in getContactsToAdd
     * compares.
     */
    public List<AddressBookContact> readSavedContacts(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<AddressBookContact> localContacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    ProviderUris.ADDRESS_BOOK_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String loochaId = cursor.getString(cursor.getColumnIndex("_id"));
                    String tel = cursor.getString(cursor.getColumnIndex("_tel"));
                    AddressBookContact localContact = new AddressBookContact();
                    localContact.tel = tel;
                    localContact.setId(loochaId);
                    localContacts.add(localContact);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return localContacts;
    }

    @Override
    public List<AddressBookContact> getContactsToAdd(Context context) {
        List<AddressBookContact> phoneContacts = readLocalPhoneContacts(context);
        List<AddressBookContact> savedContacts = readSavedContacts(context);
        List<AddressBookContact> contactToAdd = new ArrayList<>();
        List<AddressBookContact> contactToDelete = new ArrayList<>(savedContacts);
        for (AddressBookContact phoneContact : phoneContacts) {
            boolean hasDelete = false;
            for (AddressBookContact savedContact : savedContacts) {
                if (TextUtils.equals(phoneContact.tel, savedContact.tel)) {
                    // Removing an entry that is no longer in the list does nothing, so a saved
                    // number matched by several device entries is simply kept.
                    contactToDelete.remove(savedContact);
                    hasDelete = true;
                }
            }
            if (!hasDelete) {
                contactToAdd.add(phoneContact);
            }
        }

        if (contactToDelete.isEmpty()) {
             // The diff is written to the table before the additions are returned, whichever
             // branch runs.
             saveLocalContacts(contactToAdd,contactToDelete,false);
            return contactToAdd;
        }
        saveLocalContacts(contactToAdd,contactToDelete,true);
        return contactToAdd;
    }

    /**
     * All additions and deletions run in one transaction: each addition updates by number and
     * inserts only when no row changed, then deletions run. An exception is logged and swallowed,
     * and the transaction ends without being marked successful, so SQLite rolls it back. A number
     * repeated in addingContacts is inserted once and updated the second time.
     */
    public void saveLocalContacts(List<AddressBookContact> addingContacts, List<AddressBookContact> deletingContacts, boolean needClear) {
        SQLiteDatabase database = null;
        try {
            database = DatabaseManager.getInstance().getWritableDatabase();
            database.beginTransaction();
            for (AddressBookContact user : addingContacts) {
                ContentValues contentValues = new ContentValues();
                if (!TextUtils.isEmpty(user.tel)) {
                    contentValues.put("_tel", user.tel);
                }

                if (!TextUtils.isEmpty(user.name)) {
                    contentValues.put("_name", user.name);
                }
                // The update writes only _tel and _name, so status, avatar and contactId already
                // merged from the server survive a local resync.
                int update = database.update(getTableName(), contentValues, "_tel=?", new String[]{user.tel});
                if (update <= 0) {
                    database.insert(getTableName(), null, toContentValues(user));
                }
            }

            for (AddressBookContact user : deletingContacts) {
                database.delete(getTableName(), "_tel=?", new String[]{user.tel});
            }

            // Without this mark, endTransaction rolls back every write above.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil2.log("saveLocalContact", "saveLocalContact");
            e.printStackTrace();
        } finally {
            database.endTransaction();
            // Observers are notified even when the transaction failed.
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ADDRESS_BOOK_URI, null);
        }
    }


    @Override
    public void saveEntityToDb(final AddressBookContact entity, SQLiteDatabase db) throws Exception {
        // Merge mode 0 updates existing rows by number and never inserts a number the device table
        // lacks.
        upsertContact(entity, db, 0);
    }

    @Override
    public void deleteEntityFromDb(AddressBookContact entity, SQLiteDatabase db) throws Exception {
        // Deletes every row with the entity's number, not only one by id.
        db.delete(getTableName(), "_tel=?", new String[]{entity.tel});
    }

    @Override
    public void syncContacts(final Invite invite) throws ConnectException, HttpException, HttpRequestStatusException {
        ServerResponseCampusSpace serverResponse;
        //建立请求参数,http头字段参数
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paraList = new ArrayList<>();
        ParamEntity key = new ParamSendEntity();
        key.setParaName("key");
        // The device secret is sent as the "key" parameter.
        key.setContenBody(LoochaCookie.getDeviceSecret());

        ParamEntity version = new ParamSendEntity();
        version.setParaName("v");
        version.setContenBody(String.valueOf(1));
        paraList.add(version);
        // The cursor is kept per user, so switching accounts does not reuse another user's
        // position.
        String sqlKey = "_AddressBook_" + LoochaCookie.getLoochaUserId();
        String currentIndex = CacheProcessor.getInstance().getCachedValue(sqlKey);
        if (StringUtil.isEmpty(currentIndex)) {
            // With no cached cursor the first sync asks for records after "1".
            currentIndex = "1";
        }
        ParamEntity after = new ParamSendEntity();
        after.setParaName("after");
        after.setContenBody(currentIndex);

        // Parameters go out in the order v, optional change, key, after.
        if (isServerChanged()) {
            ParamEntity change = new ParamSendEntity();
            change.setParaName("change");
            change.setContenBody("1");
            paraList.add(change);
        }
        paraList.add(key);
        paraList.add(after);
        serverResponse = postToCloud(headers, UrlConstant.ADDRESS_BOOK_SYNC, invite, paraList, ServerResponseCampusSpace.class);
        if (serverResponse != null && serverResponse.infoList != null) {
            final InfoList infoList = serverResponse.infoList;
            // The new cursor is stored before the records are merged, so the next sync continues
            // after this batch.
            CacheProcessor.getInstance().saveCachedValue(DatabaseManager.getInstance().getWritableDatabase(), sqlKey, infoList.after);
            for (InviteRecord inviteLog : infoList.list) {
                if (inviteLog != null) {
                    String tel = inviteLog.mobile;
                    String contactId = inviteLog.id;
                    String avatar = inviteLog.avatar;
                    AddressBookContact friendContact = new AddressBookContact();
                    friendContact.contactId = contactId;
                    friendContact.tel = tel;
                    friendContact.avatar = avatar;
                    // Numbers that already map to a friend alias get status "1"; all others get
                    // "2".
                    if (isSynced(contactId)) {
                        friendContact.status = "1";
                    } else {
                        friendContact.status = "2";
                    }
                    saveEntity(friendContact);
                }
            }
        }
    }

    @Override
    public boolean uploadInvite(Invite invite) throws ConnectException, HttpException, HttpRequestStatusException {
        //建立Http 请求参数,http头字段参数
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paraList = new ArrayList<ParamEntity>();
        invite.user = LoochaCookie.getLoochaUserId();
        BaseServerResponse response = postToCloud(headers, UrlConstant.INVITE_UPLOAD, invite, paraList, BaseServerResponse.class);
        if (response != null && TextUtils.equals(response.getStatus(), "0")) {
            return true;
        }
        return false;
    }
}
