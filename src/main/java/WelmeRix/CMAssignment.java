/*
 * Keeps course assignments in the database: assignment rows in CM_ASSIGNMENT, their question lines
 * in CM_ASSIGN_DETAIL, per-student scores in CM_ASSIGN_SCORES, and the student's view of all
 * three. Each public method reads form fields through WebInterface, resolves the session user,
 * builds SQL text and runs it through the caller's DBOperation. Write paths return an empty
 * Vector, and read paths return rows flattened into a Vector. On failure a method returns null (or
 * false), and the reason is left in strErrMsg for getErrMsg. Assignments that share one
 * copied_fr_index form a copy group: the head row points to itself and copies point to the head.
 * Question lines hang on that group index, not on a single assignment. Multi-step writes turn
 * auto-commit off and then commit or roll back through dbOP.
 */
package WelmeRix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * One instance carries the last failure message across calls. Callers check a null or false return
 * first and then read getErrMsg.
 */
public class CMAssignment {
	/**
	 * Set just before a method returns null or false. No successful call resets it, so it may
	 * still hold an older message after a later success.
	 */
	private String strErrMsg = null;
	public CMAssignment(){
		strErrMsg = null;
	}
	
	public String getErrMsg(){
		return strErrMsg;
	}
	
	/**
	 * Accepts any text that BigDecimal can parse, so "12", "-3" and "1.5E2" pass while null, ""
	 * and "12a" fail. It guards values that are later pasted unquoted into SQL.
	 */
	private boolean isNumeric(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		try{
			new java.math.BigDecimal(strValue);
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
	/** 
	 * Add, Edit, Delete, View Info Assignment
	 * Parent key : strSubSecIndex
	 */
	public Vector operateOnAssignment(DBOperation dbOP, HttpServletRequest req, int iAction,
		String strSubSecIndex){
		
		// Passes bolPrepToEdit as false, so action 3 selects every row of the copy group named by
		// info_index instead of the single row.
		return operateOnAssignment(dbOP, req, iAction, strSubSecIndex, false);
	}
	/**
	 * Action codes as handled here: 0 soft-deletes, 1 adds, 2 updates, 3 reads for editing and 4
	 * lists the section's assignments for the term. Any other code passes the checks and returns
	 * an empty Vector. Read actions return 12 values per assignment.
	 */
	public Vector operateOnAssignment(DBOperation dbOP, HttpServletRequest req, int iAction,
		String strSubSecIndex, boolean bolPrepToEdit){
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
	
		// The session's userId is mapped to a user index that is stamped into last_mod_by and
		// encoded_by. When there is no session or no mapped index, the call stops before any SQL
		// runs.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null || strAuthID.length() == 0){
			strErrMsg = "User is already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// The login log index is handed to executeUpdateWithTrans for updates and deletes. Plain
		// inserts in this class pass null there instead.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index") ;
		//delete, update and prepare-to-edit need the info index.
		if((iAction == 0 || 
			iAction == 2 ||
			iAction == 3) && 
			!isNumeric(strInfoIndex)){
			
			strErrMsg = "Information reference is missing. Please try again.";
			return null;
		}
		
		
		
		// The delete runs in three steps: refuse if valid scores exist, hand group headship to
		// another copy if this row is a head, then mark the row invalid and deleted. All of this
		// happens in one transaction.
		if(iAction == 0){ //delete: is_valid = 0, is_del =1
			//If score is already encoded prevent user from updating info.
			strSQLQuery = dbOP.mapOneToOther("CM_ASSIGN_SCORES","IS_DEL","0","ASSIGNMENT_INDEX",
						" and is_valid = 1 and assignment_index= "+strInfoIndex);
			if(strSQLQuery != null){
				strErrMsg = " Score already encoded for the assignment selected";
				return null;
			}
			
			//check if this assignment is the original of its copies.
			strSQLQuery = dbOP.mapOneToOther("CM_ASSIGNMENT","IS_DEL","0","ASSIGNMENT_INDEX",
				" and is_valid =1 and assignment_index = "+strInfoIndex+" and copied_fr_index = "+strInfoIndex);
			
			// Auto-commit is switched off before any write, so the reparenting updates and the
			// final soft delete commit or roll back together.
			dbOP.forceAutoCommitToFalse();
			if(strSQLQuery != null){//i am a parent for other child.. i have to pass the authority.
				// Looks for any other valid copy that still points at this head. It becomes the
				// new head, and which copy is chosen depends on the row mapOneToOther returns.
				strSQLQuery = dbOP.mapOneToOther("CM_ASSIGNMENT","IS_DEL","0","ASSIGNMENT_INDEX",
				" and is_valid = 1 and assignment_index <> "+strInfoIndex+" and copied_fr_index = "+strInfoIndex);
				if(strSQLQuery != null){//I have children.
					String strTemp = strSQLQuery;//new parent index
					
					// Example: head 10 has copies 11 and 12, and 11 is picked. Every valid row
					// with copied_fr_index 10, including row 10 itself, is set to 11. The question
					// lines at 10 then move to 11, so they stay reachable after 10 is deleted.
					strSQLQuery = "update cm_assignment set copied_fr_index ="+strTemp+
						" where copied_fr_index = "+strInfoIndex+" and is_valid = 1 and "+
						" is_del = 0";
					
					try{
						// At least the head row itself must change, so fewer than one updated row
						// is treated as a failure.
						if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGNMENT",true) < 1)
							throw new SQLException();
							
						strSQLQuery = "update cm_assign_detail set copied_fr_index = "+strTemp+
							" where copied_fr_index = "+strInfoIndex+" and is_del = 0 ";
							
						// A group may have no question lines, so zero updated rows is accepted and
						// only -1 counts as a failure.
						if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGNMENT",true) == -1){
							dbOP.rollbackOP();
							throw new SQLException();
						}
					}catch(SQLException sqlE){
						dbOP.rollbackOP();
						strErrMsg = "Error in deleting assignment.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in select query CM_ASSIGNMENT TABLE",strErrorToLog,
  						"CMAssignment","operateOnAssignment(..)");
						System.out.println(strSQLQuery);
						return null;
					}
				}
			}
			
			
			// The row is kept but flagged is_valid 0 and is_del 1, stamped with today's date and
			// the acting user.
			strSQLQuery = " update CM_ASSIGNMENT set is_valid = 0, is_del = 1, last_mod_date = '"+
					WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+" where ASSIGNMENT_INDEX ="+
					strInfoIndex;
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGNMENT",true) < 1){
				strErrMsg = "Error in deleting assignment.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query CM_ASSIGNMENT TABLE",strErrorToLog,
  						"CMAssignment","operateOnAssignment(..)");
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				return null;
			}
		
			// The commit comes only after every step succeeded. The empty Vector tells the caller
			// the delete worked.
			dbOP.commitOP();
			return new Vector();
		}
		
		// Term fields are required by every remaining action, reads included, and not only by add
		// and edit.
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSemester = WI.fillTextValue("offering_sem");
		
		if(strSubSecIndex == null || strSubSecIndex.length() == 0 || !isNumeric(strSubSecIndex)){
			strErrMsg = " Please select subject and section";
			return null;
		}
		else if(!isNumeric(strSYFrom) || !isNumeric(strSemester)){
			strErrMsg = " Please set School Year and Semester";
			return null;
		}
		
		if(iAction == 1 || iAction == 2){//add or update
			String strSubIndex = WI.fillTextValue("subject");
			String strAssignName = WI.fillTextValue("assign_name");
			String strDateAssign = WI.fillTextValue("date_assign");
			String strDateSubmit = WI.fillTextValue("date_submit");
			String strMaxScore = WI.fillTextValue("max_score");
			
			if(strSubIndex.length() == 0 || strAssignName.length() == 0 || 
				strSYFrom.length() == 0 || strSemester.length() == 0 || 
				strDateAssign.length() == 0 || strDateSubmit.length() == 0 ||
				strSubSecIndex.length() == 0){
				
				strErrMsg = " Required fields are missing. Please check entry.";
				return null;
			}
			
			// max_score may be left blank, and it is then stored as 0 through getStrValue. A
			// filled value must be numeric.
			if(!isNumeric(strSubIndex) || (strMaxScore.length() > 0 && !isNumeric(strMaxScore))){
				strErrMsg = " Invalid subject or maximum score. Please check entry.";
				return null;
			}
			// Single quotes are doubled and the name is wrapped in quotes so it can be pasted as a
			// SQL string literal. The quoted form is reused by the duplicate check and by the
			// lookup after the insert.
			strAssignName = "'"+ConversionTable.replaceString(strAssignName,"'","''")+"'";
			// ConversionTable turns the form dates into SQL date text, which is then quoted for
			// direct use in INSERT or UPDATE.
			strDateAssign ="'"+ ConversionTable.convertTOSQLDateFormat(strDateAssign)+"'";
			strDateSubmit = "'"+ConversionTable.convertTOSQLDateFormat(strDateSubmit)+"'";
			
			//check for duplicate.
			String strTemp = " and is_valid =1 and sub_sec_index = "+strSubSecIndex+
							" and ASSIGN_NAME = "+strAssignName;
			if(iAction == 2)
				strTemp += " and ASSIGNMENT_INDEX <> "+strInfoIndex;
			
			strTemp = dbOP.mapOneToOther("CM_ASSIGNMENT","is_del","0","ASSIGN_NAME",strTemp);
			if(strTemp != null){
				strErrMsg = strTemp+" already exist. Please edit value from the list below";
				return null;
			}
			
			//check if user check the catch- make it a copy of. must be not in my sub_sec index.
			String strCopiedFrIndex = "";
			// show_drop set to "1" means the form offered a copy source. A numeric copied_fr_index
			// then makes a newly added row join that group rather than head its own.
			if(WI.fillTextValue("show_drop").compareTo("1") == 0){
				strCopiedFrIndex = WI.fillTextValue("copied_fr_index");
				if(strCopiedFrIndex.length() > 0){
					if(!isNumeric(strCopiedFrIndex)){
						strErrMsg = " Invalid assignment reference. Please try again.";
						return null;
					}
					//check if i have the clas selected.
					strTemp = dbOP.mapOneToOther("CM_ASSIGNMENT","IS_DEL","0","ASSIGN_NAME"," and "+
						"copied_fr_index ="+strCopiedFrIndex+" and is_valid = 1 and sub_sec_index= "+
						strSubSecIndex);
					if(strTemp != null){
						strErrMsg = strTemp+" is already a copy of one of the listed assignments below.";
						return null;
					}
				}
			}
			
			
			try{
				if(iAction == 1){
					// The insert, the lookup of the new index and the group update below share one
					// transaction.
					dbOP.forceAutoCommitToFalse();
					String strMaxAssignIndex = null;
					// The current maximum index is read before the insert so the new row can be
					// found afterwards among indexes above it. An empty table gives null, which
					// becomes 0. Example: with a maximum of 57, the lookup searches
					// assignment_index > 57.
					strSQLQuery = "select max(ASSIGNMENT_INDEX) from cm_assignment";
					rs = dbOP.executeQuery(strSQLQuery);
					rs.next();
					strMaxAssignIndex = rs.getString(1);
					rs.close();
					if(strMaxAssignIndex == null){strMaxAssignIndex = "0";}
					
					
					strSQLQuery = " insert into CM_ASSIGNMENT( SUB_SEC_INDEX, SUB_INDEX, SY_FROM, "+
									" SEMESTER,  ASSIGN_NAME, DATE_OF_ASSIGN, DATE_OF_SUBMISSION, REFERENCE, "+
                                   " INSTR_NOTE, STUD_NOTE, CREATE_DATE, ENCODED_BY,max_score) "+
								   " values ("+strSubSecIndex+","+strSubIndex+","+strSYFrom+", "+strSemester+", "+
								   strAssignName+", "+strDateAssign+", "+strDateSubmit+", "+
								   WI.getInsertValueForDB(req.getParameter("remarks"),true,null)+", "+
								   WI.getInsertValueForDB(req.getParameter("instr_note"),true,null)+", "+
								   WI.getInsertValueForDB(req.getParameter("stud_note"),true,null)+
								   ",'"+WI.getTodaysDate()+"',"+strAuthID+", "+WI.getStrValue(strMaxScore,"0")+")";
								   
					// The insert is run without a login log index. Only the later group update
					// passes one.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
						throw new SQLException();
					}
					
					//get the assignment index of the record just inserted.
					String strAssignIndex = dbOP.mapOneToOther("CM_ASSIGNMENT","IS_DEL","0","ASSIGNMENT_INDEX",
						" and (copied_fr_index is null or copied_fr_index=0) and assignment_index > "+strMaxAssignIndex+
						" and  SUB_SEC_INDEX ="+strSubSecIndex+
						" and  SUB_INDEX="+strSubIndex+
						" and SY_FROM="+strSYFrom+
						" and SEMESTER="+strSemester+
						" and ASSIGN_NAME="+strAssignName+
						" and REFERENCE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("remarks"),true,null)," = ","",
							" is null")+
						" and INSTR_NOTE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("instr_note"),true,null)," = ","",
                                 " is null")+
						" and STUD_NOTE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("stud_note"),true,null)," = ","",
                                    " is null"));
					
					// Without a copy source the new row heads its own group, with copied_fr_index
					// equal to its own index.
					if(strCopiedFrIndex.length() == 0) 
						strCopiedFrIndex = strAssignIndex;
					// If the new index cannot be found, the rollback also undoes the insert above,
					// so no row is left without a group.
					if(strAssignIndex == null || strAssignIndex.length() == 0 || 
						strCopiedFrIndex.length() == 0){
						
						strErrMsg = "Unable to get reference information. Please try again.";
						dbOP.rollbackOP();
						return null;
					}
					
					
                    				// Writing the group index is the last step before commit. A
                    				// failure here rolls the whole add back.
                    				strSQLQuery = " update CM_ASSIGNMENT set copied_fr_index="+strCopiedFrIndex+
							" where ASSIGNMENT_INDEX = "+strAssignIndex;
                    				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGNMENT",true) < 1){
							dbOP.rollbackOP();
							throw new SQLException();
						}
                                	dbOP.commitOP();
					
				}
				else{//strInfoIndex would contain the info_index.
					// An edit overwrites every editable column from the form. Blank notes are
					// written with WI's empty value and a blank max_score becomes 0.
					strSQLQuery = " update CM_ASSIGNMENT set SUB_SEC_INDEX ="+strSubSecIndex+
								", SUB_INDEX="+strSubIndex+", SY_FROM="+strSYFrom+
								", SEMESTER="+strSemester+", ASSIGN_NAME="+strAssignName+", "+
								" DATE_OF_ASSIGN="+strDateAssign+", DATE_OF_SUBMISSION = "+strDateSubmit+", "+
								" REFERENCE = "+WI.getInsertValueForDB(req.getParameter("remarks"),true,null)+", "+
								" INSTR_NOTE = "+WI.getInsertValueForDB(req.getParameter("instr_note"),true,null)+", "+
								" STUD_NOTE = "+WI.getInsertValueForDB(req.getParameter("stud_note"),true,null)+
								", last_mod_date='"+WI.getTodaysDate()+"', last_mod_by="+strAuthID +
								", max_score="+WI.getStrValue(strMaxScore,"0")+
								" where ASSIGNMENT_INDEX = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGNMENT",true) < 1){
						throw new SQLException();
					}
				
				}
			}
			catch(SQLException sqlE){
				// A failure in either add or edit ends here, rolls back what dbOP has pending and
				// reports a connection error.
				dbOP.rollbackOP();
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","operateOnAssignment()");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		else if(iAction == 3 || iAction == 4){//prepare to edit or view
				// Each row yields 12 values: index, subject index, name, two dates formatted by WI
				// style 1, reference, instructor note, student note, copied_fr_index, section
				// index, max score, and a count of non-deleted question lines. The count is taken
				// by group index, so every copy in a group reports the same count.
				strSQLQuery = " select ASSIGNMENT_INDEX, SUB_INDEX, ASSIGN_NAME, "+
						" DATE_OF_ASSIGN, DATE_OF_SUBMISSION, REFERENCE, "+
						" INSTR_NOTE, STUD_NOTE, copied_fr_index, cm_assignment.SUB_SEC_INDEX,max_Score, (select count(*) from cm_assign_detail where is_del = 0 and copied_fr_index=cm_assignment.copied_fr_index)  "+ 
						" from CM_ASSIGNMENT where CM_ASSIGNMENT.is_del = 0 and sub_sec_index = "+strSubSecIndex+ " and "+
						" sy_from = "+strSYFrom+" and semester ="+strSemester;
						
				// Action 3 with bolPrepToEdit selects the one row equal to info_index. Without it,
				// action 3 selects the section's rows whose group is info_index. Action 4 adds no
				// filter and lists the whole section for the term.
				if(iAction == 3){
					if(bolPrepToEdit)
						strSQLQuery += " and assignment_index = "+strInfoIndex;
                    				else
						strSQLQuery += " and copied_fr_index = "+strInfoIndex;
                    		}	
				// Rows are sorted by submission date and then name, and callers step through the
				// Vector 12 values at a time.
				strSQLQuery += " order by date_of_submission, assign_name";
				
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(WI.formatDate(rs.getDate(4),1));
						vRetResult.addElement(WI.formatDate(rs.getDate(5),1));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9)); //important when editing.
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11)); //iMax score
						vRetResult.addElement(WI.getStrValue(rs.getString(12),"0"));//iCount for detail
					}
					rs.close();
					
					// An empty read is reported as null with a message. An empty Vector is
					// therefore only ever the success signal of a write.
					if(vRetResult == null || vRetResult.size() == 0){
						strErrMsg = " No record of subject assignment";
						return null;
					}
					
				}
				catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","operateOnAssignment()");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		}
		
		return vRetResult;
	}//end operateOnAssignment
	
	
	/**
	 * Manages question lines of one copy group. strAssignIndex is the group index that detail rows
	 * store in copied_fr_index, and info_index2 names one detail row. Codes: 0 deletes, 1 adds, 2
	 * updates, 3 reads one row and 4 lists the group. Reads give 3 values per row: index, order
	 * number and text.
	 */
	public Vector operateOnAssignmentDetail(DBOperation dbOP, HttpServletRequest req, int iAction,String strAssignIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
	
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null || strAuthID.length() == 0){
			strErrMsg = "User is already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		// This method reads its row reference from info_index2, not info_index, so an assignment
		// reference and a question reference can be posted together.
		String strInfoIndex = WI.fillTextValue("info_index2");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index") ;
		//delete, update and prepare-to-edit need the info index.
		if((iAction == 0 || 
			iAction == 2 ||
			iAction == 3) && 
			!isNumeric(strInfoIndex)){
			
			strErrMsg = "Information reference is missing. Please try again.";
			return null;
		}
		
		// The group index is checked for every action, including delete, where the SQL does not
		// use it.
		if(!isNumeric(strAssignIndex)){
			strErrMsg = " Assignment Information not found. Please go back and try again.";
			return null;
		}
		
		// The question is deleted by a single flag update with no transaction around it. Other
		// copies lose the question too, because they share it through the group index.
		if(iAction == 0){ //delete: is_del =1
			strSQLQuery = " update CM_ASSIGN_DETAIL set is_del = 1, last_mod_date = '"+
					WI.getTodaysDate()+"' , last_mod_by = "+strAuthID+" where ASSIGN_DETAIL_INDEX ="+
					strInfoIndex;
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGN_DETAIL",true) < 1){
				strErrMsg = "Error in deleting assignment.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query CM_ASSIGN_DETAIL TABLE",strErrorToLog,
  						"CMAssignment","operateOnAssignmentDetails(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		if(strAssignIndex.length() == 0){
			strErrMsg = " Invalid information index. Please go back and try again.";
			return null;
		}
		
		if(iAction == 1 || iAction == 2){//add or update
			String strDetailName = WI.fillTextValue("detail_name");
			String strOrder = WI.fillTextValue("order");
			
			// Both fields are required, and the order must be numeric because it is stored as
			// ORDER_NO and drives the sort in reads.
			if(strDetailName.length() == 0 || strOrder.length() == 0){
				strErrMsg = " All fields are are required.";
				return null;	
			}
			
			if(!isNumeric(strOrder)){
				strErrMsg = " Invalid order number.";
				return null;
			}
			// The question text is quoted for SQL the same way as assignment names, with single
			// quotes doubled.
			strDetailName ="'"+ConversionTable.replaceString(strDetailName,"'","''")+"'";
			
			//check for duplicate.
			String strTemp = " and IS_DEL = 0 and ASSIGN_DETAIL_NAME = "+strDetailName+
							" and copied_fr_index = "+strAssignIndex;
			if(iAction == 2)
				strTemp += " and ASSIGN_DETAIL_INDEX <> "+strInfoIndex;
			
			strTemp= dbOP.mapOneToOther("CM_ASSIGN_DETAIL","is_del","0","ASSIGN_DETAIL_NAME",strTemp);
			if(strTemp != null){
				strErrMsg = "Question already exist. Please edit value from the list below";
				return null;
			}
			
			try{
				if(iAction == 1){
					// The insert is keyed by the group index, so every assignment copy in that
					// group sees the new question.
					strSQLQuery = " insert into CM_ASSIGN_DETAIL( copied_fr_index, ORDER_NO, ASSIGN_DETAIL_NAME, "+
								   " CREATE_DATE) "+
								   " values ("+strAssignIndex+","+strOrder+","+strDetailName+",'"+
								   WI.getTodaysDate()+"')";
								   
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
						throw new SQLException();
					}
				}
				else{//strInfoIndex would contain the info_index.
					// An update also rewrites copied_fr_index, so it places the row in the group
					// passed as strAssignIndex.
					strSQLQuery = " update CM_ASSIGN_DETAIL set copied_fr_index ="+strAssignIndex+
							", ORDER_NO="+strOrder+", ASSIGN_DETAIL_NAME="+strDetailName+
							", last_mod_date='"+WI.getTodaysDate()+"' where ASSIGN_DETAIL_INDEX = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"CM_ASSIGN_DETAIL",true) < 1){
						throw new SQLException();
					}
				
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","operateOnAssignmentDetails()");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		else if(iAction == 3 || iAction == 4){//prepare to edit or view
				// Action 3 narrows the list to the one detail row. Action 4 lists all non-deleted
				// questions of the group.
				strSQLQuery = " select ASSIGN_DETAIL_INDEX, ORDER_NO, ASSIGN_DETAIL_NAME "+
							" from CM_ASSIGN_DETAIL where is_del = 0 and "+
							" copied_fr_index = "+strAssignIndex;
				if(iAction == 3)
					strSQLQuery += " and ASSIGN_DETAIL_INDEX = "+strInfoIndex;
				// Rows are sorted by order number, with ties falling back to the detail index.
				strSQLQuery += " order by order_no,ASSIGN_DETAIL_INDEX ";
				
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
					}
					rs.close();
					
					// An empty read returns null with a message, matching the assignment methods.
					if(vRetResult == null || vRetResult.size() == 0){
						strErrMsg = " No list of assignment questions";
						return null;
					}
					
				}
				catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","operateOnAssignmentDetails()");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		}
		
		return vRetResult; 
	}//end operateOnAssignmentDetails
	
	
	/**
	 * Copies the question lines of source group src_copied_fr_index into a target assignment in
	 * section strSubSecIndex. When assign_name_index is blank, it first creates that assignment as
	 * the head of its own group. Otherwise it reuses the given index. Returns true after the
	 * commit.
	 */
	public boolean duplicateQuestions(DBOperation dbOP, HttpServletRequest req, String strSubSecIndex){
		WebInterface WI = new WebInterface(req);
	
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null || strAuthID.length() == 0){
			strErrMsg = "User is already logged out. Please login again.";
			return false;
		}
		
		String strAssignName = WI.fillTextValue("assign_name");
		String strDateAssign = WI.fillTextValue("date_assign");
		String strDateSubmit = WI.fillTextValue("date_submit");
		String strMainSection = WI.fillTextValue("section_name");
		String strMainSubIndex = WI.fillTextValue("subject");
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSemester = WI.fillTextValue("offering_sem");
		
		String strAssignNameIndex = WI.fillTextValue("assign_name_index");
		String strSrcSubjectIndex = WI.fillTextValue("src_subject");
		String strSrcSection = WI.fillTextValue("src_section_name");
		String strSrcAssignIndex = WI.fillTextValue("src_copied_fr_index");
		String strSrcSubSecIndex = WI.fillTextValue("src_sub_sec_index");
		
		// The source subject, section and section index are required here, although only
		// src_copied_fr_index takes part in the SQL below.
		if(strMainSubIndex.length() == 0 || strAssignName.length() == 0 || 
				strMainSection.length() == 0 || strSYFrom.length() == 0 || 
				strSemester.length() == 0 ||  strSrcSubSecIndex.length() == 0||
				strDateAssign.length() == 0 || strDateSubmit.length() == 0 ||
				strSubSecIndex.length() == 0 || strSrcSubjectIndex.length() == 0||
				strSrcSection.length() == 0 || strSrcAssignIndex.length() == 0){
				
			strErrMsg = " Required fields are missing. Please check entry.";
			return false;
		}
		
		// Only values that go into SQL unquoted are checked as numbers. The target index is
		// optional and checked only when given.
		if(!isNumeric(strMainSubIndex) || !isNumeric(strSYFrom) || !isNumeric(strSemester) ||
			!isNumeric(strSubSecIndex) || !isNumeric(strSrcAssignIndex) ||
			(strAssignNameIndex.length() > 0 && !isNumeric(strAssignNameIndex))){
			strErrMsg = " Invalid reference information. Please check entry.";
			return false;
		}
		// Name, dates and source section are quoted for SQL in the same way as in
		// operateOnAssignment.
		strAssignName ="'"+ConversionTable.replaceString(strAssignName,"'","''")+"'";
		strDateAssign ="'"+ ConversionTable.convertTOSQLDateFormat(strDateAssign)+"'";
		strDateSubmit = "'"+ConversionTable.convertTOSQLDateFormat(strDateSubmit)+"'";
		strSrcSection = "'"+ConversionTable.replaceString(strSrcSection,"'","''")+"'";
		
		
		String strTemp = null;
		String strSQLQuery = null;
		//add in cm_assignment -- then get index add all assign detail under it.
		//if assign name is not null (this may exist if prev add failed) -- dont add assignment.
		
		if(strAssignNameIndex.length() == 0){
			//check for duplicate.
			strTemp = " and is_valid =1 and sub_sec_index = "+strSubSecIndex+
							" and ASSIGN_NAME = "+strAssignName;
			
			// The duplicate check applies only when a new target is created: a valid assignment of
			// that name already in the section stops the copy.
			strTemp = dbOP.mapOneToOther("CM_ASSIGNMENT","is_del","0","ASSIGN_NAME",strTemp);
			if(strTemp != null){
				strErrMsg = "'"+strTemp+"' already exist. Please select from list or create new";
				return false;
			}
			// The transaction is opened only on the path that creates the assignment. When an
			// existing index is reused, the copy insert below runs in whatever commit mode dbOP
			// already has.
			dbOP.forceAutoCommitToFalse();
			strSQLQuery = " insert into CM_ASSIGNMENT( SUB_SEC_INDEX, SUB_INDEX, SY_FROM, "+
								" SEMESTER,  ASSIGN_NAME, DATE_OF_ASSIGN, DATE_OF_SUBMISSION, REFERENCE, "+
                                " INSTR_NOTE, STUD_NOTE, CREATE_DATE, ENCODED_BY) "+
								" values ("+strSubSecIndex+","+strMainSubIndex+","+strSYFrom+", "+strSemester+", "+
								 strAssignName+", "+strDateAssign+", "+strDateSubmit+", "+
								 WI.getInsertValueForDB(req.getParameter("remarks"),true,null)+", "+
								 WI.getInsertValueForDB(req.getParameter("instr_note"),true,null)+", "+
								 WI.getInsertValueForDB(req.getParameter("stud_note"),true,null)+
								 ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
								   
			try{			
					// Only a negative result counts as a failure here. No max_score column is
					// written, so the new assignment gets whatever default the table gives it.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
						throw new SQLException();
					}
					
					//get the assignment index of the record just inserted.
					strAssignNameIndex = dbOP.mapOneToOther("CM_ASSIGNMENT","IS_DEL","0","ASSIGNMENT_INDEX"," and "+
							" SUB_SEC_INDEX ="+strSubSecIndex+
							" and  SUB_INDEX="+strMainSubIndex+
							" and SY_FROM="+strSYFrom+
							" and SEMESTER="+strSemester+
							" and ASSIGN_NAME="+strAssignName+
							" and DATE_OF_ASSIGN="+strDateAssign+
							" and DATE_OF_SUBMISSION = "+strDateSubmit+
							" and REFERENCE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("remarks"),true,null),
								" = ","",
								" is null")+
							" and INSTR_NOTE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("instr_note"),true,null),
								" = ","",
                                " is null")+
							" and STUD_NOTE "+WI.getStrValue(WI.getInsertValueForDB(req.getParameter("stud_note"),true,null),
								" = ","",
                                " is null"));
					
					if(strAssignNameIndex == null){
						strErrMsg = "Unable to get reference information. Please try again.";
						dbOP.rollbackOP();
						return false;
					}
					
					// The new assignment heads its own group, so the copied question lines below
					// are stored under its own index.
					strSQLQuery = " update CM_ASSIGNMENT set copied_fr_index="+strAssignNameIndex+
							" where ASSIGNMENT_INDEX = "+strAssignNameIndex;
                    if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)req.getSession(false).getAttribute("login_log_index"),
											"CM_ASSIGNMENT",true) < 1){
						dbOP.rollbackOP();
						throw new SQLException();
					}
					
				}
				catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","duplicateQuestions()");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return false;
				}
		}
		
		//copy assignment details.
		strSQLQuery = " insert into cm_assign_detail(order_no, assign_detail_name,  copied_fr_index, create_date) "+
					" select ORDER_NO, ASSIGN_DETAIL_NAME, "+strAssignNameIndex+", '"+WI.getTodaysDate()+"'"+
					" from  cm_assign_detail as cm_main "+
					" where  cm_main.is_del = 0 and cm_main.copied_fr_index = "+strSrcAssignIndex+
					" and not exists (select cm_sub.copied_fr_index from cm_assign_detail as cm_sub "+
 					" where  cm_main.ASSIGN_DETAIL_NAME= cm_sub.ASSIGN_DETAIL_NAME and  "+
 					" cm_sub.copied_fr_index = "+strAssignNameIndex+") ";
 		try{
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)req.getSession(false).getAttribute("login_log_index"),
								"CM_ASSIGNMENT",true) < 0){
				dbOP.rollbackOP();
				throw new SQLException();
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","duplicateQuestions()");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
		// The commit covers the new assignment, its group update and the copied questions.
		dbOP.commitOP();
		return true;
	}
	
	//all the info are needed here.
	public Vector operateOnAssignScore(DBOperation dbOP, HttpServletRequest req, int iAction){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		String strAssignIndex = WI.fillTextValue("copied_fr_index");
	
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null || strAuthID.length() == 0){
			strErrMsg = "You are loggedout by system. Please login again.";
			return null;
		}

		if(iAction == 0){//delete
			//get all checked. 
			int iMaxDelete = Integer.parseInt(WI.getStrValue(req.getParameter("iResult2"),"0"));
			strSQLQuery = "";
			String strInfoIndex = null;
			
			// Builds an OR list from the checked boxes. For example, checkbox0=15 and checkbox2=18
			// give "ASSIGN_SCORE_INDEX = 15 or ASSIGN_SCORE_INDEX = 18". Unchecked boxes arrive
			// empty and are skipped, while one non-numeric value aborts the whole delete.
			for(int i=0; i< iMaxDelete; i++){
				strInfoIndex = WI.fillTextValue("checkbox"+i);
				if(strInfoIndex.length() > 0){
					if(!isNumeric(strInfoIndex)){
						strErrMsg = " Invalid score reference. Please refresh page and try again.";
						return null;
					}
					if(strSQLQuery.length() == 0)
						strSQLQuery = " ASSIGN_SCORE_INDEX = "+strInfoIndex;
					else 
						strSQLQuery += " or ASSIGN_SCORE_INDEX = "+strInfoIndex;		
				}
			}
			if(strSQLQuery.length() == 0){
				strErrMsg = " Please select score to remove. Please refresh page and try again.";
				return null;
			}
			
			//now delete.
			strSQLQuery = "update cm_assign_scores set is_valid = 0, is_del = 1, last_mod_by="+strAuthID +
			", last_mod_date= '"+WI.getTodaysDate()+"'  where "+strSQLQuery;

			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)req.getSession(false).getAttribute("login_log_index"),
				"cm_assign_score",true) < 1){
				
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in query : "+strSQLQuery;
				ErrorLog.logError("Error in cm_assign_scores",strErrorToLog,
								"CMAssignment","operateOnAssignScore(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();	
		}//end of delete.
			
			
				
			Vector vListRecorded = new Vector();
			Vector vListUnrecorded = new Vector();
			ResultSet rs = null;
			String strSubIndex = WI.fillTextValue("subject");
			String strSYFrom = WI.fillTextValue("sy_from");
			String strSYTo = WI.fillTextValue("sy_to");
			String strSemester = WI.fillTextValue("offering_sem");
			String strSection = WI.fillTextValue("section_name");
			String strSubSecIndex = null;
			// The section index is resolved from subject, section name and the full term (sy_from,
			// sy_to and semester), among valid rows with is_lec 0. If any numeric check fails, it
			// stays null and the call ends.
			if(isNumeric(strSubIndex) && strSection.length() > 0 && isNumeric(strSYFrom) &&
				isNumeric(strSYTo) && isNumeric(strSemester)){
				strSubSecIndex = dbOP.mapOneToOther("E_SUB_SECTION","section","'"+
					ConversionTable.replaceString(WI.fillTextValue("section_name"),"'","''")+"'"," e_sub_section.sub_sec_index", " and "+
					" e_sub_section.sub_index = "+strSubIndex+" and e_sub_section.offering_sy_from = "+strSYFrom+ 
					" and e_sub_section.offering_sy_to = "+strSYTo+" and e_sub_section.offering_sem="+strSemester+
					" and is_lec=0 and is_valid = 1");
			}
			if(strSubSecIndex == null){
				strErrMsg = " Invalid subject/section reference. Please contact admin.";
				return null;
			}
			// The assignment index is only needed by add and list, since delete works from score
			// indexes.
			if((iAction == 1 || iAction == 4) && !isNumeric(strAssignIndex)){
				strErrMsg = " Invalid assignment reference. Please try again.";
				return null;
			}
			
			if(iAction == 1){ //add scores
			
				// Shared INSERT prefix, to which each student's user index and score are appended
				// to form one statement per student.
				strSQLQuery = " insert into cm_assign_scores (encoded_by, create_date,"+
				"assignment_index,  user_index,  score ) values ("+
						strAuthID+",'"+WI.getTodaysDate()+"',"+strAssignIndex+",";
				String strUserIndex = null;
				int iCtr = 0;
				// iResult gives the number of student rows, each posted as uindexN and scoreN, and
				// a blank score takes the default "0". Rows with a non-numeric user or score are
				// counted as failures and skipped. Each insert is its own statement, so rows
				// already written stay recorded. The error then reports the count, for example "2
				// entries not recorded".
				int iResult = Integer.parseInt(WI.fillTextValue("iResult"));
				for(int i=0; i< iResult; i++){
					strUserIndex = WI.fillTextValue("uindex"+i);
					if(!isNumeric(strUserIndex) ||
						!isNumeric(WI.getInsertValueForDB(req.getParameter("score"+i),false,"0"))){
						++iCtr;
						continue;
					}
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery+strUserIndex+","+
						WI.getInsertValueForDB(req.getParameter("score"+i),false,"0")+")",null,null,false) < 1)
						++iCtr;
				}
				if(iCtr > 0){
					strErrMsg = iCtr+" entries not recorded";
					return null;
				}
				return new Vector();
			}
			if(iAction == 4){//list recorded and unrecorded scores
				// Unrecorded students are those confirmed, non-temporary and valid in this section
				// for the term, with NEW_ADDED_DROPPED not 2, who have no valid score for this
				// assignment. Each yields 7 values.
				strSQLQuery = " select distinct id_number, fname, mname, lname, "+
								" course_offered.course_code,  MAJOR_NAME,  stud_curriculum_hist.year_level, "+
								" user_table.user_index  from enrl_final_cur_list  "+
				" join e_sub_section on (e_sub_section.sub_sec_index = enrl_final_cur_list.sub_sec_index) "+
				" join stud_curriculum_hist on (enrl_final_cur_list.user_index = stud_curriculum_hist.user_index) "+
				" join user_table on (user_table.user_index = stud_curriculum_hist.user_index)  "+
				" join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index)  "+
				" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index)  where ENRL_FINAL_CUR_LIST.is_valid=1  and  "+
				" STUD_CURRICULUM_HIST.IS_VALID = 1  AND  STUD_CURRICULUM_HIST.sy_from= "+strSYFrom+
				" AND STUD_CURRICULUM_HIST.semester = "+strSemester+
				" and ENRL_FINAL_CUR_LIST.NEW_ADDED_DROPPED <>2 and ENRL_FINAL_CUR_LIST.IS_TEMP_STUD=0 "+
				" and ENRL_FINAL_CUR_LIST.IS_CONFIRMED=1 and  enrl_final_cur_list.sub_sec_index ="+strSubSecIndex+ 
				" and not exists "+
				"( select user_index from cm_assign_scores where assignment_index ="+strAssignIndex+
				" and is_valid = 1 and cm_assign_scores.user_index=user_table.user_index) "+
				" order by lname, mname ";
				
			
				
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					int iCountListed  = 0;
					int iCountUnlisted = 0;
					
					while(rs.next()){
						vListUnrecorded.addElement(rs.getString(1));//idnumber
						vListUnrecorded.addElement(rs.getString(2));//fname
						vListUnrecorded.addElement(rs.getString(3));//mname
						vListUnrecorded.addElement(rs.getString(4));//lname
						vListUnrecorded.addElement(rs.getString(5)+
							WI.getStrValue(rs.getString(6),"(",")",""));//course+mjaor
						vListUnrecorded.addElement(rs.getString(7));//year level
						vListUnrecorded.addElement(rs.getString(8));//user_index
						
						
						++iCountUnlisted;
					}
					rs.close();
					
					//process list recorded.
					strSQLQuery = " select distinct id_number, fname, mname, lname, "+ 
						" course_offered.course_code, MAJOR_NAME, stud_curriculum_hist.year_level,  "+
						" user_table.user_index, score, cm_assign_scores.ASSIGN_SCORE_INDEX "+ 
						" from  cm_assign_scores  join cm_assignment on (cm_assignment.assignment_index = "+
						" cm_assign_scores.assignment_index) join stud_curriculum_hist on "+
						" (cm_assign_scores.user_index = stud_curriculum_hist.user_index)  "+
						" join user_table on (user_table.user_index = cm_assign_scores.user_index)  "+
						" join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index)  "+
						" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index)  where "+ 
						" STUD_CURRICULUM_HIST.IS_VALID = 1  AND  "+
						" STUD_CURRICULUM_HIST.sy_from= "+strSYFrom+" and STUD_CURRICULUM_HIST.sy_to= "+strSYTo+
						"  AND STUD_CURRICULUM_HIST.semester =  "+strSemester+" and  cm_assignment.assignment_index = "+strAssignIndex+
						" and cm_assign_scores.is_del = 0  and sub_index = "+strSubIndex+" order by lname, mname ";						
								
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vListRecorded.addElement(rs.getString(1));//idnumber
						vListRecorded.addElement(rs.getString(2));//fname
						vListRecorded.addElement(rs.getString(3));//mname
						vListRecorded.addElement(rs.getString(4));//lname
						vListRecorded.addElement(rs.getString(5)+
							WI.getStrValue(rs.getString(6),"(",")",""));//course+mjaor
						vListRecorded.addElement(rs.getString(7));//year level
						vListRecorded.addElement(rs.getString(8));//user_index
						vListRecorded.addElement(rs.getString(9));//score
						vListRecorded.addElement(rs.getString(10));//assign score index 
						
						++iCountListed;
					}
					rs.close();
					
				
					// Each list gets its row count at position 0, so rows start at index 1. For
					// example, 3 recorded students give 1 + 3×9 = 28 elements.
					vListRecorded.insertElementAt(Integer.toString(iCountListed),0);
					vListUnrecorded.insertElementAt(Integer.toString(iCountUnlisted),0);
					
					// A size of 1 in both lists means only the counts are present and no student
					// was found either way.
					if(vListRecorded.size() == 1 && vListUnrecorded.size() == 1){
						strErrMsg = "No list of student enrolled in the class";
						return null;
					}
					// The result holds exactly two elements: the recorded list first and the
					// unrecorded list second.
					vRetResult.addElement(vListRecorded);
					vRetResult.addElement(vListUnrecorded);
				}
				catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery",strErrorToLog,"CMAssignment","operateOnAssignScore()");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
			}
		
		return vRetResult; 
	}//end method operateOnAssignScore
	
	/**
	 * Lists the other members of copy group strCopyFrIndex as section, subject code, assignment
	 * name and a flag, 4 values per row. The caller's own assignment, strAssignmentIndex, is
	 * skipped, and that argument must not be null because equals is called on it.
	 */
	public Vector getListOfSharedAssignment(DBOperation dbOP, String strCopyFrIndex, String strAssignmentIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		boolean bolRemovedSelf = false;
		
		if(!isNumeric(strCopyFrIndex)){
			strErrMsg = "Invalid assignment reference.";
			return null;
		}
		
		strSQLQuery = "select assignment_index, section, sub_code, ASSIGN_NAME from cm_assignment "+
			"join e_sub_section on (e_sub_section.sub_sec_index = cm_assignment.sub_sec_index) join "+
			"subject on (cm_assignment.sub_index = subject.sub_index)  where copied_fr_index = "+
			strCopyFrIndex+" and cm_assignment.is_del=0";
		
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// The caller's own row is left out of the result and only noted in bolRemovedSelf.
				if(strAssignmentIndex.equals(rs.getString(1))){
					bolRemovedSelf = true;
					continue;
				}
				
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				//if copied_fr_info is the 1st copy... we just indicate it
				//so user would know...
				if(strCopyFrIndex.equals(rs.getString(1)))
					vRetResult.addElement("1");
				else
					vRetResult.addElement("0");	
			}
			rs.close();
			
			if(vRetResult.size() == 3 && !bolRemovedSelf){
				strErrMsg = "No other copied assignment.";
				return null;
			}
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in sql exception.";
			return null;
		}
		return vRetResult;
	}

	/** 
	 * param iAction
	 * 3 -> details of one assignment (assignment_ref, stat).
	 * others -> list of assignments of the student for strSYFrom, strSemester
	 * (latest enrollment if strSYFrom is null).
	 */
	public Vector getStudentAssignment(DBOperation dbOP, HttpServletRequest req, 
		int iAction, String strSYFrom, String strSemester, boolean bolGetNew){
		
		// Finds the student's term and course type, then the subjects and sections enrolled that
		// term. It then returns either one assignment's details (action 3) or the lists of
		// unscored and scored assignments, where bolGetNew limits the result to the unscored list.
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);	
		
			Vector vSubInfo = new Vector();
			Vector vAssignmentWithoutScore = new Vector();
			Vector vAssignmentWithScore = new Vector();
			String strCourseType = null;
			
		//if student.	
		String strStudIndex = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strStudIndex == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		// When strSYFrom is null, the first row, ordered by sy_from and then by
		// semester_sequence's sem_order (both descending), gives the latest valid term. Either
		// way, the first row supplies term and course type.
		strSQLQuery = "select sy_from, semester,course_type from stud_curriculum_hist "+
			"join semester_sequence on (semester_val = semester) where user_index = "+
			strStudIndex;
			
		if(strSYFrom != null){
			if(!isNumeric(strSYFrom) || !isNumeric(strSemester)){
				strErrMsg = "Enrollment Information not found.";
				return null;
			}
			strSQLQuery += " and sy_from = "+strSYFrom+" and semester = "+strSemester;
		}
			
		strSQLQuery += " and is_valid = 1"+
			"order by sy_from desc, sem_order desc";	
				
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSYFrom = rs.getString(1);
				strSemester = rs.getString(2);
				strCourseType = rs.getString(3);
			}
			rs.close();
			
			// A null course type means no valid curriculum row matched, so the student is treated
			// as not enrolled for that term.
			if(strCourseType == null){
				strErrMsg = "Enrollment Information not found.";
				return null;
			}
			
			// The course type selects the curriculum table that links enrollments to subjects.
			// Types 0, 3 and 4 share the general curriculum table, while 1 and 2 use their own
			// tables.
			if(!strCourseType.equals("0") && !strCourseType.equals("3") && !strCourseType.equals("4")){
				if(strCourseType.equals("1")){ //mba
					strSQLQuery = "select subject.sub_index, sub_code, sub_name,sub_sec_index from enrl_final_cur_list join cculum_masters "+
						"on (cculum_masters.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = cculum_masters.sub_index) "+
						"where user_index = "+strStudIndex+" and is_temp_stud = 0 and enrl_final_cur_list.sy_from = "+strSYFrom+
						" and current_semester = "+strSemester+" and enrl_final_cur_list.is_valid = 1";
				}
				else if(strCourseType.equals("2")){ //medicine
					strSQLQuery = "select subject.sub_index, sub_code, sub_name,sub_sec_index from enrl_final_cur_list join cculum_medicine "+
						"on (cculum_medicine.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = cculum_medicine.main_sub_index) "+
						"where user_index = "+strStudIndex+" and is_temp_stud = 0 and enrl_final_cur_list.sy_from = "+strSYFrom+
						" and current_semester = "+strSemester+" and enrl_final_cur_list.is_valid = 1";
				}
			}
			else{//all others.
				strSQLQuery = "select subject.sub_index, sub_code, sub_name,sub_sec_index from enrl_final_cur_list join curriculum "+
						"on (curriculum.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = curriculum.sub_index) "+
						"where user_index = "+strStudIndex+" and is_temp_stud = 0 and enrl_final_cur_list.sy_from = "+strSYFrom+
						" and current_semester = "+strSemester+" and enrl_final_cur_list.is_valid = 1";
			}
			rs = dbOP.executeQuery(strSQLQuery);
			String strSubSecIndex = null;
			// vSubInfo gets 4 values per subject, with a null placeholder fourth. The section
			// indexes are joined as CSV, for example "12,15,20", for the IN clause and for
			// membership tests.
			while(rs.next()){
				vSubInfo.addElement(rs.getString(1));
				vSubInfo.addElement(rs.getString(2));
				vSubInfo.addElement(rs.getString(3));
				vSubInfo.addElement(null);//instructor name.
				if(strSubSecIndex == null)
					strSubSecIndex = rs.getString(4);
				else
					strSubSecIndex += ","+rs.getString(4);
			}
			rs.close();
			
			// Detail mode needs assignment_ref and stat. With stat "1" the assignment's section
			// must also be one of the student's and the enrollment must be valid.
			if(iAction == 3){//view detail 
				String strInfoIndex = WI.fillTextValue("assignment_ref");
				String strStatus = WI.fillTextValue("stat");
				String strTempSubSecIndex = null;
				
				if(!isNumeric(strInfoIndex) || strStatus.length() == 0){
					strErrMsg = "Parameters missing.";
					return null;
				}
				
				// The CSV is split back into a Vector so the assignment's section can be looked up
				// with indexOf.
				Vector vAssignmentInfo = new Vector();
				//get all sub_sec_index
				Vector vSubSecIndexList = CommonUtil.convertCSVToVector(strSubSecIndex);
				
				
				
				// Only valid assignments of the resolved term with max_score above 0 are shown in
				// detail mode.
				strSQLQuery = "select SUB_SEC_INDEX,subject.sub_code, subject.sub_Name,"+
					"ASSIGN_NAME,DATE_OF_ASSIGN,DATE_OF_SUBMISSION,"+
					"REFERENCE,INSTR_NOTE,STUD_NOTE,encodedBy.id_number, encodedBy.fname, "+
					"encodedBy.mname, encodedBy.lname,MAX_SCORE "+
					"from cm_assignment  join subject on (subject.sub_index = cm_assignment.sub_index) "+
                    "join user_table as encodedBy on (encodedBy.user_index = cm_assignment.encoded_by) "+
					"where max_score > 0 and assignment_index = "+strInfoIndex+" and sy_from = "+
					strSYFrom+" and semester="+strSemester+" and cm_assignment.is_valid = 1";
				
				rs = dbOP.executeQuery(strSQLQuery);
				
				// Layout: 0 subject code, 1 subject name, 2 assignment name, 3 assign date, 4
				// submit date, 5 reference, 6 instructor note, 7 student note, 8 encoder id, 9
				// encoder name, 10 max score, 11 score slot and 12 section slot. Questions follow
				// from index 13.
				if(rs.next()){
					strTempSubSecIndex = rs.getString(1);
					vAssignmentInfo.addElement(rs.getString(2));
					vAssignmentInfo.addElement(rs.getString(3));
					vAssignmentInfo.addElement(rs.getString(4));
					vAssignmentInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
					vAssignmentInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
					vAssignmentInfo.addElement(rs.getString(7));
					vAssignmentInfo.addElement(rs.getString(8));
					vAssignmentInfo.addElement(rs.getString(9));
					vAssignmentInfo.addElement(rs.getString(10));
					vAssignmentInfo.addElement(WebInterface.formatName(rs.getString(11),rs.getString(12),rs.getString(13),4));
					vAssignmentInfo.addElement(rs.getString(14));//max score.
					vAssignmentInfo.addElement(null);
					vAssignmentInfo.addElement(null);
				}
				rs.close();
				
				if(strTempSubSecIndex == null){
					strErrMsg = "Assignment information not found.";
					return null;
				}
				
				if(strStatus.equals("1")){
					if(vSubSecIndexList.indexOf(strTempSubSecIndex) == -1){
						strErrMsg = "Assignment information not found.";
						rs.close();
						return null;
					}
				
					strSQLQuery = "select enroll_index from enrl_final_cur_list where user_index = "+strStudIndex+
						" and sub_sec_index = "+strTempSubSecIndex+" and is_valid = 1";
				
					rs = dbOP.executeQuery(strSQLQuery);
					if(!rs.next()){
						strErrMsg = "Student is not enrolled in section.";
						rs.close();
						return null;
					}
					rs.close();
				}
				
				//get here the section.
				strSQLQuery = "select section from e_sub_section where sub_sec_index = "+
					strTempSubSecIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					// Fills the section slot reserved at index 12, which stays null if the section
					// row is missing.
					vAssignmentInfo.setElementAt(rs.getString(1),12);
				}
				rs.close();
				
				//get the score.
				strSQLQuery = "select score from cm_assign_scores where assignment_index="+
                strInfoIndex+" and user_index = "+strStudIndex+" and is_valid = 1";
				
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					// Fills the score slot at index 11 with the student's valid score, and it
					// stays null until a score is recorded.
					vAssignmentInfo.setElementAt(rs.getString(1),11);
				}
				rs.close();
				
				
				//get the deatials.
				strSQLQuery = "select assign_detail_name from cm_assign_detail where copied_fr_index = "+
					"(select copied_fr_index from cm_assignment where assignment_index = "+strInfoIndex+") and is_del = 0 order by order_no";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vAssignmentInfo.addElement(rs.getString(1));
				rs.close();
				
				return vAssignmentInfo;
			}
				//get by sub_sec_index, sy_from, semester -- for example.. combine all
			strSQLQuery = " select cm_assignment.assignment_index, subject.sub_index, sub_code, sub_name, "+
							" assign_name, date_of_assign, date_of_submission, faculty.id_number, "+
							" faculty.fname, faculty.mname, faculty.lname,reference, instr_note, stud_note from cm_assignment "+ 
							" join subject on (cm_assignment.sub_index = subject.sub_index) "+
							" join user_table as faculty on (faculty.user_index = cm_assignment.encoded_by) "+
							" where cm_assignment.is_valid = 1 and sy_from="+strSYFrom+" and semester="+strSemester+
							" and cm_assignment.sub_sec_index in ("+strSubSecIndex+") "+
							" and not exists (select * from cm_assign_scores where cm_assign_scores."+
							"assignment_index = cm_assignment.assignment_index and cm_assign_scores.is_valid =1"+
							" and cm_assign_scores.user_index = "+strStudIndex+") "+							
							" order by sub_code asc, date_of_submission desc";	 
			
			rs = dbOP.executeQuery(strSQLQuery);
			//get the date today.
			long lTodayDate = Long.parseLong(WI.formatDate(WI.getTodaysDate(1),28));
			
			while(rs.next()){
				vAssignmentWithoutScore.addElement(rs.getString(1));//assignment_index
				vAssignmentWithoutScore.addElement(rs.getString(2));//subject_index
				vAssignmentWithoutScore.addElement(rs.getString(3));//subject_code
				vAssignmentWithoutScore.addElement(rs.getString(4));//subject_name
				vAssignmentWithoutScore.addElement(rs.getString(5));//assignment name
				vAssignmentWithoutScore.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6),true));//date of assign
				vAssignmentWithoutScore.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7),true));//date of submission
				vAssignmentWithoutScore.addElement(rs.getString(8));//faculty id
				vAssignmentWithoutScore.addElement(WebInterface.formatName(rs.getString(9),rs.getString(10),rs.getString(11),4)); //instructor name fatch.
				vAssignmentWithoutScore.addElement(rs.getString(12));//reference
				vAssignmentWithoutScore.addElement(rs.getString(13));//instructor note
				vAssignmentWithoutScore.addElement(rs.getString(14));//Student note.
				//"1" if today is past the submission date.
				if(lTodayDate > rs.getDate(7).getTime())
					vAssignmentWithoutScore.addElement("1");
				else
					vAssignmentWithoutScore.addElement("0");	
			}
			rs.close();
			
			// With bolGetNew only the unscored list is returned, possibly empty, and the scored
			// query and the empty-result check are skipped.
			if(bolGetNew){
				return vAssignmentWithoutScore;
			}
			
			// Scored assignments are those with a valid score row for this student in the term,
			// whichever section they belong to. Each yields 13 values ending with the score.
			strSQLQuery = " select cm_assignment.assignment_index, subject.sub_index, sub_code, sub_name, "+
							" assign_name, date_of_assign, date_of_submission, faculty.id_number, "+
							" faculty.fname, faculty.mname, faculty.lname,reference, instr_note, stud_note,score from cm_assignment "+ 
							" join subject on (cm_assignment.sub_index = subject.sub_index) "+
							" join user_table as faculty on (faculty.user_index = cm_assignment.encoded_by) "+
							" join cm_assign_scores on (cm_assign_scores.assignment_index = cm_assignment.assignment_index) "+
							" where cm_assign_scores.is_valid = 1 and cm_assign_scores.user_index = "+strStudIndex+
							" and sy_from="+strSYFrom+" and semester="+strSemester+
							" order by sub_code" ;	
							
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vAssignmentWithScore.addElement(rs.getString(1));//assignment_index
				vAssignmentWithScore.addElement(rs.getString(2));//subject_index
				vAssignmentWithScore.addElement(rs.getString(3));//subject_code
				vAssignmentWithScore.addElement(rs.getString(4));//subject_name
				vAssignmentWithScore.addElement(rs.getString(5));//assignment name
				vAssignmentWithScore.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6),true));//date of assign
				vAssignmentWithScore.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7),true));//date of submission
				vAssignmentWithScore.addElement(rs.getString(8));//faculty id
				vAssignmentWithScore.addElement(WebInterface.formatName(rs.getString(9),rs.getString(10),rs.getString(11),4)); //instructor name fatch.
				vAssignmentWithScore.addElement(rs.getString(12));//reference
				vAssignmentWithScore.addElement(rs.getString(13));//instructor note
				vAssignmentWithScore.addElement(rs.getString(14));//Student note.
				vAssignmentWithScore.addElement(rs.getString(15));//score
			}
			rs.close();
			
			// Null is returned only when both lists are empty. One empty list alone still gives a
			// full result.
			if(vAssignmentWithoutScore.size() == 0 && vAssignmentWithScore.size() == 0){
				strErrMsg = "No assignment found.";
				return null;
			}
			// vSubInfo at index 2 holds 4 values per subject, while the two assignment lists use
			// the 13-value rows built above.
			vRetResult.addElement(strSYFrom); //0
			vRetResult.addElement(strSemester);//1
			vRetResult.addElement(vSubInfo);//2
			vRetResult.addElement(vAssignmentWithScore);//3
			vRetResult.addElement(vAssignmentWithoutScore);//4
			
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
}
