package com.teltano.loochadroid.ui.adapter.holder;

// SKELETON
public class BonusClickSpan extends android.text.style.ClickableSpan {}
