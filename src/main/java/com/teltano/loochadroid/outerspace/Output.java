package com.teltano.loochadroid.outerspace;

import java.io.IOException;

/**
 * The fields of a message as a Schema writes them; repeated tells a field of a list.
 */
public interface Output {
	/**
	 * fieldNumber is the field's number on the wire; repeated is true for each item of a list.
	 */
	void writeInt32(int fieldNumber, int value, boolean repeated) throws IOException;

	void writeInt64(int fieldNumber, long value, boolean repeated) throws IOException;

	/** A null value writes nothing. */
	void writeString(int fieldNumber, String value, boolean repeated) throws IOException;
}
