/*
 * Maintains a subject's requirements in the CM_SUBJ_REQ table, each a main requirement with an
 * optional sub requirement, under an action code: 0 soft-deletes, 1 inserts, 2 updates, 3 reads
 * one row and 4 reads all live rows for the subject. operateOnCMSubjReq checks the session user
 * and numeric indexes, rejects duplicates before writing, and returns a Vector on success or null
 * with the reason in strErrMsg, read through getErrMsg.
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

public class CMSubjectReq {
	
/**
 *	strErrMsg = null, contains any error info.
 */
	private String strErrMsg = null;
	
	public CMSubjectReq(){
		strErrMsg = null;
	}
	
	/**
	 * returns the error message.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * Only an optional minus sign followed by digits passes, e.g. "7" or "-7"; null and "" fail.
	 */
	private boolean isNumeric(String strValue){
		return strValue != null && strValue.matches("-?\\d+");
	}

/**
 * 
Vector operateOnCMSubjReq(DBOperation dbOP, HttpServletRequest req, int iAction)
 *
 * NOTE : strErrMsg - can be String null error message.
 *
 */
	public Vector operateOnCMSubjReq(DBOperation dbOP, HttpServletRequest req, int iAction){
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);
	// Without a session the user id is null; the mapped user index is what encoded_by and
	// last_mod_by receive.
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

	// Delete, update and single-row view need subj_req_index in info_index; any given value must
	// be numeric since it is concatenated into SQL.
	if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
		strErrMsg = "Information reference is missing. Please try again.";
		return null;
	}
	if(strInfoIndex.length() > 0 && !isNumeric(strInfoIndex)){
		strErrMsg = "Invalid information reference. Please try again.";
		return null;
	}

	//delete requirement.
	if(iAction == 0){
		// Flags the row is_del = 1 and is_valid = 0, hiding it from the duplicate check and the
		// list queries; a count below 1 means no row changed and is logged.
		strSQLQuery = " update CM_SUBJ_REQ set is_valid = 0, is_del = 1, last_mod_date = '"+
			  WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+" where subj_req_index ="+strInfoIndex;
		if( dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_SUBJ_REQ", true) < 1){
			strErrMsg = "Error in deleting subject requirement";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query CM_SUBJ_REQ TABLE", strErrorToLog , 
			"CMSubjectReq", "operateOnCMSubjReq(..)");
			System.out.println(strSQLQuery);
			return null;
		}
	}
	String strTemp = null;
	String strSubIndex = WI.fillTextValue("sub_index");
	// sub_index may be empty at this point; insert and update reject an empty one below.
	if(strSubIndex.length() > 0 && !isNumeric(strSubIndex)){
		strErrMsg = " Invalid subject reference.";
		return null;
	}
	
	//save new entry or update existing entry.
	if(iAction == 1 || iAction == 2){
		String strMainReq = WI.fillTextValue("main_req");
		String strSubReq = WI.fillTextValue("sub_req");
		// Only main_req and the subject are required; sub_req may be blank.
		if(strMainReq.length() == 0 || strSubIndex.length() == 0){
			strErrMsg = " Main requirement and Subject required as entry.";
			return null;
		}
		// Quotes are doubled and the text wrapped, e.g. Lab's notes becomes 'Lab''s notes'.
		strMainReq = "'"+ConversionTable.replaceString(strMainReq, "'","''")+"'";
		// With no sub requirement this becomes NULL, compared with "is null" below.
		strSubReq = WI.getInsertValueForDB(strSubReq, true, null);
		// check if user already entered same subject requirement.
		strTemp = " and is_valid =1 and main_req = "+strMainReq;
		strTemp = strTemp + " and sub_req "+WI.getStrValue(strSubReq, " = ", "", " is null")+" and sub_index = "+strSubIndex;
				
		// On update the edited row is excluded so it does not match itself.
		if(iAction == 2)
			strTemp = strTemp + " and SUBJ_REQ_INDEX <> "+strInfoIndex;

		// A non-null MAIN_REQ returned for such a row with is_del = 0 blocks the save and is
		// quoted in the message.
		strTemp = dbOP.mapOneToOther("CM_SUBJ_REQ","is_del","0","MAIN_REQ", strTemp);
		if(strTemp != null){
			strErrMsg = strTemp + " already exist. Please edit value from the list below";
			return null;
		}
		try{
			if(iAction == 1){//save.
				strSQLQuery = " insert into CM_SUBJ_REQ( SUB_INDEX, MAIN_REQ, SUB_REQ,  CREATE_DATE,"+
				  " ENCODED_BY)  values ("+strSubIndex+","+strMainReq+","+strSubReq+
				  ",'"+WI.getTodaysDate()+"',"+strAuthID+")";

				// A count below 1 is raised as SQLException so the shared catch logs the statement
				// and returns null.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();
				}
			}
			else{	//update code here.
				strSQLQuery = " update cm_subj_req set sub_index ="+strSubIndex+", main_req="+
				 strMainReq+", sub_req="+strSubReq+
				", last_mod_date='"+WI.getTodaysDate()+"', last_mod_by="+
				 strAuthID+" where SUBJ_REQ_INDEX = "+strInfoIndex;

				if( dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_SUBJ_REQ", true) < 1){
					throw new SQLException();
				}
			}

		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog ,
			"CMSubjectReq", "operateOnCMSubjReq()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}
	//display all list of entries for the current subject.
	if(iAction == 3 || iAction == 4){//view list || display all.
		// Both is_del = 0 and is_valid = 1 are required, and ordering by main_req keeps each main
		// requirement's rows together for the blanking loop.
		strSQLQuery = " select subj_req_index, sub_index, main_req, sub_req "+
	     " from CM_SUBJ_REQ where is_del = 0 and is_valid = 1 and sub_index = "+strSubIndex;
			
		if(iAction == 3)//view list with index strInfoIndex.
			strSQLQuery = strSQLQuery + " and subj_req_index = "+strInfoIndex;

		 strSQLQuery = strSQLQuery +" order by main_req, sub_req";
	
		// Holds the last main requirement written; rows repeating it store null in its place.
		String strMainReq = "";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Each row adds four elements: subj_req_index, sub_index, main_req (null when
				// equal to the previous row's), and sub_req; e.g. rows (A,x), (A,y), (B,z) give
				// main values A, null, B.
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));

				//if same main requirement as the previous row, leave it empty.
				if(strMainReq.compareTo(rs.getString(3)) == 0){
					vRetResult.addElement(null);
				}
				else{
				 strMainReq = rs.getString(3);
				 vRetResult.addElement(strMainReq);
				}
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();
			// An empty list is reported as an error, so the list actions return null rather than
			// an empty Vector.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = " No List of subject Requirements";
				return null;
			}

		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog , "CMSubjectReq", "operateOnCMSubjReq()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	// Successful insert and update return an empty Vector.
	return vRetResult;
	}

}
