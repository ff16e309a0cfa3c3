/*
 * Records and reads student class attendance in three tables: daily attendance, absences per exam
 * period, and total days of class per school year and term. Each public method reads form values
 * from the request through WebInterface, builds SQL text and runs it on the DBOperation passed in.
 * On failure a method returns null and leaves a message in strErrMsg, which getErrMsg returns.
 * Deletes and adds return an empty Vector on success; listings return Vectors with counts or
 * totals inserted at index 0. searchAttendance uses the inherited ConstructSearch helpers for
 * conditions, sorting and paging.
 */
package WelmeRix;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Extends ConstructSearch for constructCondition, constructSortByCondition, the paged executeQuery
 * and the shared req and strErrMsg fields.
 */
public class CMAttendance extends ConstructSearch {
	/**
	 * Page size handed to the inherited paged query in searchAttendance. It is an instance field,
	 * so once print mode sets it to 0 it stays 0 for later searches on the same object.
	 */
	public int defSearchSize = 15;

	/**
	 * Stores the request in the inherited req field. searchAttendance builds its WebInterface from
	 * that field, and getClassAttendancePerStudent reads parameters and session values from it, so
	 * the object should be built with the current request.
	 */
	public CMAttendance(HttpServletRequest req) {
		super.req = req;
	}

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Returns true for null, empty or whitespace-only input, so callers that need a value must
	 * also check the length. Otherwise the trimmed text must be an optional minus sign followed by
	 * digits: " 12 " and "-3" pass, while "1.5" and "12a" fail. Values that pass are concatenated
	 * into SQL without quotes.
	 */
	private static boolean isIntegerOrBlank(String strValue) {
		if (strValue == null || strValue.trim().length() == 0)
			return true;
		return strValue.trim().matches("-?\\d+");
	}

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g.
	 * O'Neil becomes O''Neil. Null is returned unchanged.
	 */
	private static String escapeSQLString(String strValue) {
		if (strValue == null)
			return null;
		return strValue.replace("'", "''");
	}

	/**
	 * iAction: 0 - delete, 1 - create, 4 - list recorded and unrecorded students of a class
	 */
	public Vector operateOnAttendance(DBOperation dbOP, HttpServletRequest req,
			int iAction) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		// The session is read with getSession(false), so no new session is created. The stored
		// userId is mapped to a user index, which later stamps encoded_by and last_mod_by. A
		// missing session, missing attribute or failed mapping ends the call as logged out.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {
			strErrMsg = "You are loggedout by system. Please login again.";
			return null;
		}
		
		// The form posts iResult2 as the number of rows and checkbox0 to checkboxN-1 holding
		// attendance_index values. Each nonblank checkbox adds an OR term. For example,
		// checkbox0=5 and checkbox2=9 give " attendance_index = 5 or attendance_index = 9".
		if (iAction == 0) //delete.
		{
			// A non-numeric iResult2 makes Integer.parseInt throw NumberFormatException, which
			// this method does not catch. A missing iResult2 defaults to 0, so nothing is
			// collected and the empty-selection message is returned.
			int iMaxDelete = Integer.parseInt(WI.getStrValue(req
					.getParameter("iResult2"), "0"));

			strSQLQuery = "";
			String strInfoIndex = null;

			for (int i = 0; i < iMaxDelete; i++) {
				strInfoIndex = WI.fillTextValue("checkbox" + i);
				if (strInfoIndex.length() > 0) {
					// One non-integer index aborts the whole delete before any SQL runs, so no
					// rows change.
					if (!isIntegerOrBlank(strInfoIndex)) {
						strErrMsg = " Invalid reference index. Please refresh page and try again.";
						return null;
					}
					if (strSQLQuery.length() == 0)
						strSQLQuery = " attendance_index = " + strInfoIndex;
					else
						strSQLQuery += " or attendance_index = " + strInfoIndex;
				}
			}

			if (strSQLQuery.length() == 0) {
				strErrMsg = " No reference index found. Please refresh page and try again.";
				return null;
			}

			// Rows are not removed; they are flagged is_valid = 0 and is_del = 1 and stamped with
			// the user index and today's date. Listings filter on is_valid = 1, so flagged rows no
			// longer appear.
			strSQLQuery = "update cm_attendance set is_valid = 0, is_del = 1, last_mod_by="
					+ strAuthID
					+ ", last_mod_date= '"
					+ WI.getTodaysDate()
					+ "'  where " + strSQLQuery;

			// This call also passes the login_log_index session value and the table name. A result
			// below 1 is treated as failure and logged.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, (String) req.getSession(
					false).getAttribute("login_log_index"), "CM_ATTENDANCE", true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in query : " + strSQLQuery;
				ErrorLog.logError("Error in CM_ATTENDANCE", strErrorToLog,
						"CMAttendance", "operateOnAttendance(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			// An empty Vector tells the caller the delete succeeded; null would signal an error.
			return new Vector(); //deleted. so, don't return anything.
		}

		//add and view by class
		Vector vListRecorded = new Vector(); 
		Vector vListUnrecorded = new Vector();		
		
		//whether edit, add view - required parameters : subject, section
		String strSubIndex = WI.fillTextValue("subject");
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSYTo = WI.fillTextValue("sy_to");
		String strSemester = WI.fillTextValue("offering_sem");
		String strSection = WI.fillTextValue("section_name");
		String strSubSecIndex = null;
		
		String strDateAttendance = WI.fillTextValue("date_attendance");
		// The date is required for both add and list because records are keyed by day.
		if(strDateAttendance.length() == 0) {
			strErrMsg = " Date of attendance required ";
			return null;
		}
		// The date is converted to the SQL date format and wrapped in quotes once, so later
		// queries can embed strDateAttendance directly.
		strDateAttendance = "'"+escapeSQLString(ConversionTable.convertTOSQLDateFormat(strDateAttendance))+"'";
		
		// Blank values pass this check; a blank subject or section leaves strSubSecIndex null and
		// is rejected just below.
		if(!isIntegerOrBlank(strSubIndex) || !isIntegerOrBlank(strSYFrom) || !isIntegerOrBlank(strSYTo) ||
				!isIntegerOrBlank(strSemester)) {
			strErrMsg = " Invalid subject/section reference. Please contact admin.";
			return null;
		}
		
		// Maps the section name to its sub_sec_index within the same subject, school year range
		// and semester, limited to rows with is_lec=0. The name is quoted and escaped because it
		// is compared as text.
		if(strSubIndex.length() > 0 && strSection.length() > 0)
			strSubSecIndex = dbOP.mapOneToOther("E_SUB_SECTION","section", 
				"'"+escapeSQLString(WI.fillTextValue("section_name"))+"'", " e_sub_section.sub_sec_index", 
			" and e_sub_section.sub_index = " + strSubIndex +
			" and e_sub_section.offering_sy_from = "+strSYFrom+
			" and e_sub_section.offering_sy_to = "+strSYTo+
			" and e_sub_section.offering_sem="+strSemester+" and is_lec=0");		
		
		// Null here means the subject or section was blank, or no matching section row was found.
		if(strSubSecIndex == null) {
			strErrMsg = " Invalid subject/section reference. Please contact admin.";
			return null;
		}
		
		
		// Only the fixed prefix is built here: encoder and create date. Each row appends user
		// index, subject, section, date, status and remarks.
		if (iAction == 1) { // add
			strSQLQuery = 	"insert into CM_ATTENDANCE (encoded_by, create_date, user_index, "+
			 " sub_index, sub_sec_index,"+
			"  date_attendance, status, remarks )  values (" +
			strAuthID +
			",'" +
			WI.getTodaysDate() +
			"'," ;

			// iResult is the number of student rows posted. A non-numeric value throws
			// NumberFormatException out of this method.
			int iResult = Integer.parseInt(WI.fillTextValue("iResult"));
			int iCtr = 0;
			// Each row is inserted on its own. iCtr counts rows skipped for a non-integer uindex
			// or status and rows whose insert returns below 1. Nothing here undoes rows already
			// inserted. With 10 rows and 2 failures, 8 rows stay and the call returns null with "2
			// entries not recorded".
			for (int i = 0; i < iResult; ++i)	{
				if(!isIntegerOrBlank(WI.fillTextValue("uindex"+i)) || !isIntegerOrBlank(WI.fillTextValue("status"+i))) {
					++iCtr;
					continue;
				}
				if(dbOP.executeUpdateWithTrans(strSQLQuery +
					WI.fillTextValue("uindex"+i) + "," +
					strSubIndex + "," + strSubSecIndex + "," + strDateAttendance +", "+ 
					WI.fillTextValue("status"+i) + "," +
					WI.getInsertValueForDB(req.getParameter("remarks"+i), true, null)
					+")",null, null, false) < 1)
					++iCtr;
			}

			if(iCtr > 0)
			{
				strErrMsg = iCtr + " entries not recorded";
				return null;
			}
			return new Vector(); //returns empty vector.
		}
		else //edit, update not necessary
		if(iAction == 4) {
			// Unrecorded students are confirmed, non-temporary enrollees of the section who are
			// not dropped (NEW_ADDED_DROPPED <> 2) and have a valid curriculum history for the SY
			// and semester. The NOT EXISTS excludes anyone with a valid attendance row for the
			// same date, section and subject.
			strSQLQuery = 
				" select distinct id_number, fname, mname, lname, course_offered.course_code, "+ 
				" MAJOR_NAME,  stud_curriculum_hist.year_level, " + 
				" user_table.user_index " + 
				" from enrl_final_cur_list " + 
			  " join e_sub_section on (e_sub_section.sub_sec_index = enrl_final_cur_list.sub_sec_index) "+ 
			  " join stud_curriculum_hist on (enrl_final_cur_list.user_index = stud_curriculum_hist.user_index " + 
				" ) join user_table on (user_table.user_index = stud_curriculum_hist.user_index) "+
			  " join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
			  " left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+ 
			  " where ENRL_FINAL_CUR_LIST.is_valid=1 "+
			  " and  STUD_CURRICULUM_HIST.IS_VALID = 1 "+
			  " AND  STUD_CURRICULUM_HIST.sy_from= " + strSYFrom + " AND STUD_CURRICULUM_HIST.semester = "+ strSemester + 
				" and ENRL_FINAL_CUR_LIST.NEW_ADDED_DROPPED <>2 and ENRL_FINAL_CUR_LIST.IS_TEMP_STUD=0 "+ 
				" and ENRL_FINAL_CUR_LIST.IS_CONFIRMED=1 and  enrl_final_cur_list.sub_sec_index ="+strSubSecIndex +
			  " and not exists ( select user_index from cm_attendance where DATE_ATTENDANCE = "+ strDateAttendance+
			  " and is_valid = 1 and cm_attendance.sub_sec_index = " + strSubSecIndex + 
				" and sub_index = "+ strSubIndex + " and cm_attendance.user_index=user_table.user_index) "+
				" order by lname, mname ";

			try {
				ResultSet rs = dbOP.executeQuery(strSQLQuery);
				int iCountListed = 0;
				int iCountUnlisted = 0;
				
				// Each unrecorded student adds 7 elements in the order of the column comments.
				while (rs.next()) {
					vListUnrecorded.addElement(rs.getString(1));//student id.
					vListUnrecorded.addElement(rs.getString(2));//first name
					vListUnrecorded.addElement(rs.getString(3));//middle name
					vListUnrecorded.addElement(rs.getString(4));//last name
					// The course code and major name are merged into one element through
					// getStrValue, using parentheses and an empty default.
					vListUnrecorded.addElement(rs.getString(5)+ WI.getStrValue(rs.getString(6), "(", ")",""));//course - major
					vListUnrecorded.addElement(rs.getString(7));//year level
					vListUnrecorded.addElement(rs.getString(8));//user_index

					++iCountUnlisted;
				}
				rs.close();
				
				// Recorded students come from valid cm_attendance rows for the date, section and
				// subject. This query also returns status, remarks and attendance_index; the index
				// is the value the delete branch expects in its checkbox fields.
				strSQLQuery =  
			" select distinct id_number, fname, mname, lname, "+ 
			" course_offered.course_code, MAJOR_NAME, stud_curriculum_hist.year_level, "+ 
			" user_table.user_index,status,remarks, attendance_index "+
			" from cm_attendance "+
			" join stud_curriculum_hist on (cm_attendance.user_index = stud_curriculum_hist.user_index " + 
			" ) join user_table on (user_table.user_index = cm_attendance.user_index) "+
			" join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
			" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+ 
			" where STUD_CURRICULUM_HIST.IS_VALID = 1 "+
			" AND  STUD_CURRICULUM_HIST.sy_from= " + strSYFrom +
			" and STUD_CURRICULUM_HIST.sy_to= " + strSYTo +
			"  AND STUD_CURRICULUM_HIST.semester =  " + strSemester + 
			" and DATE_ATTENDANCE = " + strDateAttendance + 
			" and cm_attendance.is_valid = 1 "+
			" and cm_attendance.sub_sec_index = " + strSubSecIndex + 
			" and sub_index = "+strSubIndex +" order by lname, mname ";
				
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vListRecorded.addElement(rs.getString(1));//student id.
					vListRecorded.addElement(rs.getString(2));//first name
					vListRecorded.addElement(rs.getString(3));//middle name
					vListRecorded.addElement(rs.getString(4));//last name
					vListRecorded.addElement(rs.getString(5)+ WI.getStrValue(rs.getString(6), "(", ")",""));//course - major
					vListRecorded.addElement(rs.getString(7));//year level
					vListRecorded.addElement(rs.getString(8));//user_index
					vListRecorded.addElement(rs.getString(9));//status
					vListRecorded.addElement(rs.getString(10));//remarks
					vListRecorded.addElement(rs.getString(11));//attendanceIndex
					
					++iCountListed;
				}
				rs.close();
				// Each list's row count is inserted at index 0. A recorded row k (from 0) then
				// starts at 1 + k*10 and an unrecorded row at 1 + k*7; for example, the third
				// recorded student starts at 21.
				vListRecorded.insertElementAt(Integer.toString(iCountListed), 0);
				vListUnrecorded.insertElementAt(Integer.toString(iCountUnlisted), 0);
				
				// A size of 1 means only the count is present, so the class has neither recorded
				// nor unrecorded students.
				if(vListRecorded.size() == 1 && vListUnrecorded.size() == 1) {
					strErrMsg = "No list of student enrolled in the class";
					return null;
				}
				
				// The result is [recorded list, unrecorded list], in that order.
				vRetResult.addElement(vListRecorded);
				vRetResult.addElement(vListUnrecorded);
			}
			catch (java.sql.SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMAttendance",
						"operateOnAttendance()");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		// An iAction other than 0, 1 or 4 that passes the section checks returns an empty Vector.
		return vRetResult;
	}
	
	public Vector getStudAttendance(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
				
		// Looks up one student's attendance on one date. The student ID is checked and mapped
		// before the date is validated.
		String strDateAttendance = WI.fillTextValue("date_attendance");
		String strStudIndex = WI.fillTextValue("stud_id");
		if(strStudIndex.length() == 0) {
			strErrMsg = " Student ID required";
			return null;
		}
		
		// stud_id is mapped to a user index, so the query below filters by index rather than by
		// the typed ID.
		strStudIndex = dbOP.mapUIDToUIndex(strStudIndex);
		if(strStudIndex == null) {
			strErrMsg = " Invalid Student ID";
			return null;
		}
		
		if(strDateAttendance.length() == 0) {
			strErrMsg = " Please set the date of attendance";
			return null;
		}
		// Same date conversion and quoting as in operateOnAttendance.
		strDateAttendance = "'"+escapeSQLString(ConversionTable.convertTOSQLDateFormat(strDateAttendance))+"'";
		
		// Each row gives 4 elements: date, subject code, status and remarks.
		String strSQLQuery = 
			" select date_attendance, sub_code, status, remarks "+
			" from cm_attendance join subject on (cm_attendance.sub_index = subject.sub_index) "+ 
			" where date_attendance = " + strDateAttendance + " and user_index = "+strStudIndex+
			" and cm_attendance.is_valid = 1 order by sub_code"; 
		try {
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				// The date column is reformatted through convertMMDDYYYY, so each row yields the
				// formatted date, subject code, status and remarks.
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();
		}
		catch (java.sql.SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		// An empty result becomes null with a message rather than an empty Vector.
		if(vRetResult.size() == 0) {
			strErrMsg = "No result found.";
			return null;
		}
		return vRetResult;
	}


	public Vector searchAttendance(DBOperation dbOP, HttpServletRequest req)
	{
		

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		// jumpto is the page number; a missing value or "0" is turned into page 1 below.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		// Print mode passes a page size of 0 and page 1 to the inherited paging.
		if(WI.fillTextValue("print_pg").compareTo("1") == 0)
		{
			defSearchSize = 0;
			strJumpTo ="1";//it is used to print
		}

		if(strJumpTo.compareTo("0") ==0)
		{
			strJumpTo = "1";
		}

		String strSQLQuery = null;
		String strCon = null;
		
		//at least one search criterion is required.
		if(WI.fillTextValue("id_number").length() == 0 && WI.fillTextValue("lname").length() == 0 
			 && WI.fillTextValue("fname").length() == 0
			 && WI.fillTextValue("gender").length() ==0
			 && WI.fillTextValue("sy_from").length()==0 && WI.fillTextValue("sy_to").length()==0 && WI.fillTextValue("semester").length() ==0
			 && WI.fillTextValue("g_level").length()==0 && WI.fillTextValue("sch_index").length()==0) {
				// show_only_enrolled and the sort fields do not count as criteria here.
				strErrMsg = "All fields are blank. Please provide at least one infomation for search.";
				return null;		 
			 }
		
		// These four values are compared without quotes in the built condition, so non-integers
		// are rejected before constructCondition runs.
		if(!isIntegerOrBlank(WI.fillTextValue("sy_from")) || !isIntegerOrBlank(WI.fillTextValue("sy_to")) ||
			!isIntegerOrBlank(WI.fillTextValue("sch_index")) || !isIntegerOrBlank(WI.fillTextValue("g_level"))) {
			strErrMsg = "Invalid search information. Please check SY and level information.";
			return null;
		}
		
		//CONSTRUCT SEARCH QUERY NOW
		String[] astrFieldName = {"id_number", "lname", "fname", "gender","stud_curriculum_hist.sy_from",
			"stud_curriculum_hist.sy_to", "stud_curriculum_hist.semester",	"stud_curriculum_hist.basic_sch_index",
			 "stud_curriculum_hist.year_level"};
			
		// Values line up with astrFieldName by position: index 0 is id_number, index 8 is
		// year_level.
		String[] astrFieldValue = {WI.fillTextValue("id_number"),
			WI.fillTextValue("lname"), WI.fillTextValue("fname"), WI.fillTextValue("gender"),
			 WI.fillTextValue("sy_from"), WI.fillTextValue("sy_to"), WI.fillTextValue("semester"),	WI.fillTextValue("sch_index"),
			WI.fillTextValue("g_level")};

		// astrCon lists ten operators for nine fields; only as many as there are fields line up
		// by position.
		String[] astrCon = {WI.fillTextValue("id_number_con"),WI.fillTextValue("lname_con"),
			WI.fillTextValue("fname_con"),"=","=","=","=","=","=","="};

		// The first four fields are text and are handled as strings by constructCondition; the
		// last five are numeric.
		boolean[] abolIsString = {true, true, true, true, false,false,false,false,false};
		// Up to three sort columns, each with its direction in astrAscDesc at the same position.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")};

		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")};

		// A null condition from the superclass is passed straight back as null.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(strCon == null) 
			return null;

		
		// With show_only_enrolled = 1, a correlated subquery keeps only students with a valid,
		// confirmed, non-temporary enrollment in the same SY and semester as the history row being
		// matched.
		if(WI.fillTextValue("show_only_enrolled").compareTo("1") == 0) {
			if(WI.fillTextValue("sy_from").length() ==0 || WI.fillTextValue("sy_to").length() == 0) {
				strErrMsg = "Please enter SY and semester info. It is not optional if option to show enrolled students only is selected.";
				return null;
			}
			//now get user index of students who is confirmed for this year and semester.
			strCon += " and stud_curriculum_hist.user_index in (select user_index from enrl_final_cur_list "+
			" where is_valid = 1 and is_del = 0 and IS_CONFIRMED = 1 and IS_TEMP_STUD = 0 "+
			" and enrl_final_cur_list.sy_from = stud_curriculum_hist.sy_from "+ 
			" and enrl_final_cur_list.sy_to = stud_curriculum_hist.sy_to "+
			" and enrl_final_cur_list.current_semester = stud_curriculum_hist.semester) ";
		}
		
		// Nine columns are selected; the last is the highest valid year_level across all of the
		// student's history rows. The join to BED_LEVEL_INFO on g_level and the BASIC_SCH_INDEX
		// not null test limit results to history rows that have a basic school index.
		strSQLQuery = "select distinct user_table.user_index,id_number,lname,fname,mname,gender,edu_level_name, "+
		"level_name,(select max(year_level) from stud_curriculum_hist where user_index = user_table.user_index "+
		" and is_valid = 1) from user_table join stud_curriculum_hist on (stud_curriculum_hist.user_index = user_table.user_index) "+
		" left join info_personal on (user_table.user_index = info_personal.user_index) "+ 
		" join BED_LEVEL_INFO on (stud_curriculum_hist.year_level = BED_LEVEL_INFO.g_level) "+
		" where stud_curriculum_hist.BASIC_SCH_INDEX is not null "+
		" and user_table.is_valid=1 and user_table.is_del=0 and stud_curriculum_hist.is_valid=1 "+strCon +
		super.constructSortByCondition(astrSortByFieldName, astrAscDesc);


		try
		{
			// The 9 passed here must match the selected column count; strJumpTo and defSearchSize
			// select the page. A null from the inherited query is returned as is.
			vRetResult = super.executeQuery(strSQLQuery, 9, dbOP, strJumpTo, defSearchSize);
			if(vRetResult != null && vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				return null;
			}
		}
		catch(java.sql.SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query user TABLE", strErrorToLog, 
					 								"SearchStudent","searchGeneric(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * iAction : 0 remove, 1 add, 2 edit, 3 view one specific, 4 view all
	*/
	public Vector operateOnTotalDays(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// Unlike the other operateOn methods, this reads the session userIndex directly and only
		// checks that it is present.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vRetResult = new Vector();
    
		// info_index is validated for every action, even though only remove, view-one and edit use
		// it.
		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isIntegerOrBlank(strInfoIndex)) {
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction ==0) {			
			if(strInfoIndex.length() == 0) {
				strErrMsg = "Reference index is missing.";
				return null;
			}
			// Removal here deletes the row outright rather than flagging it.
			strSQLQuery = " delete from CM_ATTEND_TOTDAYCLASS WHERE TOT_DAYS_INDEX="+strInfoIndex;
			// Only a result of -1 counts as failure, so deleting an index that matches no row
			// still returns success.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in removing information.";
				return null;
			}
			return new Vector(); //remove succesful
		}

		// Rows are returned four elements each: index, SY from, semester and total days.
		if(iAction == 3 || iAction == 4){ //view specific/all
			strSQLQuery = 	"select TOT_DAYS_INDEX,SY_FROM,SEMESTER,TOTAL_DAYS from CM_ATTEND_TOTDAYCLASS "+
											" join semester_sequence on (semester_val = semester)";
			// The query has no WHERE clause, so this filter becomes part of the semester_sequence
			// join's ON condition.
			if(iAction == 3) //view specific.
				strSQLQuery += " and TOT_DAYS_INDEX="+strInfoIndex;
				
				
			// Newest school year first, and within a year the higher semester value first.
			strSQLQuery += " order by sy_from desc, semester desc";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
			}
			catch(java.sql.SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
			if(vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				return null;
			}
	
			return vRetResult;
		}
		
		//add/edit.
		String strSYFrom = WI.fillTextValue("sy_from");
    // Add and edit both require SY and semester as integers, and total days as a positive integer.
    String strSem = WI.fillTextValue("semester");
		String strTotalDays = WI.fillTextValue("total_days");
		if(strSYFrom.length() == 0 || strSem.length() == 0) {
			strErrMsg = "SY/Term infomation is missing.";
			return null;
		}
		if(!isIntegerOrBlank(strSYFrom) || !isIntegerOrBlank(strSem)) {
			strErrMsg = "SY/Term infomation is invalid.";
			return null;
		}
		if(strTotalDays.length() == 0) {
			strErrMsg = "Please enter total days of attendance.";
			return null;
		}
		try {
			// A non-numeric total makes parseInt throw; the general catch below turns that into
			// the "correct total number of days" message. "0" or "-2" get the "must be > 0"
			// message instead.
			if(Integer.parseInt(strTotalDays) <= 0) {
				strErrMsg = "Total days must be > 0";
				return null;
			}
			
			// Only one row is allowed per SY and semester. On edit the row being edited is
			// excluded, so saving it unchanged is not reported as a duplicate.
			strSQLQuery = "select TOT_DAYS_INDEX from CM_ATTEND_TOTDAYCLASS where sy_from="+strSYFrom+
										" and semester="+strSem;
			if(iAction == 2) //edit
				strSQLQuery += " and TOT_DAYS_INDEX <> "+strInfoIndex;
					
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();
					
			// Add inserts SY, semester and total days; otherwise the action is treated as edit and
			// rewrites all three on the row given by info_index.
			if(iAction == 1) { //add
				strSQLQuery ="insert into CM_ATTEND_TOTDAYCLASS(SY_FROM,SEMESTER,TOTAL_DAYS) values ("+
												strSYFrom+","+strSem+", "+strTotalDays+")";
			}
			else {
				strSQLQuery = " update CM_ATTEND_TOTDAYCLASS set SY_FROM = "+strSYFrom+",semester="+strSem+", "+
										" total_days="+strTotalDays+" where TOT_DAYS_INDEX = "+strInfoIndex;
			}
			// A -1 result is rethrown as SQLException so it shares the SQL error path.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)										
				throw new java.sql.SQLException();
		}		
		catch(java.sql.SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		catch(Exception e) {
			// Reached by the NumberFormatException from parseInt and by any other non-SQL
			// exception in the block.
			strErrMsg = "Please enter correct total number of days.";
			return null;
		}
		
		return new Vector(); //returns empty.
	} 
	
	/**
	 * iAction : 0 delete, 1 add, 4 list recorded and unrecorded students, 5 class summary
	 */
	public Vector operateOnAttendancePeriod(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
    ResultSet rs = null;
    
		// Same session check and user mapping as operateOnAttendance; the mapped index becomes
		// encoded_by on inserts.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null || strAuthID.length() == 0) {
			strErrMsg = "You are loggedout by system. Please login again.";
			return null;
		}
		
		// Same checkbox scheme as daily attendance, but keyed on PERIOD_ATTEND_INDEX, and matching
		// rows are deleted outright.
		if (iAction == 0) //delete.
		{
			int iMaxDelete = Integer.parseInt(WI.getStrValue(req
					.getParameter("iResult2"), "0"));

			strSQLQuery = "";
			String strInfoIndex = null;

			for (int i = 0; i < iMaxDelete; i++) {
				strInfoIndex = WI.fillTextValue("checkbox" + i);
				if (strInfoIndex.length() != 0) {
					if (!isIntegerOrBlank(strInfoIndex)) {
						strErrMsg = " Invalid reference index. Please refresh page and try again.";
						return null;
					}
					if (strSQLQuery.length() == 0) strSQLQuery = " PERIOD_ATTEND_INDEX = " + strInfoIndex;
					else strSQLQuery += " or PERIOD_ATTEND_INDEX = " + strInfoIndex;
				}
			}

			if (strSQLQuery.length() == 0) {
				strErrMsg = " Please select one attendace to delete..";
				return null;
			}
			strSQLQuery = "delete from CM_ATTENDANCE_PERPERIOD where " + strSQLQuery;
			// Only -1 is treated as failure, so a selection that deletes no rows still returns
			// success.
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) == -1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in query : " + strSQLQuery;
				ErrorLog.logError("Error in CM_ATTENDANCE", strErrorToLog,
						"CMAttendance", "operateOnAttendance(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector(); //deleted. so, don't return anything.
		}

		//add and view by class
		Vector vListRecorded = new Vector(); 
		Vector vListUnrecorded = new Vector();		
		
		//whether edit, add view - required parameters : subject, section
		String strSubIndex = WI.fillTextValue("subject");
		String strSYFrom = WI.fillTextValue("sy_from");
		String strSYTo = WI.fillTextValue("sy_to");
		String strSemester = WI.fillTextValue("offering_sem");
		String strSection = WI.fillTextValue("section_name");
		// Here the section index is posted directly in "section", and pmt_sch_index names the exam
		// period schedule.
		String strSubSecIndex = WI.fillTextValue("section");
		String strPmtSchIndex = WI.fillTextValue("pmt_sch_index");
		if(!isIntegerOrBlank(strSubIndex) || !isIntegerOrBlank(strSYFrom) || !isIntegerOrBlank(strSYTo) ||
				!isIntegerOrBlank(strSemester) || !isIntegerOrBlank(strSubSecIndex) || !isIntegerOrBlank(strPmtSchIndex)) {
			strErrMsg = "Invalid subject/section reference. Please click refresh button.";
			return null;
		}
		// Every action except the class summary (5) needs an exam period.
		if(strPmtSchIndex.length() == 0 && iAction != 5) {
			strErrMsg = " Exam Period schedule is required. ";
			return null;
		}
		
    if(strSubIndex.length() == 0) {
			strErrMsg = "Please select a subject.";
    	return null;
		}
    // When a section name is posted, its looked-up index must equal the posted section index. This
    // stops a stale form from writing to another section. If no name is posted, the posted index
    // is used as is.
    if(strSubIndex.length() > 0 && strSection.length() > 0) {
      String strTempSubSecIndex = 
        dbOP.mapOneToOther("E_SUB_SECTION","section",
				"'"+escapeSQLString(WI.fillTextValue("section_name"))+"'", " e_sub_section.sub_sec_index",
			" and e_sub_section.sub_index = " + strSubIndex +
			" and e_sub_section.offering_sy_from = "+strSYFrom+
			" and e_sub_section.offering_sy_to = "+strSYTo+
			" and e_sub_section.offering_sem="+strSemester+" and is_lec=0 and e_sub_section.is_valid = 1");
      if(strTempSubSecIndex == null || !strTempSubSecIndex.equals(strSubSecIndex)) {
				strErrMsg = "Subject section is not matching. Please click refresh button.";
        return null;
			}
		}

		if (iAction == 1) {
			// Two statements are prepared once and reused per row: a duplicate check for user,
			// subject and period, and the insert. Present and tardy are written as 0.
			PreparedStatement pstmtInsAttendance     = null;
			PreparedStatement pstmtChkDuplicate      = null;
      
			String strTemp   = null;
			try {
				strSQLQuery =
						"select PERIOD_ATTEND_INDEX from CM_ATTENDANCE_PERPERIOD where "+
						" user_index = ? and SUB_INDEX="+strSubIndex+" and PMT_SCH_INDEX="+strPmtSchIndex;
				pstmtChkDuplicate = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = 
  				"insert into CM_ATTENDANCE_PERPERIOD (encoded_by, create_date, user_index, "+
	  		  " sub_index, sub_sec_index,  PMT_SCH_INDEX, ABSENT, remarks,present,tardy ) "+
		  	  "values ("+strAuthID+",'"+WI.getTodaysDate()+"', ? , "+strSubIndex+","+strSubSecIndex+", "+
			  	strPmtSchIndex+", ?, ?, 0, 0)";
				pstmtInsAttendance = dbOP.getPreparedStatement(strSQLQuery);
		
				// A missing iResult defaults to 0 and ends with "Nothing found to save".
				int iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("iResult"), "0"));
				if(iMaxCount == 0) {
					strErrMsg = "Nothing found to save.";
					return null;	
				}
				for (int i = 0; i < iMaxCount; ++i) {
					// Rows with a blank uindex are skipped. A student who already has a record for
					// this subject and period is also skipped without error, so existing values
					// are never overwritten here.
					strTemp = WI.fillTextValue("uindex"+i);
					if(strTemp.length() == 0)
						continue;
					pstmtChkDuplicate.setString(1,strTemp);
					rs = pstmtChkDuplicate.executeQuery();
					if(rs.next()) {
						rs.close();
						continue;//overwrite not allowed.
					}
					rs.close();
					// absent defaults to "0" when blank; blank remarks become null through
					// getStrValue's null default.
					pstmtInsAttendance.setString(1,strTemp);
					pstmtInsAttendance.setString(2, WI.getStrValue(WI.fillTextValue("absent"+i),"0"));				
					pstmtInsAttendance.setString(3, 
						WI.getStrValue(WI.fillTextValue("remarks"+i),null));
		  		// Inserts are batched and sent in one executeBatch after the loop; an SQLException
		  		// from any step returns null with the saving message.
		  		pstmtInsAttendance.addBatch();
				}
				pstmtInsAttendance.executeBatch();
			}
			catch (java.sql.SQLException sqlE) {
				strErrMsg = "Error in saving attendance information.";
				return null;
			}
			finally {
				// The finally block closes both statements even after the early returns, and
				// ignores errors from closing.
				try {
					if(pstmtChkDuplicate != null)
						pstmtChkDuplicate.close();
					if(pstmtInsAttendance != null)
						pstmtInsAttendance.close();
				}
				catch (java.sql.SQLException sqlE) {
				}
			}
			return	new Vector(); 
		}
		else //edit, update not necessary
		if(iAction == 4) {
			// Same unrecorded/recorded split as daily attendance, but keyed on the exam period
			// (pmt_sch_index) instead of a date. The NOT EXISTS does not test is_valid.
			strSQLQuery = 
				" select distinct id_number, fname, mname, lname, course_offered.course_code, "+
				" MAJOR_NAME,  stud_curriculum_hist.year_level, " +
				" user_table.user_index " +
				" from enrl_final_cur_list " +
			  " join stud_curriculum_hist on (enrl_final_cur_list.user_index = stud_curriculum_hist.user_index " +
				" ) join user_table on (user_table.user_index = stud_curriculum_hist.user_index) "+
			  " join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
			  " left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+
			  " where ENRL_FINAL_CUR_LIST.is_valid=1 "+
			  " and  STUD_CURRICULUM_HIST.IS_VALID = 1 "+
			  " AND  STUD_CURRICULUM_HIST.sy_from= " + strSYFrom + " AND STUD_CURRICULUM_HIST.semester = "+ strSemester +
				" and ENRL_FINAL_CUR_LIST.NEW_ADDED_DROPPED <>2 and ENRL_FINAL_CUR_LIST.IS_TEMP_STUD=0 "+
				" and ENRL_FINAL_CUR_LIST.IS_CONFIRMED=1 " +
        " and  enrl_final_cur_list.sub_sec_index ="+strSubSecIndex +
			  " and not exists ( select user_index from CM_ATTENDANCE_PERPERIOD where pmt_sch_index ="+ strPmtSchIndex+
			   " and CM_ATTENDANCE_PERPERIOD.sub_sec_index = " + strSubSecIndex + " and sub_index = "+
			 		strSubIndex + " and CM_ATTENDANCE_PERPERIOD.user_index=user_table.user_index) "+
				" order by lname, mname ";

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				int iCountListed = 0;
				int iCountUnlisted = 0;
				
				while (rs.next()) {
					vListUnrecorded.addElement(rs.getString(1));//student id.
					vListUnrecorded.addElement(rs.getString(2));//first name
					vListUnrecorded.addElement(rs.getString(3));//middle name
					vListUnrecorded.addElement(rs.getString(4));//last name
					vListUnrecorded.addElement(rs.getString(5)+ WI.getStrValue(rs.getString(6), "(", ")",""));//course - major
					vListUnrecorded.addElement(rs.getString(7));//year level
					vListUnrecorded.addElement(rs.getString(8));//user_index

					++iCountUnlisted;
				}
				rs.close();
				
				// Recorded rows carry the absence count, remarks and PERIOD_ATTEND_INDEX, which
				// the delete branch expects in its checkboxes.
				strSQLQuery =  
			" select distinct id_number, fname, mname, lname, "+ 
			" course_offered.course_code, MAJOR_NAME, stud_curriculum_hist.year_level, "+ 
			" user_table.user_index,absent,remarks, PERIOD_ATTEND_INDEX "+
			" from  CM_ATTENDANCE_PERPERIOD "+
			" join stud_curriculum_hist on (CM_ATTENDANCE_PERPERIOD.user_index = stud_curriculum_hist.user_index " + 
			" ) join user_table on (user_table.user_index = CM_ATTENDANCE_PERPERIOD.user_index) "+
			" join course_offered on (STUD_CURRICULUM_HIST.course_index=course_offered.course_index) "+
			" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+ 
			" where STUD_CURRICULUM_HIST.IS_VALID = 1 "+
			" AND  STUD_CURRICULUM_HIST.sy_from= " + strSYFrom +
			" and STUD_CURRICULUM_HIST.sy_to= " + strSYTo +
			"  AND STUD_CURRICULUM_HIST.semester =  " + strSemester + 
			" and pmt_sch_index = " + strPmtSchIndex + 
			" and CM_ATTENDANCE_PERPERIOD.sub_sec_index = " + strSubSecIndex + 
			" and sub_index = "+strSubIndex +" order by lname, mname ";

				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vListRecorded.addElement(rs.getString(1));//student id.
					vListRecorded.addElement(rs.getString(2));//first name
					vListRecorded.addElement(rs.getString(3));//middle name
					vListRecorded.addElement(rs.getString(4));//last name
					vListRecorded.addElement(rs.getString(5)+ WI.getStrValue(rs.getString(6), "(", ")",""));//course - major
					vListRecorded.addElement(rs.getString(7));//year level
					vListRecorded.addElement(rs.getString(8));//user_index
				
					vListRecorded.addElement(rs.getString(9));//absent
					vListRecorded.addElement(rs.getString(10));//remarks
					vListRecorded.addElement(rs.getString(11));//attendanceIndex
					
					++iCountListed;
				}
				rs.close();
				// Counts go to index 0, giving the same layout as daily attendance: 10 elements
				// per recorded row and 7 per unrecorded row after the count.
				vListRecorded.insertElementAt(Integer.toString(iCountListed), 0);
				vListUnrecorded.insertElementAt(Integer.toString(iCountUnlisted), 0);
				
				if(vListRecorded.size() == 1 && vListUnrecorded.size() == 1) {
					strErrMsg = "No list of student enrolled in the class";
					return null;
				}
				
				vRetResult.addElement(vListRecorded);
				vRetResult.addElement(vListUnrecorded);
			}
			catch (java.sql.SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "CMAttendance",
						"operateOnAttendance()");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		else
		//iAction 5 : view summary of a class based on subject and section.
		if(iAction == 5) {
			int iMaxDays = 0;
			Vector vPmtSchInfo = new Vector();
			Vector vUserIndex = new Vector();
			CreateTable CT = new CreateTable();
			String strTempTable = null; 
			// Collects the distinct exam periods that have records for this subject and section;
			// no SY filter is applied here.
			strSQLQuery = " select distinct PMT_SCH_INDEX from CM_ATTENDANCE_PERPERIOD where " +
				"SUB_INDEX = " + strSubIndex + " and SUB_SEC_INDEX="+strSubSecIndex;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vPmtSchInfo.addElement(rs.getString(1));
				rs.close();
				
				if(vPmtSchInfo.size() == 0) {
					strErrMsg = "Attendance record not found.";
					return null;
				}
				
				// Reloads those periods in EXAM_PERIOD_ORDER as index/name pairs, so the number of
				// periods is size/2. For example, three periods give six elements.
				strSQLQuery = "select pmt_sch_index,exam_name from fa_pmt_schedule "+
					"where pmt_sch_index in ("+
					CommonUtil.convertVectorToCSV(vPmtSchInfo)
					+") order by EXAM_PERIOD_ORDER";
				rs = dbOP.executeQuery(strSQLQuery);
				vPmtSchInfo.clear();
				while(rs.next()) {
					vPmtSchInfo.addElement(rs.getString(1));
					vPmtSchInfo.addElement(rs.getString(2));
				}
				rs.close();				
				
				//get max total no of days..
				strSQLQuery = 
					" select TOTAL_DAYS from CM_ATTEND_TOTDAYCLASS where sy_from = "+ strSYFrom+
					" and semester="+strSemester;
				// iMaxDays stays 0 when no total-days row exists for the SY and semester.
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					iMaxDays = rs.getInt(1);
				rs.close();				
				
				//create temp table and copy all values.
				strSQLQuery= 
				"(user_index_ int, cur_hist_i int ,tot_absence int) ";
				// Creates a temp table with user index, history index and total absence columns;
				// createUniqueTable returns its name, or null on failure.
				strTempTable = CT.createUniqueTable(dbOP, strSQLQuery);
				if(strTempTable == null) {
					strErrMsg = "Error in creating temporary table.";
					return null;
				}			
				
				//user index, curhistindex, total absence
				strSQLQuery = "insert into "+strTempTable+
				" select user_index, null, sum(ABSENT) from CM_ATTENDANCE_PERPERIOD "+
				" where sub_index = "+strSubIndex+" and sub_sec_index="+strSubSecIndex+
				" group by user_index";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)										
					throw new java.sql.SQLException();
				// The concatenation yields "user_index=user_index_", which ties each history
				// lookup to the temp row's student. max picks the latest valid history row for the
				// SY and semester. Students with no such row keep null and drop out of the inner
				// join that follows.
				strSQLQuery = 
					"update "+strTempTable+
					" set cur_hist_i = (select max(cur_hist_index) from stud_curriculum_hist "+
					" where sy_from = "+strSYFrom+" and semester="+strSemester+
					" and user_index="+"user_index_ and is_valid = 1)";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)										
					throw new java.sql.SQLException();

				// Joins the temp table to user, history, course and optional major data to get one
				// detail row per student, ordered by last and middle name.
				strSQLQuery = 
					"select id_number, fname, mname, lname, "+
					" course_offered.course_code, MAJOR_NAME, "+
					" stud_curriculum_hist.year_level, "+
					" user_table.user_index, tot_absence "+
					" from "+strTempTable+" join user_table on (user_table.user_index = user_index_)"+
					"join stud_curriculum_hist on (cur_hist_index = cur_hist_i) "+
					"join course_offered on (stud_curriculum_hist.course_index = course_offered.course_index) "+	
					" left join major on (STUD_CURRICULUM_HIST.major_index=major.major_index) "+
					" order by lname, mname ";
				rs = dbOP.executeQuery(strSQLQuery);
				// Each student takes 8 elements, then one null slot per exam period. vUserIndex
				// records student order, so a student's position there equals their record number.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));//student id.
					vRetResult.addElement(rs.getString(2));//first name
					vRetResult.addElement(rs.getString(3));//middle name
					vRetResult.addElement(rs.getString(4));//last name
					vRetResult.addElement(rs.getString(5)+ WI.getStrValue(rs.getString(6), "(", ")",""));//course - major
					vRetResult.addElement(rs.getString(7));//year level
					vRetResult.addElement(rs.getString(8));//user_index
					
					vRetResult.addElement(rs.getString(9));//total absence
					for(int i=0; i < vPmtSchInfo.size(); i += 2)
						vRetResult.addElement(null);//total absence for different period
					vUserIndex.addElement(rs.getString(8));
				}//ended creating list of student 
				rs.close();
				
				// The temp table is dropped before this early return, since the return skips the
				// drop at the end of the branch.
				if(vRetResult.size() == 0) {
					strErrMsg = "No result found.";
					CT.dropUniqueTable(dbOP, strTempTable);
					return null; //returns no result	
				}
				
				//student index, number of absence
				int iIndexOf = 0;
				// Record width is 8 plus the period count. With 3 periods it is 11. A student at
				// position 2 with absences in the second period (iPos 1) is written at 2*11 + 8 +
				// 1 = 31.
				int iOneRecordSizeInVector = 8 + vPmtSchInfo.size()/2;
				// Reads every per-period record for the subject and section to fill the null
				// slots.
				strSQLQuery = 	
					"select user_index, absent, pmt_sch_index from CM_ATTENDANCE_PERPERIOD "+
					" where sub_index = "+strSubIndex+" and sub_sec_index="+strSubSecIndex; 
				rs = dbOP.executeQuery(strSQLQuery);			
				while(rs.next()) {
					//position of the student in the list
					iIndexOf = vUserIndex.indexOf(rs.getString(1));
					// Records for students missing from the list, such as those with no history
					// row for the term, are skipped.
					if(iIndexOf == -1) continue;
					
					// Steps through the index/name pairs two at a time; iPos counts periods to
					// find the matching slot.
					for(int i=0,iPos = 0; i < vPmtSchInfo.size(); i+= 2,iPos++) {
						if(vPmtSchInfo.elementAt(i).equals(rs.getString(3)))
							vRetResult.setElementAt(rs.getString(2), iIndexOf * iOneRecordSizeInVector+8+iPos);					
					}					
				}
				rs.close();
			
				// After both inserts the layout is [total days as String, period pairs Vector,
				// student records...], because the later insert at 0 pushes the period Vector to
				// index 1.
				vRetResult.insertElementAt(vPmtSchInfo,0);
				vRetResult.insertElementAt(Integer.toString(iMaxDays),0);
				
			}
			catch(java.sql.SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,"CMAttendance","operateOnAttendance()");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);				
				vRetResult = null;
			}			
			// Runs after both success and an SQL error, so the temp table is dropped in either
			// case; on error the method returns null.
			CT.dropUniqueTable(dbOP, strTempTable);
		}
		// Actions other than 0, 1, 4 and 5 that pass the checks return an empty Vector.
		return vRetResult;
	}


	public Vector getClassAttendancePerStudent(DBOperation dbOP) {
		String strSQLQuery = null;
    ResultSet rs = null;
    WebInterface WI = new WebInterface(req);
		
    // SY and term come from the request; when sy_from is blank, both are replaced by the session's
    // current school year and semester.
    String strSYFrom = WI.fillTextValue("sy_from");
    String strSem = WI.fillTextValue("semester");
		if(strSYFrom.length() == 0) {
      strSYFrom = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("cur_sch_yr_from");
		  strSem = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("cur_sem");
		}
		if(!isIntegerOrBlank(strSYFrom) || !isIntegerOrBlank(strSem)) {
			strErrMsg = "Invalid SY/Term information.";
			return null;
		}
    
		Vector vRetResult = new Vector();
		// The student is the logged-in user, taken from the session userIndex.
		String strUserIndex = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if (strUserIndex == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		//attendance records.
    strSQLQuery = 
			"select sub_code, sub_name,sum(ABSENT) from CM_ATTENDANCE_PERPERIOD "+
        "join subject on (subject.sub_index = CM_ATTENDANCE_PERPERIOD.sub_index) " +
        "join e_sub_section on (e_sub_section.sub_sec_index = CM_ATTENDANCE_PERPERIOD.sub_sec_index) " +
        "join FA_PMT_SCHEDULE on (FA_PMT_SCHEDULE.PMT_SCH_INDEX=CM_ATTENDANCE_PERPERIOD.PMT_SCH_INDEX) "+
        " where user_index = "+ strUserIndex+
			  " and offering_sy_from = " + strSYFrom + " and offering_sem= " + strSem +
        " group by sub_code,sub_name order by sub_code";

				
      try
		  {
			  // First group: one triple per subject (code, name, summed ABSENT) from period
			  // records for sections offered in the SY and term. The FA_PMT_SCHEDULE join requires
			  // each record's exam period to exist.
			  rs = dbOP.executeQuery(strSQLQuery);
			  while(rs.next())
			  {
				  vRetResult.addElement(rs.getString(1));//sub code
				  vRetResult.addElement(rs.getString(2));//sub name
				  vRetResult.addElement(rs.getString(3));//total absences
			  }
			  rs.close();
			
			// The degree type from the student's valid history row for the term decides which
			// curriculum table lists the enrolled subjects.
			String strDegreeType = null;
			String strCurJoin = null;
			//get degree type for student, so i can list enrolled subject.
			strSQLQuery = "select degree_type from stud_curriculum_hist "+
					" join course_offered on (course_offered.course_index = stud_curriculum_hist.course_index) "+
					" where user_index = "+strUserIndex+" and stud_curriculum_hist.sy_from = "+strSYFrom+
					" and stud_curriculum_hist.semester="+strSem+" and stud_curriculum_hist.is_valid = 1";
			// Only the first matching history row is read.
			rs = dbOP.executeQuery(strSQLQuery);				
			if(rs.next())
				strDegreeType = rs.getString(1);
			rs.close();	
			
			if(strDegreeType == null) {
				strErrMsg = "Enrollment information not found.";
				return null;
			}
			
			// "1" uses the masters curriculum table, "2" the medicine table, and any other value
			// the general curriculum table.
			if(strDegreeType.equals("1")) //master degree.
				strCurJoin = "join cculum_masters on (cculum_masters.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = cculum_masters.sub_index) ";
			else
			if(strDegreeType.equals("2")) //medicine.
				strCurJoin = "join cculum_medicine on (cculum_medicine.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = cculum_medicine.sub_index) ";
			else  //all other courses use the curriculum table.
				strCurJoin = "join curriculum on (curriculum.cur_index = enrl_final_cur_list.cur_index) "+
						"join subject on (subject.sub_index = curriculum.sub_index) ";
				

			//list enrolled subjects.
      strSQLQuery = 
				"select sub_code, sub_name from enrl_final_cur_list "+strCurJoin+
				"where user_index=" + strUserIndex+
				" and enrl_final_cur_list.is_valid = 1 and enrl_final_cur_list.sy_from=" + strSYFrom +
				" and current_semester=" + strSem+" order by sub_code";
				
				// Second group: one triple per enrolled subject with null for absences. A subject
				// that has recorded absences appears in both groups, first with its sum and then
				// with null.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//sub code
				  vRetResult.addElement(rs.getString(2));//sub name
				  vRetResult.addElement(null);//no absence count
				}
			rs.close();
			// Size 0 means neither group produced a row.
			if(vRetResult.size() == 0) {
				strErrMsg = "Enrollment information not found.";
				return null;
			}
			//get total num of days.
			strSQLQuery = "select TOTAL_DAYS from CM_ATTEND_TOTDAYCLASS where SY_FROM ="
			 +strSYFrom+" and SEMESTER="+strSem;
				// The term's total days, or null when no row exists, is inserted at index 0.
				// Triple k (from 0) then starts at 1 + 3k.
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					vRetResult.insertElementAt(rs.getString(1),0);
				else
					vRetResult.insertElementAt(null,0);
				rs.close();
			}
			catch(java.sql.SQLException sqlE) {
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();				
				strErrMsg = "Error in SQLQuery.";
				return null;
			}			
		
    return vRetResult;
	}	
}
