/*
 * Encrypts a byte array with DES in ECB mode and PKCS7 padding under a caller-supplied key. It
 * uses one static Cipher that is fetched and re-initialised on each call.
 */
package com.iflytek.utility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher
{
	/**
	 * Shared by all calls; desEncrypt is synchronized so no two threads use it at once.
	 */
	static Cipher cipher = null;
	// placeholder key table
	private static byte[][] keyTable = new byte[10][24];

	//表示加密，key向量为 keybyte
	public static synchronized byte[] desEncrypt(byte[] plainText,byte[] keybyte)
	{
		SecretKeySpec des = new SecretKeySpec(keybyte, "DES/ECB/PKCS7Padding");
		
		try
		{
			cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		catch (NoSuchPaddingException e)
		{
			throw new IllegalStateException(e);
		}
		
		try
		{
			// A key the provider rejects surfaces as IllegalArgumentException.
			cipher.init(Cipher.ENCRYPT_MODE, des);
		}
		catch (InvalidKeyException e)
		{
			throw new IllegalArgumentException(e);
		}
		
		try
		{
			// Failures during encryption are printed and the method returns null, so callers must
			// check for null.
			return cipher.doFinal(plainText);
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
}
