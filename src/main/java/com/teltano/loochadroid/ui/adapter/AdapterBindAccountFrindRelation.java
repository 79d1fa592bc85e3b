package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class AdapterBindAccountFrindRelation extends android.widget.BaseAdapter {}
