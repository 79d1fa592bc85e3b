package com.teltano.loochadroid.ui.controls.waterfall;

// SKELETON
public class PersonalPhotoGridCell extends android.view.View { public PersonalPhotoGridCell(android.content.Context c){super(c);} }
