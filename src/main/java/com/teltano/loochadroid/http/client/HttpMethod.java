/*
 * Each constant only creates its HttpClient request object; createEntityRequest decides where the
 * parameters go. For POST and PUT with no given entity, the parameters become the body. createBody
 * makes that body multipart when any value is a ContentBody, and a UTF-8 form otherwise. In other
 * cases the parameters are appended through buildQueryString, which skips ContentBody values and
 * unnamed parameters. createRequest is the same call with no entity.
 */
package com.teltano.loochadroid.http.client;

import com.teltano.loochadroid.http.entity.ParamEntity;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP methods of the app's requests, and how each carries the parameters: GET and DELETE in
 * the query string, POST and PUT in the body (a form, or a multipart body when a parameter is a
 * file or JSON part).
 */
public enum HttpMethod {
	GET {
		@Override
		HttpRequestBase newRequest(URI uri) {
			return new HttpGet(uri);
		}
	},
	POST {
		@Override
		HttpRequestBase newRequest(URI uri) {
			return new HttpPost(uri);
		}
	},
	PUT {
		@Override
		HttpRequestBase newRequest(URI uri) {
			return new HttpPut(uri);
		}
	},
	DELETE {
		@Override
		HttpRequestBase newRequest(URI uri) {
			return new HttpDelete(uri);
		}
	};

	abstract HttpRequestBase newRequest(URI uri);

	/**
	 * Only POST and PUT send a body; GET and DELETE always carry their parameters in the URL.
	 */
	private boolean hasBody() {
		return this == POST || this == PUT;
	}

	public HttpUriRequest createRequest(URI uri, List<ParamEntity> params) throws UnsupportedEncodingException {
		return createEntityRequest(uri, null, params);
	}

	/**
	 * The request with the entity as its body (POST and PUT); the parameters go into the body when
	 * there is no entity, else into the query string.
	 */
	public HttpUriRequest createEntityRequest(URI uri, HttpEntity entity, List<ParamEntity> params) throws UnsupportedEncodingException {
		// A given entity takes the body, so even for POST and PUT the parameters then go into the
		// URL.
		boolean paramsInBody = hasBody() && entity == null && params != null && !params.isEmpty();
		if (!paramsInBody && params != null && !params.isEmpty()) {
			String query = buildQueryString(params);
			String s = uri.toString();
			// buildQueryString starts with '?', which substring(1) drops when the URI already has
			// a query: "/a?x=1" with "?b=2" gives "/a?x=1&b=2".
			uri = URI.create(s.contains("?") ? s + "&" + query.substring(1) : s + query);
		}
		HttpRequestBase request = newRequest(uri);
		// Only POST and PUT requests can carry an entity, so for GET and DELETE a passed entity is
		// not attached.
		if (request instanceof HttpEntityEnclosingRequestBase) {
			if (paramsInBody) {
				entity = createBody(params);
			}
			if (entity != null) {
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			}
		}
		return request;
	}

	private static HttpEntity createBody(List<ParamEntity> params) throws UnsupportedEncodingException {
		boolean multipart = false;
		for (ParamEntity p : params) {
			// One ContentBody among the values makes the whole body multipart.
			if (p.getContenBody() instanceof ContentBody) {
				multipart = true;
				break;
			}
		}
		if (multipart) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(Charset.forName("UTF-8"));
			// In the multipart body, other values become UTF-8 text parts, and null values are
			// left out.
			for (ParamEntity p : params) {
				Object body = p.getContenBody();
				if (body instanceof ContentBody) {
					builder.addPart(p.getParaName(), (ContentBody) body);
				} else if (body != null) {
					builder.addTextBody(p.getParaName(), body.toString(),
							org.apache.http.entity.ContentType.create("text/plain", Charset.forName("UTF-8")));
				}
			}
			return builder.build();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (ParamEntity p : params) {
			Object body = p.getContenBody();
			// In a form, a null value is sent as an empty string and its name is kept.
			pairs.add(new BasicNameValuePair(p.getParaName(), body == null ? "" : body.toString()));
		}
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}

	/** "?a=1&b=2" of the plain parameters, URL-encoded; "" when there are none. */
	public static String buildQueryString(List<ParamEntity> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (ParamEntity p : params) {
				Object body = p.getContenBody();
				// File parts can't go in a URL and a nameless parameter has no key, so both are
				// left out.
				if (body instanceof ContentBody || p.getParaName() == null) {
					continue;
				}
				sb.append(sb.length() == 0 ? '?' : '&');
				try {
					// Names and values are encoded separately, so '=' or '&' inside them can't
					// break the pairs; a null value gives "name=".
					sb.append(URLEncoder.encode(p.getParaName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(body == null ? "" : body.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// Java requires UTF-8 support on every platform, so this branch is not
					// reached.
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}
}
