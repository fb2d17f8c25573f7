/*
 * Static string helpers for checking input and for formatting numbers for display. Every validator
 * first rejects what isBlank reports: null, whitespace only, or text that trims to the word
 * "null". The two formatters turn an int into text with an optional sign, a percent suffix or an
 * implied decimal point, picking the style from a byte code.
 */
package unnamed;

public final class TextUtil {
    /**
     * Text that trims to "null" also counts as blank, so " null " returns true.
     */
    public static boolean isBlank(String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        if (text.trim().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Each character is checked against the ASCII digits, so a sign, decimal point or surrounding
     * space gives false. Blank input is rejected first, so "" also gives false.
     */
    public static boolean isDigits(String text) {
	String digits = "0123456789";
	if (!isBlank(text)) {
	    for (int j = 0; j < text.length(); j++)
		if (digits.indexOf(text.substring(j, j + 1)) == -1)
		    return false;
	    return true;
	}
	return false;
    }

    /**
     * The whole text is lower-cased before each lookup, so uppercase ASCII letters pass while
     * spaces and other punctuation fail.
     */
    public static boolean isSafeName(String text) {
	String allowed = "abcdefghijklmnopqrstuvwxyz0123456789-_.";
	if (!isBlank(text)) {
	    for (int j = 0; j < text.length(); j++)
		if (allowed.indexOf(text.toLowerCase().substring(j, j + 1)) == -1)
		    return false;
	    return true;
	}
	return false;
    }

    /**
     * Only the first character is checked, ignoring case, so a leading space gives false even when
     * the rest is not blank.
     */
    public static boolean startsWithLetter(String text) {
	if (!isBlank(text)) {

	    String first = text.substring(0, 1);
	    if ("abcdefghijklmnopqrstuvwxyz".indexOf(first.toLowerCase()) == -1)
		return false;
	    return true;
	}
	return false;
    }

	/**
	 * Non-blank values come back trimmed, so "  abc " becomes "abc".
	 */
	public static String orDefault(String value, String fallback) {
		return isBlank(value) ? fallback : value.trim();
	}

    /**
     * type 0 prints the magnitude, 1 adds a percent sign, 2 reads value as tenths and 3 as
     * hundredths, both with a percent sign. Zero returns "0" for every type, and an unmatched type
     * returns only the sign, or "" when showSign is false.
     */
    public static String formatScaled(int value, byte type, boolean showSign) {
		String result = "0";
		int tenths;
		int hundredths;
		if (value == 0) {
			return result;
		}
		if (showSign) {
			if (value > 0)
				result = "+";
			else
				result = "-";
		} else
			result = "";
		switch (type) {
			case 0:
				result = new StringBuffer().append(result).append(
						Math.abs(value)).toString();
				break;

			case 1:
				result = new StringBuffer().append(result).append(
						Math.abs(value)).append("%").toString();
				break;

			case 2:
				if (value > 0)
					result = new StringBuffer().append(result)
							.append(value / 10).append(".").toString();
				else
					result = new StringBuffer().append(result).append(
							Math.abs(value) / 10).append(".").toString();
				// Example: -125 with showSign gives "-", then 125 / 10 = 12 and ".", then |-125 %
				// 10| = 5 and "%", which is "-12.5%".
				tenths = Math.abs(value % 10);
				if (tenths < 10)
					result = new StringBuffer().append(result).append(
							tenths).append("%").toString();
				break;

			case 3:
				if (value > 0)
					result = new StringBuffer().append(result)
							.append(value / 100).append(".").toString();
				else
					result = new StringBuffer().append(result).append(
							Math.abs(value) / 100).append(".").toString();
				hundredths = Math.abs(value % 100);
				// Hundredths below 10 get a leading zero, so 305 gives "3.05%" rather than "3.5%".
				if (hundredths < 10) {
					result = new StringBuffer().append(result).append("0")
							.append(hundredths).append("%").toString();
					break;
				}
				if (hundredths < 100)
					result = new StringBuffer().append(result).append(
							hundredths).append("%").toString();
				break;

		}
		return result;
	}

	/**
	 * Format 1 and every unlisted format print the plain integer, with a + or - forced when signed
	 * is true. Format 2 reads value as tenths of a percent.
	 */
	public static String formatSigned(byte format, boolean signed, int value) {
		switch (format) {
			case 1:
				if (signed) {
					if (value >= 0)
						return new StringBuffer().append("+").append(
								Math.abs(value)).toString();
					else
						return new StringBuffer().append("-").append(
								Math.abs(value)).toString();
				} else {
					return String.valueOf(value);
				}

			case 2:
				int magnitude = Math.abs(value);
				if (value >= 0) {
					// Values 0 to 9 print as "0.N%", so 7 gives "0.7%" and 0 gives "0.0%".
					if (value < 10)
						if (signed) {
							return new StringBuffer().append("+0.").append(
									magnitude).append("%").toString();
						} else {
							return new StringBuffer().append("0.").append(
									magnitude).append("%").toString();
						}
					if (signed) {
						// A whole number of tenths drops the decimal, so 120 gives "+12%" and 125
						// gives "+12.5%".
						if (magnitude % 10 == 0)
							return new StringBuffer().append("+").append(
									magnitude / 10).append("%").toString();
						else
							return new StringBuffer().append("+").append(
									magnitude / 10).append(".").append(
									magnitude % 10).append("%").toString();
					}
					if (magnitude % 10 == 0)
						return new StringBuffer().append(magnitude / 10)
								.append("%").toString();
					else
						return new StringBuffer().append(magnitude / 10)
								.append(".").append(magnitude % 10).append("%")
								.toString();
				}
				// Values from -1 to -9 print as "-0.N%", and lower values follow the same
				// whole-or-decimal rule as positive ones.
				if (value > -10)
					return new StringBuffer().append("-0.")
							.append(magnitude).append("%").toString();
				if (magnitude % 10 == 0)
					return new StringBuffer().append("-").append(magnitude / 10)
							.append("%").toString();
				else
					return new StringBuffer().append("-").append(magnitude / 10)
							.append(".").append(magnitude % 10).append("%")
							.toString();

			default:
				if (signed) {
					if (value >= 0)
						return new StringBuffer().append("+").append(
								Math.abs(value)).toString();
					else
						return new StringBuffer().append("-").append(
								Math.abs(value)).toString();
				} else {
					return String.valueOf(value);
				}

		}
	}

}
