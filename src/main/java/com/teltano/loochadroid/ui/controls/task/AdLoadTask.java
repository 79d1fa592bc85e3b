package com.teltano.loochadroid.ui.controls.task;

// SKELETON
public class AdLoadTask {}
