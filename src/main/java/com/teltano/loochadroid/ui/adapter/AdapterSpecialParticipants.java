/*
 * Binds participant rows from a cursor into a list that supports voting, gift voting and opening a
 * participant's space, and answers fast-scroll letter lookups. newView builds each row once,
 * stores a ParticipantViewHolder as its tag and wires click listeners. Those listeners read the
 * row position from view tags that bindView rewrites on every bind. A vote click runs VoteTask,
 * which shows the shared progress dialog before the request, then dismisses it and toasts a
 * message for the result code. setVoteOptions and setSpaceOwnerId store state that bindView and
 * openUserSpace read later.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusGiftVote;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyUniversityNewUserGuide;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterSpecialParticipants extends LoadContentAdapter implements SectionIndexer {

	private List<String> sectionLetters = new ArrayList<String>();
    /**
     * Letter-to-position cache filled by getPositionForSection and checked first by
     * findPositionForLetter; a cached value, including -1, is returned without searching again.
     */
    private HashMap<String,Integer> sectionPositions = new HashMap<String,Integer>();
	private CustomProgressDialog progressDialog;
    private String spaceOwnerId;
	/**
	 * showVote decides whether vote controls appear at all; giftVote switches rows to gift mode
	 * and makes release clear the gift vote cache. Both are read in bindView, so a change shows on
	 * the next bind.
	 */
	private boolean showVote = true;
	private boolean giftVote = false;

	public AdapterSpecialParticipants(Context context) {
		super(context, R.layout.layout_loocha_young_participants_default_item);
	}

	/**
	 * Binary search over rows assumed sorted by the first letter of _pinyin, for the first row
	 * whose upper-cased initial equals letter. With no such row it ends at the first row sorting
	 * after letter, or at getCount() past the end. Example with initials A, B, B, C and letter B:
	 * mid 2 matches so high becomes 2; mid 1 matches so high becomes 1; mid 0 is A, so mid and low
	 * become 1; the loop stops and 1 is returned. With zero rows the loop never runs and 0 comes
	 * back.
	 */
	public int findPositionForLetter(String letter) {
		int index = 0;
		if (sectionPositions.containsKey(letter)) {
			return sectionPositions.get(letter);
		}
		int low = index;
		int count = getCount();
		int high = count;
		int mid = (low + high) / 2;
		while (mid < high) {
			Cursor cursor = (Cursor) getItem(mid);
			// A missing row steps mid back by one; meeting a missing row at 0 ends the search with
			// -1.
			if (null == cursor) {
				if (mid == 0) {
					return -1;
				}
				mid--;
				continue;
			}
			// A row whose pinyin cannot be read compares as an empty string, which sorts before
			// every letter and moves the search right.
			String firstLetter = "";
			try {
				firstLetter = cursor.getString(cursor.getColumnIndex("_pinyin")).substring(0, 1).toUpperCase();
            } catch (Exception e) {
				// no usable pinyin: compare with an empty letter
			}
			int result = firstLetter.compareTo(letter);
			if (result < 0) {
				mid++;
				if (mid >= count) {
					return count;
				}
				low = mid;
			} else if (result > 0) {
				high = mid;
			} else {
				// A match only ends the search once nothing lower is left; otherwise the upper
				// bound shrinks so an earlier match can still be found.
				if (low == mid) {
				    return mid;
				} else {
					high = mid;
				}
			}
			mid = (low + high) / 2;
		}
	    return mid;
	}

	/**
	 * Created lazily on the first vote and reused by every later VoteTask.
	 */
	CustomProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessageResource(R.string.str_young_vote);
		}
		return progressDialog;
	}

    void openUserSpace(View view) {
        // bindView rewrites this tag on each bind, so a recycled row opens the participant it
        // currently shows.
        final int position = (Integer) view.getTag(com.teltano.loochadroid.R.id.indexPosition);
        if (getCursor().moveToPosition(position)) {
            String userId = getCursor().getString(getCursor().getColumnIndex("_user_id"));
            String userName = getCursor().getString(getCursor().getColumnIndex("_user_name"));
            Intent toUserSpaceIntent = new Intent(getContext(), ActCampusMyUniversityNewUserGuide.class);
            toUserSpaceIntent.putExtra("title", getContext().getString(R.string.other_space_message, userName));
            toUserSpaceIntent.putExtra("space_publisher_id", userId);
            // Holds whatever setSpaceOwnerId last stored, or null if it was never called.
            toUserSpaceIntent.putExtra("space_owner_id", spaceOwnerId);
            toUserSpaceIntent.putExtra("space_type", String.valueOf(4));
            toUserSpaceIntent.putExtra("message_type", String.valueOf(1707));
            CampusActivityManager.startActivityWithCheck(getContext(), toUserSpaceIntent);
        }

    }

    public void setVoteOptions(boolean showVote, boolean giftVote) {
		this.showVote = showVote;
		this.giftVote = giftVote;
	}

	@Override
	public void release() {
		super.release();
		if (giftVote) {
			ActCampusGiftVote.clearCache();
		}
	}

    public void setSpaceOwnerId(String spaceOwnerId) {
        this.spaceOwnerId = spaceOwnerId;
    }

    /**
     * Sends the vote off the UI thread, with params[0] as the activity id and params[1] as the
     * voted id, in the order startVote passes them.
     */
    class VoteTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Returns 0 on success, the status code parsed from an HttpRequestStatusException, -1 for
		 * ConnectException and -2 for any other failure.
		 */
		protected Integer voteInBackground(String... params) {
			try {
				ActivityProcessor.getInstance().vote(AppContext.getInstance(), params[0], params[1], "0", true);
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof HttpRequestStatusException) {
					return Integer.parseInt(((HttpRequestStatusException) e).getStatusCode());
				} else {
					if (e instanceof ConnectException) {
						return -1;
					} else {
						return -2;
					}
				}
			}
		}

		/**
		 * Dismisses the dialog first, then toasts through the application context; each recognised
		 * code has its own string, and anything else, including -2, falls through to the generic
		 * failure message.
		 */
		protected void showVoteResult(Integer result) {
			dismissProgressDialog();
			Context context = AppContext.getInstance();
			if (result == 67) {
				ToastUtil.show(context, R.string.str_young_vote_no_ticket, Toast.LENGTH_SHORT);
			} else if(result == 68){
				ToastUtil.show(context, R.string.str_young_vote_finish, Toast.LENGTH_SHORT);
			} else if(result == 59) {
				ToastUtil.show(context, R.string.str_young_vote_new_finish, Toast.LENGTH_SHORT);
			} else if (result == 467) {
				ToastUtil.show(context, R.string.str_activity_vote_repeat, Toast.LENGTH_SHORT);
			} else if (result == -1) {
				ToastUtil.show(context, com.teltano.loochadroid.R.string.network_error_failed, Toast.LENGTH_SHORT);
			} else if (result == 0) {
				ToastUtil.show(context, R.string.str_young_vote_success, Toast.LENGTH_SHORT);
			} else if (result == 4) {
				ToastUtil.show(context, R.string.str_young_vote_not_found, Toast.LENGTH_SHORT);
			} else if (result == 466) {
				ToastUtil.show(context, context.getString(R.string.str_young_vote_real_name_error), Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(context, R.string.str_young_vote_failed, Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			return voteInBackground(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showVoteResult(result);
		}

		@Override
		protected void onPreExecute() {
			getProgressDialog().show();
		}
	}

	/**
	 * Views looked up once in newView and kept as the row's tag, so bindView skips repeated
	 * findViewById calls.
	 */
	static class ParticipantViewHolder {
		View itemView;
		UserAvatarView avatarView;
		TextView nameText;
		TextView voteText;
		View voteButton;
		View giftButton;
		TextView departText;
		TextView rankText;
	}

	/**
	 * The voted id comes from the _id column, while openUserSpace and openGiftVote read _user_id.
	 * Nothing happens if the cursor cannot move to position.
	 */
	void startVote(int position) {
		if (getCursor().moveToPosition(position)) {
			String userId = getCursor().getString(getCursor().getColumnIndex("_id"));
			String activityId = getCursor().getString(getCursor().getColumnIndex("_activity_id"));
			new VoteTask().execute(activityId, userId);
		}
	}

	void openGiftVote(int position) {
		if (getCursor().moveToPosition(position)) {
			String userId = getCursor().getString(getCursor().getColumnIndex("_user_id"));
			String activityId = getCursor().getString(getCursor().getColumnIndex("_activity_id"));
			CacheUser cacheUser = new CacheUser(userId, null, null);
			Intent intent = new Intent(getContext(), ActCampusGiftVote.class);
			intent.putExtra("_activities_info", activityId);
			intent.putExtra("cache_user", cacheUser);
			// The adapter's context is cast to Activity here, so gift voting needs the adapter to
			// be created with an Activity.
			CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 0);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View result = super.newView(context, cursor, parent);
		result.setClickable(true);
		// Attached once per created view; the position is read from a tag at click time, so the
		// listener stays correct after recycling.
		result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserSpace(view);
            }
        });
		ParticipantViewHolder viewHolder = new ParticipantViewHolder();
		viewHolder.itemView = result;
		viewHolder.avatarView = ((UserAvatarView) result.findViewById(R.id.id_loocha_friends_item_avatar));
		viewHolder.nameText = ((TextView) result.findViewById(R.id.id_loocha_friends_item_name));
		viewHolder.voteText = ((TextView) result.findViewById(R.id.id_loocha_friends_item_vote));
		viewHolder.voteButton = result.findViewById(R.id.id_button_vote);
		viewHolder.giftButton = result.findViewById(R.id.id_button_vote_gift);
		viewHolder.voteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voting needs a logged-in user; otherwise the login screen opens and no vote task
				// starts. The gift button below has no such check.
				if (!LoochaCookie.isLoginPass()){
                    CampusActivityManager.startLoginActivity(getContext());
                    return;
                }
                final int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
				startVote(position);
			}
		});
		viewHolder.giftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
				openGiftVote(position);
			}
		});
		viewHolder.departText = (TextView) result.findViewById(R.id.id_loocha_friends_item_depart);
		viewHolder.rankText = (TextView) result.findViewById(R.id.id_vote_rank);
		result.setTag(viewHolder);
		return result;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String avatarUrl = cursor.getString(cursor.getColumnIndex("_user_avatar"));
		final String userName = cursor.getString(cursor.getColumnIndex("_user_name"));
		final String orgName = cursor.getString(cursor.getColumnIndex("_departname"));
		final int voteCount = cursor.getInt(cursor.getColumnIndex("_vote_count"));
		final String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
		final int position = cursor.getPosition();
		// Position for openUserSpace; the vote and gift buttons get their own position tags
		// further down.
		view.setTag(com.teltano.loochadroid.R.id.indexPosition, position);
		view.findViewById(R.id.id_header).setVisibility(View.GONE);

		ParticipantViewHolder viewHolder = (ParticipantViewHolder) view.getTag();
		CacheUser cacheUser = new CacheUser(userId, userName, avatarUrl);
		viewHolder.avatarView.setCacheUser(cacheUser);
		viewHolder.nameText.setText(cacheUser.getDisplayName());
		CampusHelper.setVerifyName(viewHolder.nameText, userId);
		viewHolder.voteText.setVisibility(View.VISIBLE);
		viewHolder.voteText.setText(getContext().getString(R.string.str_vote_count, voteCount));
		viewHolder.departText.setText(orgName);
		viewHolder.rankText.setVisibility(View.GONE);
		// Every branch sets the visibility of the gift button, department text and id_dummy view,
		// so a recycled row never keeps the previous row's layout.
		if (showVote) {
			viewHolder.voteButton.setVisibility(View.VISIBLE);
			viewHolder.voteButton.setTag(com.teltano.loochadroid.R.id.position, position);
			if (giftVote) {
				// Hidden for rows without a user id and for the logged-in user's own row.
				viewHolder.giftButton.setVisibility(userId != null && !userId.equals(LoochaCookie.getLoochaUserId()) ? View.VISIBLE : View.GONE);
				viewHolder.giftButton.setTag(com.teltano.loochadroid.R.id.position, position);
				viewHolder.departText.setText("");
				// INVISIBLE keeps the department's space in the layout while hiding its text.
				viewHolder.departText.setVisibility(View.INVISIBLE);
				viewHolder.itemView.findViewById(R.id.id_dummy).setVisibility(View.GONE);
			} else {
				viewHolder.giftButton.setVisibility(View.GONE);
				viewHolder.departText.setVisibility(View.VISIBLE);
				viewHolder.itemView.findViewById(R.id.id_dummy).setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.giftButton.setVisibility(View.GONE);
			viewHolder.voteButton.setVisibility(View.GONE);
			viewHolder.departText.setVisibility(View.VISIBLE);
			viewHolder.itemView.findViewById(R.id.id_dummy).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (getCursor() != null) {
			// sectionIndex is treated as a character code; '#' maps to the row count, which places
			// it after the last row.
			if (sectionIndex == '#') {
				return getCursor().getCount();
			}
			// Tries sectionIndex and each later letter up to 'Z'; the first non-negative position
			// is cached and returned, and a negative result is cached as -1 before the next letter
			// is tried.
			for (int i = sectionIndex; i <= 'Z'; i++) {
				String letter = (char) i + "";
				int pos = findPositionForLetter(letter);
				if (pos >= 0) {
					// Cache the position found for this letter
					sectionPositions.put(letter, pos);
					return pos;
				} else {
					sectionPositions.put(letter,-1);
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters.toArray(new String[sectionLetters.size()]);
	}

	/**
	 * Does nothing when no dialog was created or it is not showing.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
