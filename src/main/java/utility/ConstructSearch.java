package utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the search pages' classes: builds the condition and the sort order of a search from the
 * form and runs it one page at a time. The searched values are bound as parameters.
 */
public class ConstructSearch {
	protected HttpServletRequest req = null;
	protected String strErrMsg = null;
	private Vector vConditionValues = new Vector();

	/**
	 * " and field operator ?" for each non-blank value. Text fields take the operators "equals"
	 * (or "=", the default when blank), "starts", "ends" and "contains"; other fields only "=".
	 * Returns null with strErrMsg set for any other operator.
	 */
	public String constructCondition(String[] astrFieldName, String[] astrFieldValue, String[] astrCon,
			boolean[] abolIsString) {
		StringBuffer strCondition = new StringBuffer();
		// This is reset on every call, so executeQuery binds only this condition's values, in the
		// order their ? were appended.
		vConditionValues = new Vector();
		for(int i = 0; i < astrFieldName.length; ++i) {
			String strValue = astrFieldValue[i];
			if(strValue == null || strValue.length() == 0)
				continue;
			String strCon = astrCon[i] == null || astrCon[i].length() == 0 ? "=" : astrCon[i];
			if(strCon.equals("=") || (abolIsString[i] && strCon.equals("equals")))
				strCondition.append(" and ").append(astrFieldName[i]).append(" = ?");
			else if(abolIsString[i] && (strCon.equals("starts") || strCon.equals("ends") || strCon.equals("contains"))) {
				strCondition.append(" and ").append(astrFieldName[i]).append(" like ?");
				// starts binds value%, ends binds %value and contains binds %value%; e.g. contains
				// "ab" binds %ab%.
				if(!strCon.equals("starts"))
					strValue = "%" + strValue;
				if(!strCon.equals("ends"))
					strValue = strValue + "%";
			}
			else {
				strErrMsg = "Invalid search condition for " + astrFieldName[i] + ".";
				// Callers must check for null before they put the condition into SQL.
				return null;
			}
			vConditionValues.addElement(strValue);
		}
		return strCondition.toString();
	}

	/**
	 * " order by field asc|desc, ..." for the non-blank sort fields, "" when there is none. Only
	 * column names are taken as fields.
	 */
	public String constructSortByCondition(String[] astrSortByFieldName, String[] astrAscDesc) {
		StringBuffer strSortBy = new StringBuffer();
		for(int i = 0; i < astrSortByFieldName.length; ++i) {
			String strField = astrSortByFieldName[i];
			// Sort field names are written into the SQL text itself, so anything that is not a
			// plain or dotted column name is skipped, not appended.
			if(strField == null || !strField.matches("[A-Za-z_][A-Za-z0-9_.]*"))
				continue;
			strSortBy.append(strSortBy.length() == 0 ? " order by " : ", ").append(strField);
			// Any order other than desc, null included, sorts ascending.
			strSortBy.append("desc".equalsIgnoreCase(astrAscDesc[i]) ? " desc" : " asc");
		}
		return strSortBy.toString();
	}

	/**
	 * Runs strSQL with the values of the last constructCondition and returns the rows of page
	 * strPage (from 1), iColumns strings a row; every row when iPageSize is 0.
	 */
	public Vector executeQuery(String strSQL, int iColumns, DBOperation dbOP, String strPage, int iPageSize)
			throws SQLException {
		Vector vRetResult = new Vector();
		int iPage = 1;
		try {
			// A missing, non-numeric or below-1 page falls back to page 1.
			iPage = Math.max(1, Integer.parseInt(strPage));
		}
		catch(NumberFormatException nfe) {
			iPage = 1;
		}
		// e.g. page 3 with 15 rows a page skips 30 rows; with iPageSize 0 nothing is skipped.
		int iSkip = (iPage - 1) * iPageSize;
		try(ResultSet rs = dbOP.executeQuery(strSQL, (String[])vConditionValues.toArray(new String[0]))) {
			// Paging happens while reading, not in the SQL, so every skipped row is still fetched.
			for(int iRow = 0; rs.next(); ++iRow) {
				if(iRow < iSkip)
					continue;
				if(iPageSize > 0 && iRow >= iSkip + iPageSize)
					break;
				for(int i = 1; i <= iColumns; ++i)
					vRetResult.addElement(rs.getString(i));
			}
		}
		return vRetResult;
	}
}
