package com.teltano.loochadroid.ui.widget;

// SKELETON
public class MapOverlay {}
