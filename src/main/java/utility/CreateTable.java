package utility;

import java.util.UUID;

/**
 * Work tables under names that no other call gets.
 */
public class CreateTable {
	/**
	 * strColumns is the column list with its brackets, e.g. "(user_index_ int)". Returns the new
	 * table's name, null on failure.
	 */
	public String createUniqueTable(DBOperation dbOP, String strColumns) {
		// TMP_ plus 32 hex digits of a random UUID gives a valid table name that another call is
		// unlikely to get.
		String strTableName = "TMP_" + UUID.randomUUID().toString().replace("-", "");
		if(dbOP.executeUpdateWithTrans("create table " + strTableName + " " + strColumns, null, null, false) == -1)
			return null;
		return strTableName;
	}

	public void dropUniqueTable(DBOperation dbOP, String strTableName) {
		// A null name is ignored, so this can follow a failed createUniqueTable.
		if(strTableName != null)
			dbOP.executeUpdateWithTrans("drop table " + strTableName, null, null, false);
	}
}
