/*
 * Runs two server actions for presenters that extend this class: using an honorary title and
 * buying a commodity with credit. Each action shows a shared progress dialog, then restarts an
 * HTTPDataLoader whose Bundle carries the request argument. When the load finishes, the loader
 * calls back into a result method that destroys the loader, hides the progress dialog and shows a
 * toast or calls a hook. A lazily built confirmation dialog holds the honorary ID as its tag, and
 * its positive button leads to the honorary-use request.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.GoodsItemSyncTarget;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;
import com.teltano.mvp.view.BaseView;

import java.net.ConnectException;

public abstract class BasePresenter<V extends BaseView> extends BasePresenter3<V> implements DialogInterface.OnClickListener {
	/**
	 * Runs the honorary-use request in the background. Its result is handed to the presenter that
	 * created it.
	 */
	static class HonoraryUseLoader extends HTTPDataLoader {
        public HonoraryUseLoader(Context context,
                BasePresenter presenter) {
            super(context, presenter);
        }

        public Boolean requestUse() throws ConnectException, HttpException,HttpRequestStatusException {
            // The key must match the one startHonoraryUse writes into the Bundle, or the request
            // is sent with a null ID.
            String messageID = getBundleArgs().getString("message_id");
            return ProcessorFactory.getService(GoodsItemSyncTarget.class).selectHonorary(messageID);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,HttpException,HttpRequestStatusException {
            return requestUse();
        }

        @Override
        public void onLoadFinished(Loader loader,
                EntityWrapper result) {
            super.onLoadFinished(loader, result);
            // The presenter can be gone by the time the load ends; the result is then dropped
            // after the base class has handled it.
            if(getPresenter() != null){
                ((BasePresenter<BaseView>)getPresenter()).onHonoraryUseResult(loader, result);
            }
        }
    }
	
	/**
	 * The loader is destroyed first, so a later restartLoader with the same ID starts a fresh
	 * request. Only an entity equal to Boolean.TRUE counts as success; false or null shows the
	 * failure toast.
	 */
	private void onHonoraryUseResult(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> result){
	    destroyLoader(loader.getId());
	    dismissProgress();
	    if(Boolean.TRUE.equals(result.getEntity())){
	        ToastUtil.show(getContext(), R.string.honorary_use_title_success, Toast.LENGTH_SHORT, 1);
	    }else{
	        ToastUtil.show(getContext(), R.string.update_honorary_title_fail, Toast.LENGTH_SHORT, 1);
	    }
	}
	
	protected void startHonoraryUse(String messageID){
	    showProgress(R.string.update_honorary_title);
	    Bundle args = new Bundle();
	    args.putString("message_id", messageID);
	    // restartLoader is used rather than init, so a tap on a second title replaces any earlier
	    // request under the same loader ID.
	    restartLoader(R.id.id_honorary, args, new HonoraryUseLoader(getContext(), this));
	}
	
	/**
	 * Created once on first use and reused for every later message. It is dismissed but never
	 * cleared.
	 */
	private CustomProgressDialog progressDialog;
    protected void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    
    protected void showProgress(int resId){
        // The dialog is skipped when the context is null or the activity is finishing, since a
        // window cannot be shown then.
        if(getContext() != null
                && !getContext().isFinishing()){
            if(progressDialog == null) {
                progressDialog = new CustomProgressDialog(getContext());
            }
            progressDialog.setMessageResource(resId);
            progressDialog.show();
        }
    }
    
    /**
     * Hook that subclasses override to react to a successful purchase; it does nothing here.
     */
    protected void onCommodityBought(CacheCommodity commodity){
        
    }
    
    protected void buyCommodity(CacheCommodity commodity){
        showProgress(R.string.buy_confirm_from_cloud);
        Bundle args = new Bundle();
        args.putSerializable("cache_element", commodity);
        restartLoader(R.id.id_commodity_credit, args, new CommodityBuyLoader(getContext(), this));
    }
    
    /**
     * A status code of 0 means the request was handled. The entity then tells whether the purchase
     * went through. For non-zero codes, 96, 254 and 255 each map to their own toast, and any other
     * code shows nothing.
     */
    protected void onBuyCommodityResult(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> result, CacheCommodity commodity){
        destroyLoader(loader.getId());
        dismissProgress();
        int state = ConvertUtil.stringToInt(result.getStatusCode());
        if(state == 0){
            if(!result.getEntity()){
                ToastUtil.show(getContext(), R.string.buy_commodity_fail, Toast.LENGTH_SHORT, 1);
            }else{
                onCommodityBought(commodity);
            }
        } else {
            if(state == 96){
                ToastUtil.show(getContext(), R.string.credit_not_enough, Toast.LENGTH_SHORT);
            }else if(state == 254){
                ToastUtil.show(getContext(), R.string.buy_honorary_not_exsit, Toast.LENGTH_SHORT);
            }else if(state == 255){
                ToastUtil.show(getContext(), R.string.buy_honorary_aleady_have, Toast.LENGTH_SHORT);
            }
        }
    }
    
    static class CommodityBuyLoader extends HTTPDataLoader {
        /**
         * Set in the background task and read in onLoadFinished, so the callback receives the
         * commodity that was actually sent.
         */
        private CacheCommodity commodity;
        public CommodityBuyLoader(Context context, BasePresenter presenter) {
            super(context, presenter);
        }

        public Boolean requestBuy() throws ConnectException, HttpException,HttpRequestStatusException {
            commodity = (CacheCommodity)getBundleArgs().getSerializable("cache_element");
            return ProcessorFactory.getService(CommodityListRequest.class).buyTitle(commodity.id, commodity.getCredit());
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,HttpException,HttpRequestStatusException {
            return requestBuy();
        }

        @Override
        public void onLoadFinished(Loader loader,
                EntityWrapper result) {
            super.onLoadFinished(loader, result);
            if(getPresenter() != null){
                ((BasePresenter<BaseView>)getPresenter()).onBuyCommodityResult(loader,result,commodity);
            }
        }
    }

    private CustomDialog honoraryDialog;
    private View honoraryView;
    /**
     * The layout is inflated once and reused. Each call rewrites the name, colour, icon and
     * condition text, so the view always shows the latest title. Type 2 gets the special colour,
     * icon and text, type 0 the free text, and any other type the normal text.
     */
    protected View createHonoraryView(int type, String honoraryName){
        if(honoraryView == null) {
            honoraryView = LayoutInflater.from(getContext()).inflate(R.layout.layout_honorary_view, null);
        }
        TextView tvHonoraryName = (TextView) honoraryView.findViewById(R.id.id_honorary_name);
        TextView tvHonoraryCondition = (TextView) honoraryView.findViewById(R.id.id_honorary_condition);
        tvHonoraryName.setText("  " + honoraryName);
        if(type == 2){
            tvHonoraryName.setTextColor(getContext().getResources().getColor(R.color.honorary_remind_name_special));
            tvHonoraryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_honorary_special,0,0,0);
            tvHonoraryCondition.setText(R.string.special_h_t);
        } else {
            tvHonoraryName.setTextColor(getContext().getResources().getColor(R.color.honorary_remind_name));
            tvHonoraryName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            if(type == 0){
                tvHonoraryCondition.setText(R.string.free_h_t);
            }else{
                tvHonoraryCondition.setText(R.string.normal_h_t);
            };
        }
        return honoraryView;
    }

    protected void showHonoraryDialog(int type, String honoraryName, String honoraryID){
        View view = createHonoraryView(type, honoraryName);
        if(honoraryDialog == null){
            // Built on the first call only. Later calls reuse the cached content view, which
            // createHonoraryView has just refreshed.
            honoraryDialog = new CustomDialog.Builder(getContext())
                .setTitleIcon(R.drawable.ic_honorary_title_use)
                    .setTitle(R.string.honorary_use_title)
                        .addMarginContentView(view)
                            .setPositiveButton(R.string.honorary_title_use, this)
                                .setNegativeButton(R.string.cancel, null).create();
        }

        // The tag carries the title ID to onClick. The dialog's button listener receives only the
        // dialog and the button.
        honoraryDialog.setTag(honoraryID);
        honoraryDialog.show();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the honorary dialog's positive button has this presenter as its listener. Its tag
        // must be a String before the use request starts.
        if(dialog == honoraryDialog){
            Object tag = honoraryDialog.getTag();
            if(tag instanceof String){
                startHonoraryUse(tag.toString());
            }
        }
    }
}
