/*
 * Lists gift messages from a Myspace query as read-only rows without click handling. Each row
 * shows the sender's avatar and a formatted line built from an HTML string resource, with the
 * sender name, a gift count and the gift item's name, plus the formatted send time. The item name
 * is the first content entry of type "24" whose base is a GoodsItem, and the count comes from key
 * 52 of messageInfo.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class AdapterTemplateGift extends BaseTemplateAdapter<SpaceMessage> {
    public AdapterTemplateGift(Context context) {
        super(context, R.layout.layout_learn_pa_personal_item, R.id.id_loocha_friends_item_title);
    }

    @Override
    protected QueryCollection<SpaceMessage> createQuery() {
        return new Myspace();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        ListItemHolder holder = (ListItemHolder) view.getTag();
        if (holder == null) {
            holder = new ListItemHolder();
            holder.avatarView = (UserAvatarView) view.findViewById(R.id.id_loocha_friends_item_avatar);
            holder.groupView = view.findViewById(R.id.id_loocha_friends_item_group);
            holder.nameView = (TextView) view.findViewById(R.id.id_loocha_friends_item_name);
            holder.timeView = (TextView) view.findViewById(R.id.id_loocha_friends_item_time);
            view.setTag(holder);
        }

        SpaceMessage message = getItem(position);
        // Messages without content are left unbound, so a recycled row keeps the previous gift's
        // avatar, text and time.
        if (message.content != null) {
            String userId = message.content.publisher;
            String userName = message.content.name;
            CacheUser cacheUser = new CacheUser(userId, userName, message.content.avatar);
            holder.avatarView.setCacheUser(cacheUser);
            String itemName = "";
            if (message.content.content != null) {
                for (MContent content : message.content.content) {
                    // Only entries whose type equals the text "24" are read; the first one with a
                    // non-null GoodsItem supplies the name, and with no match the name stays
                    // empty.
                    if (String.valueOf(24).equals(content.getType())) {
                        GoodsItem items = (GoodsItem) content.getBase();
                        if (items != null) {
                            itemName = items.name;
                            break;
                        }
                    }
                }
            }
            // Uses "1" when messageInfo is null or has no key 52; the value is used as stored,
            // without checking that it is a number.
            String giftNum = "1";
            if (message.messageInfo != null && message.messageInfo.containsKey(52)) {
                giftNum = message.messageInfo.get(52);
            }
            // The item name is wrapped in a colored font tag and passed to the string resource as
            // its third argument.
            String giftCount = "<font color=\"#c1ab7f\">" + itemName + "</font>";
            // Names longer than six characters are cut to six plus "...", for example "Alexandra"
            // becomes "Alexan...". The result is wrapped in a black font tag and used as the first
            // argument.
            String temp = "<font color=\"#000000\">" + (userName.length() > 6 ? userName.substring(0, 6) + "..." : userName) + "</font>";
            holder.nameView.setText(Html.fromHtml(getContext().getString(R.string.top_ten_rereceive_gift,
                    temp, giftNum, giftCount)));
            // content.time is held as text and converted to a long before formatting.
            holder.timeView.setText(TimeUtil.formatTime(getContext(), ConvertUtil.stringToLong(message.content.time)));
        }

        // The last row gets the bottom background and no divider; every other row gets the middle
        // background and a visible divider.
        if (position >= getCount() - 1) {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_bottom);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.bg_learn_pa_mid);
            view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(View.VISIBLE);
        }
        return view;
    }

}
