/*
 * Stores and edits a course syllabus for one subject in database tables: a main record, ordered
 * chapters with sub-chapters, and references grouped by media type. Each public operateOn method
 * reads the logged-in user from the session and parameters from the request through WebInterface.
 * It then branches on an integer action code, builds SQL text and runs it through the supplied
 * DBOperation. A write returns an empty Vector on success, and a read returns flat rows of
 * strings. Most failures return null after storing a message that getErrMsg exposes, and that
 * message field is shared by every call on the instance.
 */
package WelmeRix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class CMSyllabus {
	/**
	 * Holds the message of the most recent failure that set one; nothing after the constructor
	 * clears it, so a later successful call still leaves the old text in place.
	 */
	private String strErrMsg = null;
	

	public CMSyllabus() {
		strErrMsg = null;
	}

	/**
	 * Worth reading only right after a method returned null; operateOnChapter action 5 returns
	 * null without setting a message, so this may then be null or stale.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Accepts an optional leading minus followed by one or more digits, so "-12" and "007" pass
	 * while null, "", "1.0", "+3" and " 5" fail. Values checked here are concatenated unquoted
	 * into SQL, so this keeps them to plain numbers.
	 */
	private boolean isInteger(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}

	/**
	 * Accepts "3", "1.5", "2." and ".5", each with an optional minus; rejects null, ".", "1e3" and
	 * "1,5". Used for chapter hours, which go into SQL through getInsertValueForDB with the false
	 * flag.
	 */
	private boolean isDecimal(String strValue) {
		return strValue != null && strValue.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/**
	 * Action codes: 0 marks the subject's syllabus invalid, 4 returns the whole syllabus, 1
	 * inserts or updates the four main text fields, and 21 to 24 each update a single field.
	 */
	public Vector operateOnMain(DBOperation dbOP, HttpServletRequest req,int iAction) {
		// getSession(false) does not create a session, so a missing session and a session without
		// userIndex both count as logged out. The userIndex string is later written unquoted as
		// the modifier or encoder id.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex"); 
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null; 
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		// Every action needs sub_index, and it must be an integer because it is appended unquoted
		// to each WHERE clause and insert.
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(!isInteger(strSubIndex)){
			strErrMsg = "Invalid subject reference.";
			return null;
		}
		// Action 0 does not delete rows; it sets is_valid to 0 on the main record and stamps who
		// changed it and when. executeUpdateWithTrans returning -1 is the failure signal used
		// throughout.
		if(iAction == 0){//invalidate syllabus
			strSQLQuery = "update CM_SYL_MAIN set is_valid = 0, last_mod_by = "+strAuthID+", last_mod_date = '"+WI.getTodaysDate()+"' where sub_index = "+strSubIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1){
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);				 
				return null;	
			}
			return new Vector();
		}

		// Action 4 returns three nested Vectors in fixed order: the main record's fields, the
		// sub-chapter list with the chapter list at index 0, and the grouped references.
		if(iAction == 4){//viw all 
			Vector vSYLMain   = new Vector();
			Vector vChapterInfo = new Vector();
			Vector vSubChapterInfo = new Vector();
			Vector vRef = new Vector();
			Vector vRetResult  =  new Vector();

			strSQLQuery = "select COURSE_DESC,COURSE_OBJ,INST_TECHNIQUE,EVAL_TECHNIQUE,CREATE_DATE from CM_SYL_MAIN where sub_index = "+strSubIndex; 
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				// Only the first matching row is read. It yields five entries: description,
				// objective, instruction technique, evaluation technique and creation date in
				// MM/DD/YYYY form.
				if(rs.next()){
					vSYLMain.addElement(rs.getString(1));
					vSYLMain.addElement(rs.getString(2));
					vSYLMain.addElement(rs.getString(3));
					vSYLMain.addElement(rs.getString(4));
					vSYLMain.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
				}
				rs.close();
				
				// Without a main record the whole view fails with a message, even when chapters or
				// references exist for the subject.
				if(vSYLMain.size() == 0){
					strErrMsg = "No Syllabus created.";
					return null;
				}
				
				// Remembers the media type index of the previous reference row. It starts at 0, so
				// the first row always carries its type and name unless its type index is itself
				// 0.
				int iMediaTypeIndex = 0;
				//chp.
				strSQLQuery = "select CHAPTER_INDEX,CHAPTER_NAME,DESCRIPTION,HOURS, EXAM_NAME, order_no from CM_SYL_CHAPTER where sub_index = "+strSubIndex+" and is_valid = 1 order by order_no";		
				// Only valid chapters are listed, ordered by order_no. Each one adds six strings:
				// index, name, description, hours, exam name and order number.
				rs = dbOP.executeQuery(strSQLQuery);											
				while(rs.next()){										
					vChapterInfo.addElement(rs.getString(1));
					vChapterInfo.addElement(rs.getString(2));
					vChapterInfo.addElement(rs.getString(3));
					vChapterInfo.addElement(rs.getString(4));					
					vChapterInfo.addElement(rs.getString(5));
                    vChapterInfo.addElement(rs.getString(6));		
				}
				rs.close();  
				
				//sub chp
				strSQLQuery = "select schap.chapter_index, schap.SUB_CHAPTER_INDEX,"+
							" schap.SUB_CHAPTER_NAME, schap.DESCRIPTION, schap.HOURS, schap.ORDER_NO"+
							" from CM_SYL_CHAPTER as chap join CM_SYL_CHAPTER_SUB as schap on"+
							" (chap.CHAPTER_INDEX = schap.CHAPTER_INDEX)  where chap.sub_index = "+strSubIndex+
							" and chap.is_valid = 1 order by chap.order_no,chap.CHAPTER_INDEX,"+
							"schap.order_no,schap.SUB_CHAPTER_INDEX";
				// Each sub-chapter adds six strings: parent chapter index, own index, name,
				// description, hours and order number. The ordering follows chapter display order,
				// so a reader can walk chapters and their sub-chapters side by side.
				rs = dbOP.executeQuery(strSQLQuery);											
				while(rs.next()){										
					vSubChapterInfo.addElement(rs.getString(1));
					vSubChapterInfo.addElement(rs.getString(2));
					vSubChapterInfo.addElement(rs.getString(3));
					vSubChapterInfo.addElement(rs.getString(4));
					vSubChapterInfo.addElement(rs.getString(5));
                    vSubChapterInfo.addElement(rs.getString(6));					
				}
				rs.close();  
				// Putting the chapter Vector at index 0 shifts the sub-chapter rows to start at
				// index 1. For example, two sub-chapters give a Vector of size 13: the chapter
				// list, then 2 × 6 entries.
				vSubChapterInfo.insertElementAt( vChapterInfo, 0);
				
				//ref
				strSQLQuery = "select CM_SYL_REFERENCE.MEDIA_TYPE_INDEX,MEDIA_NAME,"+
							" REF_INDEX, REF_TITLE,REF_DETAIL from"+
							" CM_SYL_REFERENCE join CM_SYL_PRELOAD_REFMEDIA on"+
							" (CM_SYL_REFERENCE.MEDIA_TYPE_INDEX = CM_SYL_PRELOAD_REFMEDIA.MEDIA_TYPE_INDEX)"+
							" where sub_index = "+strSubIndex+" order by MEDIA_NAME";
				// Each reference adds five entries: media type index, media name, reference index,
				// title and detail.
				rs = dbOP.executeQuery(strSQLQuery);											
				while(rs.next()){	
					//media type and name only on the first row of each media group
					if(iMediaTypeIndex == rs.getInt(1)){
						vRef.addElement(null);
						vRef.addElement(null);
					}else{
						vRef.addElement(rs.getString(1));
						vRef.addElement(rs.getString(2));
						iMediaTypeIndex = rs.getInt(1);
					}
					vRef.addElement(rs.getString(3));
					vRef.addElement(rs.getString(4));
                    vRef.addElement(rs.getString(5));		
				}
				rs.close();  
				
				// Consumers index the result positionally as 0 main, 1 chapters and sub-chapters,
				// 2 references.
				vRetResult.addElement(vSYLMain);
				vRetResult.addElement(vSubChapterInfo);
				vRetResult.addElement(vRef);
				
				return vRetResult;
								
			}
			catch (SQLException sqlE) {
				// A failure in any of the four reads discards the partly built result and returns
				// null.
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}

		// These four fields are read for action 1 and for actions 21 to 24; each single-field
		// action uses just one of them.
		String strCourseDesc = WI.fillTextValue("course_desc");
		String strCourseObj = WI.fillTextValue("course_obj");
		String strInstTec = WI.fillTextValue("inst_technique");
		String strEvalTec = WI.fillTextValue("eval_technique");
		
		// The existence check decides between update and insert, so action 1 works both for a new
		// syllabus and for editing one. The update keeps CREATE_DATE and ENCODED_BY, while the
		// insert sets them.
		if(iAction == 1){//add or edit	
			strSQLQuery = "select * from CM_SYL_MAIN where sub_index = "+strSubIndex;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					// The result set is closed on both branches before strSQLQuery is replaced
					// with the write statement.
					rs.close();
					strSQLQuery = "update CM_SYL_MAIN set course_desc = "+WI.getInsertValueForDB(strCourseDesc,true,null)+
									",COURSE_OBJ = "+WI.getInsertValueForDB(strCourseObj,true,null)+
									",INST_TECHNIQUE = "+WI.getInsertValueForDB(strInstTec,true,null)+
									",EVAL_TECHNIQUE = "+WI.getInsertValueForDB(strEvalTec,true,null)+													
									",last_mod_by="+strAuthID+",last_mod_date='"+WI.getTodaysDate()+"' where sub_index="+strSubIndex;
				}else {	
					rs.close();				
					strSQLQuery = "insert into CM_SYL_MAIN (SUB_INDEX,course_desc, COURSE_OBJ"+
													",INST_TECHNIQUE,EVAL_TECHNIQUE,CREATE_DATE,ENCODED_BY)"+
								  " values ("+strSubIndex+","+
								  WI.getInsertValueForDB(strCourseDesc,true,null)+","+
								  WI.getInsertValueForDB(strCourseObj,true,null)+","+
								  WI.getInsertValueForDB(strInstTec,true,null)+","+
								  WI.getInsertValueForDB(strEvalTec,true,null)+","+
								  "'"+WI.getTodaysDate()+"',"+strAuthID+")";
				}
				// Turning -1 into an SQLException lets one catch block report both write failures
				// and failures of the existence query.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1)			
					throw new SQLException();
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}			
			return new Vector();
		}
		
		
		// Actions 21 to 24 change one column each and, unlike action 1, leave last_mod_by and
		// last_mod_date untouched.
		if(iAction == 21) 
			strSQLQuery = "update CM_SYL_MAIN set course_desc = "+WI.getInsertValueForDB(strCourseDesc,true,null)+
				   " where sub_index = "+strSubIndex;
		else if(iAction == 22)	
			strSQLQuery = "update CM_SYL_MAIN set COURSE_OBJ = "+WI.getInsertValueForDB(strCourseObj,true,null)+
					   " where sub_index = "+strSubIndex;
		else if(iAction == 23)	
			strSQLQuery = "update CM_SYL_MAIN set INST_TECHNIQUE = "+WI.getInsertValueForDB(strInstTec,true,null)+
					   " where sub_index = "+strSubIndex;
		else if(iAction == 24)	
			strSQLQuery = "update CM_SYL_MAIN set EVAL_TECHNIQUE = "+WI.getInsertValueForDB(strEvalTec,true,null)+
					   " where sub_index = "+strSubIndex;
					   
		// The single-field updates share this execution; on success an empty Vector signals
		// completion.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
	}

	/**
	 * Action codes: 0 deletes a chapter and its sub-chapters, 5 lists chapters with sub-chapters,
	 * 3 returns one chapter, 4 lists all chapters, 1 inserts, and any other code goes down the
	 * edit path.
	 */
	public Vector operateOnChapter(DBOperation dbOP, HttpServletRequest req,int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex"); 
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null; 
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		if(!isInteger(strSubIndex)){
			strErrMsg = "Invalid subject reference.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// info_index, the chapter index, is required and must be an integer only for delete, edit
		// and view-one. Edit uses it in both the duplicate check and the WHERE clause.
		if(strInfoIndex.length() == 0 && (iAction == 3 || iAction == 2 || iAction == 0)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 3 || iAction == 2 || iAction == 0) && !isInteger(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		
		// The chapter row is deleted first, and its sub-chapters are removed only when that delete
		// reports more than zero rows. When no chapter matched, the count 0 is neither -1 nor
		// positive, so an empty Vector is returned and sub-chapter rows are left as they are.
		if(iAction == 0){//delete chp
			strSQLQuery = "delete from CM_SYL_CHAPTER where CHAPTER_INDEX = "+strInfoIndex;
			int iRetResult = dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false);
			if(iRetResult > 0){
				iRetResult = dbOP.executeUpdateWithTrans("delete from CM_SYL_CHAPTER_SUB where chapter_index = "+strInfoIndex,null, null,false);
			}
			if(iRetResult == -1){
				strErrMsg = "Error in SQL Query.";				 
				return null;	
			}
			return vRetResult;
		}
		
		// Action 5 builds the same layout as element 1 of operateOnMain action 4: the chapter
		// Vector at index 0, then six entries per sub-chapter.
		if(iAction == 5){//viw all chp
			Vector vChapterInfo = new Vector();
			strSQLQuery = "select CHAPTER_INDEX,CHAPTER_NAME,DESCRIPTION,HOURS, EXAM_NAME, order_no from CM_SYL_CHAPTER where sub_index = "+strSubIndex+" and is_valid = 1 order by order_no";		
			try{
				rs = dbOP.executeQuery(strSQLQuery);											
				while(rs.next()){										
					vChapterInfo.addElement(rs.getString(1));
					vChapterInfo.addElement(rs.getString(2));
					vChapterInfo.addElement(rs.getString(3));
					vChapterInfo.addElement(rs.getString(4));					
					vChapterInfo.addElement(rs.getString(5));
                    vChapterInfo.addElement(rs.getString(6));		
				}
				rs.close();
				
				// With no valid chapters this returns null without setting strErrMsg, and the
				// sub-chapter query is skipped.
				if(vChapterInfo.size() == 0)
					return null;
				
				strSQLQuery = "select schap.chapter_index, schap.SUB_CHAPTER_INDEX,"+
							" schap.SUB_CHAPTER_NAME, schap.DESCRIPTION, schap.HOURS, schap.ORDER_NO"+
							" from CM_SYL_CHAPTER as chap join CM_SYL_CHAPTER_SUB as schap on"+
							" (chap.CHAPTER_INDEX = schap.CHAPTER_INDEX)  where chap.sub_index = "+strSubIndex+
							" and chap.is_valid = 1 order by chap.order_no,chap.CHAPTER_INDEX,"+
							"schap.order_no,schap.SUB_CHAPTER_INDEX";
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
				
				vRetResult.insertElementAt( vChapterInfo, 0);
				return vRetResult;
			}
			catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		
		// View-all and view-one share one query, and action 3 only adds the chapter_index filter.
		// A match yields six entries, in the same order as the chapter rows above.
		if(iAction == 3 || iAction == 4){//view all / view one
			strSQLQuery = "select chap.CHAPTER_INDEX,chap.CHAPTER_NAME,chap.DESCRIPTION,chap.HOURS, chap.EXAM_NAME, chap.order_no "+
						" from CM_SYL_CHAPTER as chap  where sub_index = "+strSubIndex;
			if(iAction == 3)
				strSQLQuery += " and chap.chapter_index = "+strInfoIndex;
			
			strSQLQuery += " and chap.is_valid = 1 order by chap.order_no,chap.CHAPTER_INDEX";			
			try {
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
				// An empty result, including an info_index from another subject or an invalidated
				// chapter, is reported as no chapter created.
				if(vRetResult.size() == 0){
					strErrMsg = "No chapter created.";				
					return null;
				}
			}catch (SQLException sqlE) {
					strErrMsg = "Error in SQL Query.";
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}
			return vRetResult;
		}	
		
		//continue for add and edit chp;
		String strChapterName = WI.fillTextValue("chapter_name");
		// order_no is the chapter number the user enters; it must be unique among the subject's
		// valid chapters.
		String strChapterNo = WI.fillTextValue("order_no");
		String strHours = WI.fillTextValue("hours");		
		String strDescription = WI.fillTextValue("description");
		String strExamName = WI.fillTextValue("exam_name");		
		
		// Checks run in order: name present, hours present, hours decimal, chapter number integer.
		// An empty order_no fails isInteger, while description and exam name may be empty.
		if(strChapterName.length() == 0){
			strErrMsg = "Please enter chapter Name.";
			return null;
		}
		if(strHours.length() == 0){
			strErrMsg = "Please enter number of hours / duration of this chapter.";
			return null;
		}
		if(!isDecimal(strHours)){
			strErrMsg = "Please enter number of hours / duration of this chapter.";
			return null;
		}
		if(!isInteger(strChapterNo)){
			strErrMsg = "Please enter a valid chapter number.";
			return null;
		}
		// Only valid chapters of the same subject count as duplicates, so a number freed by
		// invalidation can be reused. On edit the chapter itself is excluded, so saving it with
		// its own number passes.
		strSQLQuery = "select chapter_index from CM_SYL_CHAPTER where ORDER_NO="+strChapterNo+" and is_valid = 1 and sub_index = "+strSubIndex;
		if(iAction == 2)
			strSQLQuery += " and chapter_index <> "+strInfoIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Chapter Number exists.";
				return null; 
			}
			rs.close();
			// Insert records creation date and encoder, while edit records modification date and
			// modifier; hours are passed with the false flag and the text fields with true.
			if(iAction == 1)//insert
				strSQLQuery = "insert into CM_SYL_CHAPTER (SUB_INDEX,CHAPTER_NAME,DESCRIPTION"+
								", HOURS,EXAM_NAME,ORDER_NO,CREATE_DATE,ENCODED_BY)"+
							  " values ("+strSubIndex+","+
							  WI.getInsertValueForDB(strChapterName,true,null)+","+
							  WI.getInsertValueForDB(strDescription,true,null)+","+
							  WI.getInsertValueForDB(strHours,false,null)+","+
							  WI.getInsertValueForDB(strExamName,true,null)+","+
							  strChapterNo+",'"+WI.getTodaysDate()+"', "+strAuthID+")";
			else//edit
				strSQLQuery = "update CM_SYL_CHAPTER set "+
							  "CHAPTER_NAME="+WI.getInsertValueForDB(strChapterName,true,null)+
							  ",DESCRIPTION="+WI.getInsertValueForDB(strDescription,true,null)+
							  ",HOURS="+WI.getInsertValueForDB(strHours,false,null)+
							  ",EXAM_NAME="+WI.getInsertValueForDB(strExamName,true,null)+
							  ",ORDER_NO="+strChapterNo+
							  ",LAST_MOD_DATE = '"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							  " where chapter_index = "+strInfoIndex;
			// A write failure is rethrown so the shared catch sets the message; success returns an
			// empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1)
				throw new SQLException();
			return  new Vector();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
						
	}//end operateOnChapter

	/**
	 * Sub-chapters are keyed by chapter_index rather than sub_index. The action codes are as in
	 * operateOnChapter but without 5: 0 delete, 3 view one, 4 view all, 1 insert, any other code
	 * edit.
	 */
	public Vector operateOnSubChapter(DBOperation dbOP, HttpServletRequest req,int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex"); 
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null; 
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		
		String strChapterIndex = WI.fillTextValue("chapter_index");
		if(strChapterIndex.length() == 0){
			strErrMsg = "Chapter reference is missing.";
			return null;
		}
		if(!isInteger(strChapterIndex)){
			strErrMsg = "Invalid chapter reference.";
			return null;
		}
		
		// info_index here is the sub-chapter index and is needed only for delete, edit and
		// view-one.
		String strInfoIndex = WI.fillTextValue("info_index");
		if(strInfoIndex.length() == 0 && (iAction == 3 || iAction == 2 || iAction == 0)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 3 || iAction == 2 || iAction == 0) && !isInteger(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		
		// Deletes a single sub-chapter; an empty Vector is returned even when no row matched.
		if(iAction == 0){//delete sub chp
			strSQLQuery = "delete from CM_SYL_CHAPTER_SUB where SUB_CHAPTER_INDEX = "+strInfoIndex;
			int iRetResult = dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false);
			if(iRetResult == -1){
				strErrMsg = "Error in SQL Query.";				 
				return null;	
			}
			return vRetResult;
		}
		
		if(iAction == 3 || iAction == 4){//view all / view one
			// Each sub-chapter adds five strings: index, name, description, hours and order
			// number. These rows have no validity filter and no parent index, unlike the six-entry
			// rows built in the other methods.
			strSQLQuery = "select SUB_CHAPTER_INDEX,SUB_CHAPTER_NAME,DESCRIPTION,HOURS, order_no"+
						" from CM_SYL_CHAPTER_SUB where chapter_index = "+strChapterIndex;
			if(iAction == 3)
				strSQLQuery += " and SUB_CHAPTER_INDEX = "+strInfoIndex;
			
			strSQLQuery += " order by order_no";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){										
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));
				}	
				rs.close();		
				// No rows, including a sub-chapter index under another chapter, returns null with
				// a message.
				if(vRetResult.size() == 0){
					strErrMsg = "No sub-chapter created.";				
					return null;
				}
			}catch (SQLException sqlE) {
					strErrMsg = "Error in SQL Query.";
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}
			return vRetResult;
		}	
		
		//continue for add and edit sub chp;
		String strSubChapName = WI.fillTextValue("sub_chap_name");
		String strSubChapNo = WI.fillTextValue("order_no");
		String strHours = WI.fillTextValue("hours");		
		String strDescription = WI.fillTextValue("description");
		
		// Validation mirrors the chapter checks: name, hours present and decimal, then an integer
		// order number. There is no exam name for sub-chapters.
		if(strSubChapName.length() == 0){
			strErrMsg = "Please enter chapter Name.";
			return null;
		}
		if(strHours.length() == 0){
			strErrMsg = "Please enter number of hours / duration of this chapter.";
			return null;
		}
		if(!isDecimal(strHours)){
			strErrMsg = "Please enter number of hours / duration of this chapter.";
			return null;
		}
		if(!isInteger(strSubChapNo)){
			strErrMsg = "Please enter a valid sub-chapter number.";
			return null;
		}
		// Order numbers must be unique within one parent chapter; on edit the sub-chapter being
		// saved is excluded from the check.
		strSQLQuery = "select chapter_index from CM_SYL_CHAPTER_SUB where ORDER_NO="+strSubChapNo+" and chapter_index = "+strChapterIndex;
		if(iAction == 2)
			strSQLQuery += " and SUB_CHAPTER_INDEX <> "+strInfoIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Sub-chapter Number exists.";
				return null; 
			}
			rs.close();
			// Insert links the row to strChapterIndex and records creation data, while edit
			// updates fields by SUB_CHAPTER_INDEX and records the modifier.
			if(iAction == 1)//insert
				strSQLQuery = "insert into CM_SYL_CHAPTER_SUB (CHAPTER_INDEX,SUB_CHAPTER_NAME,DESCRIPTION"+
								", HOURS,ORDER_NO,CREATE_DATE,ENCODED_BY)"+
							  " values ("+strChapterIndex+","+
							  WI.getInsertValueForDB(strSubChapName,true,null)+","+
							  WI.getInsertValueForDB(strDescription,true,null)+","+
							  WI.getInsertValueForDB(strHours,false,null)+","+
							  strSubChapNo+",'"+WI.getTodaysDate()+"', "+strAuthID+")";
			else//edit
				strSQLQuery = "update CM_SYL_CHAPTER_SUB set "+
							  "SUB_CHAPTER_NAME="+WI.getInsertValueForDB(strSubChapName,true,null)+
							  ",DESCRIPTION="+WI.getInsertValueForDB(strDescription,true,null)+
							  ",HOURS="+WI.getInsertValueForDB(strHours,false,null)+
							  ",ORDER_NO="+strSubChapNo+
							  ",LAST_MOD_DATE = '"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							  " where SUB_CHAPTER_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1)
				throw new SQLException();
			return  new Vector();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
						
	}//end operateOnSubChapter



	/**
	 * Action codes: 0 deletes one reference, 4 lists the subject's references grouped by media
	 * type, and any other code inserts a new one; references have no edit path.
	 */
	public Vector operateOnReference(DBOperation dbOP, HttpServletRequest req,int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex"); 
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null; 
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		
		String strSubIndex = WI.fillTextValue("sub_index");
		if(strSubIndex.length() == 0){
			strErrMsg = "Please select a subject.";
			return null;
		}
		
		if(!isInteger(strSubIndex)){
			strErrMsg = "Invalid subject reference.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// info_index, the reference index, is checked only for delete, since inserts create a new
		// row and the list reads by subject.
		if(iAction == 0 && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0 && !isInteger(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction == 0){//delete ref
			// The delete matches on ref_index alone, so sub_index has to pass validation but does
			// not limit which row is removed.
			strSQLQuery = "delete from CM_SYL_REFERENCE where ref_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1){
				strErrMsg = "Un-able to delete refrence.";
				System.out.println(strSQLQuery);				 
				return null;	
			}
			return new Vector();
		}
		
		if(iAction == 4){//viw all ref
			try{
			strSQLQuery = "select CM_SYL_REFERENCE.MEDIA_TYPE_INDEX,MEDIA_NAME,"+
							" REF_INDEX, REF_TITLE,REF_DETAIL from"+
							" CM_SYL_REFERENCE join CM_SYL_PRELOAD_REFMEDIA on"+
							" (CM_SYL_REFERENCE.MEDIA_TYPE_INDEX = CM_SYL_PRELOAD_REFMEDIA.MEDIA_TYPE_INDEX)"+
							" where sub_index = "+strSubIndex+" order by MEDIA_NAME";
					
				// Same grouping as in operateOnMain: repeated media types produce null type and
				// name, followed by index, title and detail, five entries per row.
				int iMediaTypeIndex = 0;
				rs = dbOP.executeQuery(strSQLQuery);											
				while(rs.next()){										
					//media type and name only on the first row of each media group
					if(iMediaTypeIndex == rs.getInt(1)){
						vRetResult.addElement(null);
						vRetResult.addElement(null);
					}else{
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						iMediaTypeIndex = rs.getInt(1);
					}
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
                  	vRetResult.addElement(rs.getString(5));		
				}
				rs.close();  
				
				// An empty list is treated as a failure with a message rather than returned as an
				// empty Vector.
				if(vRetResult.size() ==0 ){
					strErrMsg = "No reference created.";
					return null;
				}
				return vRetResult;
			}catch (SQLException sqlE) {
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}						
		}
		
		//add ref.
		String strMediaTypeIndex = WI.fillTextValue("media_type");
		String strRefTitle = WI.fillTextValue("ref_title");
		String strRefDetail = WI.fillTextValue("ref_detail");		
	
		// The title is required, and media_type must be an integer because it goes unquoted into
		// the insert; the detail may be empty.
		if(strRefTitle.length() == 0){
			strErrMsg = "Please enter reference title.";
			return null;
		}
		if(!isInteger(strMediaTypeIndex)){
			strErrMsg = "Please select media type.";
			return null;
		}
			
		// The new row records subject, media type, title, detail, today's date and the session
		// user as encoder.
		strSQLQuery = "insert into CM_SYL_REFERENCE (SUB_INDEX,MEDIA_TYPE_INDEX,REF_TITLE"+
							",REF_DETAIL,CREATE_DATE,ENCODED_BY)"+
						  " values ("+strSubIndex+","+strMediaTypeIndex+","+
						  WI.getInsertValueForDB(strRefTitle,true,null)+","+
						  WI.getInsertValueForDB(strRefDetail,true,null)+",'"+WI.getTodaysDate()+"',"
						  +strAuthID+")";
		// An insert failure returns null with a message; success returns an empty Vector.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			return null;
		}
		return new Vector();
						
	}
}
