package com.teltano.loochadroid.ui.adapter;

// SKELETON
public class GroupCardHelper {}
