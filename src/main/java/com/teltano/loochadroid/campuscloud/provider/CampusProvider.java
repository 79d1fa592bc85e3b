/*
 * Routes a content address to one server request: the single instance registers every known
 * address with a code when built, and update matches the address, picks arguments out of the array
 * by position and calls TelecomProcessor, or the GroupDataSource processor for group tags. The
 * match, the argument choice and the call all happen within update, and any exception, including
 * an argument array that is too short, ends as null.
 */
package com.teltano.loochadroid.campuscloud.provider;

import android.content.UriMatcher;
import android.net.Uri;

import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * The network loads of the list controls that keep no local table (AbstractAsyncControl with
 * shouldQuery() false): update(uri, args) runs the request that the address names, with the
 * control's arguments in the order it adds them, and returns what the server sent (TelecomUser,
 * TelecomUsers, TelecomZones, Myspace, FollowUsers, GroupOwnTags), or null when the request fails.
 */
public class CampusProvider {

	/**
	 * Match codes that uriMatcher returns; each must be unique and none may equal
	 * UriMatcher.NO_MATCH (-1), or the switch in update would pick the wrong request.
	 */
	private static final int TEMPLATE = 1;
	private static final int TEMPLATE_UPLOAD = 2;
	private static final int TEMPLATE_COMMENT = 3;
	private static final int TEMPLATE_GIFT = 4;
	private static final int TEMPLATE_FANS = 5;
	private static final int TEMPLATE_ZONES = 6;
	private static final int TOP_ZONES = 7;
	private static final int TEMPLATE_LIST = 8;
	private static final int TEMPLATE_POP_LIST = 9;
	private static final int TEMPLATE_NEW_LIST = 10;
	private static final int TEMPLATE_SEARCH_PLAYERS = 11;
	private static final int BEST_WORKS = 12;
	private static final int TELECOM_USER = 13;
	private static final int TELECOM_USERS = 14;
	private static final int GROUP_TAGS = 15;

	/**
	 * Created on first use by getInstance, which is synchronized so two threads cannot each build
	 * their own matcher.
	 */
	private static CampusProvider instance;

	/**
	 * Starts from NO_MATCH, so an address not registered in the constructor matches -1, falls to
	 * the default branch and returns null.
	 */
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Private so the table is built once; a new address needs a new code, an add call here and a
	 * case in update.
	 */
	private CampusProvider() {
		add(ProviderUris.TEMPLATE_URI, TEMPLATE);
		add(ProviderUris.TEMPLATE_UPLOAD_URI, TEMPLATE_UPLOAD);
		add(ProviderUris.TEMPLATE_COMMENT_URI, TEMPLATE_COMMENT);
		add(ProviderUris.TEMPLATE_GIFT_URI, TEMPLATE_GIFT);
		add(ProviderUris.TEMPLATE_FANS_URI, TEMPLATE_FANS);
		add(ProviderUris.TEMPLATE_ZONES, TEMPLATE_ZONES);
		add(ProviderUris.TOP_ZONES, TOP_ZONES);
		add(ProviderUris.URI_TEMPLATE_LIST, TEMPLATE_LIST);
		add(ProviderUris.URI_TEMPLATE_POP_LIST, TEMPLATE_POP_LIST);
		add(ProviderUris.URI_TEMPLATE_NEW_LIST, TEMPLATE_NEW_LIST);
		add(ProviderUris.URI_TEMPLATE_SEARCH_PLAYERS, TEMPLATE_SEARCH_PLAYERS);
		add(ProviderUris.URI_BEST_WORKS, BEST_WORKS);
		add(ProviderUris.TELECOM_USER_URI, TELECOM_USER);
		add(ProviderUris.TELECOM_USERS_URI, TELECOM_USERS);
		add(ProviderUris.GROUP_TAGS, GROUP_TAGS);
	}

	public static synchronized CampusProvider getInstance() {
		if (instance == null) {
			instance = new CampusProvider();
		}
		return instance;
	}

	private void add(Uri uri, int code) {
		// UriMatcher takes paths without the leading slash, so substring(1) drops it: a path
		// "/a/b" is registered as "a/b". Every registered address must therefore have a path.
		uriMatcher.addURI(uri.getAuthority(), uri.getPath().substring(1), code);
	}

	/**
	 * Returns the server's answer for a matched address, or null for an unknown address or any
	 * failure; args must hold at least as many entries as the matched case reads.
	 */
	public Object update(Uri uri, String[] args) {
		TelecomProcessor telecom = TelecomProcessor.getInstance();
		try {
			switch (uriMatcher.match(uri)) {
				// CampusTemplateControl: page (or the last page's before), activity id, type
				case TEMPLATE:
					return telecom.fetchTelecomUsersByIndex(args[0], args[1], args[2]);
				// TemplateParticipantControl: before, after, owner id, [message type,] activity id, page index
				case TEMPLATE_UPLOAD:
					// Passes args[3] ahead of args[2], the reverse of their order in the array.
					return telecom.fetchMyspaceFirstPage(args[0], args[1], args[3], args[2]);
				case TEMPLATE_COMMENT:
					// With the message type present, the page index sits at args[5] and leads the
					// call, followed by the first five entries in order.
					return telecom.fetchMyspaceByMessageType(args[5], args[0], args[1], args[2], args[3], args[4]);
				case TEMPLATE_GIFT:
					// Reads only args[4], args[2] and args[3]; the before and after entries are
					// not passed.
					return telecom.fetchParticipantGifts(args[4], args[2], args[3]);
				case TEMPLATE_FANS:
					// Leads with args[4], then passes args[0] to args[3] in order.
					return telecom.fetchFollowUsers(args[4], args[0], args[1], args[2], args[3]);
				// CampusTemplateZonesTran: index, limit, activity id, type
				case TEMPLATE_ZONES:
					return telecom.fetchTelecomZones(args[0], args[1], args[2], args[3]);
				// CampusTemplateZones: index, limit, province id, city id, type
				case TOP_ZONES:
					return telecom.fetchTelecomZonesByRegion(args[0], args[1], args[2], args[3], args[4]);
				// CampusTemplatePopList: index, limit, activity id, type
				case TEMPLATE_LIST:
					// TEMPLATE_LIST and TEMPLATE_POP_LIST share one request, told apart by the
					// leading flag, true here and false below; null goes in the place of args[1].
					return telecom.fetchTelecomUsersByTypeAndScope(true, args[0], null, args[2], args[3]);
				case TEMPLATE_POP_LIST:
					return telecom.fetchTelecomUsersByTypeAndScope(false, args[0], null, args[2], args[3]);
				// CampusTemplateNewList: page, activity id, type
				case TEMPLATE_NEW_LIST:
					return telecom.fetchTelecomUsersQueried(args[0], args[1], args[2]);
				// CampusTemplateSearchPlayers: name, type
				case TEMPLATE_SEARCH_PLAYERS:
					return telecom.fetchTelecomUsersByName(args[0], args[1]);
				// BestWorksControl: page index, activity id, message type, original flag
				case BEST_WORKS:
					return telecom.fetchBestOriginalSpace(args[0], args[1], args[2], args[3]);
				// TemplateContestantControl: activity id, user id
				case TELECOM_USER:
					return telecom.fetchTelecomUserDetail(args[0], args[1]);
				// CampusTemplateVoteControl: activity id, position, type
				case TELECOM_USERS:
					return telecom.fetchTelecomUsersPage(args[0], args[1], args[2]);
				// NewGroupDetailTagControl: after, limit
				case GROUP_TAGS:
					// The limit arrives as text and ConvertUtil.stringToInt turns it into an int
					// before the group processor is called.
					return ProcessorFactory.getProcessor(GroupDataSource.class).getGroupOwnTags(args[0], ConvertUtil.stringToInt(args[1]));
				default:
					return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
