/*
 * Gender-choice page: tapping the girl image sets myGender to 1, the man image sets it to 2, and
 * each tap then tells the page listener with the id_anony_page action id. A StudentCardPresenter
 * is attached at construction. Because myGender is set before the listener is called, the listener
 * can read the new choice with getMyGender inside its callback.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.AnonymousActionListener;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StudentCardPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousPageViewer;
import com.teltano.loochadroid.ui.view.BaseLayout;

/**
 * 匿名的首页
 */
public class AnonymousPageView extends BaseLayout<PagePresenter<AnonymousPageViewer>> implements View.OnClickListener, AnonymousPageViewer {

    private View rootView;

    private ImageView manButton;
    private ImageView girlButton;

    // 0为默认
    int myGender = 0;

    /**
     * Receives the page action; it is optional and may be null.
     */
    AnonymousActionListener pageListener;

    public AnonymousPageView(Context context) {
        super(context);
        initView(context);
    }

    public AnonymousPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnonymousPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout, and the returned rootView is this
        // view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_anonymouse_page, this);
        manButton = (ImageView) findViewById(R.id.id_img_sex_man);
        girlButton = (ImageView) findViewById(R.id.id_img_sex_girl);
        manButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        setPresenter(new StudentCardPresenter<AnonymousPageViewer>());
    }

    @Override
    public void notifyPageChanged() {
        // With no listener set, a tap only updates myGender.
        if (pageListener != null) {
            pageListener.onViewIdAction(R.id.id_anony_page);
        }
    }

    public void setPageListener(AnonymousActionListener pageListener) {
        this.pageListener = pageListener;
    }

    public int getMyGender() {
        return myGender;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and myGender keeps its value.
        switch (v.getId()) {
            case R.id.id_img_sex_girl:
                myGender = 1;
                notifyPageChanged();
                break;
            case R.id.id_img_sex_man:
                myGender = 2;
                notifyPageChanged();
                break;
        }
    }
}
