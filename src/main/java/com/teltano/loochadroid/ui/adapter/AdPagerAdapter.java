package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class AdPagerAdapter extends android.support.v4.view.PagerAdapter { public interface AdPageListener {} }
