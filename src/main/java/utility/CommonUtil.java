/*
 * Converts between a Vector and comma-joined text: the elements are joined with commas, and text
 * is split back into String elements.
 */
package utility;

import java.util.Vector;

/**
 * Vector and comma separated text conversions.
 */
public class CommonUtil {

	public static String convertVectorToCSV(Vector vValues) {
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < vValues.size(); ++i) {
			if(i > 0)
				strBuf.append(",");
			strBuf.append(vValues.elementAt(i));
		}
		return strBuf.toString();
	}

	/**
	 * null gives an empty Vector.
	 */
	public static Vector convertCSVToVector(String strCSV) {
		Vector vRetResult = new Vector();
		if(strCSV == null)
			return vRetResult;
		// split drops trailing empty pieces, so "a,b," gives two elements, while an empty string
		// gives one empty element.
		String[] astrValues = strCSV.split(",");
		for(int i = 0; i < astrValues.length; ++i)
			vRetResult.addElement(astrValues[i]);
		return vRetResult;
	}
}
