/*
 * Maintains a subject's list of reference materials in the CM_SUBJECT_REF table, driven by request
 * parameters and an action code: 0 soft-deletes one row, 1 inserts, 2 updates, 3 reads one row and
 * 4 reads every live row for a subject. operateOnSubjectRef checks the session user and the
 * numeric indexes before building any SQL, and rejects a duplicate live entry before writing. It
 * returns a Vector on success or null on failure, leaving the reason in strErrMsg for the caller
 * to read through getErrMsg. strErrMsg is set only on failure, so a successful call does not clear
 * an earlier message.
 */
package WelmeRix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class CMSubjectRef {
	
/**
 *	strErrMsg = null, contains any error info.
 */
	private String strErrMsg = null;
	
	public CMSubjectRef(){
		strErrMsg = null;
	}
	
	/**
	 * returns the error message.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * Accepts an optional minus sign followed by one or more digits, e.g. "12" or "-3", and
	 * rejects null, "", "1.5" or "12a"; values passing this check are concatenated straight into
	 * SQL.
	 */
	private boolean isNumeric(String strValue){
		return strValue != null && strValue.matches("-?\\d+");
	}

/**
 * 
Vector operateOnSubjectRef(DBOperation dbOP, HttpServletRequest req, int iAction)
 *
 * NOTE : strErrMsg - can be String null error message.
 *
 */
	public Vector operateOnSubjectRef(DBOperation dbOP, HttpServletRequest req, int iAction){
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);
	// getSession(false) never creates a session, so without one the user id is null; the mapped
	// value, checked below, is the user index written to last_mod_by and encoded_by.
	String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
	strAuthID = dbOP.mapUIDToUIndex(strAuthID);
	if(strAuthID == null || strAuthID.length() == 0){
		strErrMsg = "User is already logged out. Please login again.";
		return null;
	}
	String strSQLQuery = null;
	ResultSet rs = null;
	String strInfoIndex = WI.fillTextValue("info_index");
	String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

	// Delete, update and single-row view need the row's sub_ref_index in info_index; insert (1)
	// and list-all (4) may leave it empty, but any non-empty value must still be numeric.
	if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
		strErrMsg = "Information reference is missing. Please try again.";
		return null;
	}
	if(strInfoIndex.length() > 0 && !isNumeric(strInfoIndex)){
		strErrMsg = "Invalid information reference. Please try again.";
		return null;
	}

	//delete references.
	if(iAction == 0){
		// The row is kept but flagged is_del = 1 and is_valid = 0, which hides it from the
		// duplicate check and the list query; the login log index and table name go to
		// executeUpdateWithTrans, and a count below 1 (no matching row) is an error.
		strSQLQuery = " update CM_SUBJECT_REF set is_valid = 0, is_del = 1, last_mod_date = '"+
			  WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+" where sub_ref_index ="+strInfoIndex;
		if( dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_SUBJECT_REF", true) < 1){
			strErrMsg = "Error in deleting remittance type.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query CM_SUBJECT_REF TABLE", strErrorToLog , 
			"CMSubjectRef", "operateOnSubjectRef(..)");
			System.out.println(strSQLQuery);
			return null;
		}
		// Delete returns an empty Vector rather than null, so the caller can tell success from
		// failure.
		return vRetResult;
	}
	String strTemp = null;
	// Every action past delete needs a numeric sub_index, including the list actions, which filter
	// on it.
	String strSubIndex = WI.fillTextValue("sub_index");
	if(strSubIndex.length() == 0 || !isNumeric(strSubIndex)){
		strErrMsg = " Please select subject";
		return null;
	}
	//save new entry or update existing entry.
	if(iAction == 1 || iAction == 2){
		String strMatTypeIndex = WI.fillTextValue("mat_type_index");
		String strTitle = WI.fillTextValue("src_title");
		// getInsertValueForDB gives the SQL literal (NULL when blank), so the duplicate check below
		// compares with "=" or "is null".
		String strAuthor = WI.getInsertValueForDB(req.getParameter("author"), true, null);
		String strEdition = WI.getInsertValueForDB(req.getParameter("edition"), true, null);

		//Title, mat_type_index are the only requirement..
		if(strMatTypeIndex.length() == 0 || strTitle.length() == 0 ){
			strErrMsg = " Type of material and Title are required entries.";
			return null;
		}
		if(!isNumeric(strMatTypeIndex)){
			strErrMsg = " Invalid type of material.";
			return null;
		}
		// avail_in_lib is optional; when absent strAvailInLib stays null and is concatenated as
		// the text null, which stores SQL NULL.
		String strAvailInLib = req.getParameter("avail_in_lib");
		if(strAvailInLib != null && !isNumeric(strAvailInLib)){
			strErrMsg = " Invalid library availability value.";
			return null;
		}
		// check if user already entered same subject reference.
		strTitle  = "'"+ConversionTable.replaceString(strTitle,"'","''")+"'";
		// A live entry with the same material type, title, subject, author and edition counts as a
		// duplicate.
		strTemp = " and is_valid =1 and MATERIAL_TYPE_INDEX = "+strMatTypeIndex+
				   " and TITLE = "+strTitle+" and sub_index = "+strSubIndex+
				   " and AUTHOR "+WI.getStrValue(strAuthor, " = ", "", " is null")+
				   " and EDITION "+WI.getStrValue(strEdition, " = ", "", " is null");

		// On update the row being edited is excluded, so saving it unchanged does not match
		// itself.
		if(iAction == 2)
			strTemp = strTemp + " and sub_ref_index <> "+strInfoIndex;

		// Looks up the title of a CM_SUBJECT_REF row with is_del = 0 meeting these conditions; a
		// non-null result names the duplicate and stops the save.
		strTemp = dbOP.mapOneToOther("CM_SUBJECT_REF","is_del","0","title", strTemp);
		if(strTemp != null){
			strErrMsg = strTemp + " already exist. Please edit value from the list below";
			return null;
		}
		try{
			if(iAction == 1){//save.
				strSQLQuery = " insert into CM_SUBJECT_REF( SUB_INDEX, MATERIAL_TYPE_INDEX, TITLE, AUTHOR,"+
				  "  EDITION, REMARKS, AVAIL_IN_LIB, CREATE_DATE, ENCODED_BY) "+
				  " values ("+strSubIndex+","+strMatTypeIndex+","+strTitle+", "+
				  	strAuthor+", "+strEdition+", "+WI.getInsertValueForDB(req.getParameter("remarks"), true, null)+", "+
				  	strAvailInLib+",'"+WI.getTodaysDate()+"',"+strAuthID+")";

				// Insert passes no login log index or table name, unlike update and delete; a
				// count below 1 is raised as SQLException so the single catch below logs and
				// reports it.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();
				}
			}
			else{	//update code here.
				strSQLQuery = " update CM_SUBJECT_REF set sub_index ="+strSubIndex+", MATERIAL_TYPE_INDEX="+strMatTypeIndex+
				 ", TITLE="+strTitle+", AUTHOR="+strAuthor+", edition = "+strEdition+", REMARKS = "+
				 WI.getInsertValueForDB(req.getParameter("remarks"), true, null)+", "+"AVAIL_IN_LIB = "+
				 strAvailInLib+", last_mod_date='"+WI.getTodaysDate()+"', last_mod_by="+
				 strAuthID+" where sub_ref_index = "+strInfoIndex;

				if( dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_SUBJECT_REF", true) < 1){
					throw new SQLException();
				}
			}

		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog ,
			"CMSubjectRef", "operateOnSubjectRef()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}
	//display all list of entries for the current subject.
	if(iAction == 3 || iAction == 4){//view list || display all.
		// Joining lms_mat_type supplies the material type name, and ordering by it keeps rows of
		// one type adjacent, which the blanking loop below relies on.
		strSQLQuery = " select sub_ref_index, cm_subject_ref.material_type_index,  material_type, "+
		 " sub_index, title, author, edition, remarks, "+
		 " avail_in_lib  from CM_SUBJECT_REF  join lms_mat_type  on (cm_subject_ref.material_type_index = "+
		 "lms_mat_type.material_type_index )  where cm_subject_ref.is_del = 0 and sub_index = "+strSubIndex;

		 if(iAction == 3)//view list with index strInfoIndex.
		 	strSQLQuery = strSQLQuery + " and sub_ref_index = "+strInfoIndex;

		 strSQLQuery = strSQLQuery +" order by material_type, title,author,edition";
	
		 // Holds the last material type index written; starting empty, the first row normally
		 // writes its type.
		 String strMatTypeIndex = "";
		 try{
			rs = dbOP.executeQuery(strSQLQuery);
			// Each row adds nine elements: sub_ref_index, material type index and name (both null
			// when repeating the previous row's type), sub_index, title, author, edition, remarks,
			// avail_in_lib; e.g. two books then a journal give type values Book, null, Journal.
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				//if same material type as the previous row, leave material type index and name empty.
				if(strMatTypeIndex.compareTo(rs.getString(2)) == 0){
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				else{
					strMatTypeIndex = rs.getString(2);
					vRetResult.addElement(strMatTypeIndex);
					vRetResult.addElement(rs.getString(3));
				}

				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
			}
			rs.close();
			// An empty result is reported as an error with null, so the list actions never return
			// an empty Vector.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = " No List of subject references";
				return null;
			}

		}
		catch(SQLException sqlE){
			// The result set is closed before reporting, so a failed read does not leave it open.
			try{
				if(rs != null)
					rs.close();
			}catch(SQLException sqlEClose){}
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog , 
			"CMSubjectRef", "operateOnSubjectRef()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	// Insert and update reach here with an empty Vector on success.
	return vRetResult;
	}
	

}
