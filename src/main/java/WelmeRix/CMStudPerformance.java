/*
 * Keeps classroom records for students: academic and non-academic achievements, assignment
 * questions and the copying of questions between assignments, assignment scores, and field-work
 * placements with the company and supervisor lists they refer to. Each public method reads the
 * logged-in user from the session attribute "userIndex" and form values from the request through
 * WebInterface. It then builds SQL text, with some values bound as parameters and others
 * concatenated, and runs it through the DBOperation the caller passes in. Most methods take an
 * action code where 0 deletes, 1 creates, 2 modifies, 3 views one and 4 views all. They return a
 * flat Vector of column values, an empty Vector for a finished write, or null on failure. On
 * failure the reason is left in the one shared message field that getErrMsg returns.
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

/**
 * Holds no data besides the last message, so callers supply the DBOperation and the request on
 * every call and read getErrMsg after a null result.
 */
public class CMStudPerformance { 
///all about academic performance in classroom
	private String strErrMsg = null;

	public CMStudPerformance(){
		strErrMsg =  null;
	}

	/**
	 * Returns the message from the most recent failure, or one left by an earlier call if the
	 * latest call succeeded or only set a warning.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * Accepts only non-empty strings made up entirely of the ASCII digits 0 to 9, so "42" passes
	 * while "", "-1", "4 2" and "4a" fail; there is no length limit. Callers run it on form
	 * indexes before concatenating them into SQL text.
	 */
	private boolean isIndexValue(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); ++i){
			char ch = strValue.charAt(i);
			if(ch < '0' || ch > '9')
				return false;
		}
		return true;
	}

/**
 * Create, modify, delete, list and view academic achievements
iaction =0 -> delete
		=1 -> create
		=2 -> modify
		=3 -> view
		=4 -> view all
**/
public Vector operateOnAcadAchievement(DBOperation dbOP, HttpServletRequest request, int iAction){
	// For view actions each achievement row adds eight entries: achievement index, student user
	// index, preload achievement index, achievement name, school-year start, the year after it,
	// semester and formatted award date. Create and modify fall through and return this Vector
	// still empty.
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	String strSQLQuery = null;
	ResultSet rs = null;

	// getSession(false) never creates a session, so a missing session or an empty userIndex is
	// treated as logged out.
	String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null || strAuthID.length() == 0) {
		strErrMsg = "User is already logged out. Please login again.";
		return null;
	}

	//check information field index
	String strInfoIndex = WI.fillTextValue("info_index");
	// This second getSession(false) cannot be null here, because a missing session already
	// returned above; the login log index is handed on to the soft delete.
	String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");


	// Delete, modify and view-one act on an existing row and need its index; create and view-all
	// run without one.
	if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
		strErrMsg = "Information reference is missing. Please try again.";
		return null;
	}

	// The index must be digits only, because it is concatenated into the update and select text
	// below rather than bound.
	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex)){
		strErrMsg = "Information reference is invalid. Please try again.";
		return null;
	}

	if(iAction == 0){

		// Soft delete: the row stays, marked is_valid 0 and is_del 1 with who changed it and when,
		// so the view query, which filters on is_valid = 1 and is_del = 0, stops listing it.
		strSQLQuery = "update CM_STUD_ACAD_ACHIEVE set is_valid = 0, is_del = 1, last_mod_by = "+strAuthID+
					  ", last_mod_date='"+WI.getTodaysDate()+"' "+
					  " where    ACAD_ACHIEVE_INDEX ="+strInfoIndex;

		// Only a negative result counts as failure, so an update that matches no row (count 0)
		// still returns an empty Vector as success.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_STUD_ACAD_ACHIEVE", true) < 0) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement()");
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();
    }


	// stud_id is the user-facing ID; mapUIDToUIndex turns it into the internal user index stored
	// in the table. For view actions an empty ID sets the message but does not stop the method,
	// and the empty value goes to getStrValue when the user filter is built.
	String strStudID = WI.fillTextValue("stud_id");
	if (strStudID.length() == 0){
		strErrMsg = " Please enter student id.";
		if(iAction == 1 || iAction == 2)
			return null;
	}else{
		strStudID = dbOP.mapUIDToUIndex(strStudID);
		// Null means no basic record matches the ID, and every remaining action stops.
		if(strStudID == null){
			strErrMsg = " Student ID has no basic information record.";
			return null;
		}
	}

	//for create and modify
	if (iAction == 1 || iAction == 2){
		// acad_index picks the preloaded achievement kind; it is bound last in the duplicate check
		// and first in the insert and update.
		String strAcadIndex = WI.fillTextValue("acad_index");
		if(strAcadIndex.length() == 0){
			strErrMsg = " Please select name of achievement";
			return null;
		}

		// Duplicate rule: among valid rows a student may hold one achievement kind once per
		// school-year start and semester; the three placeholders are bound in the order sy_from,
		// semester, achievement kind.
		strSQLQuery = " and user_index = "+strStudID+
				" and sy_from = ?"+
				" and semester = ?"+
				" and pre_acad_index = ?"+
				" and is_valid = 1";

		// Modify leaves out the row being edited, so saving it unchanged is not reported as a
		// duplicate of itself.
		if (iAction == 2)
			strSQLQuery = strSQLQuery + " and ACAD_ACHIEVE_INDEX <> "+strInfoIndex;


		// A non-null value means a matching undeleted row exists; sy_from and semester pass
		// through getInsertValueForDB with quoting turned off.
		if(dbOP.mapOneToOther("CM_STUD_ACAD_ACHIEVE", "is_del", "0", "ACAD_ACHIEVE_INDEX", strSQLQuery,
				WI.getInsertValueForDB(request.getParameter("sy_from"),false, null),
				WI.getInsertValueForDB(request.getParameter("semester"),false, null), strAcadIndex) != null){
			strErrMsg = "Cannot create duplicate entries. Please edit from list below";
			return null;
		}

		// The award date is optional: when given it is converted to SQL date format and quoted;
		// when empty, the Java null is concatenated as the text "null", so the column is written
		// as SQL NULL.
		String strDateAward = WI.fillTextValue("date_award");
		if(strDateAward.length() != 0)
			strDateAward = "'"+ConversionTable.convertTOSQLDateFormat(strDateAward)+"'";
		else
			strDateAward = null;

		try{
			// Bound values follow the placeholders in order: achievement kind, sy_from, semester;
			// changing the column order in either statement means changing the argument order too.
			if (iAction == 1){
				strSQLQuery = " insert into CM_STUD_ACAD_ACHIEVE (user_index, pre_acad_index, "+
								" sy_from, semester, date_award,encoded_by,create_date) values ("+strStudID+", ?"+
								" , ?"+
								" , ?"+
								" , "+strDateAward+","+strAuthID+",'"+WI.getTodaysDate()+"')";
			// Fewer than one affected row is turned into an SQLException, so the catch below logs
			// the statement and returns null in one place.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strAcadIndex,
					WI.getInsertValueForDB(request.getParameter("sy_from"),false, null),
					WI.getInsertValueForDB(request.getParameter("semester"),false,null)) < 1)
					throw new SQLException();
			}else{
				// Modify rewrites every editable column, including the student, and stamps
				// last_mod_by and last_mod_date instead of the creation fields.
				strSQLQuery = " update CM_STUD_ACAD_ACHIEVE set user_index = "+strStudID+
							  ", pre_acad_index = ?, sy_from = ?"+
							  ", semester = ?"+
							  ", date_award = "+strDateAward+", last_mod_by ="+strAuthID+
							  ", last_mod_date = '"+WI.getTodaysDate()+"' where ACAD_ACHIEVE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strAcadIndex,
					WI.getInsertValueForDB(request.getParameter("sy_from"),false, null),
					WI.getInsertValueForDB(request.getParameter("semester"),false, null)) < 1)
					throw new SQLException();
			}

		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}


	//to view all.. or to view detail only.
	if (iAction == 3 || iAction == 4){
	 	// The join to CM_PRELOAD_ACAD_ACH supplies the achievement name; SY_FROM + 1 gives the
	 	// ending year, so a start year Y is shown as Y and Y + 1. The inner join leaves out rows
	 	// whose kind has no preload entry.
	 	strSQLQuery = " select ACAD_ACHIEVE_INDEX, USER_INDEX, "+
	 	  " CM_STUD_ACAD_ACHIEVE.PRE_ACAD_INDEX,  PRE_ACAD_NAME ,  SY_FROM , SY_FROM + 1, SEMESTER, DATE_AWARD "+
		  "  from CM_STUD_ACAD_ACHIEVE join CM_PRELOAD_ACAD_ACH "+
		  " on (CM_STUD_ACAD_ACHIEVE.PRE_ACAD_INDEX = CM_PRELOAD_ACAD_ACH.PRE_ACAD_INDEX) "+
		  " where is_valid = 1 and is_del = 0"+WI.getStrValue(strStudID, " and user_index = ", "","")+
		  " and (? is null or sy_from= ?)";

		if(iAction == 3)
			strSQLQuery = strSQLQuery + " and ACAD_ACHIEVE_INDEX = "+strInfoIndex;

		strSQLQuery = strSQLQuery + " order by PRE_ACAD_NAME, DATE_AWARD ";

		try{
			String strSYFrom = WI.getInsertValueForDB(request.getParameter("sy_from"), false, null);
			// strSYFrom is passed twice because the year filter has two placeholders.
			rs = dbOP.executeQuery(strSQLQuery, strSYFrom, strSYFrom);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				// Single view and list use different WebInterface date formats, 1 and 6, for the
				// award date.
				if(iAction == 3)
					vRetResult.addElement(WI.formatDate(rs.getDate(8), 1));
				else
					vRetResult.addElement(WI.formatDate(rs.getDate(8), 6));
			}
			rs.close();
			// An empty result becomes null with a message, so callers tell "no rows" from a
			// database error only by the message text.
			if(vRetResult == null || vRetResult.size() == 0){
		  		strErrMsg = " No List of Student's achievement.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}
	// Create and modify arrive here with the empty Vector, as does any action code outside 0 to 4
	// once the student check passes.
	return vRetResult;
}

// copies the questions of the source assignment into the target assignment;
// the target assignment is created first when none is selected.
public boolean duplicateQuestions(DBOperation dbOP, HttpServletRequest request, String strSubSecIndex){
	// Returns true only after the final commit. The flow may create the target CM_ASSIGNMENT row,
	// point its copied_fr_index at itself, and then copy question rows from the source assignment
	// into it with one INSERT ... SELECT.
	WebInterface WI = new WebInterface(request);
	String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null || strAuthID.length() == 0) {
		strErrMsg = "User is already logged out. Please login again.";
		return false;
	}
	String strAssignName = WI.fillTextValue("assign_name");
	String strDateAssign = WI.fillTextValue("date_assign");
	String strDateSubmit = WI.fillTextValue("date_submit");
	String strMainSection= WI.fillTextValue("section_name");
	String strMainSubIndex = WI.fillTextValue("subject");
	String strSYFrom = WI.fillTextValue("sy_from");
	String strSemester = WI.fillTextValue("offering_sem");
	// When assign_name_index is given, the questions go into that existing assignment and the
	// creation block is skipped; in both paths strAssignNameIndex ends up holding the target
	// assignment index.
	String strAssignNameIndex   = WI.fillTextValue("assign_name_index");//this is optional.
	String strSrcSubjectIndex  = WI.fillTextValue("src_subject");
	String strSrcSection       = WI.fillTextValue("src_section_name");
	String strSrcAssignIndex   = WI.fillTextValue("src_copied_fr_index");
	String strSrcSubSecIndex = WI.fillTextValue("src_sub_sec_index");


	// Twelve values must be non-empty even when an existing target is chosen; strSubSecIndex is
	// the method argument and must not be null, since length() is called on it.
	if(strMainSubIndex.length() == 0 ||
 		strAssignName.length() == 0 ||
		strMainSection.length() == 0||
		strSYFrom.length() == 0 ||
		strSemester.length() == 0 ||
		strSrcSubSecIndex.length() == 0 ||
		strDateAssign.length() == 0 ||
		strDateSubmit.length() == 0 ||
		strSubSecIndex.length() == 0 ||
		strSrcSubjectIndex.length() == 0||
		strSrcSection.length() == 0 ||
		strSrcAssignIndex.length() == 0)  {
		strErrMsg = " Required fields are missing. Please check entry.";
		return false;
	}


	// Each single quote is doubled and the text wrapped in quotes, so Kid's Quiz becomes 'Kid''s
	// Quiz' and can be concatenated as an SQL string literal; the dates are converted to SQL
	// format and quoted.
	strAssignName = "'" + ConversionTable.replaceString(strAssignName, "'", "''") + "'";
	strDateAssign = "'" + ConversionTable.convertTOSQLDateFormat(strDateAssign) + "'";
	strDateSubmit = "'" + ConversionTable.convertTOSQLDateFormat(strDateSubmit) + "'";
	strSrcSection = "'" + ConversionTable.replaceString(strSrcSection, "'", "''") + "'";


	String strTemp = null;
	String strSQLQuery = null;

	if(strAssignNameIndex.length() == 0) //create the target assignment first.
	{

		// A valid, undeleted assignment with the same name in the same subject section stops the
		// copy before anything is written.
		strTemp = " and is_valid =1 and sub_sec_index = "+strSubSecIndex+" and ASSIGN_NAME = "+strAssignName;
		strTemp = dbOP.mapOneToOther("CM_ASSIGNMENT", "is_del", "0", "ASSIGN_NAME", strTemp);
		if(strTemp != null){
			// The message quotes the existing assignment name that mapOneToOther returned.
			strErrMsg = "'"+strTemp+"' already exist. Please select from list or create new";
			return false;
		}


		// Auto-commit is turned off before the first write, so the insert, the self-reference
		// update and the question copy are kept until commitOP or rollbackOP.
		dbOP.forceAutoCommitToFalse();
		// remarks goes into REFERENCE, and the three optional notes pass through
		// getInsertValueForDB with quoting on; the insert does not return the new key, which is
		// why it is looked up next.
		strSQLQuery  = " insert into CM_ASSIGNMENT( SUB_SEC_INDEX, SUB_INDEX, SY_FROM, "+
                             " SEMESTER, ASSIGN_NAME, DATE_OF_ASSIGN, DATE_OF_SUBMISSION, REFERENCE, "+
                            " INSTR_NOTE, STUD_NOTE, CREATE_DATE, ENCODED_BY) "+
                            " values ("+strSubSecIndex+","+strMainSubIndex+", "+strSYFrom+", "+strSemester+
                           ", "+strAssignName+", "+strDateAssign+", "+strDateSubmit+", "+
                     WI.getInsertValueForDB(request.getParameter("remarks"), true, null)+", "+
                     WI.getInsertValueForDB(request.getParameter("instr_note"), true, null)+", "+
                     WI.getInsertValueForDB(request.getParameter("stud_note"), true, null)+",'"+
                                 WI.getTodaysDate()+"',"+strAuthID+")";
	try{
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The new row's index is read back by matching every inserted value; for the three
			// optional notes getStrValue gives either " = value" or the " is null" fallback, so
			// blank notes still match their stored NULL.
			strAssignNameIndex = dbOP.mapOneToOther("CM_ASSIGNMENT", "IS_DEL", "0", "ASSIGNMENT_INDEX",
			" and  SUB_SEC_INDEX ="+strSubSecIndex+" and  SUB_INDEX="+strMainSubIndex+" and SY_FROM="+strSYFrom+
			" and SEMESTER="+strSemester+" and ASSIGN_NAME="+strAssignName+" and DATE_OF_ASSIGN="+strDateAssign+
			" and DATE_OF_SUBMISSION = "+strDateSubmit+" and REFERENCE "+
        WI.getStrValue(WI.getInsertValueForDB(request.getParameter("remarks"), true, null), " = ","",
		 " is null")+
			" and INSTR_NOTE "+
        WI.getStrValue(WI.getInsertValueForDB(request.getParameter("instr_note"), true, null), " = ",
		"", " is null")+
	    	" and STUD_NOTE "+WI.getStrValue(WI.getInsertValueForDB(request.getParameter("stud_note"),
		 true, null), " = ", "", " is null"));

			// No match means the new row cannot be referenced, so the insert is rolled back and
			// the method stops.
			if(strAssignNameIndex == null){
				strErrMsg = "Unable to get reference information. Please try again.";
				dbOP.rollbackOP();
				return false;
			}

			// A newly created assignment gets copied_fr_index set to its own index; question rows
			// in cm_assign_detail are tied to an assignment by that same copied_fr_index value.
			strSQLQuery = "  update CM_ASSIGNMENT set copied_fr_index="+strAssignNameIndex+
						  " where ASSIGNMENT_INDEX = "+strAssignNameIndex;
			// Fewer than one updated row rolls back the insert before the exception reaches the
			// catch.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,
				(String)request.getSession(false).getAttribute("login_log_index"), "CM_ASSIGNMENT", true) < 1){
				dbOP.rollbackOP();
				throw new SQLException();
		}

	}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "duplicateQuestions()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
	}
   }//end of if of creating.

   // Copies every undeleted question of the source, keeping order number and text and stamping
   // today as create date. NOT EXISTS skips any text already on the target and ignores is_del, so
   // a question deleted on the target still blocks its copy. Values are bound as target, source,
   // target. If the source has A, B and C and the target already has B, only A and C are inserted,
   // and repeating the copy adds nothing.
   strSQLQuery = " insert into cm_assign_detail(order_no, assign_detail_name, "+
				 " copied_fr_index, create_date) "+
				 " select ORDER_NO, ASSIGN_DETAIL_NAME, ?, '"+WI.getTodaysDate()+"'"+
				 " from  cm_assign_detail as cm_main "+
				 " where  cm_main.is_del = 0 and cm_main.copied_fr_index = ?"+
				 " and not exists (select cm_sub.copied_fr_index from cm_assign_detail as cm_sub "+
				 "  where  cm_main.ASSIGN_DETAIL_NAME= cm_sub.ASSIGN_DETAIL_NAME and  "+
				 "  cm_sub.copied_fr_index = ?) ";


		try{

			// Only a negative count fails, so copying zero questions (empty source, or every text
			// already present) is success.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,
				(String)request.getSession(false).getAttribute("login_log_index"), "CM_ASSIGNMENT", true,
				strAssignNameIndex, strSrcAssignIndex, strAssignNameIndex) < 0){
				dbOP.rollbackOP();
				throw new SQLException();
		}

	}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "duplicateQuestions()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
	}

	// Commits everything written since auto-commit was turned off.
	dbOP.commitOP();
	return true;
}

// iaction = 0 -> delete the checked scores, iaction = 1 -> record scores,
// iaction = 4 -> list of students with and without recorded scores.
public Vector operateOnAssignScore(DBOperation dbOP, HttpServletRequest request, int iAction){

	// Action 0 soft-deletes checked scores, 1 inserts one score per listed student, and 4 returns
	// a pair of lists: students with recorded scores and students still without one.
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	String strSQLQuery = null;
	// copied_fr_index holds the assignment index that scores belong to; it is bound in the score
	// insert and in both listing queries.
	String strAssignIndex = WI.fillTextValue("copied_fr_index");//this is the main assignment details index here.

	String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null || strAuthID.length() == 0) {
		strErrMsg = "You are loggedout by system. Please login again.";
		return null;
	}

	if(iAction == 0)
	{

	 // iResult2 is the number of checkbox fields the page posted; a non-numeric value makes
	 // Integer.parseInt throw NumberFormatException, which is not caught here.
	 int iMaxDelete = Integer.parseInt(WI.getStrValue(request.getParameter("iResult2"),"0"));
	 strSQLQuery = "";

	 String strInfoIndex = null;
 	 // Builds an OR chain from the checked boxes: checkbox0=7, checkbox1 blank and checkbox2=9
 	 // give "ASSIGN_SCORE_INDEX = 7 or ASSIGN_SCORE_INDEX = 9". Each value must be digits, because
 	 // it is concatenated.
 	 for(int i = 0; i < iMaxDelete; i++){
		 strInfoIndex = WI.fillTextValue("checkbox"+i);
		 if(strInfoIndex.length() > 0){
			if(!isIndexValue(strInfoIndex)){
				strErrMsg = " Invalid score reference. Please refresh page and try again.";
				return null;
			}
			if(strSQLQuery.length() == 0) {
			strSQLQuery = " ASSIGN_SCORE_INDEX = " + strInfoIndex;
			}else {
			strSQLQuery = strSQLQuery + " or ASSIGN_SCORE_INDEX = " + strInfoIndex;
			}
		 }
	 }
	 // No box checked means there is nothing to delete, so the method stops.
	 if(strSQLQuery.length() == 0){
		 strErrMsg = " Please select score to remove. Please refresh page and try again.";
		 return null;
	 }

	 // One statement soft-deletes every selected score with is_valid 0 and is_del 1 and records
	 // who changed them and when.
	 strSQLQuery = "update cm_assign_scores set is_valid = 0, is_del = 1, last_mod_by="+strAuthID+", "+
				   " last_mod_date= '"+WI.getTodaysDate()+"'  where "+strSQLQuery;
	 // Here fewer than one changed row is a failure, unlike the achievement delete, which accepts
	 // zero.
	 if (dbOP.executeUpdateWithTrans(strSQLQuery, (String)request.getSession(false).getAttribute("login_log_index"), "cm_assign_score", true) < 1) {
 	 strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in query : " + strSQLQuery;
    			ErrorLog.logError("Error in cm_assign_scores", strErrorToLog, "CMStudPerformance", "operateOnAssignScore(..)");
				System.out.println(strSQLQuery);
    	return null;
  	 }

  	 return new Vector();
	}

	Vector vListRecorded = new Vector();
	Vector vListUnrecorded = new Vector();


	String strSubIndex = WI.fillTextValue("subject");
	String strSYFrom = WI.fillTextValue("sy_from");
	String strSYTo = WI.fillTextValue("sy_to");
	String strSemester = WI.fillTextValue("offering_sem");
	String strSection = WI.fillTextValue("section_name");

	String strSubSecIndex = null;

	// Finds the non-lecture (is_lec=0) section row for subject, section name, offering years and
	// semester. The section name binds the "?" comparison value and the other four bind the filter
	// in order. If subject or section is missing the index stays null, and every remaining action
	// stops.
	if(strSubIndex.length()>0 && strSection.length()>0){

	strSubSecIndex = dbOP.mapOneToOther("E_SUB_SECTION", "section", "?", " e_sub_section.sub_sec_index", " and e_sub_section.sub_index = ?"+
																											" and e_sub_section.offering_sy_from = ?"+
																											" and e_sub_section.offering_sy_to = ?"+
																											" and e_sub_section.offering_sem=?"+
																											" and is_lec=0", strSection, strSubIndex, strSYFrom, strSYTo, strSemester);

	}

	if(strSubSecIndex == null){
		strErrMsg = " Invalid subject/section reference. Please contact admin.";
		return null;
	}

	if(iAction == 1){
	   strSQLQuery = " insert into cm_assign_scores (encoded_by, create_date"+
					 ",assignment_index,  user_index,  score ) "+
					 " values ("+strAuthID+",'"+WI.getTodaysDate()+"',?,?,?)";
	  // iResult is the number of student rows posted and must be numeric. Row i supplies uindex{i}
	  // and score{i}, and a blank score is stored as "0" through the default of
	  // getInsertValueForDB.
	  int iResult = Integer.parseInt(WI.fillTextValue("iResult"));
	  int iCtr = 0;
	  // Failed inserts are counted, not rolled back: with 30 rows and 2 failures, 28 scores stay
	  // stored and the method returns null with "2 entries not recorded".
	  for(int i =0 ; i < iResult; i++){
		  if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strAssignIndex, WI.fillTextValue("uindex"+i), WI.getInsertValueForDB(request.getParameter("score"+i), false, "0")) < 1)
		    iCtr++;
	  }

	  if (iCtr > 0){
	  	strErrMsg = iCtr + " entries not recorded";
		return null;
	  }

	  return new Vector();

	}


	if(iAction == 4) {
		// Lists confirmed, non-temporary enrollees of the section who are not marked dropped
		// (NEW_ADDED_DROPPED 2), have a valid curriculum record for the term, and have no valid
		// score for this assignment. The rows are sorted by last then middle name, and the major
		// is left-joined, so students without a major still appear.
		strSQLQuery = "select distinct id_number, fname, mname, lname, course_offered.course_code,  "+
							  " MAJOR_NAME,  stud_curriculum_hist.year_level,  user_table.user_index "+
							  " from enrl_final_cur_list "+
							  "   join e_sub_section on (e_sub_section.sub_sec_index = enrl_final_cur_list.sub_sec_index) "+
							  "   join stud_curriculum_hist on (enrl_final_cur_list.user_index = stud_curriculum_hist.user_index) "+
							  "   join user_table on (user_table.user_index = stud_curriculum_hist.user_index) "+
							  "   join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
							  "   left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+
							  "   where ENRL_FINAL_CUR_LIST.is_valid=1  and  STUD_CURRICULUM_HIST.IS_VALID = 1 "+
							  " AND  STUD_CURRICULUM_HIST.sy_from= "+strSYFrom+
							  " AND STUD_CURRICULUM_HIST.semester = "+strSemester+
							  " and ENRL_FINAL_CUR_LIST.NEW_ADDED_DROPPED <>2 and ENRL_FINAL_CUR_LIST.IS_TEMP_STUD=0 "+
							  " and ENRL_FINAL_CUR_LIST.IS_CONFIRMED=1 "+
							  " and  enrl_final_cur_list.sub_sec_index =" + strSubSecIndex +
							  " and not exists "+
							  "( select user_index from cm_assign_scores where assignment_index = ? and is_valid = 1 "+
							  " and cm_assign_scores.user_index=user_table.user_index) "+
							  " order by lname, mname ";

		try{
  	    	ResultSet rs = dbOP.executeQuery(strSQLQuery, strAssignIndex);
			int iCountListed = 0;
			int iCountUnlisted = 0;
			while(rs.next()) {
					// Seven entries per student: ID number, first, middle and last name, course
					// code with the major added by getStrValue wrapped in parentheses, year level
					// and user index.
					vListUnrecorded.addElement(rs.getString(1));
					vListUnrecorded.addElement(rs.getString(2));
					vListUnrecorded.addElement(rs.getString(3));
					vListUnrecorded.addElement(rs.getString(4));
					vListUnrecorded.addElement(rs.getString(5)+WI.getStrValue(rs.getString(6), "(", ")", ""));
					vListUnrecorded.addElement(rs.getString(7));
					vListUnrecorded.addElement(rs.getString(8));
					iCountUnlisted++;
		}
		rs.close();

		// Lists students who already have an undeleted score for the assignment, limited to the
		// term (both sy_from and sy_to) and subject. The rows carry the same seven entries plus
		// the score and its ASSIGN_SCORE_INDEX, which the checkbox delete uses.
		strSQLQuery = " select distinct id_number, fname, mname, lname, "+
				      " course_offered.course_code, MAJOR_NAME,"+
					" stud_curriculum_hist.year_level,"+
				      " user_table.user_index, score, cm_assign_scores.ASSIGN_SCORE_INDEX "+
                      " from  cm_assign_scores "+
                      " join cm_assignment on (cm_assignment.assignment_index = cm_assign_scores.assignment_index)"+
                      " join stud_curriculum_hist on (cm_assign_scores.user_index = stud_curriculum_hist.user_index) "+
                      " join user_table on (user_table.user_index = cm_assign_scores.user_index)  "+
					" join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
					" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+
					" where STUD_CURRICULUM_HIST.IS_VALID = 1  AND  STUD_CURRICULUM_HIST.sy_from= "+strSYFrom+
					" and STUD_CURRICULUM_HIST.sy_to= "+strSYTo+
					" AND STUD_CURRICULUM_HIST.semester =  "+strSemester+
	 				" and  cm_assignment.assignment_index = ?"+
	 				" and cm_assign_scores.is_del = 0 "+
	 				" and sub_index = "+strSubIndex+
	 				" order by lname, mname ";

		rs = dbOP.executeQuery(strSQLQuery, strAssignIndex);

		while(rs.next()) {
					vListRecorded.addElement(rs.getString(1));
					vListRecorded.addElement(rs.getString(2));
					vListRecorded.addElement(rs.getString(3));
					vListRecorded.addElement(rs.getString(4));
					vListRecorded.addElement(rs.getString(5)+WI.getStrValue(rs.getString(6), "(", ")", ""));
					vListRecorded.addElement(rs.getString(7));
					vListRecorded.addElement(rs.getString(8));
					vListRecorded.addElement(rs.getString(9));
					vListRecorded.addElement(rs.getString(10));
					iCountListed++;
		}
        rs.close();


				// Each list gets its row count inserted at position 0, so a list holds 1 + 9 ×
				// rows recorded or 1 + 7 × rows unrecorded; three unrecorded students give a size
				// of 22.
				vListRecorded.insertElementAt(Integer.toString(iCountListed),0);
			   	vListUnrecorded.insertElementAt(Integer.toString(iCountUnlisted),0);

			 	// Both sizes equal to 1 means both lists are empty, which is reported as an empty
			 	// class.
			 	if ((vListRecorded.size() == 1) && (vListUnrecorded.size() == 1)) {
					strErrMsg = "No list of student enrolled in the class";
				return null;
			   }else{
			   		// The result's element 0 is the recorded list and element 1 the unrecorded
			   		// one.
			   		vRetResult.addElement(vListRecorded);
			   		vRetResult.addElement(vListUnrecorded);
			   }


		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAssignScore()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
	   }
    }
	
	// Action 4 returns the two-list pair here; any code other than 0, 1 and 4 returns an empty
	// Vector.
	return vRetResult;
}

// questions of an assignment; strAssignIndex - index from CM_ASSIGNMENT
// iaction = 0 -> delete, 1 -> create, 2 -> modify, 3 -> view, 4 -> view all

public Vector operateOnAssignmentDetail(DBOperation dbOP, HttpServletRequest request, int iAction, String strAssignIndex){
	// Views add three entries per question: detail index, order number and question text, sorted
	// by order number then index. strAssignIndex is the caller's assignment index, matched against
	// CM_ASSIGN_DETAIL.copied_fr_index, and must not be null.
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	String strSQLQuery = null;
	ResultSet rs = null;

	String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null || strAuthID.length() == 0) {
		strErrMsg = "User is already logged out. Please login again.";
		return null;
	}

	// The row index is read from info_index2, not info_index.
	String strInfoIndex = WI.fillTextValue("info_index2");
	String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");


	// Delete, modify and view-one act on an existing question and need its index.
	if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
		strErrMsg = "Information reference is missing. Please try again.";
		return null;
	}

	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex)){
		strErrMsg = "Information reference is invalid. Please try again.";
		return null;
	}

	if(strAssignIndex.length() == 0){
		strErrMsg = " Assignment Information not found. Please go back and try again.";
		return null;
	}

	if(iAction == 0){
		// The question delete sets only is_del, not is_valid, and needs at least one changed row
		// to succeed.
		strSQLQuery = " update CM_ASSIGN_DETAIL set is_del = 1, last_mod_date = '"+WI.getTodaysDate()+"' "+
					  " , last_mod_by = "+strAuthID+
			  		  " where ASSIGN_DETAIL_INDEX ="+strInfoIndex;

		if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_ASSIGN_DETAIL", true) < 1) {
			strErrMsg = "Error in deleting assignment.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query CM_ASSIGN_DETAIL TABLE", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement(..)");
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();
    }

	if(strAssignIndex.length() == 0){
		strErrMsg = " Invalid information index. Please go back and try again.";
		return null;
	}

	if(iAction == 1 || iAction == 2){
		String strDetailName = WI.fillTextValue("detail_name");
		String strOrder = WI.fillTextValue("order");

		// Both the question text and its order number are required for create and modify.
		if(strDetailName.length() == 0 || strOrder.length() == 0){
			strErrMsg = " All fields are are required.";
			return null;
		}

		// Single quotes are doubled and the text wrapped in quotes, because the question text is
		// concatenated instead of bound.
		strDetailName = "'" + ConversionTable.replaceString(strDetailName, "'", "''") + "'";

		// Duplicate rule: no two undeleted questions with the same text on one assignment; modify
		// leaves out the row being edited.
		String strTemp = " and IS_DEL = 0 and ASSIGN_DETAIL_NAME = "+strDetailName+
						 " and copied_fr_index = ?";
	
		if(iAction == 2)
			strTemp = strTemp + " and ASSIGN_DETAIL_INDEX <> "+ strInfoIndex;
	
		// The only bound value is the assignment index, for the copied_fr_index placeholder.
		strTemp = dbOP.mapOneToOther("CM_ASSIGN_DETAIL", "is_del", "0", "ASSIGN_DETAIL_NAME", strTemp, strAssignIndex);
			if(strTemp != null){
				strErrMsg = "Question already exist. Please edit value from the list below";
				return null;
		}

		try{

			if (iAction == 1){
				strSQLQuery = " insert into CM_ASSIGN_DETAIL( copied_fr_index, ORDER_NO, "+
				" ASSIGN_DETAIL_NAME,  CREATE_DATE) "+
				" values (?,?,"+strDetailName+""+
				",'"+WI.getTodaysDate()+"')";

			// Create binds the assignment index and the order number and does not write a
			// login-log entry.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strAssignIndex, strOrder) < 1)
					throw new SQLException();
			}else{
				// Modify also rewrites copied_fr_index with the caller's assignment index and,
				// unlike create, passes the login log index and table name.
				strSQLQuery =" update CM_ASSIGN_DETAIL set copied_fr_index = ?"+
				", ORDER_NO=?, ASSIGN_DETAIL_NAME="+strDetailName+
				", last_mod_date='"+WI.getTodaysDate()+"'"+
				" where ASSIGN_DETAIL_INDEX = "+strInfoIndex;

				if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_ASSIGN_DETAIL", true, strAssignIndex, strOrder) < 1)
					throw new SQLException();
			}

		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		// Create and modify return at once with an empty Vector.
		return new Vector();
	}

	if(iAction == 3 || iAction == 4){
		strSQLQuery = " select ASSIGN_DETAIL_INDEX, ORDER_NO, ASSIGN_DETAIL_NAME "+
					  " from CM_ASSIGN_DETAIL where is_del = 0 and copied_fr_index = ?";

		if(iAction == 3)
			strSQLQuery = strSQLQuery + " and ASSIGN_DETAIL_INDEX = "+strInfoIndex;

		strSQLQuery = strSQLQuery + " order by order_no,ASSIGN_DETAIL_INDEX ";
		try{
			rs = dbOP.executeQuery(strSQLQuery, strAssignIndex);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			// No undeleted question for the assignment, or for the requested index, becomes null
			// with a message.
			if(vRetResult == null || vRetResult.size() == 0){
		  		strErrMsg = " No list of assignment questions";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}

		
	// Codes other than 0 to 4 return an empty Vector.
	return vRetResult;
}



//create modify, delete, list and view non-academic achievements
public Vector operateOnNonAcadAchievement(DBOperation dbOP, HttpServletRequest request, int iAction){
	// Views add seven entries per row: achievement index, user index, preload non-academic index,
	// achievement name, organization index, organization name and formatted award date.
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	String strSQLQuery = null;
	ResultSet rs = null;

	String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null || strAuthID.length() == 0) {
		strErrMsg = "User is already logged out. Please login again.";
		return null;
	}

	//check information field index
	String strInfoIndex = WI.fillTextValue("info_index");
	String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");


	// Delete, modify and view-one need an existing row index; create and view-all do not.
	if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
		strErrMsg = "Information reference is missing. Please try again.";
		return null;
	}

	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex)){
		strErrMsg = "Information reference is invalid. Please try again.";
		return null;
	}

	if(iAction == 0){

		// Soft delete with is_valid 0 and is_del 1; the view query filters both flags, so the row
		// disappears from lists.
		strSQLQuery = "update CM_STUD_NON_ACAD_ACHIEVE set is_valid = 0, is_del = 1, last_mod_by = "+strAuthID+
					  ", last_mod_date='"+WI.getTodaysDate()+"' "+
					  " where    NA_ACHIEVE_INDEX ="+strInfoIndex;

		// Only a negative result fails, so a delete matching no row still returns an empty Vector.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "CM_STUD_NON_ACAD_ACHIEVE", true) < 0) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnNonAcadAchievement()");
			System.out.println(strSQLQuery);
			return null;
		}

		return new Vector();

    }


	// A LoggedInStudIndex request attribute, when present, replaces the form ID and is used
	// directly as the internal index without mapUIDToUIndex. Otherwise stud_id is required for
	// every action here, unlike the academic version, where views may omit it.
	String strStudID = WI.fillTextValue("stud_id");
	if(request.getAttribute("LoggedInStudIndex") != null){
		strStudID = (String)request.getAttribute("LoggedInStudIndex");
	}else{
		if (strStudID.length() == 0){
			strErrMsg = " Please enter student id.";
			return null;
		}else{
			strStudID = dbOP.mapUIDToUIndex(strStudID);
			if(strStudID == null){
				strErrMsg = " Student ID has no basic information record.";
				return null;
			}
		}
	}

	//for create and modify
	if (iAction == 1 || iAction == 2){
		String strNonAcadIndex = WI.fillTextValue("PRE_NON_ACAD_INDEX");
		String strOrgIndex = WI.fillTextValue("pre_org_index");
		String strDateAward = WI.fillTextValue("date_award");
		// The award date is required here and is converted to SQL format and quoted.
		if(strDateAward.length() == 0){
			strErrMsg = " Date of awarding required";
			return null;
		}
		strDateAward = "'"+ConversionTable.convertTOSQLDateFormat(strDateAward)+"'";

		if(strNonAcadIndex.length() == 0){
			strErrMsg = " Please select name of achievement";
			return null;
		}
		if(strOrgIndex.length() == 0){
			strErrMsg = " Please select organization";
			return null;
		}

		// Duplicate rule: among valid, undeleted rows one student cannot repeat the same
		// achievement kind from the same organization on the same award date; another date is
		// allowed.
		strSQLQuery = "select * from CM_STUD_NON_ACAD_ACHIEVE where is_del=0 and user_index = "+strStudID+
				" and PRE_NON_ACAD_INDEX = ? and PRE_ORG_INDEX = ?"+
				" and date_award = "+strDateAward+
				" and is_valid = 1";

		// Modify leaves out the row being edited from the duplicate test.
		if (iAction == 2)
			strSQLQuery = strSQLQuery + " and NA_ACHIEVE_INDEX <> "+strInfoIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery, strNonAcadIndex, strOrgIndex);
	
		// Any returned row counts as a duplicate; the result set is closed on both branches before
		// going on.
		if(rs.next())
		{
			rs.close();
			strErrMsg = "Can't create duplicate entry.";
			return null;
		}
 		rs.close();


			if (iAction == 1){
				strSQLQuery = " insert into CM_STUD_NON_ACAD_ACHIEVE (user_index, PRE_NON_ACAD_INDEX, "+
				 " PRE_ORG_INDEX, date_award , encoded_by, create_date) values ("+strStudID+", ?"+
				" , ? , "+strDateAward+","+strAuthID+",'"+WI.getTodaysDate()+"')";
			// Create binds the achievement kind and organization in that order; student, date and
			// author are concatenated.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strNonAcadIndex, strOrgIndex) < 1)
					throw new SQLException();
			}else{
				// Modify rewrites student, kind, organization and date and stamps last_mod_by and
				// last_mod_date.
				strSQLQuery = " update CM_STUD_NON_ACAD_ACHIEVE set user_index = "+strStudID+
							  ", PRE_NON_ACAD_INDEX = ?, PRE_ORG_INDEX = ?"+
							   ", date_award = "+strDateAward+
							  ", last_mod_by ="+strAuthID+
							  ", last_mod_date = '"+WI.getTodaysDate()+"' where NA_ACHIEVE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strNonAcadIndex, strOrgIndex) < 1)
					throw new SQLException();
			}

		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnNonAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}


	//to view all.. or to view detail only.
	if (iAction == 3 || iAction == 4){

	 // Inner joins to the achievement and organization preload tables supply the names, so a row
	 // whose kind or organization has no preload entry is not listed.
	 strSQLQuery = " select NA_ACHIEVE_INDEX, USER_INDEX, "+
		  " CM_STUD_NON_ACAD_ACHIEVE.PRE_NON_ACAD_INDEX,  PRE_NON_ACAD_NAME , "+
		  " CM_STUD_NON_ACAD_ACHIEVE.PRE_ORG_INDEX, PRE_ORG_NAME, DATE_AWARD "+
		  " from CM_STUD_NON_ACAD_ACHIEVE join CM_PRELOAD_NON_ACAD_ACH "+
		  " on (CM_STUD_NON_ACAD_ACHIEVE.PRE_NON_ACAD_INDEX = CM_PRELOAD_NON_ACAD_ACH.PRE_NON_ACAD_INDEX) "+
		  " join CM_PRELOAD_ORG on (CM_STUD_NON_ACAD_ACHIEVE.PRE_ORG_INDEX = CM_PRELOAD_ORG.PRE_ORG_INDEX) "+
		  " where is_valid = 1 and is_del = 0"+WI.getStrValue(strStudID, " and user_index = ", "","");

		if(iAction == 3)
			strSQLQuery = strSQLQuery + " and NA_ACHIEVE_INDEX = "+strInfoIndex;

		strSQLQuery = strSQLQuery + " order by PRE_NON_ACAD_NAME, DATE_AWARD ";

		try{
			// Nothing is bound; the student and row filters are concatenated.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				if(iAction == 3)
					vRetResult.addElement(WI.formatDate(rs.getDate(7), 1));
				else
					vRetResult.addElement(WI.formatDate(rs.getDate(7), 6));
			}
			rs.close();
			// An empty result becomes null with a message.
			if(vRetResult == null || vRetResult.size() == 0){
		  		strErrMsg = "Achievement information not found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMStudPerformance", "operateOnNonAcadAchievement()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}
	return vRetResult;
}

/**
 * Action codes: 0 deletes a placement, 3 views one, 4 views a section's placements together with
 * students who have none, 5 views one student's placements in a section, and any other code
 * creates (1) or modifies. Listing rows carry thirteen entries: placement index, ID number,
 * formatted name, company name, company index, supervisor index, supervisor name, position, start
 * date, end date, work profile, performance and student index.
 */
public Vector operateOnFieldWork(DBOperation dbOP,HttpServletRequest request,int iAction)
{
	// Only a null userIndex counts as logged out here; an empty string passes.
	String strAuthID      = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}
	String strSQLQuery    = null;
	ResultSet rs          = null;
	WebInterface WI = new WebInterface(request);
	Vector vRetResult = new Vector();
	// The index is checked for digits because delete, modify and view-one concatenate it.
	String strInfoIndex   = WI.fillTextValue("info_index");
	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex))
	{
		strErrMsg = "Reference index is invalid.";
		return null;
	}

	if(iAction == 0)
	{
		if(strInfoIndex.length() == 0)
		{
			strErrMsg = "Reference index is missing.";
			return null;
		}
		// A physical delete, not a soft one; only a -1 result is treated as failure.
		strSQLQuery = "delete from CM_STUD_FIELDWORK WHERE FIELDWORK_INDEX = "+strInfoIndex;
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			strErrMsg = "Error in removing information.";
			return null;
		}
		return new Vector();
	}

	// The "section" field carries the sub-section index; every action except delete needs it.
	String strSubSecIndex = WI.fillTextValue("section");
	if(strSubSecIndex.length() == 0)
	{
		strErrMsg = "Please select subject/section.";
		return null;
	}

	// stud_index is the internal user index, required for create and modify and bound for action
	// 5.
	String strStudIndex = WI.fillTextValue("stud_index");

	// Every code except 3, 4 and 5 lands here: 1 inserts, and any other value takes the modify
	// branch.
	if(iAction != 3 && iAction != 4 && iAction != 5)//create,edit
	{
		String strSubIndex  = WI.fillTextValue("subject");
		String strSYFrom    = WI.fillTextValue("sy_from");
		String strSemester  = WI.fillTextValue("offering_sem");
		String strCompanyI  = WI.fillTextValue("company_index");
		String strSVisorI   = WI.fillTextValue("supervisor");
		String strStartDate = WI.fillTextValue("start_date");
		String strEndDate   = WI.fillTextValue("end_date");
		String strWorkProfile=WI.fillTextValue("work_profile");
		// Student, subject, semester, company, supervisor, both dates and the work profile are
		// required; sy_from has no check of its own.
		if(strStudIndex.length() == 0)
		{
			strErrMsg = "Student information not found.";
			return null;
		}
		if(strSubIndex.length() == 0)
		{
			strErrMsg = "Subject information not found.";
			return null;
		}
		if(strSemester.length() == 0)
		{
			strErrMsg = "Semester information is missing.";
			return null;
		}
		if(strCompanyI.length() == 0 || strSVisorI.length() == 0)
		{
			strErrMsg = "Must have company and supervisor information.";
			return null;
		}
		if(strStartDate.length() == 0 || strEndDate.length() == 0)
		{
			strErrMsg = "Must enter start and end date.";
			return null;
		}
		if(strWorkProfile.length() == 0)
		{
			strErrMsg = "Must enter work profile information.";
			return null;
		}
		String[] astrValues = null;
		try
		{
			// One placement per student, subject, school-year start and semester, whatever the
			// section; modify leaves out the edited row.
			strSQLQuery = "select FIELDWORK_INDEX from CM_STUD_FIELDWORK where "+
						  "STUD_INDEX=?"+
						  " and SUB_INDEX=?"+
						  " and SY_FROM=?"+
						  " and SEMESTER=?";
			if(iAction == 2)
				strSQLQuery += " and FIELDWORK_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery, strStudIndex, strSubIndex, strSYFrom, strSemester);
			if(rs.next()){
				strErrMsg = " Can't create duplicate entry.";
				rs.close();
				return null;
			}
	 		rs.close();
			if(iAction == 1)//create
			{
				// The seven placeholders take student, subject, section, sy_from, semester,
				// company and supervisor in that order; the dates are converted and quoted, and
				// profile and performance pass through getInsertValueForDB with quoting on.
				strSQLQuery = "insert into CM_STUD_FIELDWORK "+
							  "(STUD_INDEX,SUB_INDEX,SUB_SEC_INDEX,SY_FROM,SEMESTER,"+
							  "COMPANY_INDEX,SUPERVISOR_INDEX,START_DATE,END_DATE,WORK_PROFILE,"+
							  "PERFORMANCE,ENCODED_BY,CREATE_DATE) values ("+
							  "?,?,?,?,?,"+
							  "?,?,'"+
							  ConversionTable.convertTOSQLDateFormat(strStartDate)+"','"+
							  ConversionTable.convertTOSQLDateFormat(strEndDate)+"',"+
							  WI.getInsertValueForDB(strWorkProfile,true,null)+","+
							  WI.getInsertValueForDB(WI.fillTextValue("performance"),true,null)+","+
							  strAuthID+",'"+WI.getTodaysDate()+"')";
				astrValues = new String[] {strStudIndex, strSubIndex, strSubSecIndex, strSYFrom, strSemester, strCompanyI, strSVisorI};
		   	}
		   	else//modify
			{
				// Modify changes only company, supervisor, dates, profile and performance;
				// student, subject, section and term stay as stored.
				strSQLQuery = "update CM_STUD_FIELDWORK set "+
							  "COMPANY_INDEX=?"+
							  ",SUPERVISOR_INDEX=?"+
							  ",START_DATE='"+ConversionTable.convertTOSQLDateFormat(strStartDate)+
							   "',END_DATE='"+ConversionTable.convertTOSQLDateFormat(strEndDate)+
							  "',WORK_PROFILE="+WI.getInsertValueForDB(strWorkProfile,true,null)+
							  ",PERFORMANCE="+WI.getInsertValueForDB(WI.fillTextValue("performance"),true,null)+
							  " where FIELDWORK_INDEX="+strInfoIndex;
				astrValues = new String[] {strCompanyI, strSVisorI};
			}
			// Only -1 counts as failure, so a modify that matches no row still returns the empty
			// Vector.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, astrValues) == -1) {
				throw new SQLException();
			}
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
	   		sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	   		return null;
		}
		return vRetResult;		
	}

	// Inner joins to the company, supervisor and user tables supply names, so a placement is
	// listed only when all three exist.
	strSQLQuery = "select FIELDWORK_INDEX,id_number, fname, mname, lname, COMPANY_NAME,"+
				  "CM_STUD_FIELDWORK.COMPANY_INDEX,CM_STUD_FIELDWORK.SUPERVISOR_INDEX,"+
				  "CM_STUD_COMPANY_SVISOR.name,CM_STUD_COMPANY_SVISOR.position,"+
				  "START_DATE,END_DATE,WORK_PROFILE,PERFORMANCE,stud_index from CM_STUD_FIELDWORK "+
				  "join CM_STUD_COMPANY_LIST on (CM_STUD_COMPANY_LIST.company_index=CM_STUD_FIELDWORK.company_index) "+
				  "join CM_STUD_COMPANY_SVISOR on (CM_STUD_FIELDWORK.SUPERVISOR_INDEX = CM_STUD_COMPANY_SVISOR.SUPERVISOR_INDEX) "+
				  "join user_table on (user_Table.user_index = stud_index)";
	// View-one filters on the digit-checked index and binds nothing; view-per-student binds
	// student then section; every other code binds the section only.
	if(iAction == 3)//view one
		strSQLQuery += " where FIELDWORK_INDEX = "+strInfoIndex;
	else if(iAction == 5)//view per student
		strSQLQuery += " where stud_index = ? and SUB_SEC_INDEX = ?";
	else// view all
		strSQLQuery += " where SUB_SEC_INDEX = ?";
	strSQLQuery += " order by lname,fname";
	try
	{
		// The array passed must match the number of placeholders in the branch chosen above.
		rs = dbOP.executeQuery(strSQLQuery, iAction == 3 ? new String[0] :
			iAction == 5 ? new String[] {strStudIndex, strSubSecIndex} : new String[] {strSubSecIndex});
		while(rs.next())
		{
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			// First, middle and last name are combined by WebInterface.formatName with format 4.
			vRetResult.addElement(WebInterface.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
			vRetResult.addElement(rs.getString(6));
			vRetResult.addElement(rs.getString(7));
			vRetResult.addElement(rs.getString(8));
			vRetResult.addElement(rs.getString(9));
			vRetResult.addElement(rs.getString(10));
			// Start and end dates come back as MM/DD/YYYY text through convertMMDDYYYY.
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(12)));
			vRetResult.addElement(rs.getString(13));
			vRetResult.addElement(rs.getString(14));
			vRetResult.addElement(rs.getString(15));
		}
		rs.close();
		if(iAction == 4)//view all that has no record in CM_STUD_FIELDWORK
		{
			Vector vTemp = new Vector();
			// Lists confirmed, non-temporary, not-dropped enrollees of the section who have no
			// placement in it; the section index is bound to all three placeholders. Each student
			// adds three entries: user index, ID number and formatted name.
			strSQLQuery = " select distinct user_table.user_index, id_number, fname, mname, lname from enrl_final_cur_list "+
						  "  join user_table on (user_table.user_index = enrl_final_cur_list.user_index) "+
						  "  where ENRL_FINAL_CUR_LIST.is_valid=1  and ENRL_FINAL_CUR_LIST.NEW_ADDED_DROPPED <>2 "+
						  "and ENRL_FINAL_CUR_LIST.IS_TEMP_STUD=0  and ENRL_FINAL_CUR_LIST.IS_CONFIRMED=1"+
						  " and  enrl_final_cur_list.sub_sec_index = ?" +
						  " and not exists (select * from CM_STUD_FIELDWORK where STUD_INDEX=enrl_final_cur_list.user_index "+
						  " and  CM_STUD_FIELDWORK.sub_sec_index= ?" +
						  ") and enrl_final_cur_list.sub_sec_index= ?"+
						  " order by lname, mname ";
			rs = dbOP.executeQuery(strSQLQuery, strSubSecIndex, strSubSecIndex, strSubSecIndex);
			while(rs.next())
			{
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(rs.getString(2));
				vTemp.addElement(WebInterface.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
			}
			rs.close();
			// Action 4 fails only when both placed and unplaced lists are empty.
			if(vTemp.size() == 0 && vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				return null;
			}
			// For action 4, element 0 is a Vector of unplaced students followed by the flat
			// placement rows; 2 placements and 5 unplaced students give 27 elements, the first
			// holding 15 strings.
			vRetResult.insertElementAt(vTemp,0);				
		}
		// After action 4 the size is at least 1, so this test only stops views 3 and 5 that found
		// nothing.
		if(vRetResult.size() == 0)
		{
			strErrMsg = "No result found.";
			return null;
		}
		return vRetResult;
	}
	catch(SQLException sqlE)
	{
		sqlE.printStackTrace();
		strErrMsg = "Error in SQL Query.";
		System.out.println(strSQLQuery);
		return null;
	}
}

/**
 * Lists the placements of the logged-in user as STUD_INDEX: ten entries each, namely subject code,
 * subject name, sy_from, semester, supervisor name, company name, start and end dates as
 * MM/DD/YYYY, work profile and performance. Rows are sorted by school year and then by sem_order
 * from semester_sequence.
 */
public Vector getFieldWorkPerStudent(DBOperation dbOP,HttpServletRequest request)
{
	String strSQLQuery    = null;
	ResultSet rs          = null;
	Vector vRetResult = new Vector();

	// The session userIndex is concatenated into the query as the student filter; a missing value
	// stops the method first.
	String strUserIndex = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strUserIndex == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}

	strSQLQuery = "select sub_code, sub_name, sy_from, semester, CM_STUD_COMPANY_SVISOR.name,"+
				  " COMPANY_NAME,START_DATE,END_DATE,WORK_PROFILE,PERFORMANCE"+
				  " from CM_STUD_FIELDWORK"+
				  " join CM_STUD_COMPANY_LIST on (CM_STUD_COMPANY_LIST.company_index = CM_STUD_FIELDWORK.company_index)"+
				  " join CM_STUD_COMPANY_SVISOR on (CM_STUD_COMPANY_SVISOR.SUPERVISOR_INDEX = CM_STUD_FIELDWORK.SUPERVISOR_INDEX)"+
				  " join subject on (subject.sub_index = CM_STUD_FIELDWORK.sub_index)"+
				  " join semester_sequence on (semester_val = CM_STUD_FIELDWORK.semester)"+
				  " where STUD_INDEX = "+strUserIndex+
				  " order by sy_from, sem_order";
	try
	{
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next())
		{
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
			vRetResult.addElement(rs.getString(6));
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));
			vRetResult.addElement(rs.getString(9));
			vRetResult.addElement(rs.getString(10));
		}
		rs.close();
		if(vRetResult.size() == 0)
		{
			strErrMsg = "No OJT / field work information found.";
			return null;
		}
		return vRetResult;
	}
	catch(SQLException sqlE)
	{
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		return null;
	}
}

/**
 * Action 0 removes or deactivates a company, 3 and 4 list valid companies with index, name,
 * address and contact person, and any other code creates (1) or modifies. Names, addresses and
 * contact persons go into SQL after getInsertValueForDB with quoting on.
 */
public Vector operateOnCompanyList(DBOperation dbOP,HttpServletRequest request,int iAction)
{
	String strAuthID      = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}
	String strSQLQuery    = null;
	ResultSet rs          = null;
	WebInterface WI = new WebInterface(request);
	Vector vRetResult = new Vector();
	String strInfoIndex   = WI.fillTextValue("info_index");
	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex))
	{
		strErrMsg = "Reference index is invalid.";
		return null;
	}

	// Delete needs a digit-checked company index.
	if(iAction == 0)
	{
		if(strInfoIndex.length() == 0)
		{
			strErrMsg = "Reference index is missing.";
			return null;
		}
		try
		{
			// A company with any supervisor is only marked invalid; one with no supervisor is
			// deleted only when no placement uses it. A company with no supervisors but one
			// placement ends up with is_valid 0.
			boolean bolDelete = false;
			strSQLQuery = "select SUPERVISOR_INDEX from CM_STUD_COMPANY_SVISOR where company_index="+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next())
			{
				rs.close();
				strSQLQuery = "select FIELDWORK_INDEX from CM_STUD_FIELDWORK where company_index="+strInfoIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(!rs.next())
					bolDelete = true;
			}
			// Closes whichever result set was opened last: the supervisor query when it found
			// rows, otherwise the placement query.
			rs.close();
			
			if(bolDelete)// delete record
				strSQLQuery = "delete from CM_STUD_COMPANY_LIST where company_index="+strInfoIndex;
			else// inactive record
				strSQLQuery = "update CM_STUD_COMPANY_LIST set is_valid = 0 where company_index="+strInfoIndex;
			// Only -1 counts as failure, so an index matching no company still returns an empty
			// Vector.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	}

	if(iAction == 3 || iAction == 4)// view one or view all
	{
		// Only valid companies are listed, sorted by name; view-one adds the concatenated company
		// index.
		strSQLQuery = "select COMPANY_INDEX,COMPANY_NAME,ADDRESS,CONTACT_PERSON from CM_STUD_COMPANY_LIST where is_valid=1";
		if(iAction == 3)
			strSQLQuery += " and COMPANY_INDEX = "+strInfoIndex;
		strSQLQuery += " order by company_name";
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();
			if(vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
	}
	else
	{
		// Name, address and contact person are all required for create and modify.
		String strCompanyName = WI.fillTextValue("company_name");
		String strAddress     = WI.fillTextValue("address");
		String strConPerson   = WI.fillTextValue("con_person");
		if(strCompanyName.length() == 0 || strAddress.length() == 0 || strConPerson.length() == 0)
		{
			strErrMsg = "Must enter all information.";
			return null;
		}
		strCompanyName = WI.getInsertValueForDB(strCompanyName,true,null);
		strAddress     = WI.getInsertValueForDB(strAddress,true,null);
		strConPerson   = WI.getInsertValueForDB(strConPerson,true,null);

		//check if duplicate
		try
		{
			// The name check includes inactive companies: an active match asks the user to edit
			// it, and an inactive match is reported but not reactivated here. Modify leaves out
			// the row being edited.
			strSQLQuery = "select is_valid from CM_STUD_COMPANY_LIST where company_name="+strCompanyName;
			if(iAction == 2)
				strSQLQuery += " and COMPANY_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				if(rs.getInt(1) == 1)
					strErrMsg = "Company exists. Please edit information.";
				else
					strErrMsg = "Company information is in-active. Please edit information.";
				rs.close();
				return null;
			}
			rs.close();
			// Code 1 inserts; every other code in this branch updates the row named by info_index,
			// leaving is_valid unchanged.
			if(iAction == 1)//create
				strSQLQuery = "insert into CM_STUD_COMPANY_LIST(COMPANY_NAME,ADDRESS,CONTACT_PERSON) values ("+
							  strCompanyName+","+strAddress+","+strConPerson+")";
			else//modify
				strSQLQuery = "update CM_STUD_COMPANY_LIST set COMPANY_NAME = "+strCompanyName+",ADDRESS="+strAddress+
							  ",CONTACT_PERSON="+strConPerson+" where COMPANY_INDEX = "+strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
}

/**
 * Every action works inside one company, so company_index is required even for delete. Views list
 * the company's valid supervisors with index, name, position and department, sorted by name.
 */
public Vector operateOnSupervisor(DBOperation dbOP,HttpServletRequest request,int iAction)
{
	String strAuthID      = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}
	String strSQLQuery    = null;
	ResultSet rs          = null;
	WebInterface WI = new WebInterface(request);
	Vector vRetResult = new Vector();
	String strCompanyIndex = WI.fillTextValue("company_index");
	if(strCompanyIndex.length() == 0)
	{
		strErrMsg = "Please select a company before updating supervisor list.";
		return null;
	}
	
	String strInfoIndex = WI.fillTextValue("info_index");
	if(strInfoIndex.length() > 0 && !isIndexValue(strInfoIndex))
	{
		strErrMsg = "Reference index is invalid.";
		return null;
	}
	if(iAction == 0)
	{
		if(strInfoIndex.length() == 0)
		{
			strErrMsg = "Reference index is missing.";
			return null;
		}
		try
		{
			// A supervisor named on any placement is only marked invalid; one with no placement is
			// deleted.
			boolean bolDelete = false;
			strSQLQuery = "select FIELDWORK_INDEX from CM_STUD_FIELDWORK where SUPERVISOR_INDEX="+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next())
				bolDelete = true;
			rs.close();
			
			if(bolDelete)// delete record
				strSQLQuery = "delete from CM_STUD_COMPANY_SVISOR where SUPERVISOR_INDEX="+strInfoIndex;
			else// inactive record
				strSQLQuery = "update CM_STUD_COMPANY_SVISOR set is_valid = 0 where SUPERVISOR_INDEX="+strInfoIndex;
			// Only -1 counts as failure for either the delete or the deactivation.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	}
	if(iAction == 3 || iAction == 4)// view one or view all
	{
		// company_index is bound; view-one also concatenates the digit-checked supervisor index.
		strSQLQuery = "select SUPERVISOR_INDEX,NAME,POSITION,DEPARTMENT from CM_STUD_COMPANY_SVISOR "+
					  "where is_valid=1 and company_index=?";
		if(iAction == 3)
			strSQLQuery += " and SUPERVISOR_INDEX = "+strInfoIndex;
		strSQLQuery += " order by NAME";
		try
		{
			rs = dbOP.executeQuery(strSQLQuery, strCompanyIndex);
			while(rs.next())
			{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();
			if(vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
	}
	else
	{
		String strSVisorName = WI.fillTextValue("name");
		String strSVisorPos  = WI.fillTextValue("position");
		String strSVisorDept = WI.fillTextValue("department");
		// The supervisor name is required; position and department may be blank and pass through
		// getInsertValueForDB with quoting on.
		if(strSVisorName.length() == 0)
		{
			strErrMsg = "Please enter supervisor name.";
			return null;
		}
		try
		{
			strSVisorName     = WI.getInsertValueForDB(strSVisorName,true,null);
			// The name check covers every supervisor of the company, active or not; modify leaves
			// out the row being edited.
			strSQLQuery = "select is_valid, SUPERVISOR_INDEX from CM_STUD_COMPANY_SVISOR "+
						  "where company_index = ? and name="+strSVisorName;
			if(iAction == 2)
				strSQLQuery += " and SUPERVISOR_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery, strCompanyIndex);
			if(rs.next())
			{
				// An active match is refused. An inactive match turns the call into a modify. On
				// create, the inactive row's index is taken, so the write reactivates that row
				// with the new position and department instead of inserting a new one. On modify,
				// the edited row stays the target, so it takes the same name as the inactive one.
				if(rs.getInt(1) != 0)
				{
					rs.close();
					strErrMsg = "Can't create duplicate entry.";
					return null;
				}
				else{// inactive, so modify it and make it active again
					if(iAction == 1)
						strInfoIndex = rs.getString(2);
					iAction = 2;
				}
			}
			rs.close();
			if(iAction == 1)//create
				strSQLQuery = "insert into CM_STUD_COMPANY_SVISOR (COMPANY_INDEX,NAME,POSITION,DEPARTMENT) values ("+
							  "?,"+strSVisorName+
							  ","+WI.getInsertValueForDB(strSVisorPos,true,null)+","+
							  WI.getInsertValueForDB(strSVisorDept,true,null)+")";
			else//modify
				strSQLQuery = "update CM_STUD_COMPANY_SVISOR set is_valid = 1, NAME="+strSVisorName+
							  ",POSITION="+WI.getInsertValueForDB(strSVisorPos,true,null)+
							  ",DEPARTMENT="+WI.getInsertValueForDB(strSVisorDept,true,null)+
							  " where SUPERVISOR_INDEX="+strInfoIndex;
			// Only create binds the company index; the update binds nothing, so a reactivated or
			// edited row keeps its company.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false,
					iAction == 1 ? new String[] {strCompanyIndex} : new String[0]) == -1)
				throw new SQLException();
			// Create and modify return the still-empty Vector.
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
	}
}
}
