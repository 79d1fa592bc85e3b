// Stand-in for the certificate encryption library's text encoder (com.crypto.cert.util.ByteEncoder):
// Base64 text of the encrypted bytes, on one line.
package com.crypto.cert.util;

import android.util.Base64;

public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
