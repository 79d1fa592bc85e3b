package com.teltano.loochadroid.media;

/**
 * How loud the video plays, as the player's sound button shows it.
 */
public enum VolumeLevel {
	/**
	 * Ordered from quietest to loudest, so ordinal() follows loudness.
	 */
	MUTE, SMALL, MEDIUM, LARGE
}
