package com.teltano.loochadroid.ui.controls;

// SKELETON
public class RecommendUserPopup {}
