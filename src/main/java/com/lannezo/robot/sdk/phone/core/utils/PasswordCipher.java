/*
 * Encrypts and decrypts strings with AES under a key derived from a key string, carrying
 * ciphertext as uppercase hexadecimal. encryptWithKey and decryptWithKey both run the key string
 * through deriveKey and then aesEncrypt or aesDecrypt, with bytesToHex and hexToBytes converting
 * between bytes and text. encrypt and decrypt do the same with the static KEY and turn any failure
 * into a null result. Decryption only recovers the text when deriveKey returns the same 128-bit
 * key for the same key string on both sides.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import com.lannezo.robot.utils.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipher {
	public static String KEY = "KEY_PLACEHOLDER";
	
	/**
	 * Any exception from key derivation, the cipher or hex parsing is logged, and the method
	 * returns null instead of throwing.
	 */
	public static String encrypt(String msg){
		String encryStr = null;
		try {
			encryStr = encryptWithKey(KEY, msg);
		} catch (Exception e) {
			Log.e("Crypto", "encrypt error...");
			e.printStackTrace();
		}
		
		return encryStr;
	}
	
	public static String decrypt(String msg){
		String decrypt = null;
		try {
			decrypt = decryptWithKey(KEY,msg);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Crypto", "decrypt error...");
		}
		
		return decrypt;
	}
	
	public static String encryptWithKey(String keyStr,String msg){
		// The key string and the message become bytes through the platform default charset, so
		// both ends must share that charset for the round trip to match.
		byte[] result = aesEncrypt(deriveKey(keyStr.getBytes()),msg.getBytes());
		String encryStr = bytesToHex(result);
		return encryStr;	
	}

	public static String decryptWithKey(String keyStr,String msg){
		byte[] result = aesDecrypt(deriveKey(keyStr.getBytes()),hexToBytes(msg));		
		return new String(result);
	}

	private static byte[] deriveKey(byte[] seed){
		try {
			KeyGenerator kgen= KeyGenerator.getInstance("AES");
			// The key depends on how this SHA1PRNG implementation treats a seed set before any
			// output is drawn. Decryption relies on it producing the same 128 bits for the same
			// seed.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(seed);
			kgen.init(128, random);
			return kgen.generateKey().getEncoded();
		} catch (Throwable e) {
			throw sneakyRethrow(e);
		}
	}
	
	private static byte[] aesEncrypt(byte[] key,byte[] msg){	
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			// The bare name "AES" takes the provider's default mode and padding; aesDecrypt asks
			// for the same name, so both sides agree.
			Cipher cipher= Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(msg);
		} catch (Throwable e) {
			throw sneakyRethrow(e);
		}
	}

	private static byte[] aesDecrypt(byte[] key,byte[] msg){
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher= Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(msg);
		} catch (Throwable e) {
			throw sneakyRethrow(e);
		}
	}
	
	public static byte[] hexToBytes(String hex) {
		// Two hex digits make one byte, and with an odd-length string the last digit is dropped.
		// For "FF", Integer.valueOf gives 255 and byteValue wraps it to -1.
		int length = hex.length()/2;
		byte[] result = new byte[length];
		for(int i=0;i<length;i++){
			result[i] = Integer.valueOf(hex.substring(2*i, 2 * i + 2), 16).byteValue();
		}
		return result;
	}
	public static String bytesToHex(byte[] data) {

		// A null array yields an empty string rather than an exception.
		if (data == null)
		{
			return "";
		}
		int len = data.length;
		
		StringBuffer str = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++)
		{
			appendHex(str, data[i]);
		}
		
		return str.toString();
	}
	
	private static void appendHex(StringBuffer str, byte data) {
		// For the byte 0xA5 (-91), the arithmetic shift gives -6, and masking with 0x0f gives 10,
		// so 'A'. The low nibble gives '5', making "A5". The mask is what keeps negative bytes
		// within 0 to 15.
		str.append("0123456789ABCDEF".charAt((data >> 4) & 0x0f));
		str.append("0123456789ABCDEF".charAt(data & 0x0f));
	}
	
	/**
	 * The cast to T is unchecked and erased, so the original exception, checked or not, is
	 * rethrown unchanged. The RuntimeException return type only lets callers write throw
	 * sneakyRethrow(e), so the compiler sees the method end.
	 */
	@SuppressWarnings("unchecked")
	  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
	    throw (T)t;
	  }
	  
}
