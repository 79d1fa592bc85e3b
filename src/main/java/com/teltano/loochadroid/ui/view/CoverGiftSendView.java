/*
 * Offers a quick gift panel with two preset commodities and a link to the full gift list for one
 * receiver. setGifts must run before any click, since the send methods read the receiver and the
 * commodities it stores. A send starts a GiftSendTask, which calls the commodity processor off the
 * main thread and turns the outcome into a status string. It then shows a toast for that status
 * through the application context. Each action also dismisses the dialog held through a weak
 * reference.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCommdityGift;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

public class CoverGiftSendView extends LinearLayout implements OnClickListener {
	private TextView flowerDesc;
	private TextView kissDesc;

	private CacheCommodity flower;
	private CacheCommodity kiss;
	private CacheUser user;

	private GiftSendTask sendTask;
	/**
	 * A weak reference, so this view does not keep a closed dialog alive.
	 */
	private WeakReference<CustomDialog> dialogRef;

	public CoverGiftSendView(Context context) {
		super(context);
		initView(context,null);
	}

	public CoverGiftSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}

	private void openOtherGift(){
		Intent intent = new Intent(getContext(),ActCampusCommdityGift.class);
		// The receiver goes to the gift list screen as the "cache_user" extra.
		intent.putExtra("cache_user",user);
		CampusActivityManager.startActivityWithCheck(getContext(), intent);
		dismissDialog();
	}

	private void initView(Context context, AttributeSet attrs) {
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_cover_gift_send,
				this, true);
		flowerDesc = (TextView) findViewById(R.id.id_cover_gift_flower_desc);
		kissDesc = (TextView) findViewById(R.id.id_cover_gift_kiss_desc);
		findViewById(R.id.id_cover_gift_flower).setOnClickListener(this);
		findViewById(R.id.id_cover_gift_kiss).setOnClickListener(this);
		findViewById(R.id.id_cover_gift_other).setOnClickListener(this);
	}

	private void sendFlower(){
        // Only one send can run at a time; clicks made while a task is pending or running are
        // ignored.
        if(sendTask!=null&&sendTask.getStatus()!= Status.FINISHED){
            return;
        }
        // Arguments: receiver id, source "0", commodity id, name and credit, and type "1" for the
        // flower button or "2" for the kiss button. The single execute argument becomes message[0]
        // in sendGift.
        sendTask = new GiftSendTask(user.getUserId(),"0",flower.id,flower.name,flower.getCredit(),"1");
        sendTask.execute("");
		dismissDialog();
	}

	private void sendKiss(){
		if(sendTask!=null&&sendTask.getStatus()!=Status.FINISHED){
            return;
        }
        sendTask = new GiftSendTask(user.getUserId(),"0",kiss.id,kiss.name,kiss.getCredit(),"2");
        sendTask.execute("");
		dismissDialog();
	}

	/**
	 * Dismiss failures are caught and printed so that a send or a navigation never fails because
	 * of the dialog.
	 */
	private void dismissDialog(){
		try{
			if(dialogRef!=null&&dialogRef.get()!=null){
				dialogRef.get().dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Each description is formatted from the commodity name and credit with the send_gifts_str
	 * resource.
	 */
	public void setGifts(CacheCommodity flower,CacheCommodity kiss,CacheUser recver){

		this.flower = flower;
		this.kiss = kiss;
		this.user = recver;

		flowerDesc.setText(getContext().getString(R.string.send_gifts_str,flower.name,flower.getCredit()));
		kissDesc.setText(getContext().getString(R.string.send_gifts_str,kiss.name,kiss.getCredit()));
	}

	@Override
	public void onClick(View v) {
		// Both send buttons log the same analytics event before sending; the other-gift button
		// logs its own event.
		if(v.getId()==R.id.id_cover_gift_flower){
			StatisticsAgentUtil.onEvent(getContext(),"E_19_4_1");
			sendFlower();
		}else if(v.getId()==R.id.id_cover_gift_kiss){
			StatisticsAgentUtil.onEvent(getContext(),"E_19_4_1");
			sendKiss();
		}else if(v.getId()==R.id.id_cover_gift_other){
			StatisticsAgentUtil.onEvent(getContext(),"E_19_4_2");
			openOtherGift();
		}
	}

    public void setCustomDialogRef(CustomDialog dialog){
        dialogRef = new WeakReference<CustomDialog>(dialog);
    }

    /**
     * Static, so it holds no reference to the view; results use the application context instead.
     */
    static class GiftSendTask extends AsyncTask<String,Void,String>{

        private String userId;
        private String source;
        private String commodityId;
        private String commodityName;
        private String credit;
        private String type;

        private GiftSendTask(java.lang.String userId, java.lang.String source, java.lang.String commodityId, java.lang.String commodityName, java.lang.String credit, java.lang.String type) {
            this.userId = userId;
            this.source = source;
            this.commodityId = commodityId;
            this.commodityName = commodityName;
            this.credit = credit;
            this.type = type;
        }

        /**
         * Returns "0" on success and "-1" on a connection or HTTP failure; for a request-status
         * failure it returns the server's status code string.
         */
        protected String sendGift(String... message){
            try {
                ProcessorFactory.getProcessor(CommodityListRequest.class).sendGift(commodityId, userId, message[0], credit, source, type);
                return "0";
            } catch (ConnectException e) {
                e.printStackTrace();
                return "-1";
            } catch (HttpException e) {
                e.printStackTrace();
                return "-1";
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                return e.getStatusCode();
            }
        }

        /**
         * Each known status code maps to its own message resource, and any other code gets the
         * generic failure toast. Codes 994 and 993 show nothing, and "-1" uses the network error
         * string from the other R class.
         */
        protected void showResult(String status){
            Context context1 = AppContext.getInstance();
            if(String.valueOf("-1").equals(status)){
                ToastUtil.show(context1, context1.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
            }else if(String.valueOf(96).equals(status)){
                ToastUtil.show(context1, context1.getString(R.string.credit_not_enough), Toast.LENGTH_SHORT, 1);
            }else if(String.valueOf(254).equals(status)){
                ToastUtil.show(context1, context1.getString(R.string.buy_gift_not_exsit), Toast.LENGTH_SHORT, 1);
            }else if(String.valueOf(259).equals(status)){
                ToastUtil.show(context1, context1.getString(R.string.buy_gift_exceed_limit),Toast.LENGTH_SHORT,1);
            }else if(String.valueOf(68).equals(status)){
                ToastUtil.show(context1, context1.getString(R.string.top_ten_vote_gift_finish),Toast.LENGTH_SHORT,1);
            }else if(String.valueOf(666).equals(status)){
                ToastUtil.show(context1, context1.getString(R.string.top_ten_vote_gift_limit),Toast.LENGTH_SHORT,1);
            }else if("0".equals(status)){
                ToastUtil.show(context1,context1.getString(R.string.send_gifts_success),Toast.LENGTH_SHORT,1);
            }else if(String.valueOf(74).equals(status)){
                ToastUtil.show(context1,context1.getString(R.string.send_gift_up_to_limit),Toast.LENGTH_SHORT,1);
            }else if(String.valueOf(75).equals(status)){
                ToastUtil.show(context1,context1.getString(R.string.send_vote_up_to_limit_today),Toast.LENGTH_SHORT,1);
            }else if(String.valueOf(994).equals(status)|| String.valueOf(993).equals(status)){
                return;
            }else {
                ToastUtil.show(context1, context1.getString(R.string.send_gift_fail_toast), Toast.LENGTH_SHORT, 1);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return sendGift(params);
        }

        @Override
        protected void onPostExecute(String aLong) {
            showResult(aLong);
        }
    }

}
