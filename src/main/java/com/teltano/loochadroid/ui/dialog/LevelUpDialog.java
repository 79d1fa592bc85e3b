/*
 * Shows a level-up notice with the new level, an optional honorary title and a row of up to three
 * commodities loaded in the background. showLevelInfo fills the views that createContentView
 * looked up, so it relies on createContentView having run first. It then shows the dialog and
 * starts LoadCommoditiesTask, whose result goes into the shared commodities list and is drawn by
 * refreshCommodities. Removing an item through RemovableCommodityAdapter edits that same list and
 * redraws the row. The use button starts HonoraryTitleUpdateTask, which wraps the server call in a
 * progress dialog and re-enables the button only on failure.
 */
package com.teltano.loochadroid.ui.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.campuscloud.mvp.model.GoodsItemSyncTarget;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CommodityItemCallback;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTitledHead;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.UserLevelInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;
import java.util.List;

public class LevelUpDialog extends AbstractDialog {
	UserLevelInfo levelInfo;
	/**
	 * Null until a load finishes, and set to null when the load fails; the removal callback also
	 * shrinks it.
	 */
	List<CacheCommodity> commodities;
	/**
	 * Created lazily by getProgressDialog and reused, so every honorary update shows the same
	 * instance.
	 */
	protected CustomProgressDialog progressDialog;
	private CampusTitledHead headView;
	private TextView levelText;
	private View honoraryLayout;
	private TextView honoraryText;
	Button useButton;
	private LinearLayout commodityLayout;
	private Button okButton;

	public LevelUpDialog(Context context) {
		super(context);
	}

	@Override
	protected View createHeadView() {
		// Built once and cached, so later calls return the same header with its dismiss listener
		// already attached.
		if (headView == null) {
			headView = new CampusTitledHead(getContext());
			headView.inflateViews();
			headView.setTitle(R.string.level_up_success);
			headView.getHeadHomeView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LevelUpDialog.this.dismiss();
				}
			});
		}
		return headView;
	}

	/**
	 * Both branches set the message, so the dialog returned always shows txt, even when an earlier
	 * call created it with other text.
	 */
	protected CustomProgressDialog getProgressDialog(String txt) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(txt);
		} else {
			progressDialog.setMessage(txt);
		}
		return progressDialog;
	}

	public void showLevelInfo(UserLevelInfo levelInfo) {
		// A null argument does nothing: the dialog is not shown and no commodity load starts.
		if (levelInfo == null) {
			return;
		}
		this.levelInfo = levelInfo;
		// For level 5 this gives "lv  5", with two spaces.
		String txt = "lv" + "  " + this.levelInfo.level;
		levelText.setText(txt);
		// The use button is enabled only here, when a title exists; the else branch hides the row
		// and leaves the button as it was.
		if (this.levelInfo.honorary_title != null) {
			honoraryLayout.setVisibility(View.VISIBLE);
			honoraryText.setText(this.levelInfo.honorary_title);
			useButton.setEnabled(true);
		} else {
			honoraryLayout.setVisibility(View.GONE);
		}
		// The dialog appears before the commodities arrive, and the row is filled later by the
		// task's completion.
		super.show();
		// Each call starts a fresh load, and whichever result completes last overwrites
		// commodities.
		new LoadCommoditiesTask().execute(2, new Void[] {});
	}

	@Override
	protected View createContentView() {
		View content = LayoutInflater.from(context).inflate(R.layout.layout_campus_level_up_dialog, null);

		levelText = (TextView) content.findViewById(R.id.id_dialog_level_up_level);
		honoraryLayout = content.findViewById(R.id.id_dialog_level_up_get_honorary_layout);
		honoraryText = (TextView) content.findViewById(R.id.id_dialog_level_up_honorary);
		useButton = (Button) content.findViewById(R.id.id_dialog_level_up_use);
		commodityLayout = (LinearLayout) content.findViewById(R.id.id_group2);
		okButton = (Button) content.findViewById(R.id.id_dialog_level_up_ok);
		// Both buttons are routed to onClick, which tells them apart by id.
		setClickListeners(new View[] {useButton, okButton});

		return content;
	}

	@Override
	public String getPageId() {
		return "P_3_1";
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Rebuilds the row as three equal-weight cells. With 2 items you get 2 adapter views and 1
	 * empty holder; with 5 items only the first 3 are shown. When the list is empty, the row is
	 * emptied and its padding set to zero. When it is null, only the padding is reset.
	 */
	@SuppressLint("NewApi")
	public void refreshCommodities() {
		if (commodities != null) {
			commodityLayout.removeAllViews();
			if (!commodities.isEmpty()) {
				int count = Math.min(commodities.size(), 3);
				// 7dp in pixels, used both as the row padding and as each cell's margin.
				int padding = ConvertUtil.convertDpToPixel(7.0F);
				AdapterCommodityNew adapter = new AdapterCommodityNew(context);
				RemovableCommodityAdapter callback = new RemovableCommodityAdapter();
				// The cast requires the dialog's context to be a FragmentActivity; any other
				// context throws ClassCastException here.
				callback.setContext((FragmentActivity) context);
				adapter.setListener(callback);
				// The adapter receives the whole list, but only the first count positions are
				// turned into views.
				adapter.addAll(commodities);
				commodityLayout.setPadding(padding, padding, padding, padding);
				for (int index = 0; index < count; index++) {
					View child = adapter.getView(index, null, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
					params.setMargins(padding, padding, padding, padding);
					child.setLayoutParams(params);
					commodityLayout.addView(child);
				}
				// Fill the remaining slots with empty views so the row always holds three equal cells
				int holderCount = 3 - count;
				// A single params object is shared by every empty holder; holders get weight 1 and
				// no margins.
				LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				for (int i = 1; i <= holderCount; i++) {
					View holder = new View(getContext());
					holder.setLayoutParams(holderParams);
					commodityLayout.addView(holder);
				}
				return;
			}
		}
		commodityLayout.setPadding(0, 0, 0, 0);
	}

	/**
	 * After the base handling, drops the item from the shared list and redraws, so a fourth item,
	 * if present, moves into the freed cell.
	 */
	class RemovableCommodityAdapter extends CommodityItemCallback {
		@Override
		protected void onCommodityRemoved(CacheCommodity commodity) {
			super.onCommodityRemoved(commodity);
			commodities.remove(commodity);
			refreshCommodities();
		}
	}

	class LoadCommoditiesTask extends AsyncTasks.BaseAsyncTask {

		/**
		 * Each of the three network errors is printed and turned into null, which
		 * refreshCommodities treats as no data.
		 */
		protected List<CacheCommodity> loadCommodities(Void... params) {
			try {
				return ProcessorFactory.getProcessor(CommodityListRequest.class).getCommodities();
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onCommoditiesLoaded(List<CacheCommodity> result) {
			commodities = result;
			refreshCommodities();
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return loadCommodities((Void[]) objects);
		}

		@Override
		protected void onPostExecute(Object object) {
			// The unchecked cast lets a null result through unchanged.
			onCommoditiesLoaded((List<CacheCommodity>) object);
		}

	}

	class HonoraryTitleUpdateTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Any of the three errors yields false, so the caller cannot tell a network failure from a
		 * server refusal.
		 */
		protected Boolean updateHonoraryTitle(String... params) {
			try {
				return ProcessorFactory.getProcessor(GoodsItemSyncTarget.class).selectHonorary(params[0]);
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
			}

			return false;
		}

		protected void onUpdateResult(Boolean result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed whatever the outcome, before the toast.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				ToastUtil.show(getContext(), R.string.update_honorary_title_success, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(getContext(), R.string.update_honorary_title_fail, Toast.LENGTH_SHORT);
				// Only a failure re-enables the button for a retry; after success it stays
				// disabled.
				useButton.setEnabled(true);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return updateHonoraryTitle(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onUpdateResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background call starts, with the update message replacing any
			// earlier text.
			getProgressDialog(getContext().getString(R.string.update_honorary_title)).show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// The use branch disables the button first so repeat taps cannot send overlapping
		// requests, then sends levelInfo.honorary_id. The ok branch logs its event and closes the
		// dialog.
		if (view.getId() == R.id.id_dialog_level_up_use) {
			StatisticsAgentUtil.onEvent(getContext(), "E_3_1_1");
			view.setEnabled(false);
			new HonoraryTitleUpdateTask().execute(levelInfo.honorary_id);
		} else if (view.getId() == R.id.id_dialog_level_up_ok) {
			StatisticsAgentUtil.onEvent(getContext(), "E_3_1_3");
			this.dismiss();
		}
	}
}
