package utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The open database handed to the course-management classes. One connection per instance; the
 * database is H2 in its MSSQLServer mode, e.g.
 * jdbc:h2:mem:cm;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:schema.sql'
 */
public class DBOperation {
	private Connection conn = null;

	public DBOperation(String strURL, String strUser, String strPassword) throws SQLException {
		conn = DriverManager.getConnection(strURL, strUser, strPassword);
	}

	public void closeConnection() throws SQLException {
		conn.close();
	}

	/**
	 * The statement is closed with the ResultSet the caller closes. astrValues fill the ? of strSQL
	 * in order.
	 */
	public ResultSet executeQuery(String strSQL, String... astrValues) throws SQLException {
		// On success the statement stays open; closeOnCompletion closes it when the caller closes
		// the ResultSet.
		PreparedStatement stmt = conn.prepareStatement(strSQL);
		try {
			stmt.closeOnCompletion();
			setValues(stmt, astrValues);
			return stmt.executeQuery();
		}
		catch(SQLException sqlE) {
			// A failure here leaves no ResultSet to close the statement through, so it is closed
			// before rethrowing.
			stmt.close();
			throw sqlE;
		}
	}

	public PreparedStatement getPreparedStatement(String strSQL) throws SQLException {
		return conn.prepareStatement(strSQL);
	}

	private void setValues(PreparedStatement pstmt, String[] astrValues) throws SQLException {
		// Every value is bound as a string. A call with no values passes an empty array and binds
		// nothing.
		for(int i = 0; i < astrValues.length; ++i)
			pstmt.setString(i + 1, astrValues[i]);
	}

	/**
	 * Runs strSQL, its ? filled by astrValues in order, and returns the rows changed, -1 on any
	 * failure. With bolLog the statement and its values are recorded in TRANS_LOG in the same
	 * transaction. Inside forceAutoCommitToFalse() the caller commits or rolls back.
	 */
	public int executeUpdateWithTrans(String strSQL, String strLoginLogIndex, String strTableName, boolean bolLog,
			String... astrValues) {
		if(strSQL == null)
			return -1;
		boolean bolOwnTrans = false;
		try {
			// Autocommit on means no caller transaction is open, so this call opens and ends its
			// own; off means the caller owns it.
			bolOwnTrans = conn.getAutoCommit();
			if(bolOwnTrans)
				conn.setAutoCommit(false);
			int iRowsChanged = 0;
			try(PreparedStatement stmt = conn.prepareStatement(strSQL)) {
				setValues(stmt, astrValues);
				iRowsChanged = stmt.executeUpdate();
			}
			// The log row is in the same transaction, so when this call owns it, a failed log
			// insert also rolls back the update.
			if(bolLog) {
				try(PreparedStatement pstmtLog = conn.prepareStatement(
						"insert into TRANS_LOG (LOGIN_LOG_INDEX, TABLE_NAME, SQL_STATEMENT) values (?,?,?)")) {
					pstmtLog.setString(1, strLoginLogIndex);
					pstmtLog.setString(2, strTableName);
					// e.g. "update t set a = ? [5]" for one value.
					pstmtLog.setString(3, astrValues.length == 0 ? strSQL : strSQL + " " + Arrays.toString(astrValues));
					pstmtLog.executeUpdate();
				}
			}
			if(bolOwnTrans)
				commitOP();
			return iRowsChanged;
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			// Inside a caller's transaction nothing is rolled back here; the caller must act on
			// the -1.
			if(bolOwnTrans)
				rollbackOP();
			return -1;
		}
	}

	public void forceAutoCommitToFalse() {
		try {
			conn.setAutoCommit(false);
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
		}
	}

	public void commitOP() {
		try {
			if(!conn.getAutoCommit())
				conn.commit();
			// Autocommit is switched back on, which ends a forceAutoCommitToFalse block.
			conn.setAutoCommit(true);
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
		}
	}

	public void rollbackOP() {
		try {
			if(!conn.getAutoCommit())
				conn.rollback();
			// Autocommit is switched back on here too, so later calls run in their own
			// transactions again.
			conn.setAutoCommit(true);
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
		}
	}

	/**
	 * user_table.user_index of the login id, null when the id is null or unknown.
	 */
	public String mapUIDToUIndex(String strIDNumber) {
		if(strIDNumber == null)
			return null;
		try(PreparedStatement pstmt = conn.prepareStatement("select user_index from user_table where id_number = ?")) {
			pstmt.setString(1, strIDNumber);
			try(ResultSet rs = pstmt.executeQuery()) {
				// Only the first matching row is used.
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			return null;
		}
	}

	/**
	 * First value of "select strReturnColumn from strTable where strColumn = strValue" followed by
	 * strExtraCondition; null when there is no row or on an error. The callers pass SQL literals and
	 * fragments, so the text is used as given; astrValues fill its ? in order.
	 */
	public String mapOneToOther(String strTable, String strColumn, String strValue, String strReturnColumn,
			String strExtraCondition, String... astrValues) {
		String strSQL = "select " + strReturnColumn + " from " + strTable + " where " + strColumn + " = " + strValue;
		if(strExtraCondition != null)
			strSQL += strExtraCondition;
		// The statement closes together with rs.
		try(ResultSet rs = executeQuery(strSQL, astrValues)) {
			return rs.next() ? rs.getString(1) : null;
		}
		catch(SQLException sqlE) {
			System.out.println(strSQL);
			sqlE.printStackTrace();
			return null;
		}
	}
}
