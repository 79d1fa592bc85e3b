/*
 * Declares the student-side calls over Student entities. They cover recommendations by filters or
 * by position, searches, complaints, credit and level lookups, accosts, name and real-name
 * submission, and chest opening. Of all its methods, only updateCreditInfo, syncRecommend and
 * getQrCodePath declare no checked exceptions. Every other one throws ConnectException,
 * HttpException or HttpRequestStatusException, which the caller must handle.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ChestCredit;
import com.teltano.loochadroid.model.server.PointDouble;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.RecommendUsers;
import com.teltano.loochadroid.model.server.UserCreditCount;
import com.teltano.loochadroid.model.server.UserLevelInfo;
import com.teltano.loochadroid.model.server.campus.ComplainType;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.model.server.campus.Student;
import com.teltano.loochadroid.model.server.campus.StudentRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserCreditAvatar;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public interface RecommendStudentProcessor extends EntityProcessor<Student> {

	/**
	 * Every filter goes in as a String, while the position goes in as raw doubles in
	 * longitude-then-latitude order. That order is the reverse of getNearbyUsers, so swapping the
	 * two there or here silently moves the point.
	 */
	RecommendUser getRecommendUser(String gender, String group, String school, String depart, String year, String name, String provinceId, String cityId, String birthProvinceId, String birthCityId, String type, double longitude, double latitude) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Keeps the same longitude-then-latitude order as getRecommendUser. The result is a
	 * RecommendUsers wrapper rather than a List.
	 */
	RecommendUsers getRecommendUsers(boolean isVisitor, String type, double longitude, double latitude, int limitCount) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The users near a place (the nearby list, the accost list, the fellows nearby): sex is the
	 * gender wanted (0 any, 1 male, 2 female), type and flag say which list (sent as they are).
	 */
	List<com.teltano.loochadroid.model.server.UserNearBy> getNearbyUsers(int sex, double latitude, double longitude, int type, int flag) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes only a url String and returns a UserCreditAvatar rather than a bare acknowledgement.
	 */
	UserCreditAvatar uploadAvatar(String url) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * type_id and contens are separate lists. contens is List<Object>, so any element type
	 * compiles and the implementation alone decides what it accepts. Returns a String.
	 */
	String submitComplain(String user_id, List<String> type_id, List<Object> contens, int type) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * The caller supplies the ArrayList<RecommendStudent>, and the method returns a String, not
	 * the list. Paging inputs are split between the String serverIndex and the ints from and
	 * limit.
	 */
	String searchStudents(ArrayList<RecommendStudent> dataList, String serverIndex, int from, String gender, String group, String school, String depart, String age, String name, String provinceId, String locationId, String cityId, String birthProvinceId, String birthCityId, String type, int limit) throws ConnectException, HttpException, HttpRequestStatusException;

	List<RecommendStudent> getFriendRecommends(String serverIndex, String type) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Unlike its neighbours, it declares no checked exceptions. All three values, isPraise
	 * included, are Strings.
	 */
	void updateCreditInfo(String creditSum, String title, String isPraise);

	void refreshCreditMessage() throws HttpRequestStatusException, HttpException, ConnectException;

	UserLevelInfo getUserLevelInfo() throws HttpRequestStatusException, HttpException, ConnectException;

	List<ComplainType> getComplainTypes() throws HttpRequestStatusException, HttpException, ConnectException;

	List<RecommendStudent> getInviteBindFriends(String index, String flag) throws HttpRequestStatusException, HttpException, ConnectException;

	void syncRecommend(String userId);

	/** Sends the text to each user as an accost message of the given type. */
	void sendAccost(String message, List<String> userIds, int type) throws HttpRequestStatusException, HttpException, ConnectException;

	void loadStudent(String userId) throws HttpRequestStatusException, HttpException, ConnectException;

	UserCreditCount getUserCreditCount(String user_id) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Maps a user id to a path String with no checked exception, so callers need no try block.
	 */
	String getQrCodePath(String user_id);

	PointDouble getPointDouble(String other_user_id) throws ConnectException, HttpException, HttpRequestStatusException;

	void updateStudentName(String name) throws HttpRequestStatusException, HttpException, ConnectException;

	StudentRealtimeInfo getStudentRealtimeInfo(String studentId) throws ConnectException, HttpException, HttpRequestStatusException;

	ChestCredit openChest(String chest_id) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes two paths, coverPath and contentPath, plus name, school and birth. It returns nothing,
	 * so a checked failure reaches the caller only through the three exceptions.
	 */
	void submitRealName(String coverPath, String contentPath, String name, String school, String birth) throws ConnectException, HttpException, HttpRequestStatusException;
}
