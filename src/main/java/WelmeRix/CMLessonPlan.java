/*
 * Manages lesson plan data for a servlet web application in four tables: header rows in
 * CM_LP_MAIN, sub-descriptions in CM_LP_SUB, lesson content in CM_LP_CONTENT and dated assignments
 * in CM_LP_DATED. Each public operateOn* method receives the caller's DBOperation and the HTTP
 * request, reads form fields through WebInterface, checks that the session still belongs to a
 * logged-in user, then branches on an integer action code: 0 deletes, 3 and 4 fetch one or many,
 * and other codes save or format content. Fetches return a flat Vector whose rows occupy a fixed
 * number of consecutive elements, while writes return an empty Vector on success. A null return
 * means failure, and the reason is usually left in the error message that getErrMsg exposes.
 */
package WelmeRix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Holds no connection or request state; every call gets both as arguments, and only the last error
 * message survives from one call to the next.
 */
public class CMLessonPlan {

	/**
	 * Set on failure paths just before a null return and cleared only by the constructor, so after
	 * a successful call it can still hold an earlier call's message; read it only right after a
	 * null return.
	 */
	private String strErrMsg = null;

	public CMLessonPlan() {
		strErrMsg = null;
	}

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Accepts an optional leading minus, digits and at most one decimal point, and needs at least
	 * one digit; null or blank input counts as valid so absent optional fields pass. Examples:
	 * "-12.5" passes, "1.2.3" fails at the second point, "1-2" fails because the minus is not
	 * first, and "-" fails for lack of a digit.
	 */
	private boolean isNumericValue(String strValue) {
		if(strValue == null)
			return true;
		strValue = strValue.trim();
		if(strValue.length() == 0)
			return true;
		boolean bolHasDigit = false;
		boolean bolHasPoint = false;
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c >= '0' && c <= '9')
				bolHasDigit = true;
			else if(c == '.' && !bolHasPoint)
				bolHasPoint = true;
			else if(c != '-' || i != 0)
				return false;
		}
		// Reaching this point means every character was allowed, so the result rests only on
		// whether a digit was seen, e.g. "-." gives false.
		return bolHasDigit;
	}

	/**
	 * Stops at the first listed parameter that fails isNumericValue; a parameter that is missing
	 * or empty passes, since isNumericValue accepts both null and blank.
	 */
	private boolean hasInvalidNumber(HttpServletRequest req, String[] astrParamNames) {
		WebInterface WI = new WebInterface(req);
		for(int i = 0; i < astrParamNames.length; ++i) {
			if(!isNumericValue(WI.fillTextValue(astrParamNames[i])))
				return true;
		}
		return false;
	}

    /**
     * Action 0 soft-deletes one content row and removes its dated copies, actions 3 and 4 list
     * this faculty member's content for a subject with six strings per row, and every other action
     * saves the max_disp form rows.
     */
    public Vector operateOnCreateLP(DBOperation dbOP, HttpServletRequest req, int iAction){
		// These parameters are appended as raw text into the SQL below, so any that is not a plain
		// number ends the call before a query is built.
		if(hasInvalidNumber(req, new String[]{"info_index", "sub_index", "order_no"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
	
        String strInfoIndex = WI.fillTextValue("info_index");
		if (strInfoIndex.length() == 0 &&
			(iAction == 0 || iAction == 2)) {
			strErrMsg = "Reference index is missing.";
			return null;
		}
        // Reads the session attribute userIndex and uses it as the user index as is, unlike the
        // content and header methods, which read userId and map it; getSession(false) never
        // creates a session, so a missing one yields null here.
        String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null)
        {
        	strErrMsg = "You are already logged out. Please login again.";
        	return null;
        }
		if(iAction == 0){
			try {				
				// With force_del empty, any dated assignment for this content stops the call with
				// a yes/no question in the error message; a non-empty force_del skips this check
				// so the delete goes ahead.
				if (WI.fillTextValue("force_del").length() == 0) {
					strSQLQuery = new StringBuffer("select * from CM_LP_DATED WHERE LP_CONTENT_INDEX=").append(strInfoIndex).toString();
					rs = dbOP.executeQuery(strSQLQuery);
					if (rs.next()) {
						rs.close();
						strErrMsg = "There are lesson plans assigned for specific date already. Removing Lesson plan will remove assigned Lesson plan. Do you want to continue?";
						return null;
					}
					rs.close();
				}
				// Soft delete: the content row is kept with is_valid set to 0 and stamped with
				// today's date and the acting user.
				strSQLQuery = new StringBuffer("update CM_LP_CONTENT set is_valid = 0, LAST_MOD_DATE='").append(WI.getTodaysDate()).append("', LAST_MOD_BY=").append(strAuthID)
								.append(" where LP_CONTENT_INDEX=").append(strInfoIndex).toString();				
				int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				// Dated rows are deleted only when the soft delete changed at least one row; an
				// unknown index changes none, leaves iRowUpdated at 0 and still ends as a success.
				if(iRowUpdated > 0){//delete it from other table.		
					iRowUpdated = dbOP.executeUpdateWithTrans(new StringBuffer("delete from CM_LP_DATED where LP_CONTENT_INDEX=").append(strInfoIndex).toString(), null, null, false);
				}
				// executeUpdateWithTrans signals failure with -1, which either call can return; it
				// is turned into an exception so that the single catch block handles both.
				if(iRowUpdated == -1) throw new SQLException();
				
			} catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}//end deleting.
		
		String strFacultyIndex = WI.fillTextValue("emp_id");
		String strSubIndex = WI.fillTextValue("sub_index");
		String strLPOrder = WI.fillTextValue("order_no");
		// emp_id is a user ID, not an index; it is mapped here, and a null result means no such
		// user.
		strFacultyIndex = dbOP.mapUIDToUIndex(strFacultyIndex);
		if(strFacultyIndex == null){
			strErrMsg = new StringBuffer("Faculty ID : ").append(WI.fillTextValue("emp_id")).append("is missing.").toString();
			return null;
		}
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		// Each row adds six strings: content index, LP_ORDER, header index, lesson plan text,
		// header name and header order. Action 3 narrows to one LP_ORDER but can still return
		// several rows, one per header, sorted by header order.
		if(iAction == 3 || iAction == 4){			
			strSQLQuery = "select CM_LP_CONTENT.LP_CONTENT_INDEX,CM_LP_CONTENT.LP_ORDER,CM_LP_CONTENT.LP_MAIN_INDEX,CM_LP_CONTENT.LESSON_PLAN,CM_LP_MAIN.MAIN_NAME,CM_LP_MAIN.ORDER_NO" + 
				 " from CM_LP_CONTENT join CM_LP_MAIN on (CM_LP_CONTENT.LP_MAIN_INDEX = CM_LP_MAIN.LP_MAIN_INDEX) where CM_LP_CONTENT.is_valid = 1 and faculty_index = " + strFacultyIndex +
				 " and sub_index = " + strSubIndex;
			if(iAction == 3) //only 1
				strSQLQuery = strSQLQuery + " and LP_ORDER = " + strLPOrder;
				
			strSQLQuery = strSQLQuery + " order by CM_LP_CONTENT.LP_ORDER, CM_LP_MAIN.order_no";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}//end fetching by user.
		else{
			// max_disp is the count of numbered form rows lp_content0, lp_main_i0 and so on;
			// Integer.parseInt below throws NumberFormatException for a non-integer, which the
			// SQLException handler does not catch.
			String strMaxDisp = WI.fillTextValue("max_disp");  // Maximum line to display.			
			if(strMaxDisp.length() == 0){
				strErrMsg = "Please create lesson plan labels.";                                     
				return null;
			}	
			int iMaxDisp = Integer.parseInt(strMaxDisp); //printed lines.
			try {
				PreparedStatement pstmtChk = null;
				PreparedStatement pstmtIns = null;		
				PreparedStatement pstmtUpdate = null;
				
				String strLessonPlan = null;
				// Finds an existing valid row for this faculty member, subject, order and header;
				// the header index is bound per form row.
				strSQLQuery = new StringBuffer("select LP_CONTENT_INDEX from CM_LP_CONTENT where faculty_index = ").append(strFacultyIndex).append(" and sub_index = ").append(strSubIndex)
								.append(" and lp_order = ").append(strLPOrder).append(" and LP_MAIN_INDEX=? and is_valid = 1").toString();
				pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
				
				// Insert template with the lesson text and header index left as parameters, so one
				// statement serves every loop pass.
				strSQLQuery = new StringBuffer("insert into CM_LP_CONTENT (LP_ORDER,FACULTY_INDEX,SUB_INDEX,LESSON_PLAN,LP_MAIN_INDEX,CREATE_DATE,ENCODED_BY) values (")
								.append(strLPOrder).append(",").append(strFacultyIndex).append(",").append(strSubIndex).append(",?,?,'").append(WI.getTodaysDate()).append("',").
								append(strAuthID).append(") ").toString();
		
				
				pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
			
				strSQLQuery = "update CM_LP_CONTENT set LESSON_PLAN = ? where LP_CONTENT_INDEX=?";
					
				pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
			
				// For each form row i an existing row is overwritten even when the new text is
				// empty, while a missing row is inserted only for non-empty text. Example with
				// max_disp 3: row 0 found is updated, row 1 absent with blank text is skipped, row
				// 2 absent with text is inserted.
				for(int i=0; i < iMaxDisp; ++i){
					strLessonPlan = WI.fillTextValue(new StringBuffer("lp_content").append(i).toString());					
					pstmtChk.setString(1, WI.fillTextValue(new StringBuffer("lp_main_i").append(i).toString()));					
					rs = pstmtChk.executeQuery();
					if(rs.next()){						
						pstmtUpdate.setString(1,strLessonPlan);
						pstmtUpdate.setString(2, rs.getString(1));					
						// The check's result set is closed before the update runs, since pstmtChk
						// is executed again on the next pass.
						rs.close();
						pstmtUpdate.executeUpdate();
					}
					else{
						rs.close();
						if(strLessonPlan.length() != 0){
						
							pstmtIns.setString(1,strLessonPlan);
							pstmtIns.setString(2, WI.fillTextValue(new StringBuffer("lp_main_i").append(i).toString()));
							pstmtIns.executeUpdate();
						}
						
					}				
				}
				
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}//end saving and editing info
	}//end operateOnCreateLP

	/**
	 * Follows the same action codes and steps as operateOnCreateLP, except that delete runs at
	 * once with no CM_LP_DATED check and no force_del confirmation.
	 */
	public Vector operateOnAssignLP(DBOperation dbOP, HttpServletRequest req, int iAction){
		if(hasInvalidNumber(req, new String[]{"info_index", "sub_index", "order_no"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);		
	
        String strInfoIndex = WI.fillTextValue("info_index");
		// info_index is required for actions 0 and 2; action 2 then reaches the save branch, which
		// does not read it.
		if (strInfoIndex.length() == 0 &&
			(iAction == 0 || iAction == 2)) {
			strErrMsg = "Reference index is missing.";
			return null;
		}
        String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null)
        {
        	strErrMsg = "You are already logged out. Please login again.";
        	return null;
        }
		// Soft-deletes the content row and then, only when that changed a row, removes its dated
		// assignments.
		if(iAction == 0){
			try {				
				strSQLQuery = new StringBuffer("update CM_LP_CONTENT set is_valid = 0, LAST_MOD_DATE='").append(WI.getTodaysDate()).append("', LAST_MOD_BY=").append(strAuthID)
								.append(" where LP_CONTENT_INDEX=").append(strInfoIndex).toString();				
				int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated > 0){//delete it from other table.		
					iRowUpdated = dbOP.executeUpdateWithTrans(new StringBuffer("delete from CM_LP_DATED where LP_CONTENT_INDEX=").append(strInfoIndex).toString(), null, null, false);
				}
				// -1 from either update is converted into an exception so that the catch block
				// sets the message and returns null.
				if(iRowUpdated == -1) throw new SQLException();
				
			} catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}//end deleting.
		
		String strFacultyIndex = WI.fillTextValue("emp_id");
		String strSubIndex = WI.fillTextValue("sub_index");
		String strLPOrder = WI.fillTextValue("order_no");
		// The faculty user ID from emp_id is mapped to a user index; null stops the call.
		strFacultyIndex = dbOP.mapUIDToUIndex(strFacultyIndex);
		if(strFacultyIndex == null){
			strErrMsg = new StringBuffer("Faculty ID : ").append(WI.fillTextValue("emp_id")).append("is missing.").toString();
			return null;
		}
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		// Fetch rows are six strings each, in the same column order as in operateOnCreateLP;
		// action 3 adds the LP_ORDER filter.
		if(iAction == 3 || iAction == 4){			
			strSQLQuery = "select CM_LP_CONTENT.LP_CONTENT_INDEX,CM_LP_CONTENT.LP_ORDER,CM_LP_CONTENT.LP_MAIN_INDEX,CM_LP_CONTENT.LESSON_PLAN,CM_LP_MAIN.MAIN_NAME,CM_LP_MAIN.ORDER_NO" + 
				 " from CM_LP_CONTENT join CM_LP_MAIN on (CM_LP_CONTENT.LP_MAIN_INDEX = CM_LP_MAIN.LP_MAIN_INDEX) where CM_LP_CONTENT.is_valid = 1 and faculty_index = " + strFacultyIndex +
				 " and sub_index = " + strSubIndex;
			if(iAction == 3) //only 1
				strSQLQuery = strSQLQuery + " and LP_ORDER = " + strLPOrder;
				
			strSQLQuery = strSQLQuery + " order by CM_LP_CONTENT.LP_ORDER, CM_LP_MAIN.order_no";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}//end fetching.
		else{
			String strMaxDisp = WI.fillTextValue("max_disp");  // Maximum line to display.			
			if(strMaxDisp.length() == 0){
				strErrMsg = "Please create lesson plan labels.";
				return null;
			}	
			// A non-integer max_disp throws NumberFormatException here, outside the try block.
			int iMaxDisp = Integer.parseInt(strMaxDisp); //printed lines.
			try {
				PreparedStatement pstmtChk = null;
				PreparedStatement pstmtIns = null;		
				PreparedStatement pstmtUpdate = null;
				
				String strLessonPlan = null;
				strSQLQuery = new StringBuffer("select LP_CONTENT_INDEX from CM_LP_CONTENT where faculty_index = ").append(strFacultyIndex).append(" and sub_index = ").append(strSubIndex)
								.append(" and lp_order = ").append(strLPOrder).append(" and LP_MAIN_INDEX=? and is_valid = 1").toString();
				pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = new StringBuffer("insert into CM_LP_CONTENT (LP_ORDER,FACULTY_INDEX,SUB_INDEX,LESSON_PLAN,LP_MAIN_INDEX,CREATE_DATE,ENCODED_BY) values (")
								.append(strLPOrder).append(",").append(strFacultyIndex).append(",").append(strSubIndex).append(",?,?,'").append(WI.getTodaysDate()).append("',").
								append(strAuthID).append(") ").toString();
		
				
				pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
			
				strSQLQuery = "update CM_LP_CONTENT set LESSON_PLAN = ? where LP_CONTENT_INDEX=?";
					
				pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
			
				// An existing row for header lp_main_i{i} has its text replaced, while a new row
				// is inserted only when lp_content{i} is non-empty.
				for(int i=0; i < iMaxDisp; ++i){
					strLessonPlan = WI.fillTextValue(new StringBuffer("lp_content").append(i).toString());					
					pstmtChk.setString(1, WI.fillTextValue(new StringBuffer("lp_main_i").append(i).toString()));					
					rs = pstmtChk.executeQuery();
					if(rs.next()){						
						pstmtUpdate.setString(1,strLessonPlan);
						pstmtUpdate.setString(2, rs.getString(1));					
						rs.close();
						pstmtUpdate.executeUpdate();
					}
					else{
						rs.close();
						if(strLessonPlan.length() != 0){
						
							pstmtIns.setString(1,strLessonPlan);
							pstmtIns.setString(2, WI.fillTextValue(new StringBuffer("lp_main_i").append(i).toString()));
							pstmtIns.executeUpdate();
						}
						
					}				
				}
				
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}//end saving and editing info
	}//end operateOnAssignLP
	
	
	
	/**
	 * Action 0 physically deletes a content row. Actions 3 and 4 list headers with their subs, six
	 * strings per row. Actions 1 and 2 save one text entry per sub for an employee, school year,
	 * section, subject and optional date. Actions 5 and 6 return that saved content as pairs of
	 * sub index and HTML-formatted text.
	 */
	public Vector operateOnContentsNew(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		if(hasInvalidNumber(req, new String[]{"info_index", "subject", "sy_from", "sy_to"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);		
        
		// The session holds a user ID, which is mapped to an index; a missing session or an
		// unknown user ends up as null or empty and stops the call.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {		
                strErrMsg = "User is already logged out. Please login again.";
                return null;
		}		            
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		
		// Actions 0, 2 and 3 need info_index; for action 3 it is read as a sub index, not a
		// content index.
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
                strErrMsg = "Information reference is missing. Please try again.";
                return null;
		}
		if (iAction == 0 ){// delete
			// Hard delete; only -1 counts as failure, so an index matching no row still returns an
			// empty Vector.
			strSQLQuery = "delete from CM_LP_CONTENT where LP_CONTENT_INDEX = "+strInfoIndex;
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
					strErrMsg = "Error in deleting remittance type.";
					System.out.println(strSQLQuery);
                    return null;
                }                    
		   return vRetResult;
		}//end delete
		
		String strEmpID = WI.fillTextValue("emp_id");		
		if(strEmpID.length() == 0){
			strErrMsg = " Invalid employee ID";                	
			return null;
		}
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null){
			strErrMsg = " Employee does not have basic info. Please see admin.";                	
			return null;
		}
		//check if this is synch with faculty_load
		String strSubSecIndex = null;		
		// Finds the sub_sec_index of the non-lecture section named section_name, with single
		// quotes doubled, for this subject and school year with a valid faculty load. When subject
		// is empty or nothing matches, strSubSecIndex stays null and string concatenation writes
		// the word null into the SQL below.
		if(WI.fillTextValue("subject").length() > 0){ //required for subject below.
			strSubSecIndex = dbOP.mapOneToOther("E_SUB_SECTION join faculty_load on (faculty_load.sub_sec_index = e_sub_section.sub_sec_index) ",
											"section", "'"+ConversionTable.replaceString(WI.fillTextValue("section_name"), "'", "''")+"'"," e_sub_section.sub_sec_index"," and e_sub_section.sub_index = "+WI.fillTextValue("subject")+
											" and faculty_load.is_valid = 1 and e_sub_section.offering_sy_from = "+WI.fillTextValue("sy_from")+" and e_sub_section.offering_sy_to = "+WI.fillTextValue("sy_to")+" and is_lec=0");
											
		}
		// A date is converted to SQL format and quoted; no date is kept as null so later queries
		// match rows whose date_for is null.
		String strDateFor = WI.fillTextValue("date_for");
		if(strDateFor.length() > 0){ //date is optional.
			strDateFor = "'"+ConversionTable.convertTOSQLDateFormat(strDateFor)+"'";                                                              
		}
		else
			strDateFor = null;
		
		// The left join keeps a header that has no subs, with null sub columns; the isnull
		// defaults let such rows pass the sub filters.
		if(iAction == 3 || iAction == 4) {	 
				strSQLQuery = "select  cm_lp_main.LP_MAIN_INDEX, MAIN_NAME, CM_LP_MAIN.ORDER_NO,  LP_SUB_INDEX, SUB_NAME, CM_LP_SUB.ORDER_NO "+
								"from CM_LP_MAIN left join CM_LP_SUB  on (cm_lp_main.lp_main_index = cm_lp_sub.lp_main_index)  "+
								"where cm_lp_main.is_del = 0 and isnull(cm_lp_sub.is_del,'0') = 0  and  cm_lp_main.is_valid = 1 and isnull(cm_lp_sub.is_valid,'1') = 1 ";


				if(iAction == 3) //only 1
					strSQLQuery += " and lp_sub_index = "+strInfoIndex;
					
				strSQLQuery += " order by cm_lp_main.order_no, cm_lp_sub.order_no";
				
				// Starting from an empty string makes the first row always emit its header index.
				// After that a repeated header emits null, e.g. rows for headers 5, 5, 7 give
				// first elements "5", null, "7", so callers can group subs under one heading.
				String strMain = "";
				try {
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						 if(strMain.compareTo(rs.getString(1)) == 0)
							vRetResult.addElement(null);
						 else{
							strMain = rs.getString(1);
							vRetResult.addElement(strMain);
						 }
							
							vRetResult.addElement(rs.getString(2));
							vRetResult.addElement(rs.getString(3));
							
							vRetResult.addElement(rs.getString(4));
							vRetResult.addElement(rs.getString(5));
							vRetResult.addElement(rs.getString(6));
					}
					rs.close();
					
					// vRetResult is never null here; the check just turns an empty listing into a
					// failure with a message.
					if(vRetResult == null || vRetResult.size() ==0){                    
							strErrMsg = " No list of headers found";
						   return null;                   
					}
					
				}catch(SQLException sqlE){					
                    strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																	"CMLessonPlan", "operateOnLPMain()"); 
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
                    return null;
				}
		}
		else if(iAction == 1 || iAction == 2){ //save/update
			// iResult is the count of numbered form rows sub_index_i and textarea_i; when absent
			// it defaults to 0, the loop does nothing and the call reports success.
			int iNumEntries = Integer.parseInt(WI.getStrValue(req.getParameter("iResult"), "0"));
			int iCountError = 0;
			String strContentValue = null;
			String strSubIndex = null;
			
			// Finds a valid, not deleted content row matching school year, section, subject,
			// employee and date, comparing date_for by equality or with is null when there is no
			// date; the sub index is bound per row.
			String strSQLQueryCheck = "select LP_CONTENT_INDEX from CM_LP_CONTENT "+
								 "where sy_from = "+WI.fillTextValue("sy_from")+" and is_valid = 1 and is_del = 0 "+
								 "and SUB_SEC_INDEX = "+strSubSecIndex+" and sub_index = "+WI.fillTextValue("subject")+
								 " and LP_SUB_INDEX=?"+
								 " and date_for "+WI.getStrValue(strDateFor, "= ", "", "is null")+
								 " and user_index = "+strEmpID;
								 
			// Insert template with every shared value already in the text; only the sub index and
			// the content text are bound per row.
			String strSQLQueryInsert = " insert into CM_LP_CONTENT (USER_INDEX, SY_FROM, SUB_SEC_INDEX,  SUB_INDEX, DATE_FOR, ENCODED_BY, CREATE_DATE, LP_SUB_INDEX, CONTENT_NAME) "+
												" values ("+strEmpID+","+WI.fillTextValue("sy_from")+","+strSubSecIndex+", "+WI.fillTextValue("subject")+","+strDateFor+","+strAuthID+","+
												"'"+WI.getTodaysDate()+"',?,?)";
			
			String strSQLQueryUpdate = " update CM_LP_CONTENT set content_name = ?, LAST_MOD_BY ="+strAuthID+
										",LAST_MOD_DATE= '"+WI.getTodaysDate()+"'"+
										" where LP_CONTENT_INDEX=?";
			try {
				String strLPContentIndex = null;
				
				PreparedStatement pstmtCheck = dbOP.getPreparedStatement(strSQLQueryCheck);
				PreparedStatement pstmtInsert = dbOP.getPreparedStatement(strSQLQueryInsert);
				PreparedStatement pstmtUpdate = dbOP.getPreparedStatement(strSQLQueryUpdate);
				int iRowUpdated = 0;
				// The loop does not stop at a failed row; each row is checked and then updated or
				// inserted, and rows that changed nothing are counted.
				for (int i=0; i < iNumEntries; ++i){
					strSubIndex = WI.fillTextValue("sub_index_"+i);
					strContentValue = WI.fillTextValue("textarea_"+i);	
					// Blank text is turned into null before binding, so it is not passed on as an
					// empty string.
					if(strContentValue != null && strContentValue.length() == 0)
						strContentValue = null;
					
					// A row without a sub index is skipped even if its textarea holds text.
					if(strSubIndex.length() == 0) continue;
					
					strLPContentIndex = null;
					pstmtCheck.setString(1,strSubIndex);
												
					// strSQLQuery records which statement is running so the catch block logs the
					// SQL that failed.
					strSQLQuery = strSQLQueryCheck;
					rs = pstmtCheck.executeQuery();
					if(rs.next())
						strLPContentIndex = rs.getString(1);
					rs.close();
				
					if(strLPContentIndex == null){ //insert							
							pstmtInsert.setString(1,strSubIndex);
							pstmtInsert.setString(2,strContentValue);
															
								strSQLQuery = strSQLQueryInsert;
						iRowUpdated = pstmtInsert.executeUpdate();
					}
					else{	
						pstmtUpdate.setString(1,strContentValue);
						pstmtUpdate.setString(2,strLPContentIndex);
										
						strSQLQuery = strSQLQueryUpdate;
						iRowUpdated = pstmtUpdate.executeUpdate();
					}
												
					// Either write reporting zero rows counts as one failure; e.g. two such rows
					// out of five give the message "2  entries not recorded" and a null return.
					if(iRowUpdated < 1) 
						++iCountError; 
				}//end for loop.
				if(iCountError > 0){
					strErrMsg = iCountError+"  entries not recorded";
					return null;
				}
			}catch(SQLException sqlE){					
                strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																"CMLessonPlan", "operateOnContents()"); 
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
                return null;
			}
			return new Vector();//successfully saved!	
		}//end of saving.
		else if(iAction == 5 || iAction == 6){ 
											
			// Builds the date condition: no date gives " is null" and a date gives " = " followed
			// by the quoted date.
			if(strDateFor == null) 
				strDateFor = " is null";
			else 
				strDateFor = " = "+strDateFor;
			// The inner joins return only subs that already have content for this employee, school
			// year, section, subject and date, in header order and then sub order.
			strSQLQuery = "select  cm_lp_sub.LP_SUB_INDEX, content_name"+
							" from CM_LP_MAIN join CM_LP_SUB "+
							" on (cm_lp_main.lp_main_index = cm_lp_sub.lp_main_index) "+
							" join cm_lp_content "+
							" on (cm_lp_sub.lp_sub_index = cm_lp_content.lp_sub_index) "+
							" where cm_lp_main.is_del = 0 and cm_lp_sub.is_del = 0 "+ 
							" and cm_lp_main.is_valid = 1 and cm_lp_sub.is_valid = 1 "+ 
							" and cm_lp_content.is_valid = 1 and cm_lp_content.is_del= 0 "+
							" and USER_INDEX= "+strEmpID+" and SY_FROM = "+WI.fillTextValue("sy_from")+" and SUB_SEC_INDEX = "+strSubSecIndex+" and SUB_INDEX = "+WI.getInsertValueForDB(req.getParameter("subject"), false, null)+
							" and DATE_FOR "+ strDateFor+
							" order by cm_lp_main.order_no, cm_lp_sub.order_no";	
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentString = null;
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//lp_sub_index
					
					strCurrentString = rs.getString(2);
					if(strCurrentString != null){
						// Text is HTML-escaped first and markup is added afterwards, so the
						// inserted <br> tags are not escaped. Action 5 turns each ||| separator
						// into a line break, so a|||b becomes a, <br>, a newline and b; action 6
						// keeps spacing with &nbsp; and turns newlines into <br>.
						strCurrentString = ConversionTable.escapeHTML(strCurrentString);
						if(iAction == 5)//edit or new
							strCurrentString = ConversionTable.replaceString(strCurrentString, "|||", "<br>\n");//pattern in new rows is |||						
						else{ //for fetch					
							strCurrentString = ConversionTable.replaceString(strCurrentString, " ", "&nbsp;");
							strCurrentString = ConversionTable.replaceString(strCurrentString, "\n", "<br>");	
						}							
					}
					
					vRetResult.addElement(strCurrentString);
				}
				rs.close();
				
				// An empty result returns null without setting a message, so the error message may
				// still hold text from an earlier call.
				if(vRetResult == null || vRetResult.size() ==0){                    
					return null;                   
                    
				}
				
				return vRetResult;
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,"CMLessonPlan", "operateOnLPMain()");                    
        	sqlE.printStackTrace();  
        	System.out.println(strSQLQuery);          	
			return null;
			}
		}		
		// Action codes not handled above reach this line and return an empty Vector without
		// touching the database.
		return vRetResult; 
	}//end function operateOnContentsNew.
	
	/**
	 * Maintains the headers in CM_LP_MAIN. Action 0 deletes a header only while no valid content
	 * uses it, actions 1 and 2 insert or edit after a duplicate check on order number or name, and
	 * actions 3 and 4 list headers with four strings per row sorted by order.
	 */
	public Vector operateOnLPMain(DBOperation dbOP, HttpServletRequest req, int iAction){
		if(hasInvalidNumber(req, new String[]{"info_index", "order_no"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);		
        
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {		
                strErrMsg = "User is already logged out. Please login again.";
                return null;
		}		            
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		// Read from the session here for the delete branch, which passes it to
		// executeUpdateWithTrans together with the table name.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");		
		
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
                strErrMsg = "Information reference is missing. Please try again.";
                return null;
		}
		
		if (iAction == 0 ){// delete
			// Any valid content row pointing at this header blocks the delete.
			strSQLQuery = "select * from CM_LP_CONTENT where LP_MAIN_INDEX = "+strInfoIndex+" and is_valid = 1";
				 try {
					 rs = dbOP.executeQuery(strSQLQuery);
					   if(rs.next()) { 
					   		strErrMsg = "Illigal delete operation. It is already used in Lesson Plan.";
                           return null;
					   }
					// Physical delete, unlike the soft deletes used for subs and content.
					strSQLQuery = " delete from CM_LP_MAIN where LP_MAIN_INDEX ="+strInfoIndex;
                    if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_LP_MAIN",true) == -1) throw new SQLException();
                    
                }catch(SQLException sqlE){
					 strErrMsg = "Error in deleting information.";
					 System.out.println(strSQLQuery);
                     return null;
                }
		   return vRetResult;
		}//end delete
		else if(iAction == 1 || iAction == 2){ //save/update
			String strOrderNo = WI.fillTextValue("order_no");
			String strHeader = WI.fillTextValue("header");
			if(strOrderNo.length() == 0 || strHeader.length() == 0){
				strErrMsg = " Order no. and header are required entries.";                	
				return null;                
			}	
			// Single quotes are doubled and the value is wrapped in quotes for the SQL text, e.g.
			// O'Neil becomes 'O''Neil'.
			strHeader = "'"+ConversionTable.replaceString(strHeader, "'", "''")+"'";
			
			// A header clashes when it shares either the order number or the name with a valid
			// header; an edit excludes its own row, so changing header 4 to order 2 fails while
			// header 6 has order 2, but keeping header 4's own order passes.
			strSQLQuery = "select * from CM_LP_MAIN where (order_no = "+strOrderNo+" or main_name="+strHeader+") and is_valid = 1 ";
			if(iAction == 2) //update
				strSQLQuery += " and LP_MAIN_INDEX <> " + strInfoIndex;
				
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					rs.close();
					strErrMsg = "Can't create duplicate entry.";                	
					return null;
				}
				rs.close();
				if(iAction == 1) //new
				strSQLQuery = " insert into CM_LP_MAIN( MAIN_NAME, ORDER_NO, CREATE_DATE, ENCODED_BY) "+
                              " values ("+strHeader+","+strOrderNo+",'"+WI.getTodaysDate()+"',"+strAuthID+")"; 
				else //update
					strSQLQuery = " update CM_LP_MAIN set MAIN_NAME ="+strHeader+", ORDER_NO="+strOrderNo+", last_mod_date='"+WI.getTodaysDate()+"', last_mod_by="+strAuthID+
									" where LP_MAIN_INDEX = "+strInfoIndex;
				
				// Inserts and edits use the form of executeUpdateWithTrans without the login log;
				// -1 is turned into an exception for the catch block.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1)				
					throw new SQLException();
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,"CMLessonPlan", "operateOnLPMain()");                    
				sqlE.printStackTrace();  
				System.out.println(strSQLQuery);          	
				return null;
			}
			return new Vector();//successfully saved!	
		}//end save/update.
		else if(iAction == 3 || iAction == 4){ //fetch all or 1
			// Each row adds four strings: header index, name, order number and ENCODED_BY as
			// stored.
			strSQLQuery = "select LP_MAIN_INDEX,MAIN_NAME,ORDER_NO,ENCODED_BY " + 
                            " from CM_LP_MAIN where is_valid = 1";

				if(iAction == 3) //one only
					strSQLQuery += " and LP_MAIN_INDEX = "+strInfoIndex;
					
			strSQLQuery += " order by ORDER_NO";
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));							
					}
					rs.close();
					if(vRetResult == null || vRetResult.size() ==0){                    
							strErrMsg = " No list of headers found";
						   return null;                   
					}
				}catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																	"CMLessonPlan", "operateOnLPMain()"); 
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}			
		}//end fetch.
		// An action outside 0 to 4 returns an empty Vector without a query.
		return vRetResult; 
	}

	public Vector operateOnLPSub(DBOperation dbOP, HttpServletRequest req, int iAction){
		// Defaults bolSubOnly to true, so a header index is required and fetches are limited to
		// that header.
		return operateOnLPSub(dbOP, req, iAction, true);
	}
	/**
	 * Maintains sub-descriptions in CM_LP_SUB under a header whose index comes in the header
	 * parameter. Delete is a soft delete refused while content uses the sub, saves check for a
	 * duplicate name under the same header, and fetches return six strings per row as in the
	 * content listing. With bolSubOnly false, no header is required and the fetch lists every
	 * header with its subs.
	 */
	public Vector operateOnLPSub(DBOperation dbOP, HttpServletRequest req, int iAction, boolean bolSubOnly){
		if(hasInvalidNumber(req, new String[]{"info_index", "header", "order_no"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);		
        
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {		
                strErrMsg = "User is already logged out. Please login again.";
                return null;
		}		            
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");		
		
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
                strErrMsg = "Information reference is missing. Please try again.";
                return null;
		}
		
		if (iAction == 0 ){// delete the sub, only if not yet used in a lesson plan.
			// A non-null result means some valid content row still refers to this sub, so the
			// delete is refused.
			String strTemp = dbOP.mapOneToOther("cm_lp_content","is_del","0","lp_content_index"," and lp_sub_index = "+strInfoIndex+" and is_valid = 1");
			if(strTemp != null){
				strErrMsg = " Delete not allowed, sub description already used in lesson plan";
                return null;
			}
			// Soft delete sets is_valid to 0 and is_del to 1; here fewer than one changed row
			// counts as failure, so an unknown index also fails.
			strSQLQuery = " update CM_LP_SUB set is_valid = 0, is_del = 1, last_mod_date = '"+WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+
												" where LP_SUB_INDEX ="+strInfoIndex;
	                if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_LP_SUB",true) < 1){
						strErrMsg = "Error in deleting remittance type.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in select query CM_LP_SUB TABLE", strErrorToLog,
																		"CMLessonPlan", "operateOnLPMain(..)"); 				
						System.out.println(strSQLQuery);
                        return null;
                    }                    
		   return vRetResult;
		}//end delete
		// The header parameter carries the parent header's index, not a name; it is
		// numeric-checked at the top of the method.
		String strMainIndex = WI.fillTextValue("header");
		if(bolSubOnly && strMainIndex.length() == 0){
			strErrMsg = " Invalid main information index.";                	
			return null;
		}
		if(iAction == 1 || iAction == 2){ //save/update		
			String strOrderNo = WI.fillTextValue("order_no");
			String strHeader = WI.fillTextValue("sub_header");
			if(strOrderNo.length() == 0 || strHeader.length() == 0){
				strErrMsg = " Order no. and sub description are required entries.";                	
				return null;                
			}	
			strHeader = "'"+ConversionTable.replaceString(strHeader, "'", "''")+"'";
			
			// strSQLQuery first holds the extra condition for the lookup, then the matching
			// SUB_NAME or null; a non-null name means another valid sub under this header already
			// uses it, and that name goes into the message.
			strSQLQuery = " and is_valid =1 and SUB_NAME = "+strHeader+" and lp_main_index ="+strMainIndex; 
			if(iAction == 2) //update
				strSQLQuery += " and LP_SUB_INDEX <> " + strInfoIndex;
				
			
				strSQLQuery = dbOP.mapOneToOther("CM_LP_SUB","is_del","0","SUB_NAME", strSQLQuery);
				if(strSQLQuery != null){
					strErrMsg = strSQLQuery + " already exist. Please edit from the list below";
					return null;
				}
				
			try {				
				if(iAction == 1) //new
				strSQLQuery = " insert into CM_LP_SUB(LP_MAIN_INDEX, SUB_NAME, ORDER_NO, CREATE_DATE, ENCODED_BY) "+
                              " values ("+strMainIndex+","+strHeader+","+strOrderNo+",'"+WI.getTodaysDate()+"',"+strAuthID+")"; 
				else //update
					strSQLQuery = " update CM_LP_SUB set SUB_NAME ="+strHeader+", ORDER_NO="+strOrderNo+", last_mod_date='"+WI.getTodaysDate()+"', last_mod_by="+strAuthID+
									" where LP_SUB_INDEX = "+strInfoIndex;
				
				// New subs are written with the plain form of executeUpdateWithTrans, while edits
				// pass the login log index and table name; both fail on fewer than one changed
				// row.
				if (iAction == 1){
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)				
					throw new SQLException();
				}
				else{
					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_LP_SUB",true) < 1)				
						throw new SQLException();
				}	
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,"CMLessonPlan", "operateOnLPMain()");                    
				sqlE.printStackTrace();  
				System.out.println(strSQLQuery);          	
				return null;
			}
			return new Vector();//successfully saved!	
		}//end save/update.
		else if(iAction == 3 || iAction == 4){ //fetch all or 1
			strSQLQuery = "select  cm_lp_main.LP_MAIN_INDEX, MAIN_NAME, CM_LP_MAIN.ORDER_NO,  LP_SUB_INDEX, SUB_NAME, CM_LP_SUB.ORDER_NO from CM_LP_MAIN left join CM_LP_SUB  on (cm_lp_main.lp_main_index = cm_lp_sub.lp_main_index)  where cm_lp_main.is_del = 0 and isnull(cm_lp_sub.is_del,'0') = 0  and  cm_lp_main.is_valid = 1 and isnull(cm_lp_sub.is_valid,'1') = 1 ";

				// Filters by header only when bolSubOnly is set; otherwise every header and its
				// subs are listed.
				if(bolSubOnly) //by main index.
					strSQLQuery += " and cm_lp_main.lp_main_index = "+strMainIndex;
				if(iAction == 3) //one only
					strSQLQuery += " and lp_sub_index = "+strInfoIndex;
					
					strSQLQuery += " order by cm_lp_main.order_no, cm_lp_sub.order_no";
				// As in the content listing, the header index is emitted only when it changes and
				// null marks a row under the same header as the one before it.
				String strMain = "";	
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						 if(strMain.compareTo(rs.getString(1)) == 0)
							vRetResult.addElement(null);
						 else{
							strMain = rs.getString(1);
							vRetResult.addElement(strMain);
						 }
							
							vRetResult.addElement(rs.getString(2));
							vRetResult.addElement(rs.getString(3));
							
							vRetResult.addElement(rs.getString(4));
							vRetResult.addElement(rs.getString(5));
							vRetResult.addElement(rs.getString(6));							
					}
					rs.close();
					if(vRetResult == null || vRetResult.size() ==0){                    
							strErrMsg = " No list of headers found";
						   return null;                   
					}
				}catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																	"CMLessonPlan", "operateOnLPMain()"); 
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}			
		}//end fetch.
		return vRetResult; 
	}	
	
	
	
	/**
	 * Uses the same action codes, form fields and row layout as operateOnContentsNew, with two
	 * differences: delete is a soft delete that passes the login log index, and the existence
	 * check for saves does not filter by user.
	 */
	public Vector operateOnContents(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		if(hasInvalidNumber(req, new String[]{"info_index", "subject", "sy_from", "sy_to"})){
			strErrMsg = "Invalid reference information. Please try again.";
			return null;
		}
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);		
        
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {		
                strErrMsg = "User is already logged out. Please login again.";
                return null;
		}		            
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		// Used only by the delete branch, where it is passed to executeUpdateWithTrans with the
		// table name.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");		
		
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0){
                strErrMsg = "Information reference is missing. Please try again.";
                return null;
		}
		if (iAction == 0 ){// delete
			strSQLQuery = " update CM_LP_CONTENT set is_valid = 0, is_del = 1, last_mod_date = '"+WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+
												" where LP_CONTENT_INDEX ="+strInfoIndex;
	                // Fewer than one changed row counts as failure, so a content index matching no
	                // row returns null.
	                if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_LP_CONTENT",true) < 1){
						strErrMsg = "Error in deleting remittance type.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in select query CM_LP_CONTENT TABLE", strErrorToLog,
																		"CMLessonPlan", "operateOnLPMain(..)"); 				
						System.out.println(strSQLQuery);
                        return null;
                    }                    
		   return vRetResult;
		}//end delete
		
		String strEmpID = WI.fillTextValue("emp_id");		
		if(strEmpID.length() == 0){
			strErrMsg = " Invalid employee ID";                	
			return null;
		}
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null){
			strErrMsg = " Employee does not have basic info. Please see admin.";                	
			return null;
		}
		//check if this is synch with faculty_load
		String strSubSecIndex = null;		
		// Resolves the non-lecture section named section_name for this subject and school year;
		// with no subject or no match the value stays null and appears as the word null in the SQL
		// text.
		if(WI.fillTextValue("subject").length() > 0){ //required for subject below.
			strSubSecIndex = dbOP.mapOneToOther("E_SUB_SECTION join faculty_load on (faculty_load.sub_sec_index = e_sub_section.sub_sec_index) ",
											"section", "'"+ConversionTable.replaceString(WI.fillTextValue("section_name"), "'", "''")+"'"," e_sub_section.sub_sec_index"," and e_sub_section.sub_index = "+WI.fillTextValue("subject")+
											" and faculty_load.is_valid = 1 and e_sub_section.offering_sy_from = "+WI.fillTextValue("sy_from")+" and e_sub_section.offering_sy_to = "+WI.fillTextValue("sy_to")+" and is_lec=0");
											
		}
		String strDateFor = WI.fillTextValue("date_for");
		if(strDateFor.length() > 0){ //date is optional.
			strDateFor = "'"+ConversionTable.convertTOSQLDateFormat(strDateFor)+"'";                                                              
		}
		else
			strDateFor = null;
		
		// Left join with isnull defaults keeps headers that have no subs; six strings per row.
		if(iAction == 3 || iAction == 4) {	 
				strSQLQuery = "select  cm_lp_main.LP_MAIN_INDEX, MAIN_NAME, CM_LP_MAIN.ORDER_NO,  LP_SUB_INDEX, SUB_NAME, CM_LP_SUB.ORDER_NO "+
								"from CM_LP_MAIN left join CM_LP_SUB  on (cm_lp_main.lp_main_index = cm_lp_sub.lp_main_index)  "+
								"where cm_lp_main.is_del = 0 and isnull(cm_lp_sub.is_del,'0') = 0  and  cm_lp_main.is_valid = 1 and isnull(cm_lp_sub.is_valid,'1') = 1 ";


				if(iAction == 3) //only 1
					strSQLQuery += " and lp_sub_index = "+strInfoIndex;
					
				strSQLQuery += " order by cm_lp_main.order_no, cm_lp_sub.order_no";
				
				String strMain = "";
				try {
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						 // Emits the header index only when it differs from the previous row's,
						 // null otherwise.
						 if(strMain.compareTo(rs.getString(1)) == 0)
							vRetResult.addElement(null);
						 else{
							strMain = rs.getString(1);
							vRetResult.addElement(strMain);
						 }
							
							vRetResult.addElement(rs.getString(2));
							vRetResult.addElement(rs.getString(3));
							
							vRetResult.addElement(rs.getString(4));
							vRetResult.addElement(rs.getString(5));
							vRetResult.addElement(rs.getString(6));
					}
					rs.close();
					
					if(vRetResult == null || vRetResult.size() ==0){                    
							strErrMsg = " No list of headers found";
						   return null;                   
					}
					
				}catch(SQLException sqlE){					
                    strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																	"CMLessonPlan", "operateOnLPMain()"); 
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
                    return null;
				}
		}
		else if(iAction == 1 || iAction == 2){ //save/update
			// A missing iResult gives 0 entries, so nothing is written and an empty Vector reports
			// success.
			int iNumEntries = Integer.parseInt(WI.getStrValue(req.getParameter("iResult"), "0"));
			int iCountError = 0;
			String strContentValue = null;
			String strSubIndex = null;
			
			// Unlike operateOnContentsNew there is no USER_INDEX condition, so a matching row is
			// found whatever employee it belongs to and is then updated in place.
			String strSQLQueryCheck = "select LP_CONTENT_INDEX from CM_LP_CONTENT "+
								 "where sy_from = "+WI.fillTextValue("sy_from")+" and is_valid = 1 and is_del = 0 "+
								 "and SUB_SEC_INDEX = "+strSubSecIndex+" and sub_index = "+WI.fillTextValue("subject")+
								 " and LP_SUB_INDEX=?"+
								 " and date_for "+WI.getStrValue(strDateFor, "= ", "", "is null");
								 
			String strSQLQueryInsert = " insert into CM_LP_CONTENT (USER_INDEX, SY_FROM, SUB_SEC_INDEX,  SUB_INDEX, DATE_FOR, ENCODED_BY, CREATE_DATE, LP_SUB_INDEX, CONTENT_NAME) "+
												" values ("+strEmpID+","+WI.fillTextValue("sy_from")+","+strSubSecIndex+", "+WI.fillTextValue("subject")+","+strDateFor+","+strAuthID+","+
												"'"+WI.getTodaysDate()+"',?,?)";
			
			String strSQLQueryUpdate = " update CM_LP_CONTENT set content_name = ?, LAST_MOD_BY ="+strAuthID+
										",LAST_MOD_DATE= '"+WI.getTodaysDate()+"'"+
										" where LP_CONTENT_INDEX=?";
			try {
				String strLPContentIndex = null;
				
				PreparedStatement pstmtCheck = dbOP.getPreparedStatement(strSQLQueryCheck);
				PreparedStatement pstmtInsert = dbOP.getPreparedStatement(strSQLQueryInsert);
				PreparedStatement pstmtUpdate = dbOP.getPreparedStatement(strSQLQueryUpdate);
				int iRowUpdated = 0;
				// Rows without a sub index are skipped; each remaining row is updated when the
				// check finds a row and inserted otherwise, and rows that changed nothing are
				// counted.
				for (int i=0; i < iNumEntries; ++i){
					strSubIndex = WI.fillTextValue("sub_index_"+i);
					strContentValue = WI.fillTextValue("textarea_"+i);	
					if(strContentValue != null && strContentValue.length() == 0)
						strContentValue = null;
					
					if(strSubIndex.length() == 0) continue;
					
					strLPContentIndex = null;
					pstmtCheck.setString(1,strSubIndex);
												
					strSQLQuery = strSQLQueryCheck;
					rs = pstmtCheck.executeQuery();
					if(rs.next())
						strLPContentIndex = rs.getString(1);
					rs.close();
				
					if(strLPContentIndex == null){ //insert							
							pstmtInsert.setString(1,strSubIndex);
							pstmtInsert.setString(2,strContentValue);
															
								// The running statement is kept in strSQLQuery so the catch block
								// logs the SQL that failed.
								strSQLQuery = strSQLQueryInsert;
						iRowUpdated = pstmtInsert.executeUpdate();
					}
					else{	
						pstmtUpdate.setString(1,strContentValue);
						pstmtUpdate.setString(2,strLPContentIndex);
										
						strSQLQuery = strSQLQueryUpdate;
						iRowUpdated = pstmtUpdate.executeUpdate();
					}
												
					// Zero changed rows from either write counts one failure, reported as a count
					// in the message after the loop.
					if(iRowUpdated < 1) 
						++iCountError; 
				}//end for loop.
				if(iCountError > 0){
					strErrMsg = iCountError+"  entries not recorded";
					return null;
				}
			}catch(SQLException sqlE){					
                strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
																"CMLessonPlan", "operateOnContents()"); 
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
                return null;
			}
			return new Vector();//successfully saved!	
		}//end of saving.
		else if(iAction == 5 || iAction == 6){ 
			// The date condition becomes " is null" when no date was given, otherwise an equality
			// with the quoted date.
			if(strDateFor == null) 
				strDateFor = " is null";
			else 
				strDateFor = " = "+strDateFor;
			
			strSQLQuery = "select  cm_lp_sub.LP_SUB_INDEX, content_name"+
							" from CM_LP_MAIN join CM_LP_SUB "+
							" on (cm_lp_main.lp_main_index = cm_lp_sub.lp_main_index) "+
							" join cm_lp_content "+
							" on (cm_lp_sub.lp_sub_index = cm_lp_content.lp_sub_index) "+
							" where cm_lp_main.is_del = 0 and cm_lp_sub.is_del = 0 "+ 
							" and cm_lp_main.is_valid = 1 and cm_lp_sub.is_valid = 1 "+ 
							" and cm_lp_content.is_valid = 1 and cm_lp_content.is_del= 0 "+
							" and USER_INDEX= "+strEmpID+" and SY_FROM = "+WI.fillTextValue("sy_from")+" and SUB_SEC_INDEX = "+strSubSecIndex+" and SUB_INDEX = "+WI.getInsertValueForDB(req.getParameter("subject"), false, null)+
							" and DATE_FOR "+ strDateFor+
							" order by cm_lp_main.order_no, cm_lp_sub.order_no";	
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentString = null;
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//lp_sub_index
					
					strCurrentString = rs.getString(2);
					if(strCurrentString != null){
						// Text is escaped before markup is added so the added tags survive; action
						// 5 turns ||| separators into line breaks, and action 6 turns spaces into
						// &nbsp; and newlines into <br>.
						strCurrentString = ConversionTable.escapeHTML(strCurrentString);
						if(iAction == 5)//edit or new
							strCurrentString = ConversionTable.replaceString(strCurrentString, "|||", "<br>\n");//pattern in new rows is |||						
						else{ //for fetch					
							strCurrentString = ConversionTable.replaceString(strCurrentString, " ", "&nbsp;");
							strCurrentString = ConversionTable.replaceString(strCurrentString, "\n", "<br>");	
						}							
					}
					
					vRetResult.addElement(strCurrentString);
				}
				rs.close();
				
				// An empty result returns null and leaves the error message as an earlier call set
				// it.
				if(vRetResult == null || vRetResult.size() ==0){                    
					return null;                   
                    
				}
				
				return vRetResult;
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,"CMLessonPlan", "operateOnLPMain()");                    
        	sqlE.printStackTrace();  
        	System.out.println(strSQLQuery);          	
			return null;
			}
		}		
		// An action code outside those handled above reaches here and returns an empty Vector.
		return vRetResult; 
	}//end function operateOnContents.
}
