/*
 * Collects a recipient's name, phone, address, optional zip code and order note for a store
 * pre-order, validates them and passes them to a StorePreOrderPresenter for submission. The
 * presenter drives the screen through the FillAddressView callbacks: showPreOrder fills in the
 * product, the prices and the saved address fields, and showChosenUsers fills in the friend row
 * once friends are picked. The friend row starts hidden and is shown only for pre-orders of type
 * 2, and its visibility is what makes validateInput require a chosen friend. Touch listeners on
 * the lower fields scroll the page half a second later. The address field drops emoji-range input
 * and is held to a display length of 75.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FillAddressPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StorePreOrderPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FillAddressView;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreProduct;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.AutoWidthHorizontalListView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActFillAddressStore extends ActSlidingBase<FillAddressPresenter<FillAddressView>> implements View.OnClickListener, FillAddressView {

    private Button sendButton;
    private ViewGroup selectLayout;
    private View selectDivider;
    private EditText orderEdit;
    private ScrollView rootScroll;
    private ViewGroup giftContent;
    private TextView oldPriceText;
    private EditText receiverName;
    private EditText receiverPhone;
    private EditText receiverAddress;
    private EditText receiverZipCode;
    private LoadableImageView giftImage;
    private TextView giftDesc;
    private TextView newPriceText;
    private AutoWidthHorizontalListView imageList;
    /**
     * Holds the chosen friends for the horizontal list. Its count is the friend check in
     * validateInput.
     */
    private FriendSelectAdapter friendAdapter;
    private View dividerBottom;
    private UserAvatarView avatarView;
    private TextView friendsText;

    /**
     * 20 dp converted to pixels. It is added to the gift block height when scrolling for the
     * address field.
     */
    private int bottomOffset;

    /**
     * Each call posts a new delayed scroll, so repeated touches queue several scrolls. ScrollView
     * limits the target to its scroll range, so passing the view's own height scrolls as far down
     * as the content allows.
     */
    private void scrollDelayed(final int offset) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootScroll.smoothScrollTo(0, offset);
            }
        }, 500);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, which shows exactly one
     * toast. For example, an empty name hides any phone error.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(receiverName.getText())) {
            ToastUtil.show(this, R.string.str_receiver_name_hint, Toast.LENGTH_SHORT, 1);
            return false;
        } else if (TextUtils.isEmpty(receiverPhone.getText())) {
            ToastUtil.show(this, R.string.prompt_phonenumber_input, Toast.LENGTH_SHORT, 1);
            return false;
        } else {
            // Requires exactly 11 digits, starting with 1 and then a digit from 3 to 9. So
            // "13812345678" passes, while "12812345678" and a 10-digit number fail.
            if (!receiverPhone.getText().toString().matches("^[1][3-9]\\d{9}$")) {
                ToastUtil.show(this, R.string.input_legal_account, Toast.LENGTH_SHORT, 1);
                return false;
            }
        }
        if (TextUtils.isEmpty(receiverAddress.getText())) {
            ToastUtil.show(this, R.string.str_receiver_address_hint, Toast.LENGTH_SHORT, 1);
            return false;
        }
        // An empty zip code is accepted and is submitted as an empty string. Only a non-empty zip
        // code is format-checked.
        if (!TextUtils.isEmpty(receiverZipCode.getText())) {
            //检查格式
            if (!StringUtil.isValidZipCode(receiverZipCode.getText().toString())) {
                ToastUtil.show(this, R.string.str_receiver_zip_code_error_1, Toast.LENGTH_SHORT, 1);
                return false;
            }
        }
        // The friend requirement applies only while the select row is visible, which happens only
        // after showPreOrder saw type 2.
        if (selectLayout.getVisibility() == View.VISIBLE) {
            if (friendAdapter.getCount() == 0) {
                ToastUtil.show(this, R.string.str_please_select_friends_2, Toast.LENGTH_SHORT, 1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void showPreOrder(PreOrderInfo info) {
        // Fills the screen from the pre-order. Each price is multiplied by the count and truncated
        // to long before formatting; for example, count 3 and price 1990 give 5970. A null price
        // leaves that text view as the layout set it.
        StoreProduct p = info.product;
        giftImage.load(p.icon);
        giftDesc.setText(p.message);
        setTitleText(p.name);
        if (p.oldPrice != null) {
            oldPriceText.setText(getResources().getString(R.string.str_order_price,
                    StringUtil.formatMoney((long) (info.count * p.oldPrice))));
        }
        if (p.price != null) {
            newPriceText.setText(getResources().getString(R.string.str_order_price,
                    StringUtil.formatMoney((long) (info.count * p.price))));
        }
        // Other types leave the row and its divider GONE, as set in onCreate.
        if (info.type == 2) {
            selectLayout.setVisibility(View.VISIBLE);
            selectDivider.setVisibility(View.VISIBLE);
        }
        // Prefills the receiver fields from previously stored preferences. This class only reads
        // these keys.
        String address = PreferenceUtil.getString(this, "key_store_address");
        String mobile = PreferenceUtil.getString(this, "key_store_mobile");
        String name = PreferenceUtil.getString(this, "key_store_receiver_name");
        String zipCode = PreferenceUtil.getString(this, "key_store_zip_code");
        receiverName.setText(name);
        receiverAddress.setText(address);
        receiverPhone.setText(mobile);
        receiverZipCode.setText(zipCode);
    }

    @Override
    public void showChosenUsers(List<CacheUser> users) {
        friendAdapter.setUsers(users);
        avatarView.setCacheUser(users.get(0));
        friendsText.setText(users.get(0).getDisplayName());
        // Scroll to the bottom.
        rootScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validation must pass before the loading indicator is shown and all five field
            // values, including a possibly empty order note, go to the presenter.
            case R.id.id_send:
                if (validateInput()) {
                    showLoading();
                    getPresenter().submitOrder(receiverName.getText().toString(),
                            receiverPhone.getText().toString(),
                            receiverAddress.getText().toString(),
                            receiverZipCode.getText().toString(),
                            orderEdit.getText().toString());
                }
                break;
            // Name views inside the adapter's items carry this id and use this activity as their
            // listener, so tapping a chosen friend reopens the picker.
            case R.id.id_friends:
            case R.id.id_layout_select:
                getPresenter().selectFriends(getString(R.string.str_pay_for_another));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body layout must be set before any findViewById, and the presenter is attached only
        // after every view is bound.
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_fill_address);
        setTheme(R.style.WhiteBgTheme);
        setTitleBarColor(getResources().getColor(R.color.red));
        sendButton = (Button) findViewById(R.id.id_send);
        selectLayout = (ViewGroup) findViewById(R.id.id_layout_select);
        orderEdit = (EditText) findViewById(R.id.id_order);
        rootScroll = (ScrollView) findViewById(R.id.id_root);
        giftContent = (ViewGroup) findViewById(R.id.id_gift_content);
        oldPriceText = (TextView) findViewById(R.id.id_gift_old_price);
        receiverName = (EditText) findViewById(R.id.id_receiver_name);
        receiverPhone = (EditText) findViewById(R.id.id_receiver_phone);
        receiverAddress = (EditText) findViewById(R.id.id_receiver_address);
        receiverZipCode = (EditText) findViewById(R.id.id_receiver_zip_code);
        giftImage = (LoadableImageView) findViewById(R.id.id_gift_avatar);
        giftDesc = (TextView) findViewById(R.id.id_gift_desc);
        newPriceText = (TextView) findViewById(R.id.id_gift_new_price);
        imageList = (AutoWidthHorizontalListView) findViewById(R.id.id_image_list);
        friendAdapter = new FriendSelectAdapter(this, this);
        imageList.setAdapter(friendAdapter);
        selectDivider = findViewById(R.id.divider_3);
        dividerBottom = findViewById(R.id.divider_6);
        friendsText = (TextView) findViewById(R.id.id_friends);
        avatarView = (UserAvatarView) findViewById(R.id.id_avatar);
        sendButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        // Hidden until showPreOrder reports a type 2 order.
        selectLayout.setVisibility(View.GONE);
        selectDivider.setVisibility(View.GONE);
        bottomOffset = ConvertUtil.convertDpToPixel(20.0F);
        // Draws the old price struck through, with anti-aliasing.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setPresenter(new StorePreOrderPresenter());

        //监听收货人的地址编辑框，超过一定长度后，不再添加字符
        receiverAddress.setFilters(new InputFilter[]{emojiFilter});
        receiverAddress.addTextChangedListener(new TextWatcher() {
            // The text as it stood before the change, captured in beforeTextChanged and measured
            // in afterTextChanged.
            CharSequence temp;
            int selectionStart;
            int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //字符长度计算方法
            int displayLength(String text) {
                // Characters that encode to more than one byte in the default charset count as 2
                // and the rest count as 1. For example, "ab中" measures 4.
                int textLength = 0;
                for (int i = 0; i < text.length(); i++) {
                    String stringAtPosition = text.subSequence(i, i + 1).toString();
                    byte[] byteArray = stringAtPosition.getBytes();
                    if (byteArray.length > 1) {
                        textLength += 2;//中文或者日文长度都是2
                    } else {
                        textLength++;//英文长度都是1
                    }
                }
                return textLength;
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void afterTextChanged(Editable editable) {
                selectionStart = receiverAddress.getSelectionStart();
                selectionEnd = receiverAddress.getSelectionEnd();
                //一个中文字符的长度为2
                if (displayLength(temp.toString()) > 75) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    receiverAddress.setText(editable);
                    receiverAddress.setSelection(editable.length());
                }
            }
        });
        // Returning false lets the EditText still take focus and place its cursor after the scroll
        // is scheduled.
        orderEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollDelayed(rootScroll.getHeight());
                return false;
            }
        });

        receiverZipCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollDelayed(rootScroll.getHeight());
                return false;
            }
        });

        receiverAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scrolls so the page starts just below the gift block plus the 20 dp offset.
                scrollDelayed(giftContent.getHeight() + bottomOffset);
                return false;
            }
        });
    }

    /**
     * Backs the horizontal list of chosen friends. It owns a private list that setUsers empties
     * and refills before notifying the list view.
     */
    static class FriendSelectAdapter extends BaseAdapter {
        private Context context;
        List<CacheUser> users;
        View.OnClickListener clickListener;

        public FriendSelectAdapter(Context context, View.OnClickListener clickListener) {
            this.context = context;

            this.users = new ArrayList<>();
            this.clickListener = clickListener;
        }

        public CacheUser getUser(int index) {
            return users.get(index);
        }

        public void setUsers(List<CacheUser> users) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_friend_item, null);
                holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_friends);
                convertView.setTag(holder);
                holder.nameView.setOnClickListener(clickListener);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CacheUser user = getUser(position);
            // A null user leaves a recycled row showing its previous content.
            if (user != null) {
                holder.avatarView.setCacheUser(user);
                holder.nameView.setText(user.getDisplayName());
            }
            return convertView;
        }

        class ViewHolder {
            UserAvatarView avatarView;
            TextView nameView;
        }
    }


    /**
     * Rejects the whole insertion when any character in the source matches the pattern. For
     * example, pasting "abc" with one emoji inserts nothing and shows a toast. Returning null
     * keeps the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtil.show(ActFillAddressStore.this, R.string.str_special_chara_not_allowed, Toast.LENGTH_SHORT);
                return "";
            }
            return null;
        }
    };
}
