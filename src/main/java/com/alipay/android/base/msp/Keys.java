/*
 * Holds string constants for payment settings: a partner id, a seller id, a Base64 public key
 * string and a PKCS8 private key, read as static finals.
 */
package com.alipay.android.base.msp;

public final class Keys {

	// 合作者身份ID
	public static final String DEFAULT_PARTNER = "";

	//如果可选的话填写
	public static final String DEFAULT_SELLER = "";

    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	//商户私钥PKCS8
	public static final String PRIVATE = "";

}
