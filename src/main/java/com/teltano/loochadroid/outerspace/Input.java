package com.teltano.loochadroid.outerspace;

import java.io.IOException;

/**
 * The fields of a message as a Schema reads them.
 */
public interface Input {
	/** The number of the next field, or 0 at the end. */
	<T> int readFieldNumber(Schema<T> schema) throws IOException;

	/**
	 * Each read takes the value of the field that readFieldNumber just gave.
	 */
	int readInt32() throws IOException;

	long readInt64() throws IOException;

	String readString() throws IOException;

	/** Skips the value of a field that the schema does not know. */
	<T> void handleUnknownField(int fieldNumber, Schema<T> schema) throws IOException;
}
