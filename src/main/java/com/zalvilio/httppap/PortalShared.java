/*
 * Holds one process-wide PortalCipher that portal requests share; it stays null until
 * setPortalCipher is called.
 */
package com.zalvilio.httppap;

import com.zalvilio.dykeylib.PortalCipher;

/**
 * 各个门户请求共用的对象：一个PortalCipher
 */
public class PortalShared {

	private static PortalShared instance;

	private PortalCipher portalCipher;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PortalShared getInstance() {
		if (instance == null) {
			instance = new PortalShared();
		}
		return instance;
	}

	public PortalCipher getPortalCipher() {
		return portalCipher;
	}

	public void setPortalCipher(PortalCipher portalCipher) {
		this.portalCipher = portalCipher;
	}
}
