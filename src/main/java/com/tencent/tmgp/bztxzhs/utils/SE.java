/*
 * Encrypts and decrypts bytes with AES under one fixed key, through a lazily created singleton
 * whose two ciphers are set up once in the constructor. The static Base64 helpers turn UTF-8 text
 * into Base64 ciphertext and back by way of getInstance, and return an empty string on null input
 * or on any failure.
 */
package com.tencent.tmgp.bztxzhs.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {
	private static SE instance = null;
	private static String key = "YOUR_AES_KEY_16B";  //16 length
	
	private SecretKeySpec skeySpec;
	private Cipher encrypt, decrypt;

	/*
	 * get instance
	 */
	public static synchronized SE getInstance()
	{
		// Synchronized, so first calls racing from several threads still create only one instance.
		if(instance == null)
		{
			instance = new SE();
		}
		return instance;
	}
	
	private SE()
	{
		init();
	}
	
	private void init()
	{
		try 
	    {
	         // AES needs a 16, 24 or 32 byte key, so a key string of another length makes cipher
	         // init throw, and that is only logged.
	         byte[] raw= key.getBytes("ASCII");
	         skeySpec = new SecretKeySpec(raw, "AES");
	         
	         encrypt = Cipher.getInstance("AES");  
	         encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
	         
	         decrypt = Cipher.getInstance("AES");  
	         decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
	    } 
		catch (Exception e)
	    { 
	    	Log.d("init() - ", e.getLocalizedMessage());
	    }
	}
	

	public byte[] encrypt(byte[] plain_bytes)
	{
		byte[] out = null;
		
		// Null or empty input gives null, not an empty ciphertext.
		if(plain_bytes != null && plain_bytes.length > 0)
		{
		    try 
		    {
		    	out= encrypt.doFinal(plain_bytes);
		         
		    } 
		    catch (Exception e) 
		    {
		    	Log.d("SE.encrypt(...)",e.getLocalizedMessage());
		    }
		}   
		
		return out;
	}
	
	public byte[] decrypt(byte[] encrypted_bytes, int offset, int len)
	{
		byte[]out = null;
		// Only len is checked: null input or a len of zero or less gives null, and offset goes to
		// doFinal unchecked.
		if(encrypted_bytes != null && len > 0)
		{
		    try 
		    {
		        out = decrypt.doFinal(encrypted_bytes, offset, len);
		    } 
		    catch(Exception e) 
		    {
		    	Log.d("SE.decrypt(...)",e.getLocalizedMessage());
		    }
		}
			   
		return out;
	}
	
	
	public static String DO_ENCRYPT_BASE64(String content)
	{
		String result = "";
		if(content == null) return result; 
		try 
		{
			byte[] plain_bytes = content.getBytes("utf-8");
			// If encrypt returns null, encodeToString throws and the catch leaves the result
			// empty.
			result = Base64.encodeToString(getInstance().encrypt(plain_bytes), Base64.DEFAULT) ;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();  
		} 
		return result;
	}
	
	public static String DO_DECRYPT_BASE64(String content)
	{
		String result = "";
		if(content == null) return result; 
		
		try 
		{
			byte[] encrypted_bytes = Base64.decode(content, Base64.DEFAULT);
			byte[] plain_bytes = getInstance().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
			// A null from decrypt makes this constructor throw, so bad ciphertext also ends as an
			// empty string.
			result = new String(plain_bytes, "utf-8");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();  
		} 
		return result;
	}
}
