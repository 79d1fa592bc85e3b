package com.teltano.loochadroid.ui.adapter;

// SKELETON
public abstract class AbstractTabAdapter<T> extends android.widget.BaseAdapter { public interface OnTabSelectedListener<T> { } }
