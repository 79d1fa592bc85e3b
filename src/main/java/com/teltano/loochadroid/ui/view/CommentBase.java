/*
 * A comment input bar made of a text editor, a send button and a tab group, over a shared panel
 * area. The area hosts four panels, at most one shown at a time: a paged grid of function buttons,
 * a photo strip, a voice recorder and an emoji pager. All views are wired once at construction.
 * User actions go to the attached CommentPresenter, which handles sending, photos, recording and
 * pickers, while this view only shows and hides panels. Function items are added first, then
 * refreshFunctionPages cuts them into pages of eight for the ViewPager and registers with
 * MessageNoticeManager when the function tab has notice ids. The item list and page state are
 * guarded by synchronizing on this object.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.model.PropsFaceObject;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.controls.sends.EmotionViewPagerPanel;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.CommentPresenter;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generic over its presenter so subclasses can bind a narrower CommentPresenter. The view is its
 * own click, touch, checked-change and emoji listener, so those callbacks tell their source apart
 * by the view's id or tag.
 */
public class CommentBase<P extends CommentPresenter> extends BaseLayout<P> implements View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, MessageNoticeManager.NoticeObserver,
		EmotionViewPagerPanel.AnimationEmojiItemClickListener, CommentViewPhoto.OnPhotoListener, EmojiSelectListener,
		CommentView2 {
	protected EditText editText;
	protected TextView sendView;

	protected RadioGroup tabsGroup;
	private NoticeRadioButton functionTab;
	private NoticeRadioButton emotionTab;

	/**
	 * The four panel views inside panel, in the order initView adds them. showPanel and hidePanels
	 * walk this list so at most one of them is visible.
	 */
	private List<View> panels;

	/**
	 * Every function added since the last clearFunctionItems, in insertion order. functionPages
	 * holds subList views over this list, so after adding or clearing items, refreshFunctionPages
	 * must run before any page is instantiated, because older subList views become unusable once
	 * the list changes structurally.
	 */
	private final List<CommentFunction> functionItems = new ArrayList<CommentFunction>();
	private FunctionPagerAdapter functionPagerAdapter;

	FrameLayout panel;

	private OnCommentSendFinishListener onCommentSendFinishListener;
	private OnPanelShowListener onPanelShowListener;
	protected InputMethodManager inputMethodManager;
	protected RelativeLayout photosPanel;
	protected RelativeLayout voicePanel;
	EmotionViewPagerPanel emotionPanel;
	/**
	 * When true, reset also hides the whole bar with GONE. It starts true and is changed only
	 * through setNeedInVisiblieAtFirstTime.
	 */
	private boolean needInvisibleAtFirstTime = true;
	private RelativeLayout barLayout;

	// 函数面板
	protected ViewPager functionPanelPager;
	LayoutInflater layoutInflater;

	/**
	 * Both sparse arrays are keyed by pager position and keep each page's grid and adapter for
	 * reuse. They are never cleared, so a position keeps its first grid for the life of the view.
	 */
	SparseArray<GridView> gridViews;
	SparseArray<FunctionItemAdapter> gridAdapters;
	List<CommentFunction>[] functionPages;
	/**
	 * Number of function pages from the last refreshFunctionPages, returned by
	 * FunctionPagerAdapter.getCount.
	 */
	int pageCount;

	// 选择图片面板
	protected CommentViewPhotoHorizontalScrollView photoScrollView;
	protected LinearLayout photosContainer;
	protected ImageView addPhotoButton;
	protected TextView photosHint;

	// 录音面板
	protected ImageView voiceRecordButton;
	protected RecorderVoicePlayer voicePlayer;
	protected ImageView voiceDeleteButton;
	
	//匿名按钮容器
	protected View anonymousBar;
	protected CheckBox anonymousCheckBox;
	
	/**
	 * Goods attached by props faces inserted into the editor. They are sent with the text and
	 * emptied only by reset. Inserting the same item again leaves a single entry, going by
	 * GoodsItem equality.
	 */
	protected Set<GoodsItem> goodsItems = new HashSet<GoodsItem>();
	
	public CommentBase(Context context) {
		super(context);
		initView(context, null);
	}
	public CommentBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, null);
	}
	public CommentBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, null);
	}
	/**
	 * Inflates the comment layout into this view and looks up every child, so every field is set
	 * once any constructor returns. The emoji panel is created by inflating a ViewStub, which a
	 * stub allows only once.
	 */
	private void initView(Context context, AttributeSet attrs) {
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.layout_comment_view, this);

		barLayout = (RelativeLayout) findViewById(R.id.comment_view_bar);
		tabsGroup = (RadioGroup) findViewById(R.id.comment_view_bar_tabs);
		emotionTab = (NoticeRadioButton) findViewById(R.id.comment_view_tab_emotion);
		functionTab = (NoticeRadioButton) findViewById(R.id.comment_view_tab_function);
		editText = (EditText) findViewById(R.id.comment_view_editor_text_field);
		sendView = (TextView) findViewById(R.id.comment_view_send);
		anonymousCheckBox = (CheckBox) findViewById(R.id.id_comment_view_anony_checkbox);
		anonymousBar = findViewById(R.id.id_comment_view_anony_bar);

		emotionTab.setOnCheckedChangeListener(this);
		functionTab.setOnCheckedChangeListener(this);
		// The editor gets the internal listener. It collapses the panels on touch and then
		// forwards the event to any listener set through setOnEditTextTouchListener.
		editText.setOnTouchListener(internalTouchListener);
		sendView.setOnClickListener(this);

		panel = (FrameLayout) findViewById(R.id.comment_view_panel);

		// 函数面板
		functionPanelPager = (ViewPager) findViewById(R.id.comment_view_function_panel_viewpager);
		functionPagerAdapter = new FunctionPagerAdapter();
		functionPanelPager.setAdapter(functionPagerAdapter);
		gridViews = new SparseArray<GridView>();
		gridAdapters = new SparseArray<FunctionItemAdapter>();

		// 图片面板
		photosPanel = (RelativeLayout) findViewById(R.id.comment_view_photos_panel);

		// 录音面板
		voicePanel = (RelativeLayout) findViewById(R.id.comment_view_voice_panel);

		// 表情面板
		emotionPanel = (EmotionViewPagerPanel) ((ViewStub) findViewById(R.id.editor_emoflipper_stub)).inflate();
		emotionPanel.setEmoSelectedListener(this);
		emotionPanel.setOnAnimationEmojiItemClickListener(this);

		panels = new ArrayList<View>();
		panels.add(functionPanelPager);
		panels.add(photosPanel);
		panels.add(voicePanel);
		panels.add(emotionPanel);

		// The add-photo button is built in code and given the add_photo id, which onClick checks
		// for. It is the first child of the photo strip, so added photos can sit around it.
		addPhotoButton = new ImageView(getContext());
		addPhotoButton.setId(R.id.add_photo);
		addPhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		addPhotoButton.setImageResource(R.drawable.ic_comment_view_photo_add_button);
		int padding = StringUtil.dpToPx(getContext(), 10);
		addPhotoButton.setPadding(padding, padding, padding, padding);
		addPhotoButton.setOnClickListener(this);

		photosHint = (TextView) findViewById(R.id.comment_view_photos_hint);
		
		photoScrollView = (CommentViewPhotoHorizontalScrollView) findViewById(R.id.comment_scroll_view);
		photosContainer = (LinearLayout) findViewById(R.id.comment_view_photos);
		photosContainer.addView(addPhotoButton);

		// 录音面板录音按钮
		voiceRecordButton = (ImageView) findViewById(R.id.btn_voice_record);
		voiceRecordButton.setOnTouchListener(this);
		voicePlayer = (RecorderVoicePlayer) findViewById(R.id.audio_player);
		voiceDeleteButton = (ImageView) findViewById(R.id.id_voice_delete);
		voiceDeleteButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public int[] getObservedTypes() {
		int[] noticeTypes;
		synchronized (this) {
			List<Integer> temp = new ArrayList<Integer>();
			if (functionTab.noticeIds != null) {
				for (int id : functionTab.noticeIds) {
					temp.add(id);
				}
			}
			for (CommentFunction item : functionItems) {
				if (item.noticeIds != null) {
					for (int id : item.noticeIds) {
						temp.add(id);
					}
				}
			}
			noticeTypes = new int[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				noticeTypes[i] = temp.get(i);
			}
		}
		return noticeTypes;
	}

	@Override
	public void removePhoto(int photoResId) {
		getPresenter().removePhoto(photoResId);
	}

	@Override
	public void onPhotoDelete(int photoResId) {
		removePhoto(photoResId);
	}

	/**
	 * Shows the container and notifies the show listener, then leaves only panelView visible among
	 * the registered panels. A null argument does nothing. A view that is not in panels still
	 * hides every registered panel.
	 */
	protected void showPanel(View panelView) {
		if (panelView != null) {
			panel.setVisibility(View.VISIBLE);
			if (onPanelShowListener != null) {
				onPanelShowListener.onPanelShow();
			}
			for (View v : panels) {
				if (v == panelView) {
					panelView.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onFaceSelected(FaceObject face) {
		insertFace(face);
	}

	@Override
	public void insertFace(FaceObject faceObj) {

		// 富文本
		SpannableStringBuilder builder = new SpannableStringBuilder(faceObj.getText());
		builder.setSpan(TextSpanUtil.createImageSpan(getContext(), faceObj.getDrawable().getConstantState().newDrawable(), false), 0,
				faceObj.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 用表情替换当前选中的文本
		int startIndex = editText.getSelectionStart();
		int endIndex = editText.getSelectionEnd();
		editText.getText().replace(Math.min(startIndex, endIndex), Math.max(startIndex, endIndex), builder, 0,
				builder.length());

		// Props faces also carry a goods item, which is remembered so it goes out with the next
		// send.
		if (faceObj instanceof PropsFaceObject) {
			GoodsItem goodsItem = ((PropsFaceObject) faceObj).getGoodsItem();
			goodsItems.add(goodsItem);
		}

	}

	@Override
	public void onEmojiClick(Emoji emoji) {
		getPresenter().sendEmoji(emoji);
	}

	@Override
	public void onStatusChanged(boolean enabled) {
		if (functionTab.noticeIds != null) {
			functionTab.onStatusChanged(MessageNoticeManager.getInstance().isAnyEnabled(functionTab.noticeIds));
		}

		for (int i = 0; i < gridAdapters.size(); i++) {
			gridAdapters.valueAt(i).notifyDataSetChanged();
		}
	}

	@Override
	public void addFunctionItems(CommentFunction... items) {
		synchronized (this) {
			if (items != null) {
				List<Integer> noticesId = new ArrayList<Integer>();
				for (CommentFunction item : items) {
					functionItems.add(item);
					if (item.noticeIds != null) {
						for (int id : item.noticeIds) {
							noticesId.add(id);
						}
					}
				}
				int[] noticeIds = new int[noticesId.size()];
				for (int i = 0; i < noticesId.size(); i++) {
					noticeIds[i] = noticesId.get(i);
				}
				functionTab.noticeIds = noticeIds;
			}
		}
	}

	/**
	 * 匿名复选框是否选中
	 */
	@Override
	public boolean isAnonymousChecked() {
		return anonymousCheckBox.isChecked();
	}

	@Override
	public void reset() {
		editText.setText("");
		goodsItems.clear();
		anonymousCheckBox.setChecked(false);
		clearExtra();
		resetVoiceViews();
		hidePanels();
		hideKeyboard();
		if (isNeedInvisibleAtFirstTime()) {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes setTouchDismissView by removing whatever touch listener the view has.
	 */
	public void clearTouchDismissView(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(null);
	}

	@Override
	public void notifySendResult(boolean result) {
		if (onCommentSendFinishListener != null) {
			onCommentSendFinishListener.onSendResult(result);
		}
	}

	protected boolean isNeedInvisibleAtFirstTime() {
		return needInvisibleAtFirstTime;
	}

	public void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void hidePanels() {
		// The presenter can keep the panels open. Otherwise the tab check is cleared, the
		// container goes GONE and every panel is set INVISIBLE.
		if (!getPresenter().shouldKeepPanels()) {
    		tabsGroup.clearCheck();
    		panel.setVisibility(View.GONE);
    		for (View v : panels) {
    			v.setVisibility(View.INVISIBLE);
    		}
		}
	}

	protected void clearExtra() {
		// 供子类继承
	}

	protected void resetVoiceViews() {
		// Hides the player and delete button, stops playback through the player's own presenter,
		// and shows the record button again.
		voicePlayer.setVisibility(View.GONE);
		voiceDeleteButton.setVisibility(View.GONE);
		voicePlayer.getPresenter().onStop();
		voiceRecordButton.setVisibility(View.VISIBLE);
	}

	public String getEditText() {
		// Returns an empty string when the editor has no Editable.
		Editable editable = editText.getText();
		if(editable != null)
			return editable.toString();
		else return "";
	}

	public OnCommentSendFinishListener getOnCommentSendFinishListener() {
		return onCommentSendFinishListener;
	}

	/**
	 * The panel is posted 50 ms after the keyboard hide request on this view's queue, so the two
	 * steps run in that order.
	 */
	public void showFunctionPanel() {
		hideKeyboard();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				showPanel(functionPanelPager);
			}
		}, 50);
	}

	@Override
	public void clearFunctionItems() {
		synchronized (this) {
			functionItems.clear();
		}
	}

	@Override
	public void refreshFunctionPages() {
		synchronized (this) {
			pageCount = (int) Math.ceil(1.0 * functionItems.size() / 8.0);
			functionPages = new List[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int start = i * 8;
				int end = Math.min(start + 8, functionItems.size());
				if (end <= functionItems.size()) {
					// subList returns a view over functionItems, and the adapter copies it in
					// setItems when the page is instantiated.
					functionPages[i] = functionItems.subList(start, end);
				}
			}
			// Together with POSITION_NONE in the adapter, this makes the pager rebuild every page
			// with the new sublists.
			functionPagerAdapter.notifyDataSetChanged();
			if(functionTab.noticeIds != null&&functionTab.noticeIds.length>0)
				MessageNoticeManager.getInstance().registerObserver(this);
			else
				MessageNoticeManager.getInstance().unregisterObserver(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView.getId() == R.id.comment_view_tab_emotion) {
				hideKeyboard();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						showPanel(emotionPanel);
					}
				}, 50);
			}
			else if (buttonView.getId() == R.id.comment_view_tab_function) {
				showFunctionPanel();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag(R.id.id_content);
		if (tag != null && tag instanceof CommentFunction) {
			switch ((CommentFunction) tag) {
			case VOICE:
				// The voice and photo panels have no tab of their own, so any checked tab is
				// cleared first.
				tabsGroup.clearCheck();
				showPanel(voicePanel);
				break;
			case PHOTO:
				tabsGroup.clearCheck();
				// With photos already chosen the strip is shown; otherwise the presenter goes
				// straight to picking one.
				if (getPresenter().getPhotos().size() > 0) {
					showPanel(photosPanel);
				} else {
					getPresenter().pickPhoto();
				}
				break;
			case VIDEO:
				getPresenter().selectVideo();
				break;
			case MUSIC:
				getPresenter().selectMusic();
				break;
			case PTT:
				getPresenter().startPtt();
				break;
			case POSITION:
				getPresenter().selectPosition();
				break;
			case VCARD:
				getPresenter().selectVCard();
				break;
			case SNAPIMG:
				// Turns off notice type 16 in MessageNoticeManager before the presenter acts; the
				// red package case does the same with type 21.
				MessageNoticeManager.getInstance().disableTypes(new int[]{16});
				getPresenter().takeSnapImage();
				break;
			case REDPACKAGE:
				MessageNoticeManager.getInstance().disableTypes(new int[]{21});
				getPresenter().sendRedPackage();
				break;
			default:
				break;
			}
		} else {
			int id = v.getId();
			if (id == R.id.add_photo) {
				getPresenter().addPhoto();
			} else if (id == R.id.id_voice_delete) {
				// The recording is dropped in the presenter first, then the voice views return to
				// their record state.
				getPresenter().deleteVoice();
				resetVoiceViews();
			} else if (id == R.id.comment_view_send) {
				// goodsItems is passed as is and is not cleared here; it is emptied only by reset.
				getPresenter().send(editText.getText().toString(), goodsItems);
			} else if (id == R.id.id_image_delete) {
				removePhoto(0);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters so MessageNoticeManager stops calling this view after destroy.
		super.onDestroy();
		MessageNoticeManager.getInstance().unregisterObserver(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.btn_voice_record) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getPresenter().startRecord();
				v.setBackgroundResource(R.drawable.bg_comment_view_voice_record_click);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getPresenter().stopRecord();
				v.setBackgroundResource(R.drawable.bg_comment_view_voice_record_normal);
				break;
			}
			return true;
		} else {
			if (getVisibility() == View.VISIBLE) {
				getPresenter().updateState();
			}
			return false;
		}
	}

	@Override
	public void setAnimationEmojiEnabled(boolean enabled) {
		emotionPanel.setNeedAnimationEmoji(enabled);
	}

	@Override
	public void setAnonymousEnabled(boolean enabled) {
		if (enabled) {
			anonymousBar.setVisibility(View.VISIBLE);
		} else {
			anonymousBar.setVisibility(View.GONE);
			anonymousCheckBox.setChecked(false);
		}

	}

	public void setEditText(CharSequence c) {
		editText.setText(c);
	}

	public void setMultimediaEnabled(boolean enabled) {
		if (enabled) {
			functionTab.setVisibility(View.VISIBLE);
		} else {
			functionTab.setVisibility(View.GONE);
		}
	}

	public void setNeedInVisiblieAtFirstTime(boolean b) {
		needInvisibleAtFirstTime = b;
	}

	public void setOnCommentSendFinishListener(OnCommentSendFinishListener listener) {
		onCommentSendFinishListener = listener;
	}

	/**
	 * Extra listener for the editor. The internal listener ignores its return value and always
	 * returns false, so the EditText still handles the touch for cursor and focus.
	 */
	View.OnTouchListener editTextTouchListener;
	View.OnTouchListener internalTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN collapses: the tab check is cleared and the container hidden, while
			// each panel keeps its own visibility for the next showPanel.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tabsGroup.clearCheck();
				panel.setVisibility(View.GONE);
			}
            if (editTextTouchListener != null) {
                editTextTouchListener.onTouch(v, event);
            }
			return false;
		}
	};

	public void setOnEditTextTouchListener(View.OnTouchListener listener) {
		editTextTouchListener = listener;
	}

	public void setOnPanelShowListener(OnPanelShowListener onPanelShowListener) {
		this.onPanelShowListener = onPanelShowListener;
	}

	@Override
	public void setPresenter(P presenter) {
		super.setPresenter(presenter);
		getPresenter().addSubPresenter(voicePlayer.getPresenter());
		getPresenter().addSubPresenter(emotionPanel.getPresenter());
		getPresenter().updateState();
	}

	/**
	 * Lets an outside view, such as a content area, send its touches to onTouch.
	 */
	public void setTouchDismissView(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(this);
	}

	class FunctionPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view == object) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Grid views and their adapters are cached per position and reused, and a page's items
			// are set again each time it is instantiated.
			GridView gridView = gridViews.get(position);
			if (gridView == null) {
				gridView = (GridView) layoutInflater.inflate(R.layout.layout_comment_view_function_grid_view, container, false);
				FunctionItemAdapter adapter = new FunctionItemAdapter(getContext());
				gridView.setAdapter(adapter);
				gridAdapters.put(position, adapter);
				gridViews.put(position, gridView);
			}
			if (functionPages != null) {

				gridAdapters.get(position).setItems(functionPages[position]);

			}
			// A cached grid may still be attached to the container, and a view with a parent
			// cannot be added again. Any view carrying this page's tag is therefore removed before
			// the grid is added.
			String tag = "android:commentfunction:switcher:" + position;
			View preAddedView = container.findViewWithTag(tag);
			if (preAddedView != null) {
				container.removeView(preAddedView);
			}
			gridView.setTag(tag);
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			String tag = "android:commentfunction:switcher:" + position;
			View view = container.findViewWithTag(tag);
			if (view != null) {
				container.removeView(view);
			}
		}
	}

	/**
	 * Grid adapter for one page. It keeps its own copy of the page's items.
	 */
	class FunctionItemAdapter extends BaseAdapter {
		private Context context;
		private final List<CommentFunction> items = new ArrayList<CommentFunction>();

		public FunctionItemAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Copies the given items, so later changes to the passed list only show after the next
		 * call.
		 */
		public void setItems(List<CommentFunction> items) {
			synchronized (this) {
				this.items.clear();
				this.items.addAll(items);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			synchronized (this) {
				return items.size();
			}
		}

		@Override
		public Object getItem(int position) {
			synchronized (this) {
				return items != null ? items.get(position) : null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New item views get the outer view as click listener, and recycled views keep it. The
			// tag is set on every bind, so a recycled view reports the function now at its
			// position when clicked.
			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.layout_function_item, parent, false);
				view.setOnClickListener(CommentBase.this);
			}
			FunctionPanelButton button = (FunctionPanelButton) view;
			CommentFunction item = (CommentFunction) getItem(position);
			if (item != null) {
				button.setImageResId(item.iconResId);
				button.setText(context.getString(item.textResId));
				if (item.noticeIds != null) {
					button.onStatusChanged(MessageNoticeManager.getInstance().isAnyEnabled(item.noticeIds));
				}
			}
			button.setTag(R.id.id_content, item);
			return view;
		}

	}

	/**
	 * Told the result the presenter reports through notifySendResult.
	 */
	public interface OnCommentSendFinishListener {
		void onSendResult(boolean result);
	}
}
