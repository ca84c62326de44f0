/*
 * Encrypts and decrypts strings with 3DES (DESede) in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods derive the same key from the bytes of KEY_STR and the
 * same IV from its first eight characters, so text encrypted by one method is decrypted by the
 * other. Null or empty input, and any exception, give an empty string.
 */
package com.meltanix.readle.security;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 非空字符的3DES加解密
 */
public class TripleDES
{
	/**
	 * DESedeKeySpec reads the first 24 bytes of this string as the key and throws if there are
	 * fewer, which both methods catch and turn into an empty result.
	 */
	public static final String KEY_STR = "YOUR_24_BYTE_3DES_KEY___";
	
	/**
	 * 非空字符加密，空字符或出错时返回空串
	 * @param inputStr
	 */
	public static String encryptIfNotEmptyStr( String inputStr)
	{
		if( TextUtils.isEmpty(inputStr))
		{
			return "";
		}
		String encryptStr = "";
		// getBytes here and new String on decryption use the platform default charset, so both
		// sides must share it.
		byte[] orginByte = inputStr.getBytes();
		try 
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec desKeySpec = new DESedeKeySpec(KEY_STR.getBytes());
			SecretKey key = factory.generateSecret(desKeySpec );
			
			Cipher desCipher=Cipher.getInstance("DESede/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec((KEY_STR.substring(0, 8)).getBytes());
			desCipher.init(Cipher.ENCRYPT_MODE, key, iv);
			encryptStr = new String(Base64.encode(desCipher.doFinal(orginByte)) ) ;			
		} catch ( Exception e ) 
		{
			e.printStackTrace();
		}
		return encryptStr;
	}
	
	/**
	 * 非空字符解密，空字符或出错时返回空串
	 * @param encryptStr
	 */
	public static String decryptIfNotEmptyStr(String encryptStr)
	{
		if( TextUtils.isEmpty(encryptStr))
		{
			return "";
		}
		
		String srcStr = "";
		try 
		{
			byte[] encryptData = Base64.decode(encryptStr.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec desKeySpec = new DESedeKeySpec(KEY_STR.getBytes());
			SecretKey key = factory.generateSecret(desKeySpec );
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(KEY_STR.substring(0, 8).getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			srcStr = new String(cipher.doFinal(encryptData) ) ;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return srcStr;
	}
}
