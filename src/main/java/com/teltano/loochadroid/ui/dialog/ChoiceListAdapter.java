package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class ChoiceListAdapter extends android.widget.BaseAdapter {}
