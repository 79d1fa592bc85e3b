package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class WaterFallAdapter extends android.widget.BaseAdapter {}
