/*
 * Lazily creates a singleton that builds one AES encrypt Cipher and one decrypt Cipher from the
 * ASCII bytes of the static key. It offers byte-array and Base64 string helpers on top of them.
 * Cipher.getInstance("AES") with no mode takes the provider's default transformation. Every
 * failure is logged or printed and shows up as a null or empty result rather than an exception.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {
	private static SE instance = null;
	private static String key = "YOUR_16_BYTE_KEY";
	
	private SecretKeySpec skeySpec;
	private Cipher encrypt;
	private Cipher decrypt;
	
	private SE(){
		init();
	}
	
	private void init(){
		try{
			// AES accepts only 16-, 24- or 32-byte keys. Any other length makes init throw, which
			// is only logged, and later encrypt and decrypt calls then return null.
			byte[] raw = key.getBytes("ASCII");
			skeySpec = new SecretKeySpec(raw, "AES");
			encrypt = Cipher.getInstance("AES");
			encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
			decrypt = Cipher.getInstance("AES");
			decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
		}catch(Exception e){
			Log.d("init() - ", e.getLocalizedMessage());
		}
	}
	
	public static synchronized SE getInstance(){
		if(instance == null){
			instance = new SE();
		}
		return instance;
	}
	
	/**
	 * Returns null for null or empty input or when the cipher throws.
	 */
	public byte[] encrypt(byte[] plain_bytes){
		byte[] encrypted_bytes = null;
		if(plain_bytes != null && plain_bytes.length > 0){
			try{
				encrypted_bytes = encrypt.doFinal(plain_bytes);				
			}catch(Exception e){
				Log.d("SE.encrypt(...)", e.getLocalizedMessage());
			}
		}
		return encrypted_bytes;
	}
	
	/**
	 * Decrypts len bytes starting at offset; returns null when the input is null, len is not
	 * positive, or decryption fails.
	 */
	public byte[] decrypt(byte[] encrypted_bytes, int offset, int len){
		byte[] s = null;
		if(encrypted_bytes != null && len > 0){
			try {
				s = decrypt.doFinal(encrypted_bytes, offset, len);
			} catch (Exception e) {
				Log.d("SE.decrypt(...)", e.getLocalizedMessage());
			}
		}
					
		return s;
	}
	
	
	public static String DO_ENCRYPT_BASE64(String content){
		String encrypted_content = "";
		if(content == null){
			return encrypted_content;
		}
		
		try {
			byte[] plain_bytes;
			plain_bytes = content.getBytes("utf-8");
			// If encrypt returns null, encodeToString throws and "" is returned. Base64.DEFAULT
			// inserts line breaks into long output.
			encrypted_content = Base64.encodeToString(SE.getInstance().encrypt(plain_bytes), Base64.DEFAULT);
		} catch (Exception e1) {			
			e1.printStackTrace();
		}
		return encrypted_content;
	}
	
	public static String DO_DECRYPT_BASE64(String content){
		String decrypt_content = "";
		if(content == null){
			return decrypt_content;
		}
		
		try{
			byte[] encrypted_bytes;
			encrypted_bytes = Base64.decode(content, Base64.DEFAULT);
			byte[] plain_bytes = SE.getInstance().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
			// A failed decryption leaves plain_bytes null, so this throws and the method returns
			// "". That is the same value returned for null input.
			decrypt_content = new String(plain_bytes, "utf-8");					
		}catch(Exception e){
			e.printStackTrace();
		}
		return decrypt_content;
	}
}
