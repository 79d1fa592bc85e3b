/*
 * Copies the phone's contact numbers into the local _contact_invite table, uploads the rows not
 * yet sent, and records which numbers the server reports as registered; it also syncs invite
 * rewards into _invite_reward and sends invites. importPhoneContacts reads ContactsContract phone
 * rows and submits SaveContactsTask to the database executor, which merges them in one transaction
 * and then queues PostContactsTask. That task posts the unuploaded rows through postLocalContacts,
 * whose response submits MarkRegisteredTask, MarkUploadedTask and RequestAfterSaveTask. State is
 * shared through the singleton returned by getInstance, CacheProcessor keys holding paging values
 * and reward totals, and a SharedPreferences flag.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.model.server.InviteRecord;
import com.teltano.loochadroid.model.server.InviteRecords;
import com.teltano.loochadroid.model.server.SMSRequest;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusSpace;
import com.teltano.loochadroid.model.server.UserMobile;
import com.teltano.loochadroid.model.server.campus.InfoList;
import com.teltano.loochadroid.model.server.campus.InviteContact;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PhoneNumberFormatter;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Every nested task reaches the processor through getInstance(), so all database and network work
 * in this class runs against the one shared instance.
 */
public class ContactInviteProcessor extends AbstractBaseProcessor<InfoList> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ContactInviteProcessor instance = null;
    /**
     * The order matters: importPhoneContacts reads these columns by index, 0 display name, 1
     * number, 2 photo id, 3 contact id, 4 data version.
     */
    private final static String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.PHOTO_ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DATA_VERSION,};

    /**
     * Boolean key in the "storexml" preferences, written by saveChangeFlag and read by
     * isChangeFlagSet.
     */
    private static String CHANGE_FLAG_KEY = "key_change_servers_devices_id";

    /**
     * Builds the upload payload from the local table, not from the phone: a null search key makes
     * queryContactsForUpload return only rows whose _is_uploaded is 'false', ordered by pinyin.
     */
    private List<UserMobile> readAddressBook(Context context) {
        List<UserMobile> users = new ArrayList<>();

        Cursor c = getInstance().queryContactsForUpload(context, null);
        if (c != null) {
            while (c.moveToNext()) {
                // These are _contact_invite column names, so the cursor must come from the local
                // table rather than from ContactsContract.
                String phoneNumber = c.getString(c.getColumnIndex("_number"));
                String displayName = c.getString(c.getColumnIndex("_display_name"));

                if (!TextUtils.isEmpty(phoneNumber)) {
                    UserMobile user = new UserMobile();
                    user.mobile = phoneNumber;
                    // A row with a number but a blank name is sent with the number as its name,
                    // e.g. number "5551234" and empty name gives name "5551234".
                    user.name = StringUtil.isEmpty(displayName) ? phoneNumber : displayName;
                    users.add(user);
                    LogUtil2.log("ContactInviteProcessor", "phoneNumber ", phoneNumber, " displayName ", displayName);
                }
            }
            c.close();
        }
        return users;
    }

    public static ContactInviteProcessor getInstance() {
        if (instance == null) {
            instance = new ContactInviteProcessor();
        }
        return instance;
    }

    /**
     * Always returns 0; callers that need the number of contacts read must call
     * importPhoneContacts directly.
     */
    public int importContacts() {
        importPhoneContacts(AppContext.getInstance());
        return 0;
    }

    /**
     * Returns how many phone rows had a non-empty formatted number, but the rows are written later
     * by SaveContactsTask, so the table may not hold them yet when this returns. Each phone data
     * row becomes its own entry, so a contact with two numbers yields two entries with the same
     * contact id.
     */
    public int importPhoneContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<InviteContact> iPhones = new ArrayList<InviteContact>();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                //得到手机号码
                String phoneNumber = phoneCursor.getString(1);
                // The emptiness check below runs on the formatted value, so a number that formats
                // to an empty string is dropped too.
                phoneNumber = PhoneNumberFormatter.format(phoneNumber);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                InviteContact iPhone = new InviteContact();
                //联系人名称
                String displayName = phoneCursor.getString(0);
                Long contactId = phoneCursor.getLong(3);
                int version = phoneCursor.getInt(4);
                Long photoId = phoneCursor.getLong(2);
                iPhone.contactId = String.valueOf(contactId);
                iPhone.name = displayName;
                iPhone.number = phoneNumber;
                iPhone.photoId = String.valueOf(photoId);
                iPhone.version = String.valueOf(version);
                // New entries start unregistered and unuploaded; these values only take effect on
                // insert, because updateContact writes the flags only when the number changed.
                iPhone.isRegistered = String.valueOf("false");
                iPhone.isUploaded = String.valueOf("false");
                iPhones.add(iPhone);
            }
            phoneCursor.close();
        }
        // With no usable numbers no task is submitted, so no upload is triggered either.
        if (iPhones.size() > 0) {
            DatabaseManager.getInstance().submit(new SaveContactsTask(iPhones));
        }
        return iPhones.size();
    }

    /**
     * Merges a batch of phone entries into _contact_invite inside one transaction, then notifies
     * observers and queues the upload. saveContact catches its own exceptions, so one bad entry is
     * logged and skipped while the rest of the batch still commits.
     */
    static class SaveContactsTask extends BackgroundExecutor.DatabaseTask {

        List<InviteContact> contacts;

        public SaveContactsTask(List<InviteContact> contacts) {
            this.contacts = contacts;
            // Uses priority -1, the same as the other database write tasks in this class.
            this.setPriority(-1);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
            database.beginTransaction();
            try {
                for (InviteContact contact : contacts) {
                    getInstance().saveContact(contact, database);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                getInstance().notifyContactsChanged();
                // Queued in finally after endTransaction, so the upload is started once the batch
                // is committed or rolled back, and is queued even if the loop threw.
                LoochaExecutor.getInstance().execute(new PostContactsTask());
            }
            return false;
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: "O'Neil" becomes "O''Neil"; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * With a key, searches every row whose pinyin or display name contains the key or whose number
     * starts with it, whatever its upload state; with no key, returns only rows not yet uploaded.
     * Both forms sort by _pinyin. Example: key "13" matches numbers like "138…" and names or
     * pinyin containing "13".
     */
    public Cursor queryContactsForUpload(Context context, String key) {
        String where = "SELECT * FROM _contact_invite";
        if (!StringUtil.isEmpty(key)) {
            key = escapeSql(key);
            where += (" WHERE (_pinyin like '%" + key + "%'");
            where += (" OR _number like '" + key + "%'");
            where += (" OR _display_name like '%" + key + "%')");
            where += " ORDER BY _pinyin ";
        } else {
            where += (" WHERE _is_uploaded='false'");
            where += " ORDER BY _pinyin ";
        }
        return DatabaseManager.getInstance().query(where);
    }


    /**
     * Same search as queryContactsForUpload but limited to unregistered rows; the parentheses
     * around the three ORs make the AND apply to all of them. SQLite column names are
     * case-insensitive, so _IS_REGISTERED is the _is_registered column.
     */
    public Cursor queryInvitableContacts(Context context, String key) {
        String where = "SELECT * FROM _contact_invite";
        if (!StringUtil.isEmpty(key)) {
            key = escapeSql(key);
            where += (" WHERE (_pinyin like '%" + key + "%'");
            where += (" OR _number like '" + key + "%'");
            where += (" OR _display_name like '%" + key + "%')");
            where += (" AND _IS_REGISTERED='false'");
            where += " ORDER BY _pinyin ";
        } else {
            where += (" Where _IS_REGISTERED='false'");
            where += " ORDER BY _pinyin ";
        }
        return DatabaseManager.getInstance().query(where);
    }

    /**
     * Runs the import off the caller's thread; the import in turn submits the database save, which
     * queues the upload.
     */
    public void importPhoneContactsAsync() {
        LoochaExecutor.getInstance().execute(new PostLocalContactsTask());
    }

    /**
     * Executor task that performs the phone import; it reports that it needs a logged-in user, as
     * the upload it leads to carries the user id.
     */
    static class PostLocalContactsTask extends LoochaExecutor.RoundRobinTask {

        public PostLocalContactsTask() {
            setPriority(0);
        }

        @Override
        public boolean requiresLogin() {
            return true;
        }

        @Override
        public boolean processNext() throws Exception {
            getInstance().importPhoneContacts(AppContext.getInstance());
            return false;
        }
    }

    /**
     * Sets _is_uploaded to 'true' on every row still 'false' through markAllUploaded, then tells
     * CONTACT_INVITE observers to reload.
     */
    void markUploaded(String isUploaded) {
        markAllUploaded("true", DatabaseManager.getInstance().getWritableDatabase());
        getInstance().notifyContactsChanged();
    }

    /**
     * Merges one phone entry. A row with the same contact id is updated only when its stored
     * version differs, and its upload and registration flags are reset only if the number also
     * changed; an unchanged version leaves the row alone. With no row for the id, an existing row
     * with the same number blocks the insert, so each number is stored once. Example: stored id 42
     * version "3" number A, phone now version "4" number B, gives an update that marks the row
     * unuploaded and unregistered, so the next upload sends it.
     */
    void saveContact(InviteContact contact, SQLiteDatabase database) {

        if (contact != null) {
            Cursor cursor = queryContactById(contact.contactId);
            Cursor cursorByNumber = queryContactsByNumber(contact.number);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String version = cursor.getString(cursor.getColumnIndex("_version"));
                        String number = cursor.getString(cursor.getColumnIndex("_number"));
                        // If the stored version is null, equals throws; the catch below logs it
                        // and the entry is left unchanged.
                        if (!version.equals(contact.version)) {
                            if(!number.equals(contact.number)){
                                updateContact(contact, database,true);
                            }else{
                                updateContact(contact, database,false);
                            }
                        }
                        // Returning from inside try still runs finally, so both cursors are closed
                        // on every path.
                        return;
                    }
                }
                if (cursorByNumber != null) {
                    if (cursorByNumber.moveToFirst()) {
                        // The number is already stored under another contact id, so nothing is
                        // written.
                        return;
                    }
                }
                insertContact(contact, database);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (cursorByNumber != null) {
                    cursorByNumber.close();
                }
            }
        }
    }

    /**
     * Marks every row whose stored number equals this string exactly; a null number is ignored,
     * and a number in a different format matches nothing.
     */
    void markRegistered(String number, SQLiteDatabase database) {
        if (number != null) {
            ContentValues values = new ContentValues();
            values.put("_is_registered", String.valueOf("true"));
            database.update("_contact_invite", values, "_number =?", new String[]{number});
        }
    }

    /**
     * Posts the address book with four query values: after (the saved paging value), v fixed at 1,
     * key set to the device id, and change=1 while the preference flag is set. An empty or null
     * address book returns at once, so nothing is sent and no paging value is saved. The response
     * only schedules database tasks; none of them runs on this thread.
     */
    public void postLocalContacts(Invite invite) {

        List phoneBook = invite.addressBook;
        if (phoneBook == null || phoneBook.isEmpty()) return;

        String uid = LoochaCookie.getLoochaUserId();
        HashMap<String, String> pathValue = new HashMap<String, String>();
        pathValue.put("user_id", uid);

        try {
            LogUtil2.log("ContactInviteProcessor", "onPostLocalContactsToCloud begin");
            List<ParamEntity> listParams = new Vector<>();

            ParamEntity paramsAfter = new ParamSendEntity();
            paramsAfter.setParaName("after");
            String tempAfter = CacheProcessor.getInstance().getValue("_contact_invite_request_after");
            // With no saved paging value the first request sends after=1.
            if (tempAfter != null) {
                paramsAfter.setContenBody(tempAfter);
            } else {
                paramsAfter.setContenBody("1");
            }
            listParams.add(paramsAfter);

            ParamEntity paramsVer = new ParamSendEntity();
            paramsVer.setParaName("v");
            paramsVer.setContenBody(1 + "");
            listParams.add(paramsVer);

            ParamEntity paramsKey = new ParamSendEntity();
            paramsKey.setParaName("key");
            paramsKey.setContenBody(DeviceUtil.getDeviceId(AppContext.getInstance()));
            listParams.add(paramsKey);
            // isChangeFlagSet defaults to true, so change=1 is sent until saveChangeFlag(false)
            // has been stored.
            if (isChangeFlagSet()) {
                ParamEntity paramsChange = new ParamSendEntity();
                paramsChange.setParaName("change");
                paramsChange.setContenBody("1");
                listParams.add(paramsChange);
            }
            ServerResponseCampusSpace response = getInstance().postEntityWithParamsToCloud(pathValue, UrlConstant.POST_ADDRESS_BOOK, invite, listParams, ServerResponseCampusSpace.class);
            if (response != null) {
                // Each string in infos is matched against _number by markRegistered.
                if (response.infoList != null && response.infoList.infos != null && response.infoList.infos.size() > 0) {
                    DatabaseManager.getInstance().submit(new MarkRegisteredTask(response.infoList.infos));
                }
                // Only status "0" marks rows uploaded; any other status leaves them 'false', so
                // they are sent again by the next upload.
                if ("0".equals(response.getStatus())) {
                    DatabaseManager.getInstance().submit(new MarkUploadedTask());
                }
                if (response.infoList != null) {
                    // Stored under "_contact_invite_request_after" and sent as the after value of
                    // the next upload.
                    DatabaseManager.getInstance().submit(new RequestAfterSaveTask(response.infoList.after));
                }
            }
            LogUtil2.log("ContactInviteProcessor", "onPostLocalContactsToCloud status:", response.getStatus());

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Tells observers of ProviderUris.CONTACT_INVITE to reload; the write tasks call it from
     * finally, so it fires even after a rolled-back batch.
     */
    public boolean notifyContactsChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.CONTACT_INVITE, null);
        return true;
    }

    /**
     * Same notification for ProviderUris.REWARD, used after invite reward syncs.
     */
    public boolean notifyRewardsChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.REWARD, null);
        return false;
    }

    /**
     * Sends the current user's id together with every row not yet uploaded.
     */
    void postAddressBook(Context context) {
        Invite invite = new Invite();
        invite.user = LoochaCookie.getLoochaUserId();
        invite.addressBook = readAddressBook(context);
        postLocalContacts(invite);
    }

    /**
     * Posts the chosen numbers to INVITE_MOBILES; the response is only logged and any exception is
     * printed and swallowed, so callers get no result.
     */
    public void postInvite(Invite invite) {
        HashMap<String, String> pathValue = new HashMap<String, String>();
        pathValue.put("user_id", LoochaCookie.getLoochaUserId());

        try {
            LogUtil2.log("ContactInviteProcessor", "onPostLocalContactsToCloud begin");
            ServerResponse response = postEntityToCloudServerResponse(pathValue, UrlConstant.INVITE_MOBILES, invite);
            LogUtil2.log("ContactInviteProcessor", "onPostLocalContactsToCloud status:", response.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the numbers with the logged-in user's id before posting.
     */
    void inviteMobiles(Context context, List<String> mobiles) {
        Invite invite = new Invite();
        invite.user = LoochaCookie.getLoochaUserId();
        invite.mobiles = mobiles;
        postInvite(invite);
    }

    /**
     * Upload task queued by SaveContactsTask after each save batch; it requires a logged-in user
     * and uses priority 1.
     */
    static class PostContactsTask extends LoochaExecutor.RoundRobinTask {

        public PostContactsTask() {
            setPriority(1);
        }

        @Override
        public boolean requiresLogin() {
            return true;
        }

        @Override
        public boolean processNext() throws Exception {
            getInstance().postAddressBook(AppContext.getInstance());
            return false;
        }
    }

    /**
     * Task queued by inviteMobilesAsync; it keeps the list it was given and posts it when run.
     */
    static class InviteMobilesTask extends LoochaExecutor.RoundRobinTask {

        private List<String> mobiles;

        public InviteMobilesTask(List<String> mobiles) {
            this.mobiles = mobiles;
            setPriority(1);
        }

        @Override
        public boolean requiresLogin() {
            return true;
        }

        @Override
        public boolean processNext() throws Exception {
            getInstance().inviteMobiles(AppContext.getInstance(), mobiles);
            return false;
        }
    }

    /**
     * Marks all pending rows uploaded. markUploaded fetches the writable database itself and
     * notifies observers, and this task notifies again in finally, so observers receive two change
     * notifications.
     */
    static class MarkUploadedTask extends BackgroundExecutor.DatabaseTask {

        public MarkUploadedTask() {
            this.setPriority(-1);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
            database.beginTransaction();
            try {
                getInstance().markUploaded("true");
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                getInstance().notifyContactsChanged();
            }
            return false;
        }
    }

    /**
     * Marks a batch of numbers registered. The inner catch means an exception skips
     * setTransactionSuccessful, so endTransaction rolls back every number in the batch, yet
     * observers are still notified.
     */
    static class MarkRegisteredTask extends BackgroundExecutor.DatabaseTask {
        List<String> numbers;

        public MarkRegisteredTask(List<String> numbers) {
            this.numbers = numbers;
            this.setPriority(-1);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
            database.beginTransaction();
            try {
                try {
                    for (String number : numbers) {
                        getInstance().markRegistered(number, database);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                database.endTransaction();
                getInstance().notifyContactsChanged();
            }
            return false;
        }
    }

    /**
     * Saves the paging value from the upload response so the next postLocalContacts call can send
     * it as after.
     */
    static class RequestAfterSaveTask extends BackgroundExecutor.DatabaseTask {
        String after;

        public RequestAfterSaveTask(String after) {
            this.after = after;
            this.setPriority(-1);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
            database.beginTransaction();
            try {
                CacheProcessor.getInstance().putValueWithExtra(database, "_contact_invite_request_after", after, null);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return false;
        }
    }

    public void inviteMobilesAsync(List<String> mobiles) {
        LoochaExecutor.getInstance().execute(new InviteMobilesTask(mobiles));
    }


    /**
     * Overwrites every stored column of the reward row with the same mobile; unlike
     * insertInviteReward, empty id and money are written as given rather than replaced by "0".
     */
    public void updateInviteReward(InviteRecord inviteRecord, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_user_id", inviteRecord.id);
        values.put("_name", inviteRecord.name);
        values.put("_avatar", inviteRecord.avatar);
        values.put("_enterprise_id", inviteRecord.enterprise_id);
        values.put("_mobile", inviteRecord.mobile);
        values.put("_count", inviteRecord.count);
        values.put("_money", inviteRecord.money);
        values.put("_receive", inviteRecord.receive);
        db.update("_invite_reward", values, "_mobile=?", new String[]{inviteRecord.mobile});
    }

    /**
     * Rewrites the contact row keyed by _contact_id and returns true when at least one row
     * changed. When the converter yields empty pinyin the lower-cased name is used instead, e.g.
     * "Anna" gives "anna". Upload and registration flags are reset only when phoneChanged is true,
     * so a contact whose only change is its name stays uploaded.
     */
    public boolean updateContact(InviteContact contact, SQLiteDatabase db, boolean phoneChanged) {
        ContentValues cv = new ContentValues();
        cv.put("_display_name", contact.name);
        String pinyin = PinyinConverter.toPinyin(contact.name);
        if (StringUtil.isEmpty(pinyin) && contact.name != null) {
            pinyin = contact.name.toLowerCase();
        }
        cv.put("_pinyin", pinyin);
        cv.put("_number", contact.number);
        cv.put("_photo_id", contact.photoId);
        cv.put("_version", contact.version);
        if(phoneChanged) {
            cv.put("_is_uploaded", "false");
            cv.put("_is_registered", "false");
        }
        String where = "_contact_id=?";
        if (db.update("_contact_invite", cv, where, new String[]{contact.contactId}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts with bound parameters, so values need no escaping. The pinyin fallback lower-cases
     * the name; if the name is null there, the call throws, and saveContact catches and logs it.
     */
    public void insertContact(InviteContact contact, SQLiteDatabase db) throws Exception {
        String contactId = contact.contactId;
        String contactName = contact.name;
        String contactNumber = contact.number;
        String isFriend = contact.isFriend;
        String isRegistered = contact.isRegistered;
        String pinyin = PinyinConverter.toPinyin(contactName);
        String userId = contact.userId;
        String isUpload = contact.isUploaded;
        String photoId = contact.photoId;
        String version = contact.version;

        if (StringUtil.isEmpty(pinyin)) {
            pinyin = contactName.toLowerCase();
        }
        String sql = "INSERT INTO _contact_invite (_contact_id, _display_name, _number, _photo_id, _version, _pinyin, _is_friend, _is_registered,_user_id,_is_uploaded) VALUES (?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new String[]{contactId, contactName, contactNumber, photoId, version, pinyin, isFriend, isRegistered, userId, isUpload});
    }

    /**
     * Returns true when at least one row moved from 'false' to 'true', false when none were
     * pending.
     */
    public boolean markAllUploaded(String isUploaded, SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        cv.put("_is_uploaded", "true");
        String where = "_is_uploaded=?";
        if (db.update("_contact_invite", cv, where, new String[]{"false"}) > 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * An empty id drops the WHERE clause, so every row is returned.
     */
    public Cursor queryContactById(String id) {
        String sql = "SELECT * FROM _contact_invite";
        if (!StringUtil.isEmpty(id)) {
            sql += " WHERE _contact_id='" + escapeSql(id) + "'";
        }
        sql += " ORDER BY _pinyin ";
        return DatabaseManager.getInstance().query(sql);
    }

    /**
     * An empty number drops the WHERE clause, so every row is returned.
     */
    public Cursor queryContactsByNumber(String number) {
        String sql = "SELECT * FROM _contact_invite";
        if (!StringUtil.isEmpty(number)) {
            sql += " WHERE _number='" + escapeSql(number) + "'";
        }
        sql += " ORDER BY _pinyin ";
        return DatabaseManager.getInstance().query(sql);
    }


    /**
     * Applies one page of invite rewards. The total is stored whenever records are present, and
     * the reward paging value only when the record list exists; both are written before the
     * transaction begins. Each record is updated or inserted by mobile; a failing
     * cacheVerifiedUser call is logged and skipped, while any other failure rolls back the whole
     * page.
     */
    class InviteRewardSyncTask extends BackgroundExecutor.DatabaseTask {

        private InviteRecords inviteRecords;

        public InviteRewardSyncTask(InviteRecords inviteRecords) {
            this.inviteRecords = inviteRecords;
            this.setPriority(0);
        }

        @Override
        public boolean execute() throws Exception {
            SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
            if (inviteRecords != null) {
                CacheProcessor.getInstance().putValue(database, "_invite_reward_reward_total", inviteRecords.total);
            }
            if (inviteRecords == null || inviteRecords.records == null) {
                return false;
            }
            CacheProcessor.getInstance().putValue(database, "_invite_reward_after", inviteRecords.after);
            database.beginTransaction();
            try {
                try {
                    SQLiteDatabase cachedDb = DatabaseManager.getInstance().getWritableDatabase();
                    for (InviteRecord record : inviteRecords.records) {
                        if (hasInviteReward(record, database)) {
                            updateInviteReward(record, database);
                        } else {
                            insertInviteReward(record, database);
                        }
                        try {
                            ProcessorFactory.get(CachedIdProcessor.class).cacheVerifiedUser(record, cachedDb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                database.endTransaction();
                getInstance().notifyRewardsChanged();
            }
            return false;
        }
    }

    /**
     * Requests rewards after the saved paging value, defaulting to "0" when it is empty. Returns
     * the number of records in the response, or 0 when there is no response, no inviteRecords, or
     * the request throws; the records are stored later by InviteRewardSyncTask.
     */
    public int fetchInviteRewards(Context context) {
        String after = CacheProcessor.getInstance().getValue("_invite_reward_after");
        if (StringUtil.isAnyEmpty(new String[]{after})) {
            after = "0";
        }
        try {
            HashMap<String, String> pathValue = new HashMap<String, String>();
            pathValue.put("user_id", LoochaCookie.getLoochaUserId());

            List<ParamEntity> listParams = new ArrayList<ParamEntity>();
            ParamEntity paramsAfter = new ParamSendEntity();
            paramsAfter.setParaName("after");
            paramsAfter.setContenBody(String.valueOf(after));
            listParams.add(paramsAfter);
            ServerResponse response = postListToCloud(pathValue, UrlConstant.INVITE_REWARDS, listParams, ServerResponse.class);
            if (response != null) {
                if (response.inviteRecords != null) {
                    DatabaseManager.getInstance().submit(new InviteRewardSyncTask(response.inviteRecords));
                    return response.inviteRecords.records.size();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Empty or null id and money are stored as "0", e.g. id "" and money null become "0" and "0".
     * Rows with _user_id '0' are left out by the non-"0" branch of queryInviteRewards.
     */
    public void insertInviteReward(InviteRecord record, SQLiteDatabase db) throws Exception {
        String sql = "INSERT INTO _invite_reward (_user_id, _name, _avatar, _enterprise_id, _mobile, _count, _money, _receive) VALUES (?,?,?,?,?,?,?,?)";

        db.execSQL(sql, new String[]{
                StringUtil.isAnyEmpty(new String[]{record.id}) ? "0" : record.id, record.name, record.avatar, record.enterprise_id, record.mobile, record.count,
                StringUtil.isAnyEmpty(new String[]{record.money}) ? "0" : record.money, record.receive});
    }


    /**
     * For userId "0", lists every reward row joined to local contacts by number, so each mobile
     * gets its local display name, grouped to one row per mobile; for any other value, lists only
     * rows with a real user id. The argument is only compared with "0".
     */
    public Cursor queryInviteRewards(String userId) {
        String sql = null;
        if ("0".equals(userId)) {
            sql = "SELECT a._id, a._mobile,a._user_id,a._name,a._avatar,a._enterprise_id,a._count,a._money,a._receive,b._display_name"
                    + " FROM _invite_reward a"
                    + " LEFT JOIN _contact_invite b"
                    + " ON a._mobile=b._number"
                    + " group by a._mobile"
                    + " ORDER BY a._id";
        } else {
            sql = "SELECT * FROM _invite_reward WHERE 1=1 AND _user_id!='0' ORDER BY _id";
        }
        return DatabaseManager.getInstance().query(sql);
    }

    /**
     * Returns the total stored by InviteRewardSyncTask under "_invite_reward_reward_total".
     */
    public String getRewardTotal() {
        return CacheProcessor.getInstance().getValue("_invite_reward_reward_total");
    }

    /**
     * True when any reward row has this mobile; InviteRewardSyncTask uses it to choose between
     * update and insert.
     */
    public boolean hasInviteReward(InviteRecord record, SQLiteDatabase db) {
        boolean hasContacts;
        String sql = "SELECT * FROM _invite_reward WHERE 1=1 AND _mobile='" + escapeSql(record.mobile) + "'";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, null);
        if (cursor != null) {
            hasContacts = cursor.moveToFirst() ? true : false;
            cursor.close();
        } else {
            hasContacts = false;
        }
        return hasContacts;
    }

    /**
     * Returns false for a null request and true once the post returns, whatever the response; a
     * friend in the response is saved through FriendProcessor. Exceptions from the post reach the
     * caller.
     */
    public boolean sendSmsInvite(SMSRequest sms) throws Exception {
        if (sms == null) {
            return false;
        }
        HashMap<String, String> pathValue = new HashMap<String, String>();
        pathValue.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponse response = postEntityToCloudServerResponse(pathValue, UrlConstant.SMS_INVITE, sms);
        if (response != null) {
            if (response.friend != null) {
                ProcessorFactory.get(FriendProcessor.class).saveEntity((ServerEntity) response.friend);
            }
        }
        return true;
    }

    /**
     * Records the current invite SMS text from the server settings together with the current time
     * in milliseconds.
     */
    public void saveInviteSmsTime() {
        long currentTime = System.currentTimeMillis();
        LoochaCookie.setInviteSmsContent(ServerSetting.getServerSetting().invideSms, currentTime);
    }

    /**
     * commit writes synchronously, so a following isChangeFlagSet call sees the new value.
     */
    public void saveChangeFlag(boolean flag) {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(CHANGE_FLAG_KEY, flag);
        editor.commit();
    }

    public boolean isChangeFlagSet() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        return sp.getBoolean(CHANGE_FLAG_KEY, true);
    }

    /**
     * True when _contact_invite holds at least one row.
     */
    public boolean hasContacts() {
        boolean hasContacts;
        String sql = "SELECT * FROM _contact_invite";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, null);
        if (cursor != null) {
            hasContacts = cursor.moveToFirst() && cursor.getCount() > 0 ? true : false;
            cursor.close();
        } else {
            hasContacts = false;
        }
        return hasContacts;

    }
}
