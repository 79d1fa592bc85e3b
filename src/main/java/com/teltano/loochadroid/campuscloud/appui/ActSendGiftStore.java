/*
 * A screen for sending a store gift to a friend. It shows the pre-ordered product with old and new
 * total prices and lets the user pick a recipient, write words and an order note, attach a
 * recorded voice and set two 0/1 flags, then passes everything to the presenter's sendGift. The
 * presenter, set at the end of onCreate, is a StorePreOrderPresenter; showPreOrder and
 * showChosenUsers are the view callbacks that bring its results in. The voice comes from a
 * SpaceVoiceDialog: onDismiss turns its url and record index into voiceFile, and the cancel button
 * clears both sides. A global layout listener scrolls the form whenever the soft keyboard appears
 * or disappears.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.FillAddressView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FillAddressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StorePreOrderPresenter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreProduct;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.SpaceVoiceDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.io.File;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActSendGiftStore extends ActSlidingBase<FillAddressPresenter<FillAddressView>> implements DialogInterface.OnDismissListener,View.OnClickListener, FillAddressView{
    private TextView oldPriceView;
    private TextView newPriceView;
    private Button sendButton;
    private ViewGroup friendsLayout;
    private TextView friendsView;
    private UserAvatarView avatarView;
    private LoadableImageView giftAvatarView;
    private TextView descView;
    private EditText wordsInput;
    private TextView wordsTipView;
    private EditText orderInput;
    private CheckBox modelCheckBox;
    private CheckBox anonymousCheckBox;
    private ScrollView rootScrollView;
    /**
     * Set to 60dp in pixels; added to the gift header height when scrolling up for the keyboard.
     */
    private int keyboardOffset;
    private ViewGroup giftTopLayout;
    /**
     * modelFlag and anonymousFlag hold 1 or 0, copied from their check boxes on each click, and
     * are passed to sendGift.
     */
    private int modelFlag = 0;
    private int anonymousFlag = 0;
    /**
     * Null until the voice dialog closes with a recording; reset to null when the recording is
     * cancelled or the dialog closes without one.
     */
    private CacheFile voiceFile;
    private ImageView voiceIconView;
    ImageView voiceCancelView;
    TextView voiceDurationView;
    /**
     * friendsView gets text only in showChosenUsers, so empty text means no recipient has been
     * chosen yet.
     */
    private boolean checkFriendsSelected(){
        if(TextUtils.isEmpty(friendsView.getText())){
            ToastUtil.show(this,R.string.str_please_select_friends,Toast.LENGTH_SHORT,1);
            return false;
        }
        return true;
    }

    @Override
    public void showPreOrder(PreOrderInfo info) {

        StoreProduct product = info.product;
        // Without a product, the icon, description and prices keep whatever they showed before.
        if(product==null)
            return;
        giftAvatarView.load(product.icon);
        descView.setText(product.message);
        // Unit price times info.count is cast to long before formatting, which drops any fraction;
        // for example, unit 150 with count 2 shows 300. Each price is set only when it is
        // non-null.
        if(product.oldPrice!=null)
            oldPriceView.setText(getResources().getString(R.string.str_order_price,StringUtil.formatMoney((long) (product.oldPrice*info.count))));
        if(product.price!=null)
            newPriceView.setText(getResources().getString(R.string.str_order_price,StringUtil.formatMoney((long) (product.price*info.count))));
    }

    @Override
    public void showChosenUsers(List<CacheUser> users) {
        // Only the first user in the list is shown, so the list must hold at least one entry.
        avatarView.setCacheUser(users.get(0));
        friendsView.setText(users.get(0).getDisplayName());
    }

    SpaceVoiceDialog voiceDialog;
    /**
     * The dialog is created once, with this activity as its dismiss listener, so closing it always
     * runs onDismiss to collect the recording.
     */
    public void showVoiceDialog(int mode){
        if(voiceDialog==null) {
            voiceDialog = new SpaceVoiceDialog(this);
            voiceDialog.setOnDismissListener(this);
        }
        voiceDialog.showForMode(mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_select:
                getPresenter().selectFriends(getString(R.string.send_gift_space));
                break;
            case R.id.id_voice_button:
                showVoiceDialog(4);
                break;
            case R.id.id_cancel_voice:
                // The dialog's url and record index are cleared too; otherwise the next dismissal
                // would read the old recording and rebuild voiceFile.
                voiceCancelView.setVisibility(View.INVISIBLE);
                voiceDurationView.setText(R.string.str_upload_voice);
                voiceIconView.setImageResource(R.drawable.ic_gift_add_voice);
                voiceFile = null;
                if(voiceDialog!=null){
                    voiceDialog.setVoiceUrl(null);
                    voiceDialog.setRecordIndex(0);
                }
                break;
            case R.id.id_model:
                modelCheckBox.setChecked(modelCheckBox.isChecked());
                // The click has already toggled the box, so the flag takes its new state as 1 or
                // 0.
                modelFlag = modelCheckBox.isChecked()?1:0;
                break;
            case R.id.id_anoymous:
                anonymousCheckBox.setChecked(anonymousCheckBox.isChecked());
                anonymousFlag = anonymousCheckBox.isChecked()?1:0;
                break;
            case R.id.id_send_2:
                // With no recipient, a toast is shown and nothing is sent. Otherwise the keyboard
                // is hidden and both input texts, both flags and voiceFile (null when there is no
                // recording) go to the presenter.
                if(!checkFriendsSelected())
                    break;
                hideSoftInput();
                getPresenter().sendGift(wordsInput.getText().toString(),orderInput.getText().toString(),modelFlag,anonymousFlag,voiceFile);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be set before any of the findViewById lookups below.
        setBodyLayout(R.layout.layout_send_gift);
        setTheme(R.style.WhiteBgTheme);
        setTitleRes(R.string.send_gift_space);
        setTitleBarColor(getResources().getColor(R.color.red));
        sendButton = (Button)findViewById(R.id.id_send_2);
        friendsLayout = (ViewGroup)findViewById(R.id.id_layout_select);
        wordsInput = (EditText)findViewById(R.id.id_gift_words);
        wordsTipView = (TextView)findViewById(R.id.id_tv_1);
        voiceIconView = (ImageView) findViewById(R.id.id_voice_button);
        orderInput = (EditText)findViewById(R.id.id_order);
        modelCheckBox = (CheckBox)findViewById(R.id.id_model);
        anonymousCheckBox = (CheckBox)findViewById(R.id.id_anoymous);
        rootScrollView = (ScrollView)findViewById(R.id.id_root);
        giftTopLayout = (ViewGroup)findViewById(R.id.id_gift_top);

        oldPriceView = (TextView)findViewById(R.id.id_gift_old_price);
        friendsView = (TextView)findViewById(R.id.id_friends);
        avatarView = (UserAvatarView)findViewById(R.id.id_avatar);
        giftAvatarView = (LoadableImageView)findViewById(R.id.id_gift_avatar);
        descView = (TextView)findViewById(R.id.id_gift_desc);
        newPriceView = (TextView)findViewById(R.id.id_gift_new_price);
        voiceCancelView = (ImageView) findViewById(R.id.id_cancel_voice);
        voiceDurationView = (TextView) findViewById(R.id.id_voice_duration);

        friendsLayout.setOnClickListener(this);
        voiceIconView.setOnClickListener(this);
        voiceCancelView.setOnClickListener(this);
        modelCheckBox.setOnClickListener(this);
        anonymousCheckBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);


        keyboardOffset = ConvertUtil.convertDpToPixel(60.0F);
        rootScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // heightDiff is the root view height minus the scroll view height. For
                        // example, 1920 minus 1100 gives 820, which is over 250, so the form
                        // scrolls past the header plus keyboardOffset. Any difference of 250 or
                        // less scrolls back to the top. This runs on every layout pass.
                        int heightDiff = rootScrollView.getRootView()
                                .getHeight() - rootScrollView.getHeight();
                        if (heightDiff > 250) { // a difference over 250 pixels means the soft keyboard is shown
                            rootScrollView.smoothScrollTo(0, giftTopLayout.getHeight()+ keyboardOffset);
                        } else {
                            rootScrollView.smoothScrollTo(0,0);
                        }
                    }

        });

        wordsInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip shows 100 minus the current length; for example, 30 typed characters
                // show 70.
                wordsTipView.setText(getResources().getString(R.string.str_gift_words_tip2,(100-s.length())));
            }
        });

        // setFlags replaces every paint flag with just strike-through and anti-alias, so the old
        // price is drawn crossed out.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        // The presenter is attached last, after every view and listener above exists.
        setPresenter(new StorePreOrderPresenter());

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the voice dialog is handled; other dialogs' dismissals are ignored.
        if(dialog == voiceDialog){
            String url = voiceDialog.getVoiceUrl();
            int length = voiceDialog.getRecordIndex();
            // An empty url means no recording was kept, so the voice row and the dialog state are
            // reset the same way as the cancel button does it.
            if(TextUtils.isEmpty(url)){
                voiceCancelView.setVisibility(View.INVISIBLE);
                voiceDurationView.setText(R.string.str_upload_voice);
                if(voiceDialog!=null){
                    voiceDialog.setVoiceUrl(null);
                    voiceDialog.setRecordIndex(0);
                }
                voiceIconView.setImageResource(R.drawable.ic_gift_add_voice);
                voiceFile = null;
                return;
            }
            voiceCancelView.setVisibility(View.VISIBLE);
            voiceDurationView.setVisibility(View.VISIBLE);
            voiceIconView.setImageResource(R.drawable.ic_gift_voice_done);

            // The record index is multiplied by 1000 for formatDuration and stored unchanged as
            // the duration; for example, 7 becomes 7000.
            voiceDurationView.setText(TimeUtil.formatDuration(length*1000));
            FileMetaData fileMetaData=new FileMetaData();
            // File.length returns 0 when no file exists at the url. The size is read from the
            // local path before the cache file is created.
            fileMetaData.fileSize = new File(url).length();
            fileMetaData.duration=length;
            voiceFile = CacheFile.createLocalCacheFile(url,6, fileMetaData);
        }
    }

}
