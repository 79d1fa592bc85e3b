package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class AdapterBestDoubleRank extends android.widget.BaseAdapter {}
