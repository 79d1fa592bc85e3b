package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class LiveGiftsAdapter extends android.support.v4.view.PagerAdapter { public interface OnSendGiftListener {} }
