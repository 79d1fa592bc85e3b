/*
 * Binds cursor rows of space-list cache elements into list items and turns taps on those items
 * into actions. newView builds a ViewHolder once per row view and wires click listeners. bindView
 * fills time, label, refresh-to-top button, credit button and counts from each element and tags
 * the row and both buttons with the element so onClick can read it back. Taps open a detail screen
 * chosen by message kind, or start a refresh-to-top or credit-receiving flow that runs on a
 * background task and reports through toasts. The isOwner flag set by setCurrentUserId changes
 * both what bindView shows and which menu items showMessageMenu offers.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.AdminAction;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceList;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.CreditRewardHelper;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.ActCampusWebSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.campuscloud.ui.view.MessageContentView;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.model.server.UserCredit;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.AdminActionDialog;
import com.teltano.loochadroid.ui.forbid.ActionDispatcher;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Each click and long click on a row or its buttons comes back to this adapter, which looks up the
 * row's element from the view tag written in bindView.
 */
public class SpaceMessageAdapter extends CacheElementCursorAdapter implements View.OnClickListener {

    /**
     * Cached child views of one row, stored as the row view's untagged tag by newView and read
     * back by bindView.
     */
    static class ViewHolder {

        public MessageContentView messageContent;
        public TextView timeView;
        public TextView refreshToTopView;
        public TextView labelView;
        public TextView creditGetView;
        public TextView arrowView;
        /**
         * commentView, preferView and forwardView are null-checked in bindView, so a row layout
         * without these ids still binds.
         */
        public TextView commentView;
        public TextView preferView;
        public TextView forwardView;
    }

    /**
     * Parent presenter; each row's message view presenter is registered with it as a sub-presenter
     * when the row's holder is built.
     */
    private IPresenter presenter;
    /**
     * Created lazily by getProgressDialog and reused across credit requests.
     */
    private CustomProgressDialog progressDialog;
    /**
     * True when the id given to setCurrentUserId matches the cookie helper's user id; false until
     * that method is called.
     */
    private boolean isOwner;
    /**
     * Built on first use and then reused, with only its text, right title and confirm listener
     * replaced on later calls.
     */
    private CustomDialog creditDialog;

    public SpaceMessageAdapter(Context context, int pageSize, IPresenter presenter) {
        super(context, pageSize);
        this.presenter = presenter;
    }

    /**
     * Asks the user to confirm a credit deduction and, on confirm, starts RefreshToTopTask with
     * the message id and the credit amount as a string. An empty or null message id shows nothing.
     * With credit 20 the right title reads "-20".
     */
    private void showCreditDecreaseDialog(String label, final String messageId, final long credit) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // The title, icon and colours are set only when the dialog is first built; later calls
        // change just the label and the amount.
        if (creditDialog == null) {
            creditDialog = new CustomDialog.Builder(mContext).setTitleIcon(com.teltano.loochadroid.campuscloud.R.drawable.ic_credit_decrease_new).setTitle(com.teltano.loochadroid.campuscloud.R.string.refresh_to_top_decrease_credit).setContentText((CharSequence) label)
                    .setRightTitle("-" + credit).setTitleColor(mContext.getResources().getColor(R.color.custom_dialog_title)).setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).create();
        } else {
            creditDialog.setContentText(label);
            creditDialog.setRightTitleText("-" + credit);
        }
        // The listener is replaced on every call so the confirm button uses this call's message id
        // and credit rather than those captured by an earlier call.
        creditDialog.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new RefreshToTopTask().execute(new String[] { messageId, String.valueOf(credit) });
            }
        });
        creditDialog.show();
    }

    /**
     * Starts ReceiveCreditTask for the row's message id when the row holds a positive credit. A
     * credit of zero or less sends nothing. The method returns true in both cases.
     */
    private boolean receiveCredit(CacheSpaceList element) {
        final long credit = element.getCredit();
        if (credit <= 0) {
            return true;
        }
        new ReceiveCreditTask().execute(element.cacheSpace.getMessage_id());
        return true;
    }

    /**
     * Status 0 asks to confirm a paid refresh to top. Status 1 hands the message to the resend
     * action of ActionDispatcher. Any other status, or a null element, does nothing. Every path
     * returns true.
     */
    private boolean handleRefreshToTop(CacheSpaceMessage element) {
        if (element != null) {
            if (element.getStatus() == 0) {
                // A result of -1 means the credit table has not been synced yet. The user is told
                // to wait, a sync is requested and no dialog is shown; the tap has to be repeated
                // after the sync.
                long credit = ActionCreditProcessor.getInstance().getDecreaseCreditMax(String.valueOf(1000));
                if (credit == -1) {
                    ToastUtil.show(mContext, mContext.getString(com.teltano.loochadroid.campuscloud.R.string.wait_sync_credit), Toast.LENGTH_SHORT, 1);
                    ActionCreditProcessor.getInstance().requestSync();
                    return true;
                }
                showCreditDecreaseDialog(mContext.getString(com.teltano.loochadroid.campuscloud.R.string.refresh_to_top_decrease_confirm, credit), element.getMessage_id(), credit);
            } else if (element.getStatus() == 1) {
                Intent data = new Intent();
                data.putExtra("cache_element", element);
                ActionDispatcher.getInstance(mContext).dispatch(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_resend, data, mContext, null);
                return true;
            }
        }
        return true;
    }

    /**
     * Reads one cursor row into a new CacheSpaceList; createElement delegates here.
     */
    public CacheSpaceList buildElement(Cursor cursor) {
        CacheSpaceList element = new CacheSpaceList();
        element.fromCursor(cursor);
        return element;
    }

    /**
     * Builds the spinner dialog on first call with the receive-credit message, and returns the
     * same instance afterwards.
     */
    CustomProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mContext.getString(com.teltano.loochadroid.campuscloud.R.string.receive_credit_from_message));
        }
        return progressDialog;
    }

    /**
     * The id must not be null, since equals is called on it; call this before rows are bound so
     * owner-only controls and menu items appear.
     */
    public void setCurrentUserId(String userId) {
        isOwner = userId.equals(LoochaCookie.getLoochaUserId());
    }

    @Override
    public boolean showContextMenu(CacheElement element, Integer operationTag) {
        return showMessageMenu((CacheSpaceList) element, operationTag);
    }

    /**
     * Builds the long-press menu item list: copy for non-empty text, delete and resend for the
     * owner depending on status, plus any admin actions available. It returns false when there is
     * no content or nothing to offer. Otherwise it passes the items and an intent carrying the
     * element and text to ContextMenuHelper and returns true.
     */
    public boolean showMessageMenu(CacheSpaceList spaceCache, Integer operationTag) {
        if (spaceCache == null || spaceCache.cacheSpace == null || spaceCache.cacheSpace.getMessage_content() == null) {
            return false;
        }
        CacheSpaceMessage cacheSpace = spaceCache.cacheSpace;
        SpaceContent content = cacheSpace.getMessage_content();
        ArrayList<Integer> items = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(content.text_message)) {
            items.add(R.string.menu_message_copy);
        }
        if (isOwner) {
            // A sent message may be deleted from here only when it is not a PK, pair or double
            // message.
            if (cacheSpace.getStatus() == 0 && !cacheSpace.isPkMessage() && !cacheSpace.isPairMessage() && !cacheSpace.isDoubleMessage()) {
                items.add(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_delete);
            }
            if (cacheSpace.getStatus() == 1) {
                items.add(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_resend);
                items.add(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_delete);
            }
            // a message still sending after 30 minutes may be deleted
            if (cacheSpace.getStatus() == -1 && System.currentTimeMillis() - cacheSpace.getCreate_time() > (60 * 30 * 1000)) {
                items.add(com.teltano.loochadroid.campuscloud.R.string.menu_space_message_delete);
            }
        }
        EnumSet<AdminAction> adminActions = AdminActionDialog.getAvailableActions(new AdminAction[] { AdminAction.SPACE_DELETE, AdminAction.USER_FORBID, AdminAction.ACCOUNT_FORBID, AdminAction.FUNCTION_FORBID });
        // The menu is skipped only when there are no items and the admin action set is null; a
        // non-null empty set still shows the menu.
        if (items.size() == 0 && adminActions == null) {
            return false;
        }
        Intent itemsIntent = new Intent();
        // Tucao messages are converted into a CacheThemeDetail before being put into the intent;
        // all other kinds pass the space message itself.
        if(cacheSpace.isTucaoMessage()) {
            CacheThemeDetail cacheThemeDetail = new CacheThemeDetail();
            cacheThemeDetail.fromCacheSpace(cacheSpace);
            itemsIntent.putExtra("cache_element", cacheThemeDetail);
        }else {
            itemsIntent.putExtra("cache_element", cacheSpace);
        }
        itemsIntent.putExtra("message_text", content.text_message);
        ContextMenuHelper.showMenu(mContext, items, adminActions, null, itemsIntent);
        return true;
    }

    @Override
    public CacheElement createElement(Cursor cursor) {
        return buildElement(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	CacheSpaceList spaceListCache = (CacheSpaceList) getCacheElement(cursor.getPosition());
    	if(spaceListCache==null){
    		return;
    	}
        CacheSpaceMessage cacheSpace = spaceListCache.cacheSpace;
        view.setTag(com.teltano.loochadroid.circle.R.id.cache_element, spaceListCache);
        view.setTag(R.id.position, cursor.getPosition());
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        SpaceContent spaceContent = cacheSpace.getMessage_content();
        if (spaceContent != null) {
            // Normalizes the text in place on the shared content object before the message view
            // renders it.
            spaceContent.text_message = StringUtil.normalizeText(spaceContent.text_message);
        }
        holder.messageContent.bindMessage(cacheSpace);
        
        // The two buttons carry their own copy of the element tag, because onClick reads the tag
        // from the clicked view rather than from its row.
        holder.refreshToTopView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, spaceListCache);
        holder.creditGetView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, spaceListCache);
        
        int status = cacheSpace.getStatus();
        // Status -1 and status 1 show no time; any other status shows the formatted create time. A
        // formatting failure is logged and leaves the field empty.
        if (cacheSpace.getStatus() == -1) {
            holder.timeView.setText("");
        } else if (status == 1) {
            holder.timeView.setText("");
        } else {
            String timeStr = "";
            try {
                timeStr = TimeUtil.formatTime(mContext, cacheSpace.getCreate_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.timeView.setText(timeStr);
        }
        CacheSpaceMessage.ExtraInfo extra = cacheSpace.extraInfo;
        // All label, button and credit visibility depends on extraInfo; without it these views
        // keep whatever state a recycled row last gave them.
        if (extra != null) {
            boolean home = extra.isHome();
            String type = String.valueOf(cacheSpace.getMessage_type());
            if (status == 0) {
                // Only the owner, on a message that is on the home page, gets the refresh button;
                // message type 14 uses the prefecture variant of its text.
                if (isOwner && home) {
                    if (String.valueOf(14).equals(type)) {
                        holder.refreshToTopView.setText(com.teltano.loochadroid.campuscloud.R.string.refresh_to_prefecture_top);
                    } else {
                        holder.refreshToTopView.setText(com.teltano.loochadroid.campuscloud.R.string.refresh_to_top);
                    }
                    holder.refreshToTopView.setVisibility(View.VISIBLE);
                    holder.labelView.setVisibility(View.GONE);
                } else {
                    holder.refreshToTopView.setVisibility(View.GONE);
                    holder.labelView.setVisibility(View.VISIBLE);
                    // Label precedence for a non-owner, or for a message not on the home page:
                    // home first, then share, then tucao or topic (type 18 has its own text), then
                    // personal.
                    if (home) {
                        holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.space_message_home);
                    } else if ((cacheSpace.isShareMessage() || cacheSpace.isTypeShare())) {
                        holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.space_message_share);
                    } else if (cacheSpace.isTucaoMessage() || cacheSpace.isTopicMessage()) {
						if (cacheSpace.getMessage_type() == 18) {
							holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.classmate_meet_for_myself);
						}else{
							holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.classmate_meet);
						}
                    } else {
                        holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.space_message_personal);
                    }
                }
            } else if (status == -1) {
                holder.refreshToTopView.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setText(com.teltano.loochadroid.campuscloud.R.string.pm_sending);
            } else {
                holder.refreshToTopView.setText(com.teltano.loochadroid.campuscloud.R.string.space_message_resend);
                holder.refreshToTopView.setVisibility(View.VISIBLE);
                holder.labelView.setVisibility(View.GONE);
            }
            
            // The owner of a status-0 message sees the credit count in place of the arrow;
            // everyone else sees the arrow.
            if (status == 0 && isOwner) {
                holder.creditGetView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.creditGetView.setText(String.valueOf(spaceListCache.getCredit()));
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.creditGetView.setVisibility(View.GONE);
            }
        }
        if (spaceContent != null) {
            String messageType = "" + cacheSpace.getMessage_type();
            String text = spaceContent.text_message;
            // PK messages show the champion's and the challenger's texts
            String championLabel = context.getString(com.teltano.loochadroid.campuscloud.R.string.pk_champion);
            String challengerLabel = context.getString(com.teltano.loochadroid.campuscloud.R.string.pk_challenger);
            // The rebuilt text is written back into the content object, so on later binds of the
            // same element it already starts with a label; this check keeps the labels from being
            // added twice.
            boolean alreadyBuilt = text != null && (text.startsWith(championLabel) || text.startsWith(challengerLabel));
            // Worked example for type 4000: own text "a" and challenger text "b" give champion
            // label + "a", a newline, then challenger label + "b". With no own text the result is
            // challenger label + "b" alone.
            if (String.valueOf(4000).equals(messageType) && !alreadyBuilt) {
                if (!TextUtils.isEmpty(text)) {
                    text = StringUtil.normalizeText(text);
                    text = text.trim();
                    text = context.getString(com.teltano.loochadroid.campuscloud.R.string.pk_champion) + text;
                }
                SpaceContent.PkContent pkContent = spaceContent.pkContent;
                if (pkContent != null) {
                    String text2 = pkContent.text_message;
                    if (!TextUtils.isEmpty(text2)) {
                        text2 = StringUtil.normalizeText(text2);
                        text2 = text2.trim();
                        if (!TextUtils.isEmpty(text)) {
                            text = text + "\n" + context.getString(com.teltano.loochadroid.campuscloud.R.string.pk_challenger) + text2;
                        } else {
                            text = context.getString(com.teltano.loochadroid.campuscloud.R.string.pk_challenger) + text2;
                        }
                    }
                }
            }
            // Stores the result even for other message types, where text is just the value read at
            // the start of this block.
            spaceContent.text_message = text;
        }
        CacheRealtimeInfo cacheRealtimeInfo = cacheSpace.getRealtime_info();
        // Counts are filled only when realtime info exists; otherwise the views keep earlier
        // values.
        if(cacheRealtimeInfo != null) {
            if(holder.commentView != null) {
                holder.commentView.setText(String.valueOf(cacheRealtimeInfo.getComment_count()));
            }
            if(holder.preferView != null) {
                holder.preferView.setCompoundDrawablesWithIntrinsicBounds(com.teltano.loochadroid.campuscloud.R.drawable.icon_like, 0, 0, 0);
                holder.preferView.setText(String.valueOf(cacheRealtimeInfo.getCommended_count()));
            }
            if(holder.forwardView != null) {
            		holder.forwardView.setVisibility(View.VISIBLE);
            		holder.forwardView.setText(String.valueOf(cacheRealtimeInfo.getShare_count()));
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            view.setTag(holder);
            holder.messageContent = (MessageContentView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_message_content);
            presenter.addSubPresenter(holder.messageContent.getPresenter());
            holder.timeView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_time);
            holder.refreshToTopView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_refresh_to_top);
            holder.labelView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_label);
            holder.creditGetView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_credit_get);
            holder.arrowView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_arrow);
            holder.commentView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_comment);
            holder.preferView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_prefer);
            holder.forwardView = (TextView) view.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_forward);
            // Only these two buttons get their own listener; taps on other children fall through
            // to the row.
            holder.refreshToTopView.setOnClickListener(this);
            holder.creditGetView.setOnClickListener(this);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        CacheSpaceList spaceListCache = (CacheSpaceList) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        CacheSpaceMessage spaceMessage = spaceListCache.cacheSpace;
        // The element is read from the tag written in bindView, so it reflects the row most
        // recently bound to this view.
        if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_refresh_to_top) {
            StatisticsAgentUtil.onEvent(mContext, "E_24_1_12");
            handleRefreshToTop(spaceMessage);
        } else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_credit_get) {
            StatisticsAgentUtil.onEvent(mContext, "E_24_1_11");
            receiveCredit(spaceListCache);
        } else if (spaceMessage != null && spaceMessage.getStatus() == 0) {
            if (spaceMessage.isPkMessage()) {
                Intent intent = new Intent(mContext, ActCampusSpaceChallenge.class);
                intent.putExtra("cache_element", spaceMessage);
                CampusActivityManager.startActivity(mContext, intent);
            } else if (spaceMessage.isDoubleMessage()) {// 双人说说
                Intent intent = new Intent(mContext, ActCampusSpaceDouble.class);
                intent.putExtra("cache_element", spaceMessage);
                CampusActivityManager.startActivity(mContext, intent);
            } else if (spaceMessage.isWebMessage()) {// 网页说说
                Intent webIntent = new Intent(mContext, ActCampusWebSpaceDetail.class);
                webIntent.putExtra("cache_element", spaceMessage);
                CampusActivityManager.startActivity(mContext, webIntent);
            } else if (spaceMessage.isTucaoMessage()) {
                // Tucao and topic screens receive only the message id and source value 9, not the
                // whole element.
                Intent intent = new Intent(mContext, ActTuCaoDetail.class);
                intent.putExtra("message_id", spaceMessage.getMessage_id());
                intent.putExtra("_from", 9);
                CampusActivityManager.startActivity(mContext, intent);
            }else if (spaceMessage.isTopicMessage()) {
                Intent intent = new Intent(mContext, ActTopicDetail.class);
                intent.putExtra("message_id", spaceMessage.getMessage_id());
                intent.putExtra("_from", 9);
                CampusActivityManager.startActivity(mContext, intent);
            }else if (spaceMessage.isLiveMessage()) {
                // A shared live message opens its shared room id; otherwise the owner's id is used
                // as the room id.
                Intent intent = new Intent(mContext, ActCampusLivePre.class);
                if(spaceMessage.isLiveShare()){
	                intent.putExtra("room_id", spaceMessage.getLiveRoomId());
                }else{
                	intent.putExtra("room_id", spaceMessage.getOwner_id());
                }
                CampusActivityManager.startActivity(mContext, intent);
            }
            else {
                Intent intent = new Intent();
                // Micro videos and pair messages open the full detail screen; everything else
                // opens the browse detail screen. Space type and message type are sent as strings.
                if (spaceMessage.isMicroVideo() || spaceMessage.isPairMessage()) {
                    intent = new Intent(mContext, ActCampusSpaceDetail.class);
                } else {
                    intent = new Intent(mContext, ActCampusSpaceBrowseDetail.class);
                }
                intent.putExtra("cache_element", spaceMessage);
                intent.putExtra("space_type", String.valueOf(spaceMessage.getSpace_type()));
                intent.putExtra("message_type", String.valueOf(spaceMessage.getMessage_type()));
                CampusActivityManager.startActivity(mContext, intent);
            }
        }
    }

	/**
	 * Sends the refresh-to-top credit request off the UI thread and shows a toast for the result
	 * code. It is static and holds no adapter reference, so its toasts use the application
	 * context.
	 */
	static class RefreshToTopTask extends AsyncTask<String, Void, String> {

		/**
		 * params[0] is the message id and params[1] the credit amount. A connection failure
		 * returns "-1", and a server status error returns its status code. Any other exception is
		 * logged and leaves ret at "0".
		 */
		protected String requestRefresh(String... params) {
			String ret = "0";
			try {
				ActionCreditProcessor.getInstance().sendCredit(params[0],
						params[1]);
			} catch (Exception e) {
				if (e instanceof ConnectException) {
					ret = "-1";
				} else if (e instanceof HttpRequestStatusException) {
					HttpRequestStatusException statusException = (HttpRequestStatusException) e;
					String code = statusException.getStatusCode();
					// Status code 98 also triggers a credit sync, matching the wait-for-sync toast
					// shown for that code in showResult.
					if (String.valueOf(98)
							.equals(code)) {
						ActionCreditProcessor.getInstance().requestSync();
					}
					ret = code;
				} else {
					e.printStackTrace();
					ret = "0";
				}
			}

			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Maps the code string to a toast. "19" and "97" share the same not-on-home-page text, and
		 * any code not listed falls to the generic failure text.
		 */
		protected void showResult(String ret) {
			if ("-1".equals(ret)) {
				ToastUtil.show(AppContext.getInstance(),
						AppContext.getInstance().getString(
								R.string.network_error_try_later), Toast.LENGTH_SHORT);
			} else if ("19".equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance()
						.getString(com.teltano.loochadroid.campuscloud.R.string.message_not_in_hompage), 0,
						1);
			} else if (String.valueOf(96).equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.credit_not_enough), Toast.LENGTH_SHORT, 1);
			} else if ("97".equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.message_not_in_hompage), Toast.LENGTH_SHORT, 1);
			} else if (String.valueOf(98).equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.wait_sync_credit), Toast.LENGTH_SHORT, 1);
			} else if ("1".equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.operation_fail), Toast.LENGTH_SHORT, 1);
			} else if ("0".equals(ret)) {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.refresh_to_top_success), Toast.LENGTH_SHORT, 1);
			} else {
				ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.refresh_to_top_fail), Toast.LENGTH_SHORT, 1);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return requestRefresh(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
	}

    /**
     * Receives a message's credit in the background while the progress dialog is shown. It is an
     * inner class so it can use the adapter's context and dialog.
     */
    private class ReceiveCreditTask extends AsyncTask<String, Void, Object> {

        /**
         * Returns the processor's result on success. On failure it returns "-1" for a connection
         * error, the status code for a server error, or "0" for any other exception after logging
         * it.
         */
        protected Object requestCredit(String... params) {
            try {
                return ProcessorFactory.getProcessor(SpaceListRequest.class).receiveCredit(params[0], null);
            } catch (Exception e) {
                if (e instanceof ConnectException) {
                    return "-1";
                } else if (e instanceof HttpRequestStatusException) {
                    return ((HttpRequestStatusException) e).getStatusCode();
                } else {
                    e.printStackTrace();
                    return "0";
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here on the UI thread and dismissed in onPostExecute whatever the outcome.
            getProgressDialog().show();
        }

        @Override
        protected Object doInBackground(String... params) {
            return requestCredit(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            getProgressDialog().dismiss();
            // The reward is shown only for a UserCredit whose now_credit is non-empty; a string
            // code or an empty credit falls through to the toasts.
            if (result != null && result instanceof UserCredit && !TextUtils.isEmpty(((UserCredit) result).now_credit)) {
                CreditRewardHelper.showReward(mContext, ((UserCredit) result).now_credit, ((UserCredit) result).commos);
            } else {
                if ("-1".equals(result)) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
                } else if (String.valueOf(98).equals(result)) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.wait_sync_credit), Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.receive_credit_from_message_fail), Toast.LENGTH_SHORT, 1);
                }
            }
        }
    }
}
