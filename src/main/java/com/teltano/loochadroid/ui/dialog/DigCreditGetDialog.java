/*
 * Shows the credit earned by a dig and lists under it up to two space messages or, if there are
 * none, up to three or two news items depending on the credit type. showCredit is the entry point:
 * it checks the CacheDigMessage, fills the title and point count, prefers messages over news, and
 * opens the dialog only when there is something to list. Each filled slot carries its item as its
 * view tag, and onClick turns a tapped tag into a call on the CreditActionListener before closing.
 * The views these steps write into are looked up in createContentView, so that method must have
 * run before showCredit.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.campus.News;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

public class DigCreditGetDialog extends AbstractDialog {
	/**
	 * Chooses the news layout. "3" selects the one-large, two-small text layout; any other value,
	 * null included, selects the two image tiles.
	 */
	private String creditType;
	private TextView creditPointView;
	private RelativeLayout contentLayout;
	private ListView listView;
	private CreditActionListener listener;
	/**
	 * Receives the item a user taps. With no listener set, taps on items do nothing and the dialog
	 * stays open.
	 */
	public interface CreditActionListener {
		void onNewsSelected(CacheNewsContents news);
		void onSpaceMessageSelected(CacheSpaceMessage spaceMessage);
	}

	public DigCreditGetDialog(Context context) {
		super(context);
	}
	
	/**
	 * Returns the text between the last two double quotes. For ["p","q"], cutting at the last
	 * quote leaves ["p","q, and the text after its last quote is q. With a single quote, ab"c
	 * gives ab. With no quote, substring(0, -1) throws, the exception is caught, and the empty
	 * string is returned.
	 */
	private String extractLastQuoted(String value){
		if(value == null || "".equals(value)){
			return "";
		}
		try {
			value = value.substring(0, value.lastIndexOf("\""));
			return value.substring(value.lastIndexOf("\"") + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Credit type "3" shows up to three items and the other layout up to two; slots without an
	 * item are left unfilled, and each time must parse as a long.
	 */
	private void showNewsCredits(List<News> news){
		// Inflating with contentLayout as the root attaches the layout to it, so the lookups that
		// follow search contentLayout.
		if("3".equals(creditType)){
			LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_credit_info_news, contentLayout);
			TextView title = (TextView)contentLayout.findViewById(R.id.id_textview_content_title);
			View bigView = contentLayout.findViewById(R.id.id_campus_push_text_small0);
			View smallView1 = contentLayout.findViewById(R.id.id_campus_push_text_small01);
			View smallView2 = contentLayout.findViewById(R.id.id_campus_push_text_small02);
			
			TextView bigTitle = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_big_title);
			TextView smallTitle1 = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_small_title01);
			TextView smallTitle2 = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_small_title02);
			TextView bigContent = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_big_content);
			TextView bigTime = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_big_time);
			TextView smallTime1 = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_small_time01);
			TextView smallTime2 = (TextView)contentLayout.findViewById(R.id.id_campus_push_text_small_time02);

			// news.get(0) needs a non-empty list; showCredit calls this method only when news has
			// at least one item.
			title.setVisibility(View.GONE);
			News news0 = news.get(0);
			bigView.setTag(news0);
			bigView.setOnClickListener(this);
			bigTitle.setText(news0.title);
			bigContent.setText(news0.summary);
			bigTime.setText(TimeUtil.formatTime(getContext(), Long.parseLong(news0.time)));
			
			if(news.size() > 1){
				News news1 = news.get(1);
				smallView1.setTag(news1);
				smallView1.setOnClickListener(this);
				smallTitle1.setText(news1.title);
				smallTime1.setText(TimeUtil.formatTime(getContext(), Long.parseLong(news1.time)));
			}
			
			if(news.size() > 2){
				News news2 = news.get(2);
				smallView2.setTag(news2);
				smallView2.setOnClickListener(this);
				smallTitle2.setText(news2.title);
				smallTime2.setText(TimeUtil.formatTime(getContext(), Long.parseLong(news2.time)));
			}
		} else{
			// Any other credit type uses the two image tiles, and each image URL is the quoted
			// part of the item's image field as returned by extractLastQuoted.
			LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_credit_info_other, contentLayout);
			TextView title = (TextView)contentLayout.findViewById(R.id.id_textview_content_title);
			View view1 = contentLayout.findViewById(R.id.id_campus_push_text_small0);
			View view2 = contentLayout.findViewById(R.id.id_campus_push_text_small1);
			LoadableImageView image1 = (LoadableImageView)contentLayout.findViewById(R.id.id_campus_credit_image0);
			LoadableImageView image2 = (LoadableImageView)contentLayout.findViewById(R.id.id_campus_credit_image1);
			TextView title1 = (TextView)contentLayout.findViewById(R.id.id_campus_credit_title0);
			TextView title2 = (TextView)contentLayout.findViewById(R.id.id_campus_credit_title1);

			title.setVisibility(View.GONE);
			News news0 = news.get(0);
			view1.setTag(news0);
			view1.setOnClickListener(this);
			title1.setText(news0.title);
			image1.load(extractLastQuoted(news0.image));
			
			if(news.size() > 1){
				News news1 = news.get(1);
				view2.setTag(news1);
				view2.setOnClickListener(this);
				title2.setText(news1.title);
				image2.load(extractLastQuoted(news1.image));
			}
		}
	}
	
	@Override
	protected View createFooterView() {
		// Wires the page control's back button to close the dialog; null is returned in place of a
		// footer view.
		pageControl.backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							DigCreditGetDialog.this.dismiss();
					}
				}
		);
		return null;
	}
	
	public void setListener(CreditActionListener listener) {
		this.listener = listener;
	}
	
	public void setCreditType(String creditType){
		this.creditType = creditType;
	}
	
	public void showSpaceMessages(List<CacheSpaceMessage> messages){
		// Hides the list view, adds the space layout to contentLayout, and fills at most two slots
		// from the first two messages; any further messages are not shown.
		listView.setVisibility(View.GONE);
		contentLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_credit_space, null));
		View view1 = contentLayout.findViewById(R.id.id_campus_push_text_small0);
		View view2 = contentLayout.findViewById(R.id.id_campus_push_text_small1);
		LoadableImageView image1 = (LoadableImageView)contentLayout.findViewById(R.id.id_campus_credit_image0);
		LoadableImageView image2 = (LoadableImageView)contentLayout.findViewById(R.id.id_campus_credit_image1);
		TextView title1 = (TextView)contentLayout.findViewById(R.id.id_campus_credit_title0);
		TextView title2 = (TextView)contentLayout.findViewById(R.id.id_campus_credit_title1);
		UserAvatarView avatar1 = (UserAvatarView)contentLayout.findViewById(R.id.id_space_message_item_avatar0);
		UserAvatarView avatar2 = (UserAvatarView)contentLayout.findViewById(R.id.id_space_message_item_avatar1);
		TextView name1 = (TextView)contentLayout.findViewById(R.id.id_space_message_item_name0);
		TextView name2 = (TextView)contentLayout.findViewById(R.id.id_space_message_item_name1);
		int count = messages.size();
		if(count > 0){
			CacheSpaceMessage message = messages.get(0);
			SpaceContent content = message.getMessage_content();
			// A slot becomes tappable and shows its text and thumbnail only when the message has
			// content. The publisher row is filled separately, so a slot can show a name and
			// avatar without any text.
			if(content != null){
				view1.setTag(message);
				view1.setOnClickListener(this);
				title1.setVisibility(View.VISIBLE);
				image1.setVisibility(View.VISIBLE);
				title1.setText(content.text_message);
				image1.load(content.thumb_1_url);
			}
			CachePublisher publisher = message.getPublisher();
			if(publisher != null){
				// The avatar and name come from a CacheUser built from the publisher's id, name
				// and avatar; setVerifyName then updates the name view using the publisher id.
				CacheUser cacheUser = new CacheUser(
						publisher.publisher_id,
						publisher.publisher_name,
						publisher.publisher_avatar);
				avatar1.setCacheUser(cacheUser);
				name1.setText(cacheUser.getDisplayName());
				CampusHelper.setVerifyName(name1, publisher.publisher_id);
			}
		}
		if(count > 1){
			CacheSpaceMessage message = messages.get(1);
			SpaceContent content = message.getMessage_content();
			if(content != null){
				view2.setTag(message);
				view2.setOnClickListener(this);
				title2.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				title2.setText(content.text_message);
				image2.load(content.thumb_1_url);
			}
			CachePublisher publisher = message.getPublisher();
			if(publisher != null){
				CacheUser cacheUser = new CacheUser(
						publisher.publisher_id,
						publisher.publisher_name,
						publisher.publisher_avatar);
				avatar2.setCacheUser(cacheUser);
				name2.setText(cacheUser.getDisplayName());
				CampusHelper.setVerifyName(name2, publisher.publisher_id);
			}
		}
	}
	
	public boolean showCredit(CacheDigMessage digMessage){
		// Returns false without showing anything when the message or either credit string is null
		// or empty.
		if(digMessage == null || TextUtils.isEmpty(digMessage.now_credit) || TextUtils.isEmpty(digMessage.all_credit)){
			return false;
		}
		// A now_credit of "0" is treated as a repeated dig. A toast is shown through the
		// application context and false is returned, so the dialog does not open.
		if("0".equals(digMessage.now_credit)){
			Context context = AppContext.getInstance().getApplicationContext();
			ToastUtil.show(context, context.getString(R.string.toast_dig_duplicated), Toast.LENGTH_SHORT, 1);
			return false;
		}
		// The title receives all_credit and the point view receives now_credit before it is known
		// whether there is anything to list. A false return at the end therefore leaves both
		// filled while the dialog stays closed.
		pageControl.setTitleText(getContext().getString(R.string.dig_credit, digMessage.all_credit));
		creditPointView.setText(digMessage.now_credit);
		// Space messages take priority, and news is used only when messages is null or empty.
		// super.show() opens the dialog, and true is returned only on these two paths.
		if(digMessage.messages != null && digMessage.messages.size() > 0){
			showSpaceMessages(digMessage.messages);
			super.show();
			return true;
		} else if(digMessage.news != null && digMessage.news.size() > 0){
			showNewsCredits(digMessage.news);
			super.show();
			return true;
		} else{
			return false;
		}
	}
	
	@Override
	protected View createContentView() {
		// context is the field inherited from AbstractDialog. The three fields assigned here are
		// the views that showCredit and showSpaceMessages write into.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.layout_campus_credit, null);
		creditPointView = (TextView)view.findViewById(R.id.id_earned_credit_point);
		contentLayout = (RelativeLayout)view.findViewById(R.id.id_credit_content);
		listView = (ListView)view.findViewById(R.id.id_campus_list);
		
		// The confirm button only closes the dialog and reports nothing to the listener.
		View buttonConfirm = view.findViewById(R.id.id_campus_confirm);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DigCreditGetDialog.this.dismiss();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tag's type. Untagged views are ignored, a News is converted to a
		// CacheNewsContents, and a CacheSpaceMessage is passed on as it is.
		if(v.getTag() != null){
			if(v.getTag() instanceof News){
				if(listener != null){
					News news = (News)v.getTag();
					// Only the id, the message type parsed from cid, and the image width and
					// height are copied into the new CacheNewsContents.
					CacheNewsContents cache = new CacheNewsContents();
					cache.id = news.getId();
					cache.setMessageType(ConvertUtil.stringToInt(news.cid));
					cache.setImage_w(news.md_w);
					cache.setImage_h(news.md_h);
					listener.onNewsSelected(cache);
					this.dismiss();
				}
			} else if(v.getTag() instanceof CacheSpaceMessage){
				if(listener != null){
					CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage)v.getTag();
					listener.onSpaceMessageSelected(cacheSpaceMessage);
					this.dismiss();
				}
			}
		}
		
	}
}
