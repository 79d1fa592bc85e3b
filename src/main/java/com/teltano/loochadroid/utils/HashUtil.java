package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.model.server.campus.UserEntity;

/**
 * Hash codes built field by field (code * 31 + the field's hash), for equals-consistent
 * hashCode methods.
 */
public class HashUtil {
	/**
	 * For example, hash(17, null) gives 527 and hash(0, "a") gives 97; a null field counts as 0.
	 */
	public static int hash(int code, String value) {
		return code * 31 + (value == null ? 0 : value.hashCode());
	}

	public static int hash(int code, UserEntity value) {
		return code * 31 + (value == null ? 0 : value.hashCode());
	}
}
