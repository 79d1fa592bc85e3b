/*
 * Shows the current user's QR code with their avatar, name, gender icon and introduction. onCreate
 * sets the layout and then runs initViews, which looks up each view and fills it. The QR image
 * comes from RecommendStudentProcessor for the login cookie's user id, and the other fields come
 * from CampusSettings' self-student record. show and dismiss mark the start and end of the same
 * statistics page key around the dialog's lifetime.
 */
package com.teltano.loochadroid.campuscloud.appui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class MyQrCodeDialog extends Dialog {

    Context context;
    /**
     * These public view fields stay null until onCreate has run initViews, which happens on the
     * first show().
     */
    public LoadableImageView avatarView;
    public TextView nameView;
    public LoadableImageView qrCodeView;
    public ImageView sexView;
    public TextView introductionView;

    public MyQrCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        avatarView = (LoadableImageView) findViewById(R.id.id_avatar);
        nameView = (TextView) findViewById(R.id.id_name);
        qrCodeView = (LoadableImageView) findViewById(R.id.id_my_qr_code);
        RecommendStudentProcessor processor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
        // The QR path is keyed by the login cookie's user id, while the avatar, name and gender
        // below come from the cached student record.
        qrCodeView.load(processor.getQrCodePath(LoochaCookie.getLoochaUserId()));
        sexView = (ImageView) findViewById(R.id.id_sex);
        introductionView = (TextView) findViewById(R.id.id_introduction);
        CacheStudent student = CampusSettings.getSelfStudent();
        CacheUser item = new CacheUser(student.user_id, student.name, student.avatar);
        avatarView.load(student.avatar);
        String name = item.getDisplayName();
        // Names over 10 characters are cut to their first 8 plus "...", so a 12-character name
        // shows as 8 characters and an ellipsis. A name of exactly 10 characters shows whole.
        if (name.length() > 10) {
            nameView.setText(name.substring(0, 8) + "...");
        } else {
            nameView.setText(name);
        }
        introductionView.setText(CampusSettings.getIntroduction(getContext()));
        CacheStudent cacheStudent = CampusSettings.getSelfStudent();
        // Gender 1 shows the boy icon and 2 the girl icon. Any other value leaves the image the
        // layout supplies.
        if (cacheStudent.gender == 1) {
            sexView.setImageResource(R.drawable.ic_boy_blue);
        } else if (cacheStudent.gender == 2) {
            sexView.setImageResource(R.drawable.ic_girl_red);
        }
    }

    @Override
    public void dismiss() {
        // This closes the page timing that show() opened under the same key.
        StatisticsAgentUtil.onPageEnd(getContext(), "P_4_1");
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_qr_code_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void show() {
        StatisticsAgentUtil.onPageStart(getContext(), "P_4_1");
        super.show();
    }

}
