/*
 * Head view for a signature detail page: it inflates its layout, attaches a
 * SignaturePresenterImpl, and fills its widgets from a CacheSignature in bindData. bindData calls
 * the base bindData first, then sets the publisher's avatar, name and verify mark, the time and
 * the text. It then shows or hides gender, school, age and constellation, depending on which
 * fields are present.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SignatureDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SignaturePresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.SignatureView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.TimeUtil;

public class SignatureDetailHeadView extends DetailHeadBase<CacheSignature, SignatureDetailPresenter<CacheSignature, SignatureView<CacheSignature>>> implements SignatureView<CacheSignature> {

    private UserAvatarView avatarView;
    private VerifyNameTextView nameView;
    private TextView timeView;
    private TextView signatureView;
    TextView constellationView;//星座
    TextView schoolNameView;//学校
    TextView ageView;//年龄
    ImageView genderView;//性别

    public SignatureDetailHeadView(final Context context) {
        super(context);
        initViews(context, null);
    }

    public SignatureDetailHeadView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SignatureDetailHeadView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void initViews(Context context, AttributeSet attributeSet) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_signature_detail_head_view, this);
        avatarView = (UserAvatarView) view.findViewById(R.id.id_signature_item_avatar);
        nameView = (VerifyNameTextView) view.findViewById(R.id.id_signature_item_name);
        timeView = (TextView) view.findViewById(R.id.id_signature_item_time);
        signatureView = (TextView) view.findViewById(R.id.id_signature_item_signature);
        constellationView = (TextView) view.findViewById(R.id.id_sign);
        ageView= (TextView) view.findViewById(R.id.id_age);
        schoolNameView= (TextView) view.findViewById(R.id.id_school_big);
        genderView= (ImageView) view.findViewById(R.id.id_gender);
        // Each constructor reaches this line through initViews, so each instance gets its own
        // presenter.
        setPresenter(new SignaturePresenterImpl());
    }

    @Override
    public void bindData(CacheSignature data, boolean refresh) {
        super.bindData(data, refresh);
        // The signature must carry a publisher with a user; the same CacheUser feeds the avatar,
        // the name and the verify mark by user id.
        CacheUser cacheUser = data.getPublisher().getCacheUser();
        avatarView.setCacheUser(cacheUser);
        nameView.setName(cacheUser.getDisplayName());
        CampusHelper.setVerifyName(nameView, cacheUser.getUserId());
        timeView.setText(TimeUtil.formatTime(getContext(), data.getCreate_time()));
        signatureView.setText(data.getMessage_content().text_message);

        //gender
        genderView.setVisibility(View.VISIBLE);
        // sex is compared as a string: "1" picks the blue boy icon and "2" the red girl icon.
        // Anything else, including null, makes the icon INVISIBLE, so it keeps its space in the
        // layout.
        if (TextUtils.equals(data.sex, String.valueOf(1))) {
            genderView.setImageResource(R.drawable.ic_boy_blue);
        } else if (TextUtils.equals(data.sex, String.valueOf(2))) {
            genderView.setImageResource(R.drawable.ic_girl_red);
        } else {
            genderView.setVisibility(View.INVISIBLE);
        }
        // Each optional field sets its visibility in both branches, so a later bindData with
        // refresh does not keep what the previous data showed.
        if (!TextUtils.isEmpty(data.schoolName)) {
            schoolNameView.setVisibility(View.VISIBLE);
            schoolNameView.setText(data.schoolName);
        } else {
            schoolNameView.setVisibility(View.GONE);
        }
        //age
        if (!TextUtils.isEmpty(data.birthday) && TimeUtil.getAge(data.birthday) > 0) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(getContext().getString(R.string.age_year, TimeUtil.getAge(data.birthday)));
        } else {
            ageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.constellation)) {
            constellationView.setVisibility(View.VISIBLE);
            try {
                // constellation holds a numeric index as a string; for example, "3" becomes
                // Constellation.fromIndex(3), and a null result hides the view.
                Constellation constellation = Constellation.fromIndex(Integer.parseInt(data.constellation));
                if (constellation != null) {
                    constellationView.setText(constellation.getName());
                } else {
                    constellationView.setVisibility(View.GONE);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

        } else {
            constellationView.setVisibility(View.GONE);
        }
    }
}
