/*
 * Hashes the string's bytes in the platform default charset with MD5 and returns the 16-byte
 * digest as 32 lowercase hex characters.
 */
package com.selvorix.hzh.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class MD5Util {
	public static String MD5(String key) {
	    MessageDigest md;  
	    StringBuffer buf = null;  
	    try {  
	        md = MessageDigest.getInstance("MD5");  
	        md.update(key.getBytes());  
	        byte[] bt = md.digest();  
	        buf = new StringBuffer("");  
	        for (int i = 0; i < bt.length; i++) {  
	            int ii = bt[i];  
	            // Java bytes are signed, so adding 256 maps e.g. -16 to 240, printed "f0".
	            if(ii < 0) {  
	                ii += 256;  
	            }  
	            
	            // Pads values below 16 so each byte gives two characters: 5 becomes "05".
	            if(ii < 16) {  
	            	buf.append("0");  
	            }
	            buf.append(Integer.toHexString(ii));  
	        }
	    } catch (NoSuchAlgorithmException e) {  
	        e.printStackTrace();  
	    }  
	    return buf.toString();
	}
}
