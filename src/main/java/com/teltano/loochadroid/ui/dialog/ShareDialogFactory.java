package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class ShareDialogFactory {}
