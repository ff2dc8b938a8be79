package com.selvorix.hzh.utils;

import java.text.DecimalFormat;

public class NumberFomatUtils {
	/**
	 * 格式化浮点数数字
	 * @param value
	 * @return
	 */
	public static String formatFloat(float value) {
		// Always two decimals, e.g. 3.456f gives "3.46" and 2f gives "2.00".
		DecimalFormat df = new DecimalFormat("0.00");
		String p=df.format(value);
		return p;
	}
}
