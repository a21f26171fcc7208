/*
 * Static string helpers: a blank test and a case-insensitive replace-all.
 */
package nc.vo.jcom.lang;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只含空白时为真
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 不区分大小写地把所有find替换为replace
	 */
	public static String replaceIgnoreCase(String s, String find, String replace) {
		if (s == null || isEmptyStr(find)) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		String lower = s.toLowerCase();
		String lowerFind = find.toLowerCase();
		int from = 0;
		int pos;
		// Matches are found in a lowercased copy but text is copied from s, so casing outside
		// matches survives; replacing "ab" in "xAbyab" with "-" gives "x-y-".
		while ((pos = lower.indexOf(lowerFind, from)) >= 0) {
			sb.append(s, from, pos).append(replace);
			// Searching resumes after the match, so matches never overlap.
			from = pos + find.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	private static boolean isEmptyStr(String s) {
		return s == null || s.length() == 0;
	}
}
