/*
 * Adds a second URI table to the parent provider and routes each match either to a processor
 * singleton or to a direct table query. The covered paths are school, faculty, region,
 * participant, rank, contact-invite, result-player, group-member and notice paths. registerUris
 * lets the parent register first, then fills a matcher private to this class. query and update try
 * this matcher first, and any URI it does not know goes to the parent's method unchanged. Many
 * codes read their inputs from fixed positions of selectionArgs rather than from the selection
 * string.
 */
package com.teltano.loochadroid.campuscloud.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.campuscloud.provider.NewCampusCloudProvider;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.provider.processor.CityProcessor;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.FacultyProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.provider.processor.ProvinceProcessor;
import com.teltano.loochadroid.provider.processor.RankProcessor;
import com.teltano.loochadroid.provider.processor.SchoolLocalProcessor;
import com.teltano.loochadroid.provider.processor.SchoolProcessor;

public class CampusCloudProvider extends NewCampusCloudProvider {

	/**
	 * The parent's matcher of the same name is private there, so codes here only need to be
	 * distinct within this class; a path this matcher lacks yields NO_MATCH and reaches the
	 * default branch.
	 */
	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	protected void registerUris() {
		// The parent's paths are registered first; both matchers stay in use because unmatched
		// URIs are handed up.
		super.registerUris();
		uriMatcher.addURI(authority, "school/local/q", 3120);
		uriMatcher.addURI(authority, "school/local/u", 3121);
		uriMatcher.addURI(authority, "school/q", 3103);
		uriMatcher.addURI(authority, "school/u", 3104);
		uriMatcher.addURI(authority, "faculty/query", 3105);
		uriMatcher.addURI(authority, "faculty/u", 3106);
		uriMatcher.addURI(authority, "province/q", 3101);
		uriMatcher.addURI(authority, "province/u", 3102);
		uriMatcher.addURI(authority, "city/q", 3109);
		uriMatcher.addURI(authority, "city/u", 3110);
		uriMatcher.addURI(authority, "participants/q", 3450);
		uriMatcher.addURI(authority, "participants/u", 3451);
		uriMatcher.addURI(authority, "special/participants/q", 3452);
		uriMatcher.addURI(authority, "special/participants/u", 3453);
		uriMatcher.addURI(authority, "campus/praised/activity/q", 9020);
		uriMatcher.addURI(authority, "campus/rank/type/q", 9120);

		uriMatcher.addURI(authority, "campus/contact/q", 90012);
		uriMatcher.addURI(authority, "campus/contact/u", 90013);
		uriMatcher.addURI(authority, "campus/invite/reward/q", 90014);
		uriMatcher.addURI(authority, "campus/invite/reward/u", 90015);

		uriMatcher.addURI(authority, "campus/result/player/q", 84016);
		uriMatcher.addURI(authority, "new/group/member/q", 2332);
		uriMatcher.addURI(authority, "notices", 2333);

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	                    String sortOrder) {
		// Stays null when a processor returns no cursor, and the notification step at the end is
		// then skipped.
		Cursor ret = null;
		int match = uriMatcher.match(uri);
		switch (match) {

			case 3101: {
				String disconnectedMode = "false";
				// With a null or empty args array, disconnectedMode stays "false"; only index 0 is
				// ever read.
				if (null != selectionArgs && selectionArgs.length > 0) {
					disconnectedMode = selectionArgs[0];
				}
				ret = ProvinceProcessor.getInstance().queryProvinces(getContext(), disconnectedMode);
			}
			break;
			// Needs at least four args in the order province, city, showHot, disconnectedMode;
			// fewer throws ArrayIndexOutOfBoundsException.
			case 3103: {
				String province = selectionArgs[0];
				String city = selectionArgs[1];
				String showHot = selectionArgs[2];
				String disconnectedMode = selectionArgs[3];
				ret = SchoolProcessor.getInstance().querySchools(getContext(), province, city, showHot, disconnectedMode);
			}
			break;
			case 3105: {
				String school = selectionArgs[0];
				ret = FacultyProcessor.getInstance().queryFaculties(getContext(), school);
			}
			break;
			case 3109: {
				String provinceValue = selectionArgs[0];
				String disconnectedMode = "false";
				// Index 0 (the province) is required and index 1 is optional, so {"p"} and {"p",
				// "false"} give the same query.
				if (selectionArgs.length > 1) {
					disconnectedMode = selectionArgs[1];
				}
				ret = CityProcessor.getInstance().queryCities(getContext(), provinceValue, disconnectedMode);
			}
			break;
			case 3120: {
				// Only index 3 is read, so the caller must pass at least four args.
				String schoolName = selectionArgs[3];
				ret = SchoolLocalProcessor.getInstance().querySchoolLocal(schoolName);
			}
			break;
			case 3450: {
				String type = selectionArgs[1];
				ret = ActivityProcessor.getInstance().queryActivities(getContext(), type);
			}
			break;
			case 3452: {
				String type = selectionArgs[0];
				String param = "";
				// A one-element array passes an empty param.
				if (selectionArgs.length > 1) {
					param = selectionArgs[1];
				}
				ret = ActivityProcessor.getInstance().queryActivitiesSpecial(getContext(), type, param);
			}
			break;
			case 9020: {
				String page = selectionArgs[2];
				String offset = selectionArgs[3];
				if (selectionArgs.length > 5) {
					String extra = selectionArgs[5];
				}
				ret = null;
			}
			break;
			case 9120: {
				// A non-numeric third arg throws NumberFormatException; "2" gives server type 2.
				int serverType = Integer.parseInt(selectionArgs[2]);
				ret = RankProcessor.getInstance().queryRanks(getContext(), serverType);
			}
			break;
			case 90012: {
				String number = selectionArgs[0];
				ret = ContactInviteProcessor.getInstance().queryContactsByNumber(number);
			}
			break;
			case 90014: {
				String offset = selectionArgs[0];
				ret = ContactInviteProcessor.getInstance().queryInviteRewards(offset);
			}
			break;

			case 84016:
				// The caller's projection, selection, selectionArgs and sortOrder go straight to
				// SQLiteDatabase.query on this one table, with no grouping.
				ret = DatabaseManager.getInstance().getReadableDatabase().query("_activity_result_player"
						, projection, selection, selectionArgs, null, null, sortOrder);
				break;

			case 2332: {
				// Group id comes from index 2 and offset from index 3; the member service is
				// looked up through ProcessorFactory by its class.
				String groupId = selectionArgs[2];
				String offset = selectionArgs[3];
				ret = ProcessorFactory.getProcessor(GroupMemberService.class).queryMembers(groupId, offset);
			}
			break;

			case 2333:
				// the latest notices of the category at index 0 (2 the groups')
				ret = NoticeProcessor.getInstance().queryLatestNotices(ConvertUtil.stringToInt(selectionArgs[0]));
				break;

			// The parent resolves the URI against its own matcher and sets its own notification
			// URI, so the step below is not reached.
			default:
				return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
		// A notifyChange on this same URI then tells observers of the cursor to reload.
		if (ret != null) {
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}


	/**
	 * Returns the processor's count for the matched code; values is not read for any code matched
	 * here and reaches only the parent in the default branch.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
		switch (uriMatcher.match(uri)) {
			case 3102:
				ret = ProvinceProcessor.getInstance().updateProvinces(getContext());
				break;
			case 3104: {
				String school = selectionArgs[0];
				String city = selectionArgs[1];
				String contange = selectionArgs[2];
				ret = SchoolProcessor.getInstance().updateSchools(getContext(), school, city, contange);
			}
			break;
			case 3106: {
				String school = selectionArgs[0];
				ret = FacultyProcessor.getInstance().updateFaculties(getContext(), school);
			}
			break;
			case 3121:
				ret = SchoolLocalProcessor.getInstance().updateSchoolLocal();
				break;
			case 3110: {
				String provinceValue = selectionArgs[0];
				ret = CityProcessor.getInstance().updateCities(getContext(), provinceValue);
			}
			break;
			// Index 0 holds the address array and index 1 the activity id, while the processor
			// takes the id first.
			case 3451: {
				String addressArray = selectionArgs[0];
				String activityId = selectionArgs[1];
				ret = ActivityProcessor.getInstance().updateParticipants(activityId, addressArray);
			}
			break;
			case 3453: {
				String addressArray = selectionArgs[0];
				ret = ActivityProcessor.getInstance().removeParticipants(addressArray);
			}
			break;
			case 90013:
				ret = ContactInviteProcessor.getInstance().importContacts();
				break;
			case 90015:
				ret = ContactInviteProcessor.getInstance().fetchInviteRewards(getContext());
				break;

			default:
				return super.update(uri, values, selection, selectionArgs);
		}
		return ret;
	}
}
