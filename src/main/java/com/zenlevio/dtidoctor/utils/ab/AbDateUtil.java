/*
 * Parses a date with the given pattern and names its weekday in Chinese; it returns null when the
 * text does not parse.
 */
package com.zenlevio.dtidoctor.utils.ab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class AbDateUtil {
	private static final String[] WEEK_NUMBERS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 取指定日期是星期几
	 *
	 * @param strDate 日期字符串，如 "2016-3-1"
	 * @param inFormat 日期格式，如 "yyyy-MM-dd"
	 * @return "星期一" .. "星期日"；日期无法解析时返回 null
	 */
	public static String getWeekNumber(String strDate, String inFormat) {
		SimpleDateFormat df = new SimpleDateFormat(inFormat);
		Date date;
		try {
			date = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// array, which starts with Sunday.
		return WEEK_NUMBERS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
