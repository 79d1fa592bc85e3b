package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class PhotoAdapter extends android.widget.BaseAdapter {}
