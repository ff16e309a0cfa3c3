package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text and date conversions shared by the course-management classes.
 */
public class ConversionTable {

	/**
	 * Every strFrom in strValue replaced by strTo; null stays null.
	 */
	public static String replaceString(String strValue, String strFrom, String strTo) {
		if(strValue == null)
			return null;
		return strValue.replace(strFrom, strTo);
	}

	/**
	 * The text with &, <, >, " and ' written as HTML entities; null stays null.
	 */
	public static String escapeHTML(String strValue) {
		// & must be replaced first; done later, it would turn the & of the entities already
		// written into &amp;.
		strValue = replaceString(strValue, "&", "&amp;");
		strValue = replaceString(strValue, "<", "&lt;");
		strValue = replaceString(strValue, ">", "&gt;");
		strValue = replaceString(strValue, "\"", "&quot;");
		return replaceString(strValue, "'", "&#39;");
	}

	/**
	 * mm/dd/yyyy from a form to the SQL date text yyyy-mm-dd; null when it is not a date.
	 */
	public static String convertTOSQLDateFormat(String strDate) {
		// The pattern rejects input such as 12/01/26 or a date followed by other text, which parse
		// would otherwise accept by reading only the leading date.
		if(strDate == null || !strDate.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Strict parsing rejects 02/30/2026 instead of rolling it over into March.
		sdf.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(strDate.trim()));
		}
		catch(ParseException pe) {
			return null;
		}
	}

	/**
	 * The date as mm/dd/yyyy; null stays null.
	 */
	public static String convertMMDDYYYY(Date dDate) {
		return convertMMDDYYYY(dDate, false);
	}

	/**
	 * The date as mm/dd/yyyy, or with the month in words ("December 01, 2026") when
	 * bolMonthInWords is true.
	 */
	public static String convertMMDDYYYY(Date dDate, boolean bolMonthInWords) {
		if(dDate == null)
			return null;
		// Locale.US keeps the month names in English whatever the server's default locale is.
		return new SimpleDateFormat(bolMonthInWords ? "MMMM dd, yyyy" : "MM/dd/yyyy", Locale.US).format(dDate);
	}
}
