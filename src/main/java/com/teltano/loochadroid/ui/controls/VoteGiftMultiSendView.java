/*
 * Lays out a grid for choosing how to vote on a record: a free single vote or a gift. GiftAdapter
 * always puts a placeholder item first, drawn as the free vote, followed by the gifts from
 * setGiftsInfo. A cell click, when a record id is set, starts one of VoteGiftSendView's tasks
 * chosen by position and gift type, then closes the dialog held by weak reference; when the
 * context is ActCampusTemplateGiftVote its finishOnDismiss flag is set for that path. Callers set
 * the activity id, record id, chat friend and dialog before the user clicks.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateGiftVote;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFunc;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoteGiftMultiSendView extends BaseLayout{

	boolean sendable = false;
	
	private String recordId;
	private String activityId;
	ChatFriend chatFriend;
	
	WeakReference<CustomDialog> dialogRef;
	VoteGiftSendView.SendGiftTask sendTask;
	GiftAdapter giftAdapter;

	public VoteGiftMultiSendView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		
		GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_campus_vote_new_gifts_send, this, true).findViewById(R.id.id_grid);

        giftAdapter = new GiftAdapter(context);

        gridView.setAdapter(giftAdapter);
	}
	
	/**
	 * Does nothing when no dialog was set or it has been collected; any exception from dismiss is
	 * printed and ignored.
	 */
	private void dismissDialog(){
		try{
			if (dialogRef != null && dialogRef.get() != null) {
				dialogRef.get().dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isSendable(){
		return sendable;
	}
	
	/**
	 * With an empty recordId nothing happens and the dialog stays open; otherwise the vote task
	 * starts and the dialog closes.
	 */
	public void sendMultiGifts(){
		if(!StringUtil.isEmpty(recordId)){
			new VoteGiftSendView.SendVoteTask(this,activityId, recordId).execute(2);
			dismissDialog();
		}
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setChatFriend(ChatFriend chatFriend) {
		this.chatFriend = chatFriend;
	}

	public void setCustomDialogRef(CustomDialog dialog) {
		this.dialogRef = new WeakReference<CustomDialog>(dialog);
	}
	
    public void setGiftsInfo(List<ActivityVoteFunc> gifts) {
        giftAdapter.setGifts(gifts);
    }
	
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    
    class GiftAdapter extends BaseAdapter implements View.OnClickListener{

        Context context;
        List<ActivityVoteFunc> gifts;
        int itemSize = 0;

        public GiftAdapter(Context context) {
            this.context = context;
            this.gifts = new ArrayList<ActivityVoteFunc>();
            // Icons are square at one fifth of the screen width; a 1080 px screen gives 216 px.
            itemSize = AppContext.getInstance().getScreenWidth() / 5;
        }

        public void setGifts(List<ActivityVoteFunc> gifts) {
            this.gifts.clear();
            // The placeholder always sits at index 0, even for null or empty input, so the grid
            // has at least one cell and getView draws it as the free vote.
            this.gifts.add(new ActivityVoteFunc());
            if(gifts != null && !gifts.isEmpty()) {
            	for (ActivityVoteFunc item : gifts) {
            		this.gifts.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	GiftViewHolder giftHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_activity_gifts_item, null);
                giftHolder = new GiftViewHolder();
                giftHolder.iconView = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_icon);
                giftHolder.descView = (TextView) convertView.findViewById(R.id.id_description);
                giftHolder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                giftHolder.priceView = (TextView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_price);
                android.view.ViewGroup.LayoutParams layoutParams = giftHolder.iconView.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                convertView.setTag(giftHolder);
                convertView.setOnClickListener(this);
            } else {
            	giftHolder = (GiftViewHolder) convertView.getTag();
            }
            ActivityVoteFunc item = gifts.get(position);
            // Positions above 0 are real gifts: type 1 formats credit through price_point, type 2
            // shows credit as plain text, and any other type leaves the name and description views
            // as they were.
            if(position > 0) {
            	
            	giftHolder.iconView.load(item.icon);
                if(item.type == 1) {
                	giftHolder.descView.setText(context.getString(com.teltano.loochadroid.campuscloud.R.string.price_point, item.credit));
                	giftHolder.nameView.setText(item.name);
                } else if(item.type == 2) {
                	giftHolder.descView.setText(item.credit);
                	giftHolder.nameView.setText(item.name);
                }
                giftHolder.priceView.setText(context.getString(com.teltano.loochadroid.campuscloud.R.string.ticket_count, item.praiseCount));
            } else {
            	giftHolder.iconView.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_top_ten_gift_vote);
            	giftHolder.descView.setText(context.getString(com.teltano.loochadroid.campuscloud.R.string.price_free));
            	giftHolder.nameView.setText(context.getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_vote_dialog));
            	giftHolder.priceView.setText(context.getString(com.teltano.loochadroid.campuscloud.R.string.ticket_one));
            }
            
            // Position is stored as a String and the item under id_cache; onClick reads both back
            // from the clicked cell.
            convertView.setTag(com.teltano.loochadroid.campuscloud.R.id.id_position, String.valueOf(position));
            convertView.setTag(com.teltano.loochadroid.campuscloud.R.id.id_cache, item);
            return convertView;
        }

        @Override
        public void onClick(View v) {
        	// Clicks do nothing at all while recordId is empty.
        	String position = (String) v.getTag(com.teltano.loochadroid.campuscloud.R.id.id_position);
        	if(!StringUtil.isEmpty(recordId)) {
        		
        		ActCampusTemplateGiftVote gifyVote = null;
        		if(context instanceof ActCampusTemplateGiftVote) {
        			gifyVote = (ActCampusTemplateGiftVote) context;
        			
        		}
        		
        		
        		// The cell at position "0" is the free vote and runs sendMultiGifts.
        		if("0".equals(position)) {
        			if(gifyVote != null)
        				gifyVote.finishOnDismiss = true;
        			sendMultiGifts();
        		} else {
        			ActivityVoteFunc item = (ActivityVoteFunc) v.getTag(com.teltano.loochadroid.campuscloud.R.id.id_cache);
        			if(item != null){
        				
        				if(item.type == 1) {
        					
        					if(gifyVote != null)
        						gifyVote.finishOnDismiss = true;
        					
    	                    // A new gift task starts only when none exists or the previous one has
    	                    // finished; otherwise the click is ignored and the dialog stays open.
    	                    // chatFriend must have been set, since its friendId is read here.
    	                    if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
    	                        sendTask =  new VoteGiftSendView.SendGiftTask(VoteGiftMultiSendView.this, chatFriend.friendId, activityId, String.valueOf(item.id), item.name, item.credit, String.valueOf(item.praiseCount),
    	                        		item.praiseCount);
    	                        sendTask.execute("");
    	                        dismissDialog();
    	                        return;
    	                    }
    	                } else {
    	                	
    	                	// For types other than 1 the host's progress dialog is shown and
    	                	// finishOnDismiss is cleared before SendGiftNewTask runs with the gift
    	                	// id.
    	                	if(gifyVote != null) {
    	                		gifyVote.getProgressDialog().show();
            					gifyVote.finishOnDismiss = false;
            				}
    	                	
    	                	VoteGiftSendView.SendGiftNewTask sendGiftTask = new VoteGiftSendView.SendGiftNewTask(VoteGiftMultiSendView.this, activityId, recordId);
    	                	sendGiftTask.execute(2, String.valueOf(item.id));
    	                    dismissDialog();
    	                    return;
    	                }
        			   
        			}
        		}
        		
        	}
        }

        /**
         * Holds a cell's child views on its tag so recycled cells skip findViewById.
         */
        class GiftViewHolder {

            LoadableImageView iconView;
            TextView descView;
            TextView nameView;
            TextView priceView;
        }
    }
}
