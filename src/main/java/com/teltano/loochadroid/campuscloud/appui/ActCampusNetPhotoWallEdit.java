package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * The photo wall of a contestant of a campus activity ("templateId"), where its owner edits the photos.
 */
public class ActCampusNetPhotoWallEdit extends ActCampusPhotoWallEdit {

}
