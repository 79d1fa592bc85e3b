/*
 * Serves student profiles and related campus features: recommendations, search, nearby users,
 * complaints, credits and levels, real-name verification, QR codes and chests. Most public methods
 * put the signed-in user id under user_id, add form entities (often a Base64
 * QueryParameterSearchStudent blob), call the inherited queryFromCloud or postToCloud, and turn
 * the server response into return values. Fetched profiles are cached in the _student table, and
 * the signed-in user's copy (CampusSettings.getSelfStudent) is also kept in preferences. Cache
 * writes go through updateInCache, which runs on the database thread and notifies STUDENT_URI
 * observers. Paged calls keep their next index in CacheProcessor, so a call with index "0"
 * restarts a list and any other value continues from the stored index.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.loader.QRCodeInterface;
import com.teltano.loochadroid.model.server.ChestCredit;
import com.teltano.loochadroid.model.server.PointDouble;
import com.teltano.loochadroid.model.server.QueryParameterSearchStudent;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.RecommendUsers;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.ServerResponseCreditMessage;
import com.teltano.loochadroid.model.server.ServerResponseProps;
import com.teltano.loochadroid.model.server.UserCreditCount;
import com.teltano.loochadroid.model.server.UserLevelInfo;
import com.teltano.loochadroid.model.server.campus.AuthUserInfo;
import com.teltano.loochadroid.model.server.campus.ComplainBean;
import com.teltano.loochadroid.model.server.campus.ComplainType;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.model.server.campus.Student;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserCreditAvatar;
import com.teltano.loochadroid.model.server.proxy.SerializeQueryParameterSearchStudent;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.VerifyData;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import android.util.Base64;
import com.teltano.loochadroid.utils.crypto.QrEncryptor;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Student cache and network processor; rows live in the _student table and are keyed by _user_id
 * when saved and by _id when updated.
 */
public class StudentProcessor extends NewBaseProcessor<Student> implements RecommendStudentProcessor {

    /**
     * Static, so one value is shared by every instance; getRecommendUser sends it as the type
     * field only when it parses to a number of 0 or more, so the default "-1" leaves the field
     * out.
     */
    public static String recommendType = "-1";

    {
        // Drop cached students fetched more than a week ago, except the current user
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = DatabaseManager.getInstance().getWritableDatabase();
                // Runs once for every new instance; the cutoff is now minus the week in
                // milliseconds, and the second argument keeps the signed-in user's own row however
                // old it is.
                writableDatabase.delete(getTableName(), "_fetch_time<? AND _user_id<>?", new String[]{String.valueOf(System.currentTimeMillis() - 604800000L), LoochaCookie.getLoochaUserId()});
            }
        });
    }

    /**
     * 判断该用户是否已在推荐用户列表中
     *
     * @param userId
     * @return true：在推荐列表中，false：不在推荐列表中
     */
    private boolean hasRecommendUser(String userId) {
        // Any row for the id in _recommend_user counts as already recommended; the cursor is
        // closed in finally even when the query throws.
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        try {
            cursor = db.query("_recommend_user", null, "_user_id =?", new String[]{userId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns null when not logged in or when the first recommendation was already recorded, so
     * the same user is not offered twice; otherwise records the user's id in _recommend_user and
     * returns it.
     */
    @Override
    public RecommendUser getRecommendUser(String gender, String group, String school, String depart, String year,
                                          String name, String provinceId, String cityId, String birthProvinceId, String birthCityId,
                                          String type, double longitude, double latitude) throws ConnectException, HttpException, HttpRequestStatusException {
        RecommendUser user = null;
        if (!LoochaCookie.isLoginPass()) {
            return null;
        }
        QueryParameterSearchStudent p = new QueryParameterSearchStudent();
        p.birth_city_id = ConvertUtil.stringToLong(birthCityId);
        p.birth_province_id = ConvertUtil.stringToLong(birthProvinceId);
        p.city_id = ConvertUtil.stringToLong(cityId);
        p.depart_id = ConvertUtil.stringToLong(depart);
        p.gender = ConvertUtil.stringToInt(gender);
        p.group_id = ConvertUtil.stringToLong(group);
        p.name = ConvertUtil.returnNotNull(name);
        p.province_id = ConvertUtil.stringToLong(provinceId);
        p.type = ConvertUtil.stringToInt(type);
        p.year = ConvertUtil.stringToInt(year);
        // The school filter is fixed at 0 here, although a school value is passed in.
        p.schoolId = 0l;
        byte[] serialized = SerializeQueryParameterSearchStudent.initializeProxy(p);

        HashMap<String, String> urlParameterMap = new HashMap<>();
        urlParameterMap.put("user_id", LoochaCookie.getLoochaUserId());
        if (!LoochaCookie.isLoginPass()) {
            urlParameterMap.put("is_visitor_anony_user", String.valueOf(true));
        }
        ArrayList<ParamEntity> bodyParamList = new ArrayList<>();
        ParamEntity urlParam = new ParamSendEntity();
        urlParam.setParaName("parameter");
        // Flag 2 is Base64.NO_WRAP, so the encoded blob has no line breaks inside the form value.
        urlParam.setContenBody(Base64.encodeToString(serialized, 2));
        bodyParamList.add(urlParam);
        ParamEntity lngParam = new ParamSendEntity();
        lngParam.setParaName("lng");
        lngParam.setContenBody(String.valueOf(longitude));
        bodyParamList.add(lngParam);
        ParamEntity latParam = new ParamSendEntity();
        latParam.setParaName("lat");
        latParam.setContenBody(String.valueOf(latitude));
        bodyParamList.add(latParam);
        ParamEntity versionParam = new ParamSendEntity();
        versionParam.setParaName("v");
        // Sent as v=1 on every recommend-user request.
        versionParam.setContenBody(String.valueOf(1));
        bodyParamList.add(versionParam);
        // The fallback -1 also applies when recommendType does not parse, so in that case the type
        // field is left out too.
        if (ConvertUtil.stringToInt(recommendType, -1) > -1) {
            ParamEntity parameterType = new ParamSendEntity();
            parameterType.setParaName("type");
            parameterType.setContenBody(recommendType);
            bodyParamList.add(parameterType);
        }

        ServerResponseCampusUser responseUser = queryFromCloud(urlParameterMap,
                UrlConstant.RECOMMEND_USER, bodyParamList,
                ServerResponseCampusUser.class);

        // Only the first entry of the returned list is used; an empty or missing list leaves user
        // null.
        if (responseUser != null && responseUser.recommendUsers != null
                && responseUser.recommendUsers.recommends.size() > 0) {
            user = responseUser.recommendUsers.recommends.get(0);
            // A user already stored in _recommend_user turns the result into null instead of
            // showing the same user again.
            if (hasRecommendUser(user.user.getId())) {
                return null;
            }
            final RecommendUser finalUser = user;
            // The id is recorded on a background thread, so the caller returns before the row
            // exists; replace keeps one row per id if the same user arrives twice.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = DatabaseManager.getInstance()
                            .getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("_user_id", finalUser.user.getId());
                    db.replace("_recommend_user", null, values);
                }
            });
            // The hometown shown with the recommendation is the signed-in user's own birth city,
            // not the recommended user's.
            if (CampusSettings.getSelfStudent() != null) {
                user.hometown = CampusSettings.getSelfStudent().birth_city;
            }
        }
        return user;
    }

    @Override
    public RecommendUsers getRecommendUsers(boolean isVisitor, String type, double longitude, double latitude, int limitCount) throws ConnectException, HttpException, HttpRequestStatusException {
        RecommendUsers ret = null;
        HashMap<String, String> urlParameterMap = new HashMap<>();
        urlParameterMap.put("user_id", LoochaCookie.getLoochaUserId());

        ArrayList<ParamEntity> bodyParamList = new ArrayList<>();
        QueryParameterSearchStudent p = new QueryParameterSearchStudent();
        // A non-visitor whose own profile is not cached yet gets the default field values of
        // QueryParameterSearchStudent, not the explicit zeros of the visitor branch.
        if (!isVisitor) {
            CacheStudent self = CampusSettings.getSelfStudent();
            if (self != null) {
                CacheStudent student = self;
                int gender = student == null ? 0 : student.gender;
                p.birth_city_id = student.getBirth_city_id();
                p.birth_province_id = student.getBirth_province_id();
                p.city_id = ConvertUtil.stringToLong(student.school_address_city_id);
                p.depart_id = ConvertUtil.stringToLong(student.faculty);
                p.gender = gender;
                p.group_id = ConvertUtil.stringToLong(student.school_group_id);
                p.name = ConvertUtil.returnNotNull(student.name);
                p.province_id = ConvertUtil.stringToLong(student.school_address_province_id);
                // Only the type comes from the argument; every other filter is taken from the
                // signed-in user's cached profile.
                p.type = ConvertUtil.stringToInt(type);
                p.year = ConvertUtil.stringToInt(student.school_year);
                p.schoolId = 0l;
            }
        } else {
            p.birth_city_id = 0l;
            p.birth_province_id = 0l;
            p.city_id = 0l;
            p.depart_id = 0l;
            p.gender = 0;
            p.group_id = 0l;
            p.name = "";
            p.province_id = 0l;
            p.type = 0;
            p.year = 0;
            p.schoolId = 0l;
        }
        byte[] serialized = SerializeQueryParameterSearchStudent.initializeProxy(p);
        ParamEntity urlParam = new ParamSendEntity();
        urlParam.setParaName("parameter");
        urlParam.setContenBody(Base64.encodeToString(serialized, 2));
        bodyParamList.add(urlParam);
        ParamEntity lngParam = new ParamSendEntity();
        lngParam.setParaName("lng");
        lngParam.setContenBody(String.valueOf(longitude));
        bodyParamList.add(lngParam);
        ParamEntity latParam = new ParamSendEntity();
        latParam.setParaName("lat");
        latParam.setContenBody(String.valueOf(latitude));
        bodyParamList.add(latParam);

        ServerResponseCampusUser responseUser = queryFromCloud(urlParameterMap, UrlConstant.RECOMMEND_USERS,
                bodyParamList, ServerResponseCampusUser.class);

        if (responseUser != null) {
            if (responseUser.recommendUsers != null) {
                ret = responseUser.recommendUsers;
            }
        }
        return ret;
    }

    @Override
    public List<com.teltano.loochadroid.model.server.UserNearBy> getNearbyUsers(int sex, double latitude, double longitude, int type, int flag) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> urlParameterMap = new HashMap<>();
        urlParameterMap.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<>();
        // Each pair is the field name and then its value, turned into one ParamSendEntity in the
        // loop below.
        String[][] pairs = {
                {"gender", String.valueOf(sex)},
                {"lng", String.valueOf(longitude)},
                {"lat", String.valueOf(latitude)},
                {"type", String.valueOf(type)},
                {"flag", String.valueOf(flag)}};
        for (String[] pair : pairs) {
            ParamSendEntity param = new ParamSendEntity();
            param.setParaName(pair[0]);
            param.setContenBody(pair[1]);
            params.add(param);
        }
        com.teltano.loochadroid.model.server.CampusServerResponse response = postToCloud(urlParameterMap, ApiUrls.NEARBY_USERS, null, params,
                com.teltano.loochadroid.model.server.CampusServerResponse.class);
        List<com.teltano.loochadroid.model.server.UserNearBy> users = new ArrayList<>();
        if (response != null && response.usersNearBy != null && response.usersNearBy.users != null) {
            users.addAll(response.usersNearBy.users);
        }
        return users;
    }

    @Override
    public UserCreditAvatar uploadAvatar(String url) throws HttpRequestStatusException, HttpException, ConnectException {
        if (!TextUtils.isEmpty(url) && new File(url).exists()) {
            long avatarId = AvatarUploader.upload(false, url, 1, UrlConstant.AVATAR_UPLOAD);
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("user_id", LoochaCookie.getLoochaUserId());
            postParams.put("avatar_id", String.valueOf(avatarId));
            // The ServerResponseProps result is read straight away; its userCreditAvatar is what
            // the caller gets.
            return postToCloud(postParams, UrlConstant.CREDIT_AVATAR, null, ServerResponseProps.class).userCreditAvatar;
        }
        return null;
    }

    @Override
    public String submitComplain(String user_id, List<String> type_id, List<Object> contens, int type) throws HttpRequestStatusException, HttpException, ConnectException {
        String ret = null;
        try {
            // Converts the mixed list of complaint contents into the form the ComplainBean
            // carries.
            ArrayList contents = CacheFileConverter.convert(contens, false);
            ComplainBean complainBean = new ComplainBean();
            complainBean.contents = contents;
            // Type ids are joined with commas, so ["2", "5"] becomes "2,5".
            complainBean.type_id = TextUtils.join(",", type_id.toArray());
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("user_id", LoochaCookie.getLoochaUserId());
            postParams.put("other_user_id", user_id);
            UrlConstant url;
            // A type of 1 selects COMPLAIN; any other value selects COMPLAIN_ALTERNATE.
            if (type == 1) {
                url = UrlConstant.COMPLAIN;
            } else {
                url = UrlConstant.COMPLAIN_ALTERNATE;
            }
            ServerResponse response = postToCloud(postParams, url, complainBean);
            if (response != null) {
                ret = response.response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String searchStudents(ArrayList<RecommendStudent> dataList, String serverIndex, int from, String gender, String group, String school, String depart, String age,
                                 String name, String provinceId, String locationId, String cityId, String birthProvinceId,
                                 String birthCityId, String type, int limit)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // A caller index other than "0" means "next page": the stored index replaces it, and a
        // missing stored index falls back to "0"; for example, a caller passing "3" with "2"
        // stored sends "2".
        if (!"0".equals(serverIndex)) {
            String index = CacheProcessor.getInstance().getIndexEntry("_profile_studentprocessor_search").second;
            if (TextUtils.isEmpty(index)) {
                serverIndex = "0";
            } else {
                serverIndex = index;
            }
        }
        // School and locationId are not part of this check, so a search that sets only those still
        // returns null with no request.
        if (StringUtil.isAllEmpty(name, provinceId, cityId, group, depart, age, gender, birthProvinceId, birthCityId, type)) {
            LogUtil2.log("ProfileStudentProcessor", "search parameter all null");
            return null;
        }
        QueryParameterSearchStudent p = new QueryParameterSearchStudent();
        p.birth_city_id = ConvertUtil.stringToLong(birthCityId);
        p.birth_province_id = ConvertUtil.stringToLong(birthProvinceId);
        p.city_id = ConvertUtil.stringToLong(cityId);
        p.depart_id = ConvertUtil.stringToLong(depart);
        p.gender = ConvertUtil.stringToInt(gender);
        p.group_id = ConvertUtil.stringToLong(group);
        p.name = ConvertUtil.returnNotNull(name);
        p.province_id = ConvertUtil.stringToLong(provinceId);
        p.type = ConvertUtil.stringToInt(type);
        p.year = ConvertUtil.stringToInt(age);
        p.schoolId = ConvertUtil.stringToLong(school);
        byte[] serialized = SerializeQueryParameterSearchStudent.initializeProxy(p);
        String result = null;
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());

        ArrayList<ParamEntity> paramList = new ArrayList<>();
        ParamEntity parameterParam = new ParamSendEntity();
        parameterParam.setParaName("parameter");
        parameterParam.setContenBody(Base64.encodeToString(serialized, 2));
        paramList.add(parameterParam);

        // The location id is sent as the cs field only when it is present.
        if (!TextUtils.isEmpty(locationId)) {
            ParamEntity cityIdParam = new ParamSendEntity();
            cityIdParam.setParaName("cs");
            cityIdParam.setContenBody(locationId);
            paramList.add(cityIdParam);
        }

        ParamEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(serverIndex);
        paramList.add(indexParam);

        ParamEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        // A limit of 0 means the inherited default page size from getQueryLimitCount.
        if (limit == 0) {
            limitParam.setContenBody(String.valueOf(getQueryLimitCount()));
        } else {
            limitParam.setContenBody(String.valueOf(limit));
        }
        paramList.add(limitParam);

        ParamEntity fromParam = new ParamSendEntity();
        fromParam.setParaName("from");
        fromParam.setContenBody(String.valueOf(from));
        paramList.add(fromParam);

        ServerResponseCampusUser responseStudent = queryFromCloud(urlParam, UrlConstant.SEARCH_STUDENT, paramList,
                ServerResponseCampusUser.class);

        if (responseStudent != null && responseStudent.recommends != null) {
            result = responseStudent.recommends.sum;
            SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getWritableDatabase();
            // The stored index becomes the sent index plus one, so sending "0" stores "1" and the
            // next continued call asks for page 1.
            int nextIndex = ConvertUtil.stringToInt(serverIndex) + 1;
            CacheProcessor.getInstance().saveIndexEntry(readableDatabase, "_profile_studentprocessor_search", null, String.valueOf(nextIndex));
            List<RecommendStudent> students = responseStudent.recommends.students;
            if (students != null && !students.isEmpty()) {
                // Each found student is tagged with the caller's from value and cached as a
                // verified user before being handed to the caller.
                for (RecommendStudent obj : students) {
                    obj.from = from;
                    ProcessorFactory.getProcessor(CachedIdProcessor.class).cacheVerifiedUser(obj, readableDatabase);
                }
                dataList.addAll(students);
            }
        }
        return result;
    }

    @Override
    public List<RecommendStudent> getFriendRecommends(String serverIndex, String type) throws HttpRequestStatusException, HttpException, ConnectException {
        List<RecommendStudent> friendRecommends = null;
        HashMap<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        urlParam.put("type", type);
        // Each type keeps its own paging index, under a key such as _friend_recommend_2 for type
        // "2".
        String table = TextUtils.concat("_friend_recommend_", type).toString();
        String index = serverIndex;
        if (!"0".equals(index)) {
            index = CacheProcessor.getInstance().getIndex(table);
            // When no index is stored, the caller's serverIndex is sent unchanged.
            if (!StringUtil.isAllEmpty(index)) {
                serverIndex = index;
            }
        }
        ArrayList<ParamEntity> paramList = new ArrayList<>();
        ParamEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        limitParam.setContenBody(String.valueOf(20));
        paramList.add(limitParam);

        ParamEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(serverIndex);
        paramList.add(indexParam);

        ParamEntity deviceParam = new ParamSendEntity();
        deviceParam.setParaName("key");
        // The device key is sent along with every friend-recommend request.
        deviceParam.setContenBody(DeviceUtil.getDeviceKey(AppContext.getInstance()));
        paramList.add(deviceParam);
        ServerResponseCampusUser responseStudent = queryFromCloud(urlParam, UrlConstant.FRIEND_RECOMMEND, paramList,
                ServerResponseCampusUser.class);
        if (responseStudent != null && responseStudent.recommends != null && !responseStudent.recommends.students.isEmpty()) {
            SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getWritableDatabase();
            // The next index comes from the server's index field, not from a local count, and is
            // saved only when the page is non-empty, so an empty page leaves the old index in
            // place.
            CacheProcessor.getInstance().saveIndex(readableDatabase, table, String.valueOf(responseStudent.recommends.index));
            friendRecommends = responseStudent.recommends.students;
        }
        return friendRecommends;
    }

    @Override
    public void updateInCache(CacheElement entity, String key) {
        if (entity instanceof CacheStudent && !TextUtils.isEmpty(key)) {
            final CacheStudent old = (CacheStudent) entity;
            runOnDbThread(new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                    ContentValues value = old.fillContentValues(null, null);
                    // Also rewrites the preference copy of the student before the table row is
                    // updated.
                    CacheStudent.updatePreferences(old);
                    int count = database.update(getTableName(), value, "_id=?", new String[]{key});
                    // Observers are notified only when a row matched the key, so updating a
                    // student that is not cached changes the preference copy but raises no change.
                    if (count > 0) {
                        notifyDataChanged();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void saveEntityToDb(Student student, SQLiteDatabase writableDatabase) throws Exception {
        CacheStudent ce = new CacheStudent();
        ContentValues value = ce.fillContentValues(null, student);
        CacheStudent.updatePreferences(ce);
        DatabaseManager.insertOrUpdate(writableDatabase, getTableName(), value, "_user_id = ? ", new String[]{student.user_id});
        // For other users the friend list gets the latest name and avatar too; the signed-in
        // user's own profile skips this.
        if (!LoochaCookie.getLoochaUserId().equals(student.user_id)) {
            ProcessorFactory.getProcessor(FriendProcessor.class).updateNameAndAvatar(student.user_id, student.name, student.avatar);
        }
    }

    @Override
    public void updateCreditInfo(String creditSum, String title, String isPraise) {
        if (StringUtil.isAllEmpty(creditSum, title, isPraise))
            return;
        CacheStudent student = CampusSettings.getSelfStudent();
        if (!TextUtils.isEmpty(creditSum)) {
            student.setCredit_sum(ConvertUtil.stringToLong(creditSum));
        }
        if (!TextUtils.isEmpty(title)) {
            student.honorary_title = title;
        }
        if (!TextUtils.isEmpty(isPraise)) {
            // The isPraise value is stored as the praise count; getUserCreditCount passes a count
            // here.
            student.realtimeInfo.praise_count = isPraise;
        }
        updateInCache(student, student.id);
    }

    @Override
    public boolean notifyDataChanged() {
        // Tells observers of STUDENT_URI that the student cache changed.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.STUDENT_URI, null);
        return false;
    }

    @Override
    public void refreshCreditMessage() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCreditMessage responseCreditMessage = queryFromCloud(urlParam, UrlConstant.CREDIT_MANAGE, null, ServerResponseCreditMessage.class);
        if (responseCreditMessage != null && responseCreditMessage.creditManage != null) {
            CacheStudent student = CampusSettings.getSelfStudent();
            student.parserCreditManage(responseCreditMessage.creditManage);
            updateInCache(student, student.id);
        }
    }

    @Override
    public String getTableName() {
        return "_student";
    }

    @Override
    public UserLevelInfo getUserLevelInfo() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCreditMessage responseCreditMessage = null;
        CacheStudent student = CampusSettings.getSelfStudent();
        try {
            responseCreditMessage = queryFromCloud(urlParam, UrlConstant.USER_LEVEL_INFO, null, ServerResponseCreditMessage.class);
            if (responseCreditMessage != null && responseCreditMessage.levelInfo != null) {
                student.parserUserLevelInfo(responseCreditMessage.levelInfo);
                updateInCache(student, student.id);
                return responseCreditMessage.levelInfo;
            } else {
                return null;
            }
        } catch (HttpRequestStatusException e) {
            int status = ConvertUtil.stringToInt(e.getStatusCode());
            // Status 251 shows the can_not_levelup message and sets next_level_credit to "-1" in
            // the cache.
            if (251 == status) {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.can_not_levelup), 0, 1);
                student.realtimeInfo.next_level_credit = "-1";
                updateInCache(student, student.id);
            } else if (253 == status) {
                student.realtimeInfo.isHightestLevel = true;
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.highest_levelup), 0, 1);
                updateInCache(student, student.id);
            }
            // Every status exception still reaches the caller, including 251 and 253 after their
            // cache updates.
            throw e;
        }
    }

    @Override
    public List<ComplainType> getComplainTypes() throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        List<ComplainType> complainTypes = null;
        // Uses the queryFromCloud overload that takes the extra "1", null and 50 arguments before
        // the response class.
        ServerResponseCampusUser serverResponseCampusUser = queryFromCloud(urlParam, UrlConstant.COMPLAIN_TYPES, "1", null, 50, ServerResponseCampusUser.class);
        if (serverResponseCampusUser != null && serverResponseCampusUser.complainTypes != null) {
            complainTypes = serverResponseCampusUser.complainTypes.getList();
        }
        return complainTypes;
    }

    @Override
    public List<RecommendStudent> getInviteBindFriends(String index, String flag) throws HttpRequestStatusException, HttpException, ConnectException {
        List<RecommendStudent> data = null;
        HashMap<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        String table = "invite_bind_account_friends_" + flag;
        String pIndex = CacheProcessor.getInstance().getIndex(table);
        // The page restarts at "0" when the caller's index is empty or "0", or when the stored
        // index is empty or the literal text "null".
        if (StringUtil.isAllEmpty(index) || "0".equals(index) || StringUtil.isAllEmpty(pIndex) || "null".equals(pIndex)) {
            pIndex = "0";
        }
        ArrayList<ParamEntity> paramList = new ArrayList<>();
        ParamEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        limitParam.setContenBody(String.valueOf(20));
        paramList.add(limitParam);

        ParamEntity indexParam = new ParamSendEntity();
        indexParam.setParaName("index");
        indexParam.setContenBody(pIndex);
        paramList.add(indexParam);

        ParamEntity deviceParam = new ParamSendEntity();
        // The entity is named deviceParam but carries the flag field.
        deviceParam.setParaName("flag");
        deviceParam.setContenBody(flag);
        paramList.add(deviceParam);
        ServerResponseCampusUser responseStudent = queryFromCloud(urlParam, ApiUrls.INVITE_BIND_FRIENDS, paramList,
                ServerResponseCampusUser.class);
        if (responseStudent != null && responseStudent.authUserInfos != null && responseStudent.authUserInfos.infos != null) {
            SQLiteDatabase readableDatabase = DatabaseManager.getInstance().getWritableDatabase();
            // Saves the server's index for this flag before the list is mapped, so the next
            // continued call pages on from it.
            CacheProcessor.getInstance().saveIndex(readableDatabase, table, String.valueOf(responseStudent.authUserInfos.index));
            List<AuthUserInfo> infos = responseStudent.authUserInfos.infos;
            data = new ArrayList<>();
            for (AuthUserInfo info : infos) {
                RecommendStudent recommendStudent = new RecommendStudent();
                recommendStudent.id = info.openid;
                // The display name prefers the nick and falls back to the name when the nick is
                // empty; school_name holds the name, or the nick when the name is null.
                recommendStudent.name = StringUtil.isAllEmpty(info.nick) ? info.name : info.nick;
                recommendStudent.school_name = info.name == null ? info.nick : info.name;
                recommendStudent.avatar = info.url;
                data.add(recommendStudent);
            }
        }
        return data;
    }



    /**
     * Sends the same text to each of the users as an accost message (a message to a user who is
     * not a friend); the type is the message type of the accost.
     */
    @Override
    public void sendAccost(String message, List<String> userIds, int type) throws HttpRequestStatusException, HttpException, ConnectException {
        MessageSent sent = new MessageSent();
        sent.type = type;
        MContent content = new MContent();
        content.setType(String.valueOf(1));
        content.setMessage(message);
        sent.content = new ArrayList<MContent>();
        sent.content.add(content);
        // All receivers are added to one MessageSent, so a single sendAccostMessage call carries
        // the message for every user.
        for (String userId : userIds) {
            sent.addReceiver(userId);
        }
        ProcessorFactory.getProcessor(PersonalMessageProcessor.class).sendAccostMessage(sent);
    }

    /**
     * Refreshes the signed-in user's cached profile in the background; a failed request only
     * leaves the cached one.
     */
    @Override
    public void syncRecommend(String userId) {
        try {
            // Any failure of loadStudent, including network errors, is caught and only printed.
            loadStudent(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadStudent(String userId) throws HttpRequestStatusException, HttpException, ConnectException {
        if (TextUtils.isEmpty(userId))
            return;
        ServerResponseCampusUser responseStudent = null;
        HashMap<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        urlParam.put("student_id", userId);

        // The own profile uses MY_STUDENT_PROFILE; other users use ApiUrls.getStudentProfileUrl()
        // when CampusHelper.isAdVersion() is true and STUDENT_PROFILE otherwise.
        if (userId.equals(LoochaCookie.getLoochaUserId())) {
            responseStudent = queryFromCloud(urlParam, UrlConstant.MY_STUDENT_PROFILE, null, ServerResponseCampusUser.class);
        } else if (CampusHelper.isAdVersion()) {
            responseStudent = queryFromCloud(urlParam, ApiUrls.getStudentProfileUrl(), null, ServerResponseCampusUser.class);
        } else {
            responseStudent = queryFromCloud(urlParam, UrlConstant.STUDENT_PROFILE, null, ServerResponseCampusUser.class);
        }
        if (responseStudent != null && responseStudent.student != null) {
            // A profile without user_id is dropped before anything is cached.
            if (responseStudent.student.user_id == null) return;
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            // The verify state is cached by user id first, then the whole profile is saved through
            // the inherited saveEntity.
            ProcessorFactory.getProcessor(CachedIdProcessor.class).cacheVerifiedUserState(responseStudent.student.user_id, String.valueOf(responseStudent.student.verifyState), db);
            saveEntity(responseStudent.student);
            // Only the signed-in user's profile carries a usable wifiUrl here; it is stored under
            // key -2 and then passed to TelecomWifiApi.
            if (userId.equals(LoochaCookie.getLoochaUserId()) && !TextUtils.isEmpty(responseStudent.student.wifiUrl)) {
                String url = ConvertUtil.processServerResponseUrl(responseStudent.student.wifiUrl);
                CampusSettings.putWifiUrl(-2, url);
                ProcessorFactory.getProcessor(TelecomWifiApi.class).notifyWifiUrl(url);
            }
        }
    }

    @Override
    public UserCreditCount getUserCreditCount(String user_id) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        urlParam.put("other_user_id", user_id);
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        ParamSendEntity version = new ParamSendEntity();
        version.setParaName("version");
        version.setContenBody(String.valueOf("1"));
        paramList.add(version);
        ServerResponseCreditMessage responseCreditMessage = postToCloud(urlParam, UrlConstant.USER_CREDIT_COUNT, null, paramList, ServerResponseCreditMessage.class);
        if (responseCreditMessage != null) {
            if (TextUtils.equals(user_id, LoochaCookie.getLoochaUserId())) {
                // Title is null here, so only the credit sum and the praise count of the cached
                // profile change.
                updateCreditInfo(responseCreditMessage.creditCount.all_credit, null, responseCreditMessage.creditCount.count);
            }
            return responseCreditMessage.creditCount;
        } else {
            return null;
        }
    }

    @Override
    public String getQrCodePath(String user_id) {
        // Synchronizing on the processor keeps two callers from writing the same QR file at once.
        synchronized (this) {
            if (TextUtils.isEmpty(user_id))
                return null;
            String parentDir = null;
            // The shared tmpDir is used when storage is available; otherwise a private "profile"
            // app directory is made when it is missing.
            if (FileUtils.hasStorage(true)) {
                parentDir = LoochaCookie.tmpDir;
            } else {
                parentDir = AppContext.getInstance().getDir("profile", ContextWrapper.MODE_PRIVATE).getAbsolutePath() + "/";
                File parentFile = new File(parentDir);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            String fileName = "qrcode_" + user_id;
            File qrCodeFile = new File(parentDir + fileName);
            // An existing file is reused as it is, so a QR image is made once per user id for each
            // directory.
            if (qrCodeFile.exists()) {
                return qrCodeFile.getAbsolutePath();
            }
            //自定义二维码
            String prefix = AppContext.getInstance().getString(R.string.qr_code_prefix);
            String content = "userId=" + user_id;
            QrEncryptor encryptor = new QrEncryptor();
            // The userId text is encrypted, then the prefix string resource is put in front, and
            // that string is encoded into the QR image.
            try {
                encryptor.init("LoochaCampusUserId");
                content = encryptor.encrypt(content);
                content = prefix + content;
                // The QR generator is loaded at run time from loochalibrary.jar by class name; a
                // failed load lands in the catch below and yields null.
                QRCodeInterface qrImpl = (QRCodeInterface) PluginLoader.getInstance().loadInstance("loochalibrary.jar", "com.teltano.loochadroid.loader.impl.QRCodeImpl");
                Bitmap bitmap = qrImpl.generateQRCode(content);
                // Saved as JPEG at quality 100 into the file checked above, so later calls find
                // it.
                return BitmapSaver.saveBitmap(qrCodeFile, bitmap, 100, Bitmap.CompressFormat.JPEG, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public PointDouble getPointDouble(String other_user_id) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        urlParam.put("other_user_id", other_user_id);
        ServerResponseCampusUser response = queryFromCloud(urlParam, ApiUrls.POINT_DOUBLE, null, ServerResponseCampusUser.class);
        if (response != null) {
            return response.pointDouble;
        }
        return null;
    }


    /**
     * Sends the real-name verification: the two pictures of the student card are uploaded, then
     * the name, school and birthday with them; the own profile is then waiting for the check
     * (verify state 1).
     */
    @Override
    public void submitRealName(String coverPath, String contentPath, String name, String school, String birth) throws ConnectException, HttpException, HttpRequestStatusException {
        // Both pictures are uploaded before the verification post, so their ids can travel in the
        // VerifyData body.
        long coverId = AvatarUploader.upload(false, coverPath, 1, UrlConstant.UPLOAD_FILE);
        long contentId = AvatarUploader.upload(false, contentPath, 1, UrlConstant.UPLOAD_FILE);
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        postToCloud(urlParam, UrlConstant.VERIFY_PHOTO, new VerifyData(name, school, birth, coverId, contentId), BaseServerResponse.class);
        CacheStudent student = CampusSettings.getSelfStudent();
        // Set once the post returns, and written only to the preference copy; the _student row is
        // not touched here.
        student.verifyState = 1;
        CacheStudent.updatePreferences(student);
    }

    @Override
    public void updateStudentName(String name) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramList = new ArrayList<>(1);
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setContenBody(name);
        paramEntity.setParaName("name");
        paramList.add(paramEntity);
        ServerResponse response = postToCloud(urlParam, ApiUrls.UPDATE_STUDENT_NAME, paramList);
        if (response != null) {
            CacheStudent student = CampusSettings.getSelfStudent();
            student.name = name;
            updateInCache(student, student.id);
        }
    }

    @Override
    public StudentRealtimeInfo getStudentRealtimeInfo(String studentId) throws ConnectException, HttpException, HttpRequestStatusException {
        StudentRealtimeInfo ret = null;
        HashMap<String, String> urlParam = new HashMap<>();
        urlParam.put("user_id", LoochaCookie.getLoochaUserId());
        urlParam.put("student_id", studentId);
        ServerResponseCampusUser responseCampusUser = queryFromCloud(urlParam, UrlConstant.STUDENT_REALTIME_INFO, null, ServerResponseCampusUser.class);
        if (responseCampusUser != null) {
            if (responseCampusUser.studentRealtimeInfo != null) {
                SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
                // Looks the student up by _user_id, then updates by the row's own _id through
                // updateInCache.
                Cursor cursor = sqLiteDatabase.query(getTableName(), null, "_user_id=?", new String[]{studentId}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        CacheStudent cacheStudent = new CacheStudent();
                        cacheStudent.fromCursor(cursor);
                        cacheStudent.parserRealtimeInfo(responseCampusUser.studentRealtimeInfo);
                        updateInCache(cacheStudent, cacheStudent.id);
                    }
                    cursor.close();
                }
                ret = responseCampusUser.studentRealtimeInfo;
            }
        }
        return ret;
    }

    @Override
    public ChestCredit openChest(String chest_id) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        urlParams.put("chest_id", chest_id);
        ServerResponseCreditMessage serverResponseCreditMessage = postToCloud(urlParams, UrlConstant.OPEN_CHEST, ServerResponseCreditMessage.class);
        if (serverResponseCreditMessage != null && serverResponseCreditMessage.chestCredit != null) {
            // Only a chest credit whose type is "0" sends event 1 with the new all-credit total
            // through EventDispatcher.
            if (String.valueOf(0).equals(serverResponseCreditMessage.chestCredit.type)) {
                EventDispatcher.dispatch(1, serverResponseCreditMessage.chestCredit.all_credit);
            }
            return serverResponseCreditMessage.chestCredit;
        } else {
            return null;
        }
    }
}
