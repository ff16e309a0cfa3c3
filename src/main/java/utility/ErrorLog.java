package utility;

import java.util.logging.Logger;

/**
 * The error log: entries go to the java.util.logging logger "utility.ErrorLog".
 */
public class ErrorLog {
	private static final Logger LOGGER = Logger.getLogger("utility.ErrorLog");

	public static void logError(String strTitle, String strDetail, String strClassName, String strMethodName) {
		// Entries read "Class.method : title : detail" at SEVERE level.
		LOGGER.severe(strClassName + "." + strMethodName + " : " + strTitle + " : " + strDetail);
	}
}
