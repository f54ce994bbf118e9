package com.quatevex.weibo.oauth;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 *         HMAC_SHA1算法加密
 *         <p>
 *         HMAC-SHA1算法是一个使用SHA-1杂凑函数的HMAC构造。
 *         <p>
 */
public class HMAC_SHA1 {

	/** HMAC-SHA1加密过程需要使用的MAC_NAME */
	private static final String MAC_NAME = "HmacSHA1";

	/** 编码方式 */
	private static final String ENCODING = "US-ASCII";

	/**
	 * 
	 * @param value 待签名的字符串
	 * @param key 签名密钥
	 * @return HMAC-SHA1 签名结果
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.io.UnsupportedEncodingException
	 * @throws java.security.InvalidKeyException
	 */
	public static byte[] HmacSHA1Encrypt(String value, String key)
			throws NoSuchAlgorithmException,
			UnsupportedEncodingException, InvalidKeyException {
		// A new Mac is created on every call, so concurrent callers never share one instance.
		Mac mac = Mac.getInstance(MAC_NAME);
		// Both key and value are encoded as US-ASCII; String.getBytes replaces characters outside
		// that set instead of throwing.
		SecretKeySpec secret = new SecretKeySpec(key.getBytes(ENCODING),
				MAC_NAME);
		mac.init(secret);
		// The HMAC-SHA1 digest is always 20 bytes, whatever the input length.
		byte[] digest = mac.doFinal(value.getBytes(ENCODING));
		return digest;
	}

}
