package com.teltano.loochadroid.campuscloud;

/**
 * Values the campus screens share while the app runs.
 */
public class CampusGlobals {
    /** The photo key the current user shows as first-sight cover; null until one is known. */
    public static String currentUserKey;
}
