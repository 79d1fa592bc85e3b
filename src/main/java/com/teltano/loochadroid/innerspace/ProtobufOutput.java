/*
 * Appends protocol-buffer fields to the given byte stream, each as a varint tag followed by its
 * value.
 */
package com.teltano.loochadroid.innerspace;

import com.teltano.loochadroid.outerspace.Output;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Writes a message's fields in the protocol buffers wire format: numbers as varints (wire type
 * 0), strings as UTF-8 with their length (wire type 2).
 */
public class ProtobufOutput implements Output {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteArrayOutputStream out;

	public ProtobufOutput(ByteArrayOutputStream out) {
		this.out = out;
	}

	private void writeVarint(long value) {
		// Seven bits go in each byte, lowest first, with the high bit set while more bytes follow:
		// 300 gives 0xAC then 0x02.
		while ((value & ~0x7FL) != 0) {
			out.write((int) ((value & 0x7F) | 0x80));
			value >>>= 7;
		}
		out.write((int) value);
	}

	private void writeTag(int fieldNumber, int wireType) {
		// Field 1 with wire type 2 gives the tag 0x0A.
		writeVarint((fieldNumber << 3) | wireType);
	}

	@Override
	public void writeInt32(int fieldNumber, int value, boolean repeated) throws IOException {
		writeTag(fieldNumber, 0);
		// The int widens to long keeping its sign, so a negative value takes ten bytes.
		writeVarint(value);
	}

	@Override
	public void writeInt64(int fieldNumber, long value, boolean repeated) throws IOException {
		writeTag(fieldNumber, 0);
		writeVarint(value);
	}

	@Override
	public void writeString(int fieldNumber, String value, boolean repeated) throws IOException {
		if (value == null) {
			// A null string writes no tag, so the field is absent.
			return;
		}
		byte[] bytes = value.getBytes(UTF8);
		writeTag(fieldNumber, 2);
		writeVarint(bytes.length);
		out.write(bytes, 0, bytes.length);
	}
}
