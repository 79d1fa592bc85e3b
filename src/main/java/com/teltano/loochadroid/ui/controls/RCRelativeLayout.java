/*
 * Base for BaseLayout controls that inflate a subclass-chosen layout into themselves, keep a weak
 * link to a hosting Fragment, and install a presenter in every constructor. That presenter runs
 * its own base handling for activity results and resume, then calls the matching method on this
 * view. Subclasses override onActivityResult, which does nothing here, to react to the forwarded
 * results.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.lang.ref.WeakReference;

public abstract class RCRelativeLayout extends BaseLayout  {
    private WeakReference<Fragment> fragmentRef;

    public RCRelativeLayout(Context context) {
        super(context);
        // Each constructor installs the presenter, so the control has one whichever constructor
        // the inflater or code uses.
        initPresenter();
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPresenter();
    }

    /**
     * The presenter hands the host's activity results on to this view, so a host that runs it as a
     * sub-presenter passes its pickers' answers to the control.
     */
    private void initPresenter(){
        setPresenter(new BasePresenter<Context, RCRelativeLayout>() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                getView().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onResume() {
                // Resume is forwarded the same way as results: the base presenter's own onResume
                // runs first, then the view's.
                super.onResume();
                getView().onResume();
            }
        });
    }

    /**
     * No constructor calls this; the owner must call it so that the subclass layout is attached as
     * this control's children.
     */
    public void inflateContent(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getInflateLayout(),this,true);
    }

    public abstract int getInflateLayout();

    /**
     * Returns null when no Fragment was set or the weakly held one has been collected.
     */
    public Fragment getFragment(){
        if(fragmentRef!=null){
            return fragmentRef.get();
        }
        return null;
    }

    /**
     * Target of the presenter's forwarding; it is empty, so results are dropped unless a subclass
     * overrides it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void setFragmentRef(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }
}
