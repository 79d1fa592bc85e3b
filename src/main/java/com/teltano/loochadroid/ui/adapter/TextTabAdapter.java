package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class TextTabAdapter<T extends TextTabAdapter.TabText> extends AbstractTabAdapter<T> { public interface TabText { String getText(); } }
