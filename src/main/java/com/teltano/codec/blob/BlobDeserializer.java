package com.teltano.codec.blob;

import com.teltano.loochadroid.innerspace.ProtobufOutput;
import com.teltano.loochadroid.outerspace.Schema;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The form in which the app keeps objects in its database columns and preferences: their JSON
 * text (read back from a text or a blob column). An object with a Schema is written in the
 * protocol buffers wire format instead.
 */
public class BlobDeserializer {

	public static String serialize(Object object) {
		// Null stays null rather than becoming JSON text.
		return object == null ? null : JsonUtil.getJsonString(object);
	}

	public static <T> T deserialize(String text, Class<T> clazz) {
		// Null and empty text both read as no object.
		if (text == null || text.length() == 0) {
			return null;
		}
		return JsonUtil.getObject(text, clazz);
	}

	public static <T> T deserialize(byte[] bytes, Class<T> clazz) {
		// The bytes are read as UTF-8 JSON text.
		return JsonUtil.getByteObject(bytes, clazz, "UTF-8");
	}

	public static <T> byte[] serialize(T message, Schema<T> schema) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			schema.writeTo(new ProtobufOutput(out), message);
		} catch (IOException e) {
			// Rethrown unchecked, so callers needn't declare IOException.
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
