/*
 * Counts a text's width, weighting code points 0–255 as one and all others as two.
 */
package com.selvorix.hzh.utils;

public class MTextUtils {
	
	/**
	 * 计算字符串的长度
	 * @param text
	 * @return
	 */
	public static int wordsLength(String text) {
	    int length = 0;
	    for(int i=0; i < text.length(); i++) {
	        int ascii = Character.codePointAt(text, i);
	        // E.g. "a中" gives 1 + 2 = 3.
	        if(ascii >= 0 && ascii <=255) {
	            length++;
	        }else {
	            length += 2;
	        }
	    }
	    
	    return length;
	}

}
