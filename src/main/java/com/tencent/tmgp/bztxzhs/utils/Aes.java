/*
 * Holds one shared AES encrypt cipher and one decrypt cipher, both keyed once in the static block
 * from the ASCII bytes of key. Encrypt and Decrypt run a whole byte array through them in one
 * doFinal call.
 */
package com.tencent.tmgp.bztxzhs.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes {
	
	public static String ENCRYPT = "en";
	public static String DECRYPT = "de";
	
	private static String key = "YOUR_AES_KEY_16B"; // 密钥
	
	private static Cipher encrypt;
	
	private static Cipher decrypt;
	
    static {
    	try {
			byte[] raw = key.getBytes("ASCII");
		
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher en_cipher = Cipher.getInstance("AES");
			en_cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypt = en_cipher;
			
			Cipher de_cipher = Cipher.getInstance("AES");
			de_cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			decrypt = de_cipher;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	public static byte[] Decrypt(byte[] sSrc) { // 解密
		byte[] sResult = null;
		try {
			// Any failure, including a cipher left null because the static block threw, is
			// swallowed and yields null.
			sResult = decrypt.doFinal(sSrc);
		} catch (Exception e) {
		}
		return sResult;
	}
	
	public static byte[] Encrypt(byte[] ssrc) {
        byte[] sResult = null ;
        try{
        	sResult = encrypt.doFinal(ssrc);
        } catch (Exception e){
        }
        return sResult;
	}
}
