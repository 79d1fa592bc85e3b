package com.teltano.loochadroid.innerspace;

import com.teltano.loochadroid.outerspace.SerializeInterface;

import java.io.File;
import java.io.OutputStream;

/**
 * Objects to bytes and back for the app's files: their JSON in UTF-8.
 */
public class SerializeImpl implements SerializeInterface {

	@Override
	public byte[] toByteArray(Object object) {
		try {
			return JsonUtilImpl.MAPPER.writeValueAsBytes(object);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	@Override
	public Object toObject(File file, Class<?> cls) throws Exception {
		return JsonUtilImpl.MAPPER.readValue(file, cls);
	}

	@Override
	public Object toObject(byte[] bytes, Class<?> cls) throws Exception {
		return JsonUtilImpl.MAPPER.readValue(bytes, 0, bytes.length, cls);
	}

	@Override
	public int writeTo(OutputStream out, Object object) throws Exception {
		byte[] bytes = toByteArray(object);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return bytes.length;
	}
}
