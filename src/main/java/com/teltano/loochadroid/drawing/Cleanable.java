/*
 * Single-method contract: implementers supply clean(), and each implementation decides its effect.
 */
package com.teltano.loochadroid.drawing;

public interface Cleanable {

	public void clean();
}
