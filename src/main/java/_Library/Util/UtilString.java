package _Library.Util;

import java.util.Calendar;

public class UtilString {

	public static String timestamp2datetime(long timestamp, String separator) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);

		return String.format("%d%s%02d%s%02d%s%02d%s%02d%s%02d",
				calendar.get(Calendar.YEAR),			separator != null	?	separator : "/",
				calendar.get(Calendar.MONTH) + 1,		separator != null	?	separator : "/",
				calendar.get(Calendar.DAY_OF_MONTH),	separator != null	?	separator : " ",
				calendar.get(Calendar.HOUR_OF_DAY),		separator != null	?	separator : ":",
				calendar.get(Calendar.MINUTE),			separator != null	?	separator : ":",
				calendar.get(Calendar.SECOND)
				);
	}
	
	public static String timestamp2datetime(long timestamp) {
		return timestamp2datetime(timestamp, null);
	}

	public static String joinAsString(Object[] fields, String separator) {
		StringBuffer buf = new StringBuffer();
		int n = fields.length;
		for(int i = 0 ; i < n ; i++) {
			buf.append(fields[i]);
			if(i < (n - 1)) {
				buf.append(separator);
			}
		}
		return buf.toString();
	}

	public static boolean isPrintable(char c) {
		if(	(c == '\n')	||
			(('\u0002' <= c) && (c <= '\u007E')))
		{
			return true;
		}
		return false;
	}

	public static int kthIndexOf(String s, char c, int k) {
		int n = s.length(), count = 0;
		for(int i = 0 ; i < n ; i++) {
			if(s.charAt(i) == c) {
				count++;
				if(count == k) {
					return i;
				}
			}
		}
		return -1;
	}

	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

}
