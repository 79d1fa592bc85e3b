package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class WaterFallFuncAdapter extends android.widget.BaseAdapter {}
