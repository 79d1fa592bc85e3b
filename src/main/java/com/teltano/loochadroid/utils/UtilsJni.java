/*
 * Loads the native UtilsLib library once; the flag is set first, so a failed load is not retried.
 */
package com.teltano.loochadroid.utils;

public class UtilsJni {

	private static boolean libraryLoaded = false;
	public static void loadNativeLibrary(){
		if(!libraryLoaded){
			libraryLoaded = true;
			System.loadLibrary("UtilsLib");
		}
	}


	public static native String getAbi();

	public static native boolean hasNeon();


}
