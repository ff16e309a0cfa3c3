/*
 * Backs the syllabus pages for a subject: it reads subject details and reads, adds, changes and
 * removes the syllabus sections stored per subject, such as general content, faculty contact
 * details, a weekly calendar, requirements, a grading scale, teaching methods, materials,
 * references and lesson sessions. Each operateOn method takes the request, reads the logged-in
 * user index from the existing session, pulls form fields through WebInterface, validates them,
 * builds SQL text and runs it through the DBOperation it is given. An integer action code picks
 * the branch: in the per-table section methods 0 deletes, 1 inserts, 3 fetches one row, 4 lists
 * rows and the remaining path updates, while operateOnGC saves on 1 and operateOnID saves on 21.
 * Results come back as flat Vectors of column values in a fixed order, and failure paths store a
 * message in the instance field that getErrMsg returns.
 */
package WelmeRix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class CMSyllabusNew {

	/**
	 * Holds the message from the last failure path that ran; only the constructor resets it, so a
	 * successful call leaves an earlier message in place and the return value, not this field,
	 * tells whether a call failed.
	 */
	private String strErrMsg = null;
	
	public CMSyllabusNew(){
		strErrMsg = null;
	}
	
	/**
	 * Gives the text stored by the most recent failing call; it can be null, or a message left
	 * over from an earlier call on the same instance.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}
	
	/**
	 * Returns true when the text parses as a Java long, for example "42" or "-7", and false for
	 * null, "", "4.5", " 42" with a space, or a number beyond the long range; used to check ids
	 * and year/term values before they are placed into SQL text.
	 */
	private boolean isInteger(String strVal){
		if(strVal == null || strVal.length() == 0)
			return false;
		try{
			Long.parseLong(strVal);
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
	/**
	 * Returns [subject code, subject name, units, hours, then prerequisite code and year level
	 * pairs], or null with strErrMsg set when the index is blank, not numeric, matches no subject,
	 * or a query throws; strSYFrom and strSem do not take part in the queries.
	 */
	public Vector getSubInfo(DBOperation dbOP, String strSubIndex, String strSYFrom, String strSem){
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		// strSubIndex must not be null here, because length() runs before the null test inside
		// isInteger.
		if(strSubIndex.length() == 0){
			strErrMsg = "Please enter a subject.";
			return null;
		}
		if(!isInteger(strSubIndex)){
			strErrMsg = "Subject information not found.";
			return null;
		}
		String strSQLQuery = new StringBuffer("select sub_code, sub_name from subject where sub_index = ").append(strSubIndex).toString();
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first subject row is read; with no row the vector stays empty and the size
			// check below turns that into the "not found" result.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));//code
				vRetResult.addElement(rs.getString(2));//name
			}
			rs.close();
			
			if(vRetResult.size() == 0){
				strErrMsg = "Subject information not found.";
				return null;	
			}
			// Only curriculum rows flagged is_valid = 1 count, and only the first one returned is
			// used.
			strSQLQuery = new StringBuffer("select lec_unit, lab_unit, hour_lec, hour_lab from curriculum where sub_index = ").
								append(strSubIndex).append(" and is_valid = 1").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				// Units and hours are lecture plus lab, for example lec_unit 3 and lab_unit 1 give
				// "4"; getInt reads SQL NULL as 0, so a missing part adds nothing.
				vRetResult.addElement(Integer.toString(rs.getInt(1) + rs.getInt(2)));//unit
				vRetResult.addElement(Integer.toString(rs.getInt(3) + rs.getInt(4)));//hours
			}else{
				// Both slots are filled with null when no valid curriculum row exists, so the
				// vector has four entries either way and prerequisite pairs start at index 4.
				vRetResult.addElement(null);//unit
				vRetResult.addElement(null);//hours
			}
			rs.close();
			//get the pre-requisites
			strSQLQuery = new StringBuffer("select pre.sub_code, year_level from subject_prequisite"+
               " left join subject as pre on (pre.sub_index = sub_pr_index) ").append(
			   " where subject_prequisite.sub_index = ").append(strSubIndex).append(" and subject_prequisite.is_del=0 ").append(
			   "order by pre.sub_code, year_level").toString();
			   
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));//pre-requisite
				// getInt returns 0 both for a stored 0 and for SQL NULL, so either case becomes a
				// null year level; every prerequisite adds exactly two entries, keeping the pairs
				// aligned.
				if(rs.getInt(2) == 0)
					vRetResult.addElement(null);//year level
				else	
					vRetResult.addElement(rs.getString(2));//year level
			}
			rs.close();
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Loads the subject's general syllabus row (description, objective, time allotment at
	 * positions 0 to 2) and, when iAction is 1, saves the submitted form values over it. Apart
	 * from the logged-out case, which returns null, failures return the vector with a null
	 * appended, so an existing row's three values can sit ahead of that trailing null.
	 */
	public Vector operateOnGC(DBOperation dbOP,HttpServletRequest req,  int iAction) {
		// getSession(false) does not create a session, so a missing session and a session without
		// "userIndex" both count as logged out; the same check opens each operateOn method.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			// Validation failures here return a one-element vector holding null rather than null
			// itself.
			vRetResult.addElement(null);
			return vRetResult;
		}
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		try{
			strSQLQuery = new StringBuffer("select COURSE_DESC,COURSE_OBJ,TIME_ALLOTMENT FROM CM_SYL_MAIN WHERE sub_index = ")
				.append(strSubIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first CM_SYL_MAIN row for the subject is read; when it exists the vector
			// holds exactly three values, and that size later decides between update and insert.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();		
			// Any iAction other than 1 only returns the stored values loaded above.
			if(iAction == 1){
				String strCourseDesc = WI.fillTextValue("course_desc");
				String strCourseObj  = WI.fillTextValue("course_obj");
				String strTimeAllot  = WI.fillTextValue("time_allot");
				// Time allotment may be blank, but description and objective are both required
				// before anything is written.
				if(strCourseDesc.length() == 0 || strCourseObj.length() == 0)	{
					strErrMsg = "Must enter Course Objective and Course Description.";
					vRetResult.addElement(null);
					return vRetResult;
				}
				// A non-empty vector means a row already exists for this subject, so it is updated
				// in place with the user and today's date as last modifier; otherwise a new row is
				// inserted with the user as encoder.
				if(vRetResult.size() > 0){
					// TIME_ALLOTMENT is the statement's only ? placeholder; its value goes in as
					// the extra last argument of executeUpdateWithTrans below, while description
					// and objective are spliced into the text through getInsertValueForDB.
					strSQLQuery = new StringBuffer("update CM_SYL_MAIN set COURSE_DESC=")
						.append(WI.getInsertValueForDB(strCourseDesc, true, null))
						.append(",COURSE_OBJ=").append(WI.getInsertValueForDB(strCourseObj, true, null))
						.append(",TIME_ALLOTMENT=?")
						.append(",LAST_MOD_BY=").append(strAuthID)
						.append(", LAST_MOD_DATE='").append(WI.getTodaysDate()).append("' where sub_index = ")
						.append(strSubIndex).toString();
				}else{
					strSQLQuery = new StringBuffer(
					   "insert into CM_SYL_MAIN (COURSE_DESC,COURSE_OBJ,TIME_ALLOTMENT, ENCODED_BY, CREATE_DATE, sub_index) values (").
							append(WI.getInsertValueForDB(strCourseDesc, true, null)).append(",").
							append(WI.getInsertValueForDB(strCourseObj, true, null)).append(",").
							append("?,").
							append(strAuthID).append(",'").append(WI.getTodaysDate()).append("',").
							append(strSubIndex).append(")").toString();
				}
				// A return of -1 from executeUpdateWithTrans is treated as the save failing.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, WI.getInsertValueForDB(strTimeAllot, false, null)) == -1){
					strErrMsg = "Error in saving information.";
					vRetResult.addElement(null);
					return vRetResult;
				}
				// Writes the raw submitted strings back into positions 0 to 2 so the page shows
				// the saved values without another query; the insert branch appends them, since
				// the vector was empty.
				if(vRetResult.size() > 0){
					vRetResult.setElementAt(strCourseDesc, 0);
					vRetResult.setElementAt(strCourseObj, 1);
					vRetResult.setElementAt(strTimeAllot, 2);
				}else{
					vRetResult.addElement(strCourseDesc);
					vRetResult.addElement(strCourseObj);
					vRetResult.addElement(strTimeAllot);
				}
			}//end of action == 1
			// With no stored row and no save, this returns an empty vector rather than null.
			return vRetResult;
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			vRetResult.addElement(null);
			return vRetResult;
		}
	}
	
	/**
	 * Builds a faculty card for strFacultyIndex (id number, formatted name, college, department
	 * and employment type at 0 to 4) followed by that faculty's contact row for the subject and
	 * term (phone, room, counseling hours and email at 5 to 8). With iAction 21 it inserts or
	 * updates the contact row from the form; failures after login append null, except a failed
	 * save, which inserts null at the front.
	 */
	public Vector operateOnID(DBOperation dbOP,HttpServletRequest req,  int iAction, String strFacultyIndex) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		// strFacultyIndex comes from the caller rather than the form, and null is rejected before
		// any query.
		if(strFacultyIndex == null){
			strErrMsg = "Please enter faculty ID.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "Please enter SY/Term information.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		// Emptiness checks run before the numeric checks, so a blank field and a malformed field
		// of the same kind get the same message.
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		if(!isInteger(strFacultyIndex)){
			strErrMsg = "Please enter faculty ID.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "Please enter SY/Term information.";
			vRetResult.addElement(null);
			return vRetResult;
		}
		String strInfoIndex = null;
		try{
			// Inner joins require a user_table row and a matching hr_employment_type row, so a
			// faculty without an employment type reads as "not found"; college and department use
			// left joins and may come back null.
			strSQLQuery = new StringBuffer("select id_number, fname, mname, lname, c_name,d_name,EMP_TYPE_NAME from info_faculty_basic "+
				" join user_table on (info_faculty_basic.user_index = user_table.user_index) "+
				" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.EMP_TYPE_INDEX) "+
				" left join college on (college.c_index = info_faculty_basic.c_index) "+
				" left join department on (department.d_index = info_faculty_basic.d_index) "+
				" WHERE user_table.user_index = ").append(strFacultyIndex).toString();				
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));//id number
				// Name parts are passed to WebInterface.formatName in first, middle, last order
				// with format 1.
				vRetResult.addElement(WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 1));//name
				vRetResult.addElement(rs.getString(5));//college
				vRetResult.addElement(rs.getString(6));//department
				vRetResult.addElement(rs.getString(7));//employment type
			}
			rs.close();
			if(vRetResult.size() == 0){
				strErrMsg = "Faculty information not found.";
				vRetResult.addElement(null);
				return vRetResult;
			}
			// The contact row is keyed by subject, school year, semester and faculty; its primary
			// key is kept in strInfoIndex so a later save knows to update rather than insert.
			strSQLQuery = new StringBuffer("select SYL_FAC_INDEX, OFFICE_PHONE,OFFICE_ROOM,COUNSELING_HR ,email from CM_SYL_FACULTY WHERE sub_index = ")
				.append(strSubIndex).append(" and sy_from = ").append(strSYFrom).append(" and semester=")
					.append(strSem).append(" and faculty_index = ")
					.append(strFacultyIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())	{
				strInfoIndex = rs.getString(1);
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
			}else{
				// Four nulls keep positions 5 to 8 present even with no contact row, so the
				// setElementAt calls after a save always have a slot to write.
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
			if(iAction == 21){
				String strEmailID      = WI.fillTextValue("email_id");
				String strOfficePhone  = WI.fillTextValue("office_phone");
				String strOfficeRoom   = WI.fillTextValue("office_room");
				String strCounselHr    = WI.fillTextValue("counseling_hr");
				// A remembered SYL_FAC_INDEX means the row exists and is updated by that key;
				// otherwise a new row is inserted with faculty, subject, year and semester.
				if(strInfoIndex != null)
					strSQLQuery = new StringBuffer("update CM_SYL_FACULTY set EMAIL=").append(WI.getInsertValueForDB(strEmailID, true, null))
						.append(",OFFICE_PHONE=").append(WI.getInsertValueForDB(strOfficePhone, true, null))
						.append(",OFFICE_ROOM=").append(WI.getInsertValueForDB(strOfficeRoom, true, null))
						.append(",COUNSELING_HR=").append(WI.getInsertValueForDB(strCounselHr, true, null)).append(" where SYL_FAC_INDEX = ")
						.append(strInfoIndex).toString();
				else
					strSQLQuery = new StringBuffer("insert into CM_SYL_FACULTY (FACULTY_INDEX, SUB_INDEX,SY_FROM,SEMESTER,EMAIL,OFFICE_PHONE,OFFICE_ROOM,COUNSELING_HR) values (").
						append(strFacultyIndex).append(",").append(strSubIndex).append(",").append(strSYFrom).append(",").
						append(strSem).append(",").
						append(WI.getInsertValueForDB(strEmailID, true, null)).append(",").
						append(WI.getInsertValueForDB(strOfficePhone, true, null)).append(",").
						append(WI.getInsertValueForDB(strOfficeRoom, true, null)).append(",").
						append(WI.getInsertValueForDB(strCounselHr, true, null)).append(")").toString();
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
					strErrMsg = "Error in saving information.";
					// This failure inserts null at index 0, shifting every value one place to the
					// right, unlike the other failures in this method, which append null at the
					// end.
					vRetResult.insertElementAt(null,0);
					return vRetResult;	
				}
				// Email is the fifth column of the contact query, so it sits at index 8 even
				// though it is read first from the form; phone, room and counseling hours fill 5,
				// 6 and 7.
				vRetResult.setElementAt(strEmailID,8);
				vRetResult.setElementAt(strOfficePhone,5);
				vRetResult.setElementAt(strOfficeRoom,6);
				vRetResult.setElementAt(strCounselHr,7);
			}
			return vRetResult;
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			vRetResult.addElement(null);
			return vRetResult;	
		}	
	}

	/**
	 * Runs a delete, list, insert or update on a table the caller describes in vFields: index 0
	 * holds the field count as text, 1 the table name, 2 the key column, 3 the column names, 4 the
	 * values already written as SQL literals, and 5 the column types. Writes return an empty
	 * vector on success and null on failure.
	 */
	public Vector operateOnGenericEntry(DBOperation dbOP, HttpServletRequest req, Vector vFields, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		// info_index is required for delete and, when present for any action, must be numeric.
		String strInfoIndex = WI.fillTextValue("info_index");
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
		}	
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		// Elements 0 to 2 are read for every action, so vFields needs at least those three entries
		// even for a delete.
		int iTotalFields     = Integer.parseInt((String)vFields.elementAt(0));
		String strTableName  = (String)vFields.elementAt(1);
		String strIndexField = (String)vFields.elementAt(2);
		
		if(iAction == 0){
			// Deletes the single row whose key column equals info_index, for example "delete from
			// T where IDX=7".
			strSQLQuery = new StringBuffer("delete from ").append(strTableName).append(" where ").append(strIndexField).append("=").append(strInfoIndex).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}
		// Elements 3 to 5 are only read past the delete branch.
		Vector vFieldName  = (Vector)vFields.elementAt(3);
		Vector vFieldValue = (Vector)vFields.elementAt(4);
		Vector vFieldType  = (Vector)vFields.elementAt(5);
		
		if(iAction == 4){
			// The request attribute "extra_con" is appended right after the table name, so it has
			// to carry its own leading space and any where or order clause.
			strSQLQuery = new StringBuffer("select ").append(CommonUtil.convertVectorToCSV(vFieldName)).append(",").append(strIndexField)
				.append(" from ").append(strTableName).append((String)req.getAttribute("extra_con")).toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				int i = 0;
				while(rs.next()){
					// Column types come from vFields element 5: "0" means read as a string, any
					// other value means read as a date and pass it through
					// ConversionTable.convertMMDDYYYY, with a null date kept as null.
					for(i = 1; i <= iTotalFields; i++){
						if(vFieldType.elementAt(i - 1).equals("0"))
							vRetResult.addElement(rs.getString(i));
						else{
							if(rs.getDate(i) == null)
								vRetResult.addElement(null);
							else	
								vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(i)));
						}
					}
					// After the inner loop i equals iTotalFields + 1, which is the key column
					// added to the select; for example with iTotalFields 3, columns 1 to 3 are
					// values and column 4 is the key, provided vFieldName holds exactly three
					// names.
					vRetResult.addElement(rs.getString(i));
				}
				rs.close();
				// An empty listing returns null without setting strErrMsg.
				if(vRetResult.size() == 0)
					return null;
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}	
		// Every action other than 1 reaches this update branch, since 0 and 4 have already
		// returned; names [A,B] with values ['x',5] and key 7 give "update T set A='x',B=5 where
		// IDX=7".
		if(iAction != 1){
			//build the "field=value" list of the set clause
			strSQLQuery = "";
			for(int i = 0; i <vFieldName.size(); i++){
				if(strSQLQuery.length() > 0)
					strSQLQuery = new StringBuffer(strSQLQuery).append(",").toString();
				strSQLQuery = new StringBuffer(strSQLQuery).append((String)vFieldName.elementAt(i)).append("=").append((String)vFieldValue.elementAt(i)).toString();
			}
			strSQLQuery = new StringBuffer("update ").append(strTableName).append(" set ").append(strSQLQuery).append(" where ").
					append(strIndexField).append("=").append(strInfoIndex).toString();
		}
		else{
			// Names and values are joined with CommonUtil.convertVectorToCSV in their vector
			// order, so both vectors must line up entry by entry.
			strSQLQuery = new StringBuffer("insert into ").append(strTableName).append(" (").
				append(CommonUtil.convertVectorToCSV(vFieldName)).append(") values (").
				append(CommonUtil.convertVectorToCSV(vFieldValue)).append(" )").toString();
		}
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	}

	/**
	 * Manages weekly calendar entries for the logged-in faculty, subject, school year and term: 0
	 * deletes one entry, 3 returns one entry, 4 lists them by week then date, 1 inserts and other
	 * values update. Listings return six values per entry; writes return an empty vector on
	 * success and null on failure.
	 */
	public Vector operateOnCourseCalendar(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// The faculty_index condition limits the delete to an entry owned by the logged-in
			// user.
			strSQLQuery = new StringBuffer("delete from CM_SYL_CALENDAR WHERE CALENDAR_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		// School year and term are checked only after the delete branch, which does not need them.
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select CALENDAR_INDEX, WEEK_NO,SYL_DATE,TOPIC_DESC,READING_DUE,ADDL_INFO "+
			 "from CM_SYL_CALENDAR where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			// Action 3 narrows the same query to one entry, so both read actions share the
			// six-values-per-row layout.
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and CALENDAR_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by week_no, syl_date").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//calendar index
					vRetResult.addElement(rs.getString(2));//week no
					
					// A null date is kept as a null element so every row still adds exactly six
					// entries; non-null dates go through WI.formatDate with format 1.
					if(rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));//syllabus date
					else
						vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(4));//topic desc
					vRetResult.addElement(rs.getString(5));//reading due
					vRetResult.addElement(rs.getString(6));//ADDL INFO
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strWeekNo   = WI.fillTextValue("week_no");
		String strSYLDate  = WI.fillTextValue("syl_date");
		String strTopic    = WI.fillTextValue("topic_desc");
		String strReadingD = WI.fillTextValue("reading_due");
		String strAddlInfo = WI.fillTextValue("addl_info");
		// An entry needs a week number, a date or both; only when both are blank is it rejected.
		if(strWeekNo.length() == 0 && strSYLDate.length() == 0){
			strErrMsg = "Please enter week number or Date information.";
			return null;
		}
		if(strSYLDate.length() > 0){
			// A null from convertTOSQLDateFormat means the text could not be converted; a
			// converted date is wrapped in single quotes so it can be spliced into the SQL text.
			strSYLDate = ConversionTable.convertTOSQLDateFormat(strSYLDate);
			if(strSYLDate == null){
				strErrMsg = "Please enter a correct date format.";
				return null;
			}
			strSYLDate = new StringBuffer("'").append(strSYLDate).append("'").toString();
		}
		else
			strSYLDate = null;
		// A blank week number becomes null, and that is what gets passed for the WEEK_NO
		// placeholder.
		if(strWeekNo.length() == 0)
			strWeekNo = null;
		// The free-text fields are converted once here and reused by both the insert and the
		// update statements.
		strTopic    = WI.getInsertValueForDB(strTopic, true, null);
		strReadingD = WI.getInsertValueForDB(strReadingD, true, null);
		strAddlInfo = WI.getInsertValueForDB(strAddlInfo, true, null);
		// Looks for another entry of the same faculty, year, term, subject and date, and rejects
		// the write when one exists.
		strSQLQuery = new StringBuffer("select CALENDAR_INDEX from CM_SYL_CALENDAR where faculty_index = ")
			.append(strAuthID).append(" and sy_from = ").append(strSYFrom).append(" and semester = ").append(strSem).
			append(" and syl_date = ").append(strSYLDate).append(" and sub_index = ").append(strSubIndex).toString();
		// When updating, the entry being edited is excluded so saving it with its own date does
		// not count as a duplicate.
		if(iAction == 2)
			strSQLQuery = new StringBuffer(strSQLQuery).append(" and CALENDAR_INDEX <> ").append(strInfoIndex).toString();
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Can't create duplcate book entry.";
				return null;
			}
			rs.close();
			// WEEK_NO is the one ? placeholder in both statements, and strWeekNo is passed as the
			// last argument of executeUpdateWithTrans below.
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_CALENDAR(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,WEEK_NO,SYL_DATE,"+
					"TOPIC_DESC,READING_DUE,ADDL_INFO,CREATE_DATE,CREATED_BY) values (").append(strAuthID).
					append(",").append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append("?,").append(strSYLDate).append(",").
					append(strTopic).append(",").append(strReadingD).append(",").
					append(strAddlInfo).append(",'").append(WI.getTodaysDate()).append("',").
					append(strAuthID).append(")").toString();
			}
			else{
				strSQLQuery = new StringBuffer("update CM_SYL_CALENDAR set WEEK_NO = ?").
					append(",SYL_DATE=").append(strSYLDate).append(",TOPIC_DESC=").append(strTopic).
					append(",READING_DUE=").append(strReadingD).append(",ADDL_INFO=").append(strAddlInfo).
					append(" where CALENDAR_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, strWeekNo) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * Manages course requirement rows (requirement text and percentage) for the logged-in faculty,
	 * subject, year and term, using the same action codes as the calendar: 0 delete, 3 one row, 4
	 * list, 1 insert, otherwise update. Listings return three values per row ordered by REQ_INDEX.
	 */
	public Vector operateOnCourseRequirement(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// As with the other section tables, the delete only matches a row whose faculty_index
			// is the logged-in user.
			strSQLQuery = new StringBuffer("delete from CM_SYL_REQUIREMENT WHERE REQ_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select REQ_INDEX, REQUIREMENT,PERCENTAGE "+
			 "from CM_SYL_REQUIREMENT where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and REQ_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by REQ_INDEX asc").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//requirement index
					vRetResult.addElement(rs.getString(2));//requirement name
					vRetResult.addElement(rs.getString(3));//percentage
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strRequirement = WI.fillTextValue("requirement");
		String strPercent = WI.fillTextValue("percentage");
		// A row is rejected only when both fields are blank; either one alone is accepted.
		if(strRequirement.length() == 0 && strPercent.length() == 0){
			strErrMsg = "All fields are blank";
			return null;
		}
		strRequirement = WI.getInsertValueForDB(strRequirement, true, null);
		// The percentage goes through getInsertValueForDB with the same flag as the requirement
		// text.
		strPercent = WI.getInsertValueForDB(strPercent, true, null);
		try{
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_REQUIREMENT(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,REQUIREMENT,PERCENTAGE) values (").
					append(strAuthID).append(",").
					append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append(strRequirement).append(",").
					append(strPercent).append(")").toString();
			}
			else{
				// The update is keyed by REQ_INDEX and the owning faculty, so it changes nothing
				// in another user's row.
				strSQLQuery = new StringBuffer("update CM_SYL_REQUIREMENT set REQUIREMENT = ").append(strRequirement).
					append(",PERCENTAGE=").append(strPercent).
					append(" where REQ_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	/**
	 * Manages grading scale rows of letter grade, numeric equivalent and percent equivalent for
	 * the logged-in faculty, subject, year and term, with the same action codes as the other
	 * section methods. Listings return four values per row ordered by GS_INDEX.
	 */
	public Vector operateOnGradingSystem(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// The delete is restricted to rows owned by the logged-in user through the
			// faculty_index condition.
			strSQLQuery = new StringBuffer("delete from CM_SYL_GRADESYSTEM WHERE GS_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select GS_INDEX, L_GRADE,NUM_EQUIV,PERCENT_EQUIV "+
			 "from CM_SYL_GRADESYSTEM where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and GS_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by GS_INDEX").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					// Each row adds index, letter grade, numeric equivalent and percent
					// equivalent, in that order.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strLGrade = WI.fillTextValue("l_grade");
		String strNumEquiv = WI.fillTextValue("num_equiv");
		String strPercentE = WI.fillTextValue("percent_equiv");
		// All three grade fields blank is rejected; any one filled in is enough to save.
		if(strLGrade.length() == 0 && strNumEquiv.length() == 0 && strPercentE.length() == 0){
			strErrMsg = "All fields are blank.";
			return null;
		}
		strLGrade   = WI.getInsertValueForDB(strLGrade, true, null);
		strNumEquiv = WI.getInsertValueForDB(strNumEquiv, true, null);
		strPercentE = WI.getInsertValueForDB(strPercentE, true, null);
		try{
			// Action 1 inserts a new row; any other action that reaches here updates by GS_INDEX
			// and owner.
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_GRADESYSTEM(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,l_grade,"+
					"num_equiv,percent_equiv) values (").
					append(strAuthID).append(",").
					append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append(strLGrade).append(",").append(strNumEquiv).append(",").append(strPercentE).
					append(")").toString();
			}
			else{
				strSQLQuery = new StringBuffer("update CM_SYL_GRADESYSTEM set l_grade = ").append(strLGrade).
					append(",num_equiv=").append(strNumEquiv).append(",percent_equiv=").append(strPercentE).
					append(" where GS_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	/**
	 * Manages teaching method rows (methods and strategies) for the logged-in faculty, subject,
	 * year and term, with the same action codes as the other section methods. Listings return
	 * three values per row ordered by METHOD_INDEX.
	 */
	public Vector operateOnMethods(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// Only a row owned by the logged-in user matches this delete.
			strSQLQuery = new StringBuffer("delete from CM_SYL_METHODS WHERE METHOD_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select METHOD_INDEX, METHODS,STRATEGIES "+
			 "from CM_SYL_METHODS where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and METHOD_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by METHOD_INDEX").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strMethods = WI.fillTextValue("methods");
		String strStrategy = WI.fillTextValue("strategies");
		// Rejected only when both methods and strategies are blank.
		if(strMethods.length() == 0 && strStrategy.length() == 0){
			strErrMsg = "All fields are blank.";
			return null;
		}
		strMethods   = WI.getInsertValueForDB(strMethods, true, null);
		strStrategy = WI.getInsertValueForDB(strStrategy, true, null);
		try{
			// Action 1 inserts; other actions that reach here update by METHOD_INDEX and owner.
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_METHODS(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,methods,STRATEGIES) values (").
					append(strAuthID).append(",").
					append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append(strMethods).append(",").append(strStrategy).
					append(")").toString();
			}
			else{
				strSQLQuery = new StringBuffer("update CM_SYL_METHODS set methods = ").append(strMethods).
					append(",STRATEGIES=").append(strStrategy).
					append(" where METHOD_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	
	/**
	 * Manages material rows (material and remark) for the logged-in faculty, subject, year and
	 * term, with the same action codes as the other section methods. Listings return three values
	 * per row ordered by MATERIAL_INDEX.
	 */
	public Vector operateOnMaterial(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// Only a row owned by the logged-in user matches this delete.
			strSQLQuery = new StringBuffer("delete from CM_SYL_MATERIAL WHERE MATERIAL_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select MATERIAL_INDEX, MATERIAL,REMARK "+
			 "from CM_SYL_MATERIAL where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and MATERIAL_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by MATERIAL_INDEX").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strMaterial = WI.fillTextValue("material");
		String strRemark = WI.fillTextValue("remark");
		// Rejected only when both material and remark are blank.
		if(strMaterial.length() == 0 && strRemark.length() == 0){
			strErrMsg = "Please enter Book name.";
			return null;
		}
		strMaterial   = WI.getInsertValueForDB(strMaterial, true, null);
		strRemark = WI.getInsertValueForDB(strRemark, true, null);
		try{
			// Action 1 inserts; other actions that reach here update by MATERIAL_INDEX and owner.
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_MATERIAL(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,MATERIAL,REMARK) values (").
					append(strAuthID).append(",").
					append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append(strMaterial).
					append(",").append(strRemark).append(")").toString();
			}
			else{
				strSQLQuery = new StringBuffer("update CM_SYL_MATERIAL set MATERIAL = ").append(strMaterial).
					append(",REMARK=").append(strRemark).
					append(" where MATERIAL_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	/**
	 * Manages reference book rows (book name, author, edition, textbook flag) for the logged-in
	 * faculty, subject, year and term, with the same action codes as the other section methods.
	 * Listings return five values per row; writes first reject a duplicate book name.
	 */
	public Vector operateOnTextBook(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// Only a row owned by the logged-in user matches this delete.
			strSQLQuery = new StringBuffer("delete from CM_SYL_REFERENCE WHERE REFERENCE_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select REFERENCE_INDEX, BOOK_NAME,AUTHOR,EDITION,IS_TEXTBOOK "+
			 "from CM_SYL_REFERENCE where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and REFERENCE_INDEX = ").append(strInfoIndex).toString();
			// Rows flagged as textbooks sort before the rest, for example flag 1 before flag 0,
			// then by book name.
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by IS_TEXTBOOK desc, book_name asc").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		String strBookName = WI.fillTextValue("book_name");
		String strAuthor = WI.fillTextValue("author");
		String strEdition = WI.fillTextValue("edition");
		String strIsTextBook = WI.fillTextValue("is_textbook");
		// The textbook flag is optional but must be numeric when given, because it is spliced into
		// the SQL without quotes.
		if(strIsTextBook.length() > 0 && !isInteger(strIsTextBook)){
			strErrMsg = "Invalid textbook information.";
			return null;
		}
		
		// Book name is the one required field here; author and edition may be blank.
		if(strBookName.length() == 0){
			strErrMsg = "Please enter Book name.";
			return null;
		}
		strBookName   = WI.getInsertValueForDB(strBookName, true, null);
		strAuthor = WI.getInsertValueForDB(strAuthor, true, null);
		strEdition = WI.getInsertValueForDB(strEdition, true, null);
		// A blank flag defaults to "0" through WI.getStrValue.
		strIsTextBook = WI.getStrValue(strIsTextBook, "0");
		// The duplicate check matches on faculty, school year, term and book name and has no
		// subject condition, so the same book name under another subject in the same term also
		// counts as a duplicate.
		strSQLQuery = new StringBuffer("select REFERENCE_INDEX from CM_SYL_REFERENCE where faculty_index = ").
			append(strAuthID).append(" and sy_from = ").append(strSYFrom).append(" and semester = ").
			append(strSem).append(" and book_name = ").append(strBookName).toString();
		// When updating, the row being edited is excluded so saving it with its own name passes
		// the check.
		if(iAction == 2)
			strSQLQuery = new StringBuffer(strSQLQuery).append(" and REFERENCE_INDEX <> ").append(strInfoIndex).toString();
		try{
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					rs.close();
					strErrMsg = "Can't create duplcate book entry.";
					return null;
				}
				rs.close();
			// Action 1 inserts; other actions that reach here update every column by
			// REFERENCE_INDEX and owner.
			if(iAction == 1){
				strSQLQuery = new StringBuffer("insert into CM_SYL_REFERENCE(FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,BOOK_NAME,"+
					"AUTHOR,EDITION,IS_TEXTBOOK) values (").append(strAuthID).
					append(",").append(strSubIndex).append(",").append(strSYFrom).append(",").append(strSem).append(",").
					append(strBookName).append(",").
					append(strAuthor).append(",").append(strEdition).append(",").append(strIsTextBook).
					append(")").toString();
			}
			else{
				strSQLQuery = new StringBuffer("update CM_SYL_REFERENCE set BOOK_NAME = ").append(strBookName).
					append(",author=").append(strAuthor).
					append(",edition=").append(strEdition).
					append(",is_textbook=").append(strIsTextBook).
					append(" where REFERENCE_INDEX = ").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			return new Vector();
		}catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	/**
	 * Manages lesson session rows (part, lesson title, unit, unit title, objectives, topic,
	 * strategy, evaluation, timeframe and reference) for the logged-in faculty, subject, year and
	 * term. Besides the usual action codes, 5 returns timeframe totals grouped by part and unit.
	 */
	public Vector operateOnIndividualLesson(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs  = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isInteger(strSubIndex)){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// Only a row owned by the logged-in user matches this delete.
			strSQLQuery = new StringBuffer("delete from CM_SYL_INDIV_SESSION WHERE SESSION_INDEX = ").append(strInfoIndex).
				append(" and faculty_index = ").append(strAuthID).toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				return null;	
			}
			return new Vector();
		}	
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSem    = WI.fillTextValue("semester");
		
		if(strSYFrom.length() == 0 || strSem.length() == 0){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isInteger(strSYFrom) || !isInteger(strSem)){
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(iAction == 3 || iAction == 4){
			strSQLQuery = new StringBuffer("select SESSION_INDEX, PART_NO,LESSION_TITLE,UNIT_NO,UNIT_TITLE,LEARNING_OBJ,"+
			 "CONTENT_TOPIC,TEACHING_STRATEGY,EVALUATION,TIMEFRAME,REFEERENCE "+
			 "from CM_SYL_INDIV_SESSION where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer(strSQLQuery).append(" and SESSION_INDEX = ").append(strInfoIndex).toString();
			// Sessions are listed by part number then unit number, and each adds eleven values in
			// the select's column order.
			strSQLQuery = new StringBuffer(strSQLQuery).append(" order by part_no, unit_no").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;	
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		// Each group adds part number, lesson title, unit number, unit title and summed timeframe,
		// five values in all, ordered by part then unit.
		if(iAction == 5){//return total hours per part and unit.
			strSQLQuery = new StringBuffer("select  PART_NO,LESSION_TITLE,UNIT_NO,UNIT_TITLE,sum(TIMEFRAME)"+
			 " from CM_SYL_INDIV_SESSION where faculty_index = ").append(strAuthID).append(" and sy_from =").append(strSYFrom).
			 append(" and semester=").
			 append(strSem).append(" and sub_index=").append(strSubIndex).
			 append(" group by PART_NO,LESSION_TITLE,UNIT_NO,UNIT_TITLE order by part_no, unit_no").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				int iTotalHr = 0;
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					// getInt reads a NULL sum as 0, so groups without a timeframe add nothing; for
					// example sums of 3 and 4 give a total of 7.
					iTotalHr += rs.getInt(5);
				}
				rs.close();
				// With no groups this returns null without setting strErrMsg.
				if(vRetResult.size() == 0)
					return null;
				// The grand total goes in at index 0, so the five-value groups start at index 1,
				// for example ["7", group one…, group two…].
				vRetResult.insertElementAt(Integer.toString(iTotalHr), 0);
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		String strPartNo = WI.fillTextValue("part_no");
		String strLessonTitle = WI.fillTextValue("lesson_title");
		String strUnitNo   = WI.fillTextValue("unit_no");
		String strUnitTitle    = WI.fillTextValue("unit_title");
		String strLearningObj = WI.fillTextValue("learning_obj");
		String strContentTopic = WI.fillTextValue("content_topic");
		String strTeachingS = WI.fillTextValue("teaching_strategy");
		String strEvaluation = WI.fillTextValue("evaluation");
		String strTimeFrame = WI.fillTextValue("timeframe");
		String strReference = WI.fillTextValue("reference");
		// Part number and lesson title are both required; every other lesson field may be blank.
		if(strPartNo.length() == 0 || strLessonTitle.length() == 0){
			strErrMsg = "Please enter part number and lesson Title.";
			return null;
		}
		
		// TIMEFRAME is the ? placeholder in both statements; its value comes from
		// getInsertValueForDB with flag false and is passed as the last argument of
		// executeUpdateWithTrans.
		if(iAction == 1){
			strSQLQuery = new StringBuffer("insert into CM_SYL_INDIV_SESSION (FACULTY_INDEX,SUB_INDEX,SY_FROM,SEMESTER,"+
			  "PART_NO,LESSION_TITLE,UNIT_NO,UNIT_TITLE,LEARNING_OBJ,CONTENT_TOPIC,TEACHING_STRATEGY,EVALUATION,TIMEFRAME,"+
			  "REFEERENCE) values (").append(strAuthID).append(",").append(strSubIndex).append(",").append(strSYFrom).append(",").
				append(strSem).append(",").
				append(WI.getInsertValueForDB(strPartNo, true, null)).append(",").
				append(WI.getInsertValueForDB(strLessonTitle, true, null)).append(",").
				append(WI.getInsertValueForDB(strUnitNo, true, null)).append(",").
				append(WI.getInsertValueForDB(strUnitTitle, true, null)).append(",").
				append(WI.getInsertValueForDB(strLearningObj, true, null)).append(",").
				append(WI.getInsertValueForDB(strContentTopic, true, null)).append(",").
				append(WI.getInsertValueForDB(strTeachingS, true, null)).append(",").
				append(WI.getInsertValueForDB(strEvaluation, true, null)).append(",").
				append("?,").
				append(WI.getInsertValueForDB(strReference, true, null)).append(")").toString();
		}
		else{
			// Any action other than 1 that gets this far updates every column by SESSION_INDEX and
			// owner.
			strSQLQuery = new StringBuffer("update CM_SYL_INDIV_SESSION set PART_NO=").append(WI.getInsertValueForDB(strPartNo, true, null)).
				append(",LESSION_TITLE=").append(WI.getInsertValueForDB(strLessonTitle, true, null)).
				append(",UNIT_NO=").append(WI.getInsertValueForDB(strUnitNo, true, null)).
				append(",UNIT_TITLE=").append(WI.getInsertValueForDB(strUnitTitle, true, null)).
				append(",LEARNING_OBJ=").append(WI.getInsertValueForDB(strLearningObj, true, null)).
				append(",CONTENT_TOPIC=").append(WI.getInsertValueForDB(strContentTopic, true, null)).
				append(",TEACHING_STRATEGY=").append(WI.getInsertValueForDB(strTeachingS, true, null)).
				append(",EVALUATION=").append(WI.getInsertValueForDB(strEvaluation, true, null)).
				append(",TIMEFRAME=?").
				append(",REFEERENCE=").append(WI.getInsertValueForDB(strReference, true, null)).
				append(" where SESSION_INDEX=").append(strInfoIndex).append(" and faculty_index = ").append(strAuthID).toString();
		}
		// A -1 from executeUpdateWithTrans means the write failed; the statement is printed and
		// null returned, while success returns an empty vector.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false, WI.getInsertValueForDB(strTimeFrame, false, null)) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	
	}
}
