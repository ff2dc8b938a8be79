package com.selvorix.hzh.utils;

import java.text.DecimalFormat;

public class NumberFomatUtils {
	/**
	 * 格式化浮点数数字
	 * @param value
	 * @return
	 */
	public static String formatFloat(float value) {
		// Always two decimals.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}
}
