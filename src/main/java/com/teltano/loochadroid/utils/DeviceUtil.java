/*
 * Static queries about the device. Its id comes from Settings.Secure, and getDeviceKey and
 * getDeviceSecret pass that id together with build fields to PasswordHasher, so both stay the same
 * while the device's Android id does not change. Processor checks read the ABI list or parse
 * /proc/cpuinfo through cpuInfo. The media checks combine package manager features with the
 * platform version or an AudioRecord buffer probe.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.provider.Settings;

import com.teltano.loochadroid.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * The device: its ids and keys, its processor, and whether it can record and stream.
 */
public class DeviceUtil {

	/** The Android id of the device. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "", so the strings built from it never contain the text null.
		return id == null ? "" : id;
	}

	/** The key of this device: a digest of its id and its model. */
	public static String getDeviceKey(Context context) {
		// The "key:" and "secret:" prefixes make the two digests differ even though both are built
		// from the same id.
		return com.teltano.loochadroid.utils.crypto.PasswordHasher.hash("key:" + getDeviceId(context) + ":" + Build.MODEL);
	}

	/** The secret of this device, kept with its key. */
	public static String getDeviceSecret(Context context) {
		return com.teltano.loochadroid.utils.crypto.PasswordHasher.hash("secret:" + getDeviceId(context) + ":" + Build.SERIAL);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtil.isWifi(context);
	}

	/** The device and system, for the feedback that a user sends. */
	public static String getEnvironment(Context context) {
		// Locale.US keeps the SDK number in ASCII digits whatever the user's locale.
		return String.format(Locale.US, "%s %s; Android %s (%d); %s; version %s", Build.MANUFACTURER, Build.MODEL,
				Build.VERSION.RELEASE, Build.VERSION.SDK_INT, isWifi(context) ? "wifi" : "mobile", PreferenceUtil.getVersionName(context));
	}

	private static String cpuInfo() {
		BufferedReader reader = null;
		try {
			// Any failure to open or read gives "", which getArmVersion finds no match in and so
			// answers 0.
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			// The close is tried on every path, including after the return and after an exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// closed
				}
			}
		}
	}

	public static boolean isArmV7() {
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("armeabi-v7") || abi.startsWith("arm64")) {
				return true;
			}
		}
		return false;
	}

	/** The ARM architecture version from /proc/cpuinfo ("CPU architecture: 7"), 0 when unknown. */
	public static int getArmVersion() {
		for (String line : cpuInfo().split("\n")) {
			if (line.startsWith("CPU architecture")) {
				// Takes the leading digits after the colon: "CPU architecture: 8" gives 8, while a
				// value with no leading digit gives 0. Only the first matching line counts.
				String v = line.substring(line.indexOf(':') + 1).trim();
				int end = 0;
				while (end < v.length() && Character.isDigit(v.charAt(end))) {
					end++;
				}
				return end == 0 ? 0 : Integer.parseInt(v.substring(0, end));
			}
		}
		return 0;
	}

	public static boolean isCameraAvailable() {
		return AppContext.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static boolean isAudioAvailable() {
		return AppContext.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	/** A recorder can be made for 44.1 kHz mono. */
	public static boolean isAudioUsable() {
		// getMinBufferSize returns a negative error code when the rate or format is not supported,
		// so only a positive size counts as usable.
		return isAudioAvailable() && AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) > 0;
	}

	/** Live video needs a camera and Android 4.3 (the hardware encoder's surface input). */
	public static boolean isLiveVideoSupported() {
		// JELLY_BEAN_MR2 is API 18.
		return isCameraAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
