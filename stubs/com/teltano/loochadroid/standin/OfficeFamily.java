/*
 * Stand-in for the carrier's business office (the telecom office pages that ActChinaTelecomOffice
 * opens, at the setting url_telecom_office): it holds the private key of the certificate that the
 * app ships as its asset "jsztcer" (a self-made one, as the carrier's can't be had), decrypts the
 * request's account query with it and shows the data of the carrier's lines it holds (see
 * StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The office's page: "para" is the query (type, accNbr, ...) encrypted with the certificate's
 * public key, block by block, in Base64. The page shows the line's balance (type 18), bandwidth
 * (9, and the broadband 27), package (20, and the business 1) or bill (22), of the lines that the
 * carrier put up (Store.addTelecomLine); an unknown line or a query not sealed with the key is refused.
 */
class OfficeFamily extends Family {
	/** The private key (PKCS#8) of the app's asset jsztcer. */
	static final String KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANBY9FP0BE6VoIjSHikiB5voGpgAG4WeanO5cwdIL+fm1ikuHEd49Oy58tS90QQsRkJHa9eAS1fLTj36tG7uQzn9iW8ftbxRbYq1gQ1sgYtSAX/1bCgdbA4+hPex69fXG8ZxXS0s1RSmZDCMQETKM42A+hVqGoyB3+f37tiSalhlAgMBAAECgYA3iD43UkcDmyYa0cZwOD3G9GqCMSUkzECbb8aVHkyGhyR1/XBULI07u6RZx+46KoLfj6HS4sMyN2I3audE2gTYqIEFwqkRPhFwZngMBNgVw0tD0gdXDflSacqnGa6aTa/BKDLKp6NSqqtAHHxfGg8jHxC/rQfLEn+4vGV3PWHoAQJBAPwY9iwwK20mGbt1X2g2W1OwPauYXhJp+naQjR4V3+AmbIWD2LnunB2TG+sHHDM1YPwSjSXaCd6GThRnHV/vtYECQQDTkp2YJeWryYt5mXLaycWLwYg0cVkPZjJz/kBsedDcI2LVGsSsYQO7M/4ufnSHEtmYmmeloUr5A39U3zMnUvzlAkEAiHyTO1VRDaUlJWLkpq1XQLYYjYDO3bVXDz4vyOwa62aiNp8thWz0RObSpKqSz/7EZXU9yhKEaV/Zgh5ZvwkvAQJAJZmV1ldN1NTRq7+gkM9xAyBW03Mdb8Yqy0BxNJYFj0neo57JOxVWs2tPDfY9QVARSbSPHPloOI7tjyjHj4KJHQJBAMRfTgQjKcSCg88RuF1zmg+Zm2lkCe22dI9E/sLGZ6oGteOxtg3zNTi4wZ0fOSdF49cylPdRP9fN478RK0X/dFQ=";

	@Override
	void register() {
		add("GET", StandInServer.API, "/ztWxCz/servlet/ProvidePortServlet", "office");
	}

	@Override
	Reply answer(String name, Call call) {
		Map<String, String> query = new HashMap<String, String>();
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] sealed = Base64.getDecoder().decode(call.param("para", ""));
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			for (int i = 0; i < sealed.length; i += 128) {
				plain.write(cipher.doFinal(sealed, i, Math.min(128, sealed.length - i)));
			}
			Call.parseForm(new String(plain.toByteArray(), Call.UTF8), query);
		} catch (Exception e) {
			return page(403, "Not a query of this office");
		}
		Map<String, String> line = store.telecomLines.get(query.get("accNbr"));
		if (line == null) {
			return page(404, "No line " + query.get("accNbr"));
		}
		String type = query.get("type");
		String field = "18".equals(type) ? "balance" : "9".equals(type) || "27".equals(type) ? "bandwidth"
				: "22".equals(type) ? "bill" : "package";
		return page(200, query.get("accNbr") + " " + field + ": " + line.get(field));
	}

	private static Reply page(int code, String text) {
		Reply reply = new Reply();
		reply.code = code;
		reply.contentType = "text/html; charset=UTF-8";
		reply.text = "<html><body><p>" + text + "</p></body></html>";
		return reply;
	}
}
