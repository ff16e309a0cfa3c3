package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads a page's form fields and turns values into the SQL literals and display texts the
 * course-management classes use.
 * Date formats: 1 mm/dd/yyyy (the form's), 6 e.g. "Dec 14, 2026", 28 the date's milliseconds.
 */
public class WebInterface {
	private HttpServletRequest req = null;

	public WebInterface(HttpServletRequest req) {
		this.req = req;
	}

	/**
	 * The request parameter, "" when absent.
	 */
	public String fillTextValue(String strName) {
		String strValue = req.getParameter(strName);
		// Callers test for "", never null.
		return strValue == null ? "" : strValue;
	}

	/**
	 * The value as an SQL literal: text quoted with its quotes doubled, numbers as they are;
	 * strDefault when the value is null or empty.
	 */
	public String getInsertValueForDB(String strValue, boolean bolIsString, String strDefault) {
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		if(bolIsString)
			return "'" + ConversionTable.replaceString(strValue, "'", "''") + "'";
		// Numbers go in unquoted, exactly as given.
		return strValue;
	}

	public String getStrValue(String strValue, String strDefault) {
		return getStrValue(strValue, "", "", strDefault);
	}

	/**
	 * strPrefix + value + strSuffix, or strDefault when the value is null or empty.
	 */
	public String getStrValue(String strValue, String strPrefix, String strSuffix, String strDefault) {
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		return strPrefix + strValue + strSuffix;
	}

	/**
	 * Today as the SQL strings expect it: yyyy-mm-dd.
	 */
	public String getTodaysDate() {
		// This uses the server's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String getTodaysDate(int iFormat) {
		return formatDate(new Date(), iFormat);
	}

	public String formatDate(Date dDate, int iFormat) {
		if(dDate == null)
			return null;
		switch(iFormat) {
		case 1:
			return ConversionTable.convertMMDDYYYY(dDate);
		case 6:
			// The day is not zero-padded: Dec 1, 2026.
			return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(dDate);
		case 28:
			// These are milliseconds since 1970-01-01 UTC.
			return Long.toString(dDate.getTime());
		default:
			// An unknown format is an error, not a silent default.
			throw new IllegalArgumentException("Unknown date format " + iFormat);
		}
	}

	/**
	 * strDate is mm/dd/yyyy; null when it is not a date.
	 */
	public String formatDate(String strDate, int iFormat) {
		// Going through the SQL date text applies the same strict mm/dd/yyyy check.
		String strSQLDate = ConversionTable.convertTOSQLDateFormat(strDate);
		if(strSQLDate == null)
			return null;
		try {
			return formatDate(new SimpleDateFormat("yyyy-MM-dd").parse(strSQLDate), iFormat);
		}
		catch(ParseException pe) {
			return null;
		}
	}

	/**
	 * Format 1: "First Middle Last"; format 4: "Last, First M.".
	 */
	public static String formatName(String strFName, String strMName, String strLName, int iFormat) {
		// A null first or last name becomes "", and a null or empty middle name is left out.
		strFName = strFName == null ? "" : strFName;
		strLName = strLName == null ? "" : strLName;
		boolean bolHasMName = strMName != null && strMName.length() > 0;
		if(iFormat == 4)
			return strLName + ", " + strFName + (bolHasMName ? " " + strMName.charAt(0) + "." : "");
		// Every format other than 4 gives the full name.
		return strFName + (bolHasMName ? " " + strMName : "") + " " + strLName;
	}
}
