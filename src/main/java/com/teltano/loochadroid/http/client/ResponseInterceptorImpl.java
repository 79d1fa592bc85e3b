/*
 * Pairs with the gzip request header. When the answer's entity declares gzip content encoding, the
 * entity is replaced by a wrapper that decompresses while it is read, so readers of the body see
 * plain bytes. Other encodings and answers without an entity pass unchanged.
 */
package com.teltano.loochadroid.http.client;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip-compressed answer.
 */
class ResponseInterceptorImpl implements HttpResponseInterceptor {

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding == null) {
			return;
		}
		for (HeaderElement element : encoding.getElements()) {
			if ("gzip".equalsIgnoreCase(element.getName())) {
				response.setEntity(new GzipDecompressingEntity(entity));
				return;
			}
		}
	}
}
