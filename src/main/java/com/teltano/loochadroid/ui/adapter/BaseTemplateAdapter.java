package com.teltano.loochadroid.ui.adapter;

// SKELETON
public abstract class BaseTemplateAdapter<T> extends android.widget.BaseAdapter { public interface TemplateAdapterListener {} }
