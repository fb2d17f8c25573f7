package unnamed;

public final class TextUtil {
    public static boolean isBlank(String h) {
        if (h == null || h.trim().length() == 0) {
            return true;
        }
        if (h.trim().equals("null")) {
            return true;
        }
        return false;
    }

    public static boolean isDigits(String h) {
	String c = "";
	if (!isBlank(h)) {
	    c = "0123456789";
	    for (int j = 0; j < h.length(); j++)
		if (c.indexOf(h.substring(j, j + 1)) == -1)
		    return false;
	    return true;
	}
	return false;
    }

    public static boolean isSafeName(String h) {
	String c = "";
	if (!isBlank(h)) {
	    c = "abcdefghijklmnopqrstuvwxyz0123456789-_.";
	    for (int j = 0; j < h.length(); j++)
		if (c.indexOf(h.toLowerCase().substring(j, j + 1)) == -1)
		    return false;
	    return true;
	}
	return false;
    }

    public static boolean startsWithLetter(String h) {
	String c1 = "";
	if (!isBlank(h)) {

	    c1 = h.substring(0, 1);
	    if ("abcdefghijklmnopqrstuvwxyz".indexOf(c1.toLowerCase()) == -1)
		return false;
	    return true;
	}
	return false;
    }

	public static String orDefault(String value, String fallback) {
		return isBlank(value) ? fallback : value.trim();
	}

    public static String formatScaled(int value, byte type, boolean showSign) {
		String result = "0";
		int decenas;
		int centenas;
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
				decenas = Math.abs(value % 10);
				if (decenas < 10)
					result = new StringBuffer().append(result).append(
							decenas).append("%").toString();
				break;

			case 3:
				if (value > 0)
					result = new StringBuffer().append(result)
							.append(value / 100).append(".").toString();
				else
					result = new StringBuffer().append(result).append(
							Math.abs(value) / 100).append(".").toString();
				centenas = Math.abs(value % 100);
				if (centenas < 10) {
					result = new StringBuffer().append(result).append("0")
							.append(centenas).append("%").toString();
					break;
				}
				if (centenas < 100)
					result = new StringBuffer().append(result).append(
							centenas).append("%").toString();
				break;

		}
		return result;
	}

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
				int centenas = Math.abs(value);
				if (value >= 0) {
					if (value < 10)
						if (signed) {
							return new StringBuffer().append("+0.").append(
									centenas).append("%").toString();
						} else {
							return new StringBuffer().append("0.").append(
									centenas).append("%").toString();
						}
					if (signed) {
						if (centenas % 10 == 0)
							return new StringBuffer().append("+").append(
									centenas / 10).append("%").toString();
						else
							return new StringBuffer().append("+").append(
									centenas / 10).append(".").append(
									centenas % 10).append("%").toString();
					}
					if (centenas % 10 == 0)
						return new StringBuffer().append(centenas / 10)
								.append("%").toString();
					else
						return new StringBuffer().append(centenas / 10)
								.append(".").append(centenas % 10).append("%")
								.toString();
				}
				if (value > -10)
					return new StringBuffer().append("-0.")
							.append(centenas).append("%").toString();
				if (centenas % 10 == 0)
					return new StringBuffer().append("-").append(centenas / 10)
							.append("%").toString();
				else
					return new StringBuffer().append("-").append(centenas / 10)
							.append(".").append(centenas % 10).append("%")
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
