/*
 * Single-method contract: implementers supply reset(), and each implementation decides its effect.
 */
package com.teltano.loochadroid.drawing;

public interface Resettable {
	
	public void reset();

}
