/*
 * Serializable wallet record with a user passport, money, and current and old pay passwords, which
 * the field comments say are MD5 digests.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletInfo implements Serializable{
	public String userPassport;
	/** 直接md5*/
	public String payPwd;
	public long money;
	/** md5*/
	public String oldPayPwd;
}
