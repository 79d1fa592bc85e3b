package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class WaterFallAdapter2 extends android.widget.BaseAdapter {}
