package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class UserCommAdapter extends android.widget.BaseAdapter { public interface UserItem {} }
