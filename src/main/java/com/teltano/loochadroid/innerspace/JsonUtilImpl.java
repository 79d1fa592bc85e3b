/*
 * Converts JSON to and from model objects through one shared Jackson ObjectMapper, which the
 * static block configures once before any method can use it. Each stream method closes the stream
 * it was given, whether the read or write succeeds or throws. The toObject methods fill the
 * instance passed in instead of making a new one, so its fields that are missing from the JSON
 * keep their values.
 */
package com.teltano.loochadroid.innerspace;

import com.teltano.loochadroid.outerspace.JsonUtilInterface;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's JSON conversions, with Jackson: unknown properties are skipped, null values are not
 * written, and reading fills private fields too (models keep lists in private fields).
 */
public class JsonUtilImpl implements JsonUtilInterface {
	/**
	 * Package-visible so that SerializeProxyImpl converts with the same settings.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		DeserializationConfig reading = MAPPER.getDeserializationConfig();
		// Field visibility ANY lets reading set private fields that have no setter.
		MAPPER.setDeserializationConfig(reading.withVisibilityChecker(
				reading.getDefaultVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.ANY)));
	}

	@Override
	public Object mergeFrom(InputStream in, Class<?> clazz) throws Exception {
		try {
			return MAPPER.readValue(in, clazz);
		} finally {
			in.close();
		}
	}

	@Override
	public Object toObject(InputStream in, Object instance) throws Exception {
		try {
			return MAPPER.updatingReader(instance).readValue(in);
		} finally {
			in.close();
		}
	}

	@Override
	public Object toObject(byte[] in, int offset, int length, Object instance) throws Exception {
		// Reads only the length bytes starting at offset; there is no stream here to close.
		return MAPPER.updatingReader(instance).readValue(in, offset, length);
	}

	@Override
	public String toString(Object object) throws Exception {
		return MAPPER.writeValueAsString(object);
	}

	@Override
	public void writeTo(OutputStream out, Object object) throws IOException {
		try {
			MAPPER.writeValue(out, object);
		} finally {
			out.close();
		}
	}
}
