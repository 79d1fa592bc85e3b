/*
 * Runs the circle detail screen and its pre-join variant. initUIData reads the community id from
 * the intent and starts loaders. The pre-join view gets only the apply loader, with a progress
 * dialog. The detail view gets the members loader, the local cursor loader, and the apply loader
 * when not opened from a notice. Each nested loader makes one CommunityProcessor call and passes
 * its EntityWrapper to a private on… method here, which destroys the loader and then shows a
 * toast, finishes or redirects. The field circle is set only by the cursor callbacks, so most
 * button handling depends on that load having delivered a row.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import java.net.ConnectException;
import android.support.v4.content.CursorLoader;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.ActCircleChat;
import com.teltano.loochadroid.circle.ActCircleDetail;
import com.teltano.loochadroid.circle.ActCircleDetailPre;
import com.teltano.loochadroid.circle.ActCircleDetailQrCode;
import com.teltano.loochadroid.circle.ActCircleMembers;
import com.teltano.loochadroid.circle.ActCircleProfileEdit;
import com.teltano.loochadroid.circle.ActCircleVerify;
import com.teltano.loochadroid.circle.ActModifyVerify;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleDetailContract;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.CircleDetailView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

public class CircleDetailPresenter extends BasePresenter2<CircleDetailView> implements CircleDetailContract<CircleDetailView> {
	/**
	 * Taken from the "community_id" intent extra; it is the key for the HTTP loaders and the
	 * "_id=?" selection of the cursor query.
	 */
	private String communityId;
	/**
	 * Null until CircleCursorCallbacks delivers a row; replaced by a fresh object on every
	 * delivery, so readers always see the latest stored values.
	 */
	private CommunityCache circle;
	/**
	 * Defaults to true, which is also the default when the intent lacks "is_from_notice". It
	 * decides whether a successful apply load redirects and whether the detail view runs the apply
	 * loader at all.
	 */
	private boolean fromNotice = true;
	/**
	 * Set when the member list is opened, so that onResume reloads the member summary exactly once
	 * on return.
	 */
	boolean membersOpened = false;

	/**
	 * Sends the current receiveMsg as "type". It runs under R.id.id_community, the same loader id
	 * that setCircleRole uses for saving. Its result reaches onCircleLoaded, which for this id
	 * only reacts to status "2".
	 */
	private void loadCircle() {
		Bundle bundle = new Bundle();
		bundle.putString("community_id", communityId);
		bundle.putInt("type", circle.receiveMsg);
		restartLoader(R.id.id_community, bundle, new CircleInfoLoader(getContext(), this));
	}

	/**
	 * Shared by CircleInfoLoader and CircleApplyLoader and told apart by loader id. Status "2"
	 * means the circle is gone: a toast, a change notice on CircleChatContract.contentUri so
	 * observers of that list can requery, then finish.
	 */
	private void onCircleLoaded(Loader<EntityWrapper<CommunityCache>> loader, EntityWrapper<CommunityCache> data) {
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(2))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_circle_has_delete));
			AppContext.getInstance().getContentResolver().notifyChange(CircleChatContract.contentUri, null);
			getContext().finish();
		} else if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			// A success result of the apply load only redirects when the screen was opened from a
			// notice; otherwise nothing happens.
			if (!this.fromNotice || data.getEntity() == null || loader.getId() == R.id.id_community) {
				return;
			}
			CommunityCache communityCache = data.getEntity();
			// these privileges open the chat directly, all others the circle detail
			if (communityCache != null && (communityCache.getPrivilege() == 116 || communityCache.getPrivilege() == 52 || communityCache.getPrivilege() == Integer.MAX_VALUE)) {
				Intent intent = new Intent(getContext(), ActCircleChat.class);
				intent.putExtra("community_id", communityCache.communityId);
				intent.putExtra("community_name", communityCache.name);
				getContext().startActivity(intent);
				getContext().finish();
			} else {
				Intent intent = new Intent(getContext(), ActCircleDetail.class);
				intent.putExtra("community_id", communityCache.communityId);
				getContext().startActivity(intent);
				getContext().finish();
			}
		}
	}

	@Override
	public void setCircleRole(int role) {
		// Does nothing before the cursor has delivered the circle or when the role is unchanged.
		// Otherwise the whole updated circle is serialized into the bundle. CircleSaveLoader
		// converts it with toCommunity, and onApplyResult only destroys the loader.
		if (circle == null || circle.getType() == role)
			return;
		circle.setType(role);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cache_element", circle);
		restartLoader(R.id.id_community, bundle, new CircleSaveLoader(getContext(), this));
	}

	@Override
	public void setCircleType(int type) {
		// The new value is written into the cached circle first, because loadCircle reads it from
		// there and sends it as the "type" argument.
		if (circle.receiveMsg == type)
			return;
		circle.receiveMsg = type;
		loadCircle();

	}

	/**
	 * The answer is "" when the circle has no question. The join request carries the community id
	 * and schoolGroupId. The progress dialog shown here is dismissed in onJoinResult.
	 */
	private void submitAnswer(String answer) {
		Bundle bundle = new Bundle();
		bundle.putString("message_content", answer);
		bundle.putString("enterprise_id", circle.communityId);
		bundle.putString("school_server_id", circle.schoolGroupId);
		showInteractingProgressDialog(R.string.loading_please_wait);
		restartLoader(R.id.id_submit_answer, bundle, new SubmitAnswerLoader(getContext(), this));
	}

	@Override
	public void onButtonClick(final int view) {
		// The confirm button's action depends on circle's privilege. Integer.MAX_VALUE dissolves
		// the circle, 52 or 116 quits it, and any other value joins. Joining sends "" at once when
		// there is no verify question; otherwise the answer is collected through ActCircleVerify.
		if (view == R.id.id_confirm_ok) {
			if (circle.getPrivilege() == Integer.MAX_VALUE) {
				StatisticsAgentUtil.onEvent(getContext(), "E_35_4_7");
				Bundle bundle = new Bundle();
				bundle.putString("school_server_id", circle.schoolGroupId);
				bundle.putString("enterprise_id", communityId);
				// No progress dialog is shown here. The result is handled by onDeleteResult
				// through RelieveCircleLoader.
				restartLoader(R.id.id_relieve_circle, bundle, new RelieveCircleLoader(getContext(), this));
			} else if (circle.getPrivilege() == 52 || circle.getPrivilege() == 116) {
				StatisticsAgentUtil.onEvent(getContext(), "E_35_4_6");
				showInteractingProgressDialog(R.string.str_process_now);
				Bundle bundle = new Bundle();
				bundle.putString("community_id", communityId);
				restartLoader(R.id.id_quit_circle, bundle, new QuitCircleLoader(getContext(), this));
			} else {
				if (TextUtils.isEmpty(circle.verifyQuestion)) {
					submitAnswer("");
				} else {
					Intent intent = new Intent(getContext(), ActCircleVerify.class);
					intent.putExtra("message_text", circle.verifyQuestion);
					// Request code 0x54 is what onActivityResult matches to submit the returned
					// answer.
					getContext().startActivityForResult(intent, 0x54);
				}
			}
		} else if (view == R.id.id_circle_member_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_35_4_3");
			// Marks that the member list was opened, so onResume refetches the members shown here
			// once the user comes back.
			membersOpened = true;
			Intent intent = new Intent(getContext(), ActCircleMembers.class);
			intent.putExtra("enterprise_id", communityId);
			intent.putExtra("owner_id", circle.userId);
			getContext().startActivity(intent);
		} else if (view == R.id.id_qr_code_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_35_4_2");
			Intent intent = new Intent(getContext(), ActCircleDetailQrCode.class);
			// The whole cached circle is passed as the "group" extra rather than single fields.
			intent.putExtra("group", circle);
			getContext().startActivity(intent);
		} else if (view == R.id.id_circle_profile_l) {
			if (circle == null)
				return;
			// Only the circle's creator (circle.userId equal to the logged-in id) can edit. The
			// editor gets a Community built from the cached fields, with the type turned into a
			// String.
			if (android.text.TextUtils.equals(circle.userId, LoochaCookie.getLoochaUserId())) {
				Intent intent = new Intent(getContext(), ActCircleProfileEdit.class);
				Community community = new Community();
				community.id = circle.communityId;
				community.name = circle.name;
				community.description = circle.description;
				community.verifyQuestion = circle.verifyQuestion;
				community.type = String.valueOf(circle.getType());
				intent.putExtra("cacheComment", community);
				getContext().startActivity(intent);
			}
		} else if (view == R.id.id_apply_verify_l) {
			// Same creator check as the profile editor; the whole cached circle is passed.
			if (android.text.TextUtils.equals(LoochaCookie.getLoochaUserId(), circle.userId)) {
				Intent intent = new Intent(getContext(), ActModifyVerify.class);
				intent.putExtra("cache_element", circle);
				getContext().startActivity(intent);
			}
		} else if (view == R.id.id_circle_share_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_35_4_5");

			// Sharing is sent as a broadcast with BroadcastActions.ACTION_SHARE rather than by
			// starting an activity, so whichever receiver handles that action performs it.
			Intent intent = new Intent(BroadcastActions.ACTION_SHARE);
			intent.putExtra("community_id", circle.communityId);
			intent.putExtra("code", circle.qrcode);
			intent.putExtra("share_type", 2028);
			intent.putExtra("share_need_copy", true);
			getContext().sendBroadcast(intent);
		} else if (view == R.id.id_circle_owner_l) {
			StatisticsAgentUtil.onEvent(getContext(), "E_35_4_1");
			// A logged-in creator goes to their own space. Anyone else gets the creator's public
			// space, built from the creator fields kept in the circle.
			if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(circle.userId)) {
				Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getMySpaceActivity());
				getContext().startActivity(intent);
			} else {
				CacheUser creator = new CacheUser(circle.userId, circle.creatorName, circle.creatorAvatar);
				Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserSpaceActivity());
				intent.putExtra("cache_user", creator);
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * One callbacks object is created with the presenter and reused each time the
	 * R.id.id_mission_need loader is restarted.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new CircleCursorCallbacks(this);

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null) {
			communityId = intent.getStringExtra("community_id");
			fromNotice = intent.getBooleanExtra("is_from_notice", true);
			// An empty id finishes the screen before any loader starts.
			if (TextUtils.isEmpty(communityId)) {
				getContext().finish();
				return;
			}
		}
		Bundle bundle = new Bundle();
		// "group_Id" is read by both CircleApplyLoader and CircleMembersLoader, so one bundle
		// serves both.
		bundle.putString("group_Id", communityId);
		if (getView() instanceof ActCircleDetailPre) {
			showInteractingProgressDialog(R.string.loading_please_wait);
			restartLoader(R.id.id_circle_apply, bundle, new CircleApplyLoader(getContext(), this));
		} else {
			// Example: detail view opened with is_from_notice false. The apply loader runs, and
			// status "2" closes the screen. Status "0" does nothing, because onCircleLoaded
			// returns when fromNotice is false.
			if (!fromNotice) {
				restartLoader(R.id.id_circle_apply, bundle, new CircleApplyLoader(getContext(), this));
			}
			restartLoader(R.id.id_circle_members, bundle, new CircleMembersLoader(getContext(), this));
			// No args are needed because CircleCursorCallbacks reads communityId straight from the
			// presenter.
			restartLoader(R.id.id_mission_need, null, cursorCallbacks);

		}

	}

	/**
	 * The view receives GMembers only for status "0" with a non-null entity; any other outcome
	 * shows nothing.
	 */
	private void onMembersLoaded(Loader<EntityWrapper<GMembers>> loader, EntityWrapper<GMembers> data) {
		destroyLoader(loader.getId());
		if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			if (data.getEntity() == null) {
				return;
			}
			getView().showMembers(data.getEntity());
		}
	}

	private void onJoinResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if (data != null) {
			// Success needs both HTTP 200 and status "0". Status codes 104, 107, 4 and 2 each map
			// to their own toast, and any other code shows nothing. A null result only dismisses
			// the dialog.
			if (data.getHttpCode() == 200 && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_submit_join_circle_success));
			} else if (TextUtils.equals(data.getStatusCode(), String.valueOf(104))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_already_apply_task));
			} else if (TextUtils.equals(data.getStatusCode(), String.valueOf(107))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_circle_overflow));
			} else if (TextUtils.equals(data.getStatusCode(), String.valueOf(4))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_circle_school_fail));
			} else if (TextUtils.equals(data.getStatusCode(), String.valueOf(2))) {
				PreferenceUtil.showToast(getContext().getString(R.string.str_circle_not_exist));
			}
		}
	}

	private void onRelieveResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
	}

	/**
	 * Reached through RelieveCircleLoader. On status "0" it notifies the content URI and returns
	 * RESULT_OK, so the calling screen learns that the circle is gone.
	 */
	private void onDeleteResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_circle_del_success));
			AppContext.getInstance().getContentResolver().notifyChange(CircleChatContract.contentUri, null);
			getContext().setResult(Activity.RESULT_OK);
			getContext().finish();
		}
	}

	/**
	 * The dialog from onButtonClick is dismissed first. Success returns RESULT_OK to the caller;
	 * any other status shows the failure toast and keeps the screen open.
	 */
	private void onQuitResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_circle_quit_success));
			getContext().setResult(Activity.RESULT_OK);
			getContext().finish();
		} else {
			PreferenceUtil.showToast(getContext().getString(R.string.str_circle_quit_fail));
		}
	}

	private void onApplyResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the verify screen's OK result is handled here; its "result" extra becomes the join
		// answer. Every other result goes to the base class.
		if (requestCode == 0x54 && resultCode == Activity.RESULT_OK) {
			String answer = data.getStringExtra("result");
			submitAnswer(answer);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (membersOpened) {
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", communityId);
			restartLoader(R.id.id_circle_members, bundle, new CircleMembersLoader(getContext(), this));
			membersOpened = false;
		}
	}

    /**
     * Reads the circle again with the receive-message setting chosen (type).
     */
    static class CircleInfoLoader extends HTTPDataLoader<CommunityCache, CircleDetailPresenter> {
        public CircleInfoLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            return processor.getCommunity(args.getString("community_id"), args.getInt("type"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CommunityCache>> loader, EntityWrapper<CommunityCache> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            // Forwards only when getPresenter still returns a presenter, after the base class has
            // handled the result.
            if (presenter != null) {
                presenter.onCircleLoaded(loader, data);
            }
        }
    }

    /**
     * Reads the circle and how the user stands in it.
     */
    static class CircleApplyLoader extends HTTPDataLoader<CommunityCache, CircleDetailPresenter> {
        public CircleApplyLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            // Unlike CircleInfoLoader, this passes null as the second argument to getCommunity.
            return processor.getCommunity(args.getString("group_Id"), null);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CommunityCache>> loader, EntityWrapper<CommunityCache> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onCircleLoaded(loader, data);
            }
        }
    }

    /**
     * Saves the circle's join type.
     */
    static class CircleSaveLoader extends HTTPDataLoader<Void, CircleDetailPresenter> {
        public CircleSaveLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            // Reads back the circle that setCircleRole serialized, carrying its new type.
            CommunityCache circle = (CommunityCache) args.getSerializable("cache_element");
            processor.updateCommunity(circle.toCommunity());
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onApplyResult(loader, data);
            }
        }
    }

    /**
     * Asks to join the circle with the answer to its question.
     */
    static class SubmitAnswerLoader extends HTTPDataLoader<Void, CircleDetailPresenter> {
        public SubmitAnswerLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            processor.joinCommunity(args.getString("enterprise_id"), args.getString("school_server_id"), args.getString("message_content"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onJoinResult(loader, data);
            }
        }
    }

    /**
     * The owner dissolves the circle.
     */
    static class RelieveCircleLoader extends HTTPDataLoader<Void, CircleDetailPresenter> {
        public RelieveCircleLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            // Takes the school id first and the community id second, the reverse of
            // joinCommunity's first two arguments.
            processor.relieveCommunity(args.getString("school_server_id"), args.getString("enterprise_id"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onDeleteResult(loader, data);
            }
        }
    }

    /**
     * Quits the circle.
     */
    static class QuitCircleLoader extends HTTPDataLoader<Void, CircleDetailPresenter> {
        public QuitCircleLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            processor.quitCommunity(args.getString("community_id"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onQuitResult(loader, data);
            }
        }
    }

    /**
     * Reads the circle's members.
     */
    static class CircleMembersLoader extends HTTPDataLoader<GMembers, CircleDetailPresenter> {
        public CircleMembersLoader(Context context, CircleDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            CommunityProcessor processor = ProcessorFactory.getProcessor(CommunityProcessor.class);
            return processor.getCommunityMembers(args.getString("group_Id"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<GMembers>> loader, EntityWrapper<GMembers> data) {
            super.onLoadFinished(loader, data);
            CircleDetailPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.onMembersLoaded(loader, data);
            }
        }
    }

    /**
     * Shows the circle as it is kept, each time it changes.
     */
    static class CircleCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final CircleDetailPresenter presenter;

        public CircleCursorCallbacks(CircleDetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries COMMUNITY_URI with "_id=?" bound to communityId, so each delivery describes
            // this one circle.
            return new CursorLoader(presenter.getContext(), CircleChatContract.COMMUNITY_URI, null, "_id=?",
                    new String[]{presenter.communityId}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Only the first row is used. Nothing happens when the cursor is empty or the view is
            // gone, and in those cases presenter.circle keeps its previous value.
            if (data != null && data.moveToFirst() && presenter.getView() != null) {
                CommunityCache circle = new CommunityCache();
                circle.fromCursor(data);
                presenter.circle = circle;
                presenter.getView().showCircle(circle);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
