package com.teltano.loochadroid.ui.controls.download;

// SKELETON
public class RoundedCornerTransform {}
