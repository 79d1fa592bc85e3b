package com.teltano.loochadroid.ui.controls;

// SKELETON
public interface ValidateCodeCallback {}
