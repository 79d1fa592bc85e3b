// Stand-in for the certificate encryption library (com.crypto.cert.util.CertEncryptor): encrypts
// data with the RSA public key of an X.509 certificate read from a stream, block by block.
package com.crypto.cert.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;

public class CertEncryptor {

    public static byte[] encrypt(byte[] data, InputStream certificate) throws Exception {
        try {
            PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(certificate).getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block)
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            return out.toByteArray();
        } finally {
            certificate.close();
        }
    }
}
