package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class AdapterConversations extends android.widget.BaseAdapter {}
