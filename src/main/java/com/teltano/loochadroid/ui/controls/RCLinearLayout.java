/*
 * Base for LinearLayout controls whose children come from a layout resource the subclass picks,
 * inflated straight into the control, and which keep a weak link to a hosting Fragment.
 */
package com.teltano.loochadroid.ui.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public abstract  class RCLinearLayout extends LinearLayout {
    /**
     * Held weakly so this view does not keep its Fragment reachable after the Fragment is gone.
     */
    private WeakReference<Fragment> fragmentRef;
    public RCLinearLayout(Context context) {
        super(context);
    }

    public RCLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RCLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No constructor calls this, so the owner must call it once the control exists; the inflated
     * children are added to this layout itself rather than returned.
     */
    public void inflateContent(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getInflateLayout(), this, true);
    }

    public abstract int getInflateLayout();

    /**
     * Returns null both when no Fragment was ever set and when the weakly held one has been
     * collected.
     */
    public Fragment getFragment(){
        if(fragmentRef!=null){
            return fragmentRef.get();
        }
        return null;
    }

    public void setFragmentRef(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }
}
