package com.teltano.loochadroid.ui.view;

// SKELETON
public class MenuPopupWindow extends android.widget.PopupWindow {}
