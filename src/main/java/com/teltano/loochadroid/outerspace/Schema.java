package com.teltano.loochadroid.outerspace;

import java.io.IOException;

/**
 * How a message class is written field by field, each field under its number (the protocol
 * buffers wire format), and read back.
 */
public interface Schema<T> {
	/**
	 * getFieldName and getFieldNumber map between a field's name and its number, in both
	 * directions.
	 */
	String getFieldName(int number);

	int getFieldNumber(String name);

	boolean isInitialized(T message);

	T newMessage();

	String messageName();

	String messageFullName();

	Class<T> typeClass();

	/** Reads the fields of the input into the message until readFieldNumber gives 0. */
	void mergeFrom(Input input, T message) throws IOException;

	/**
	 * Writes each field under its number, the reverse of mergeFrom.
	 */
	void writeTo(Output output, T message) throws IOException;
}
