package com.teltano.loochadroid.ui.adapter.holder;

// SKELETON
public class LinkSpan extends android.text.style.ClickableSpan {}
