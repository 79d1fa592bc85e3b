/*
 * Serializes objects with ObjectOutputStream into byte arrays and reads them back from files or
 * arrays through one shared reader that checks the result's class.
 */
package com.teltano.loochadroid.innerspace;

import com.teltano.loochadroid.outerspace.SerializeInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Objects to bytes and back for the app's own files, by Java serialization.
 */
public class SerializeImpl implements SerializeInterface {

	@Override
	public byte[] toByteArray(Object object) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(object);
			oos.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Checked errors, such as a field that is not serializable, come out unchecked.
			throw new RuntimeException(e);
		}
	}

	private static Object read(InputStream in, Class<?> cls) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(in);
		try {
			// cast throws ClassCastException when the stored object is not a cls; closing the
			// object stream also closes the file or array stream under it.
			return cls.cast(ois.readObject());
		} finally {
			ois.close();
		}
	}

	@Override
	public Object toObject(File file, Class<?> cls) throws Exception {
		return read(new FileInputStream(file), cls);
	}

	@Override
	public Object toObject(byte[] bytes, Class<?> cls) throws Exception {
		return read(new ByteArrayInputStream(bytes), cls);
	}

	@Override
	public int writeTo(OutputStream out, Object object) throws Exception {
		// The whole object is serialized before anything is written, and the stream passed in is
		// always closed, even when the write fails.
		byte[] bytes = toByteArray(object);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return bytes.length;
	}
}
