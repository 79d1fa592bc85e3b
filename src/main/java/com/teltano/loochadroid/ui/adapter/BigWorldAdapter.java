package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class BigWorldAdapter extends android.widget.BaseAdapter {}
