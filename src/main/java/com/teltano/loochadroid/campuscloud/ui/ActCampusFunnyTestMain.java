package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FunnyTestPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FunnyTestPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FunnyTestView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The funny tests' page (the game center's ".ui.ActCampusFunnyTestMain"): three tests of those the
 * app holds, the first with its cover and its buttons (take the test, its comments), the other
 * two to put in its place, and the more-tests list.
 */
public class ActCampusFunnyTestMain extends ActSlidingBase<FunnyTestPresenterContract<FunnyTestView>> implements FunnyTestView, View.OnClickListener {

    private LoadableImageView coverView;
    private TextView firstView;
    private TextView secondView;
    private TextView thirdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campus_funny_test);
        View body = LayoutInflater.from(this).inflate(R.layout.layout_funny_test, null);
        coverView = (LoadableImageView) body.findViewById(R.id.id_funny_test_image_content);
        firstView = (TextView) body.findViewById(R.id.id_funny_test_message_content);
        secondView = (TextView) body.findViewById(R.id.id_group2);
        thirdView = (TextView) body.findViewById(R.id.id_group3);
        // All five views share one listener. onClick forwards the view id, so the presenter tells
        // them apart by these ids only.
        for (int id : new int[]{R.id.id_start_test_text, R.id.id_start_test_comment, R.id.id_group2, R.id.id_group3, R.id.id_more_test}) {
            body.findViewById(id).setOnClickListener(this);
        }
        setBody(body);
        // The presenter is set last, after every view field is bound, because the show methods
        // below write to those fields.
        setPresenter(new FunnyTestPresenter());
    }

    @Override
    public void onClick(View v) {
        // The id is one of the five registered in onCreate.
        getPresenter().onMenuItemSelected(v.getId());
    }

    @Override
    public void loadTestUrl(Object testUrl) {
    }

    @Override
    public void showFirstTest(Object firstTest) {
        // Anything that is not a CacheFunnyTest, null included, leaves the cover and title as they
        // were.
        if (firstTest instanceof CacheFunnyTest) {
            CacheFunnyTest.FunnyTestContent content = ((CacheFunnyTest) firstTest).getMessage_content();
            coverView.load(content.cover);
            firstView.setText(content.message_title);
        }
    }

    @Override
    public void showSecondTest(CacheFunnyTest secondTest) {
        // A null test clears the title.
        secondView.setText(secondTest == null ? null : secondTest.getMessage_content().message_title);
    }

    @Override
    public void showThirdTest(CacheFunnyTest thirdTest) {
        thirdView.setText(thirdTest == null ? null : thirdTest.getMessage_content().message_title);
    }

    @Override
    public void updateSubscribeState() {
        // opened from the game center, the page belongs to no information column (no "infoId"):
        // there is nothing to subscribe to
    }
}
