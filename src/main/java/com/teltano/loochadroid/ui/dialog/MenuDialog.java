package com.teltano.loochadroid.ui.dialog;

// SKELETON
public class MenuDialog { public interface MenuDialogListener {} }
