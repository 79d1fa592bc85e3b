package com.teltano.loochadroid.ui.controls.panel;

// SKELETON
public interface SearchPanelListener {}
