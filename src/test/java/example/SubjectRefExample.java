package example;

import java.util.Vector;

import org.springframework.mock.web.MockHttpServletRequest;

import WelmeRix.CMSubjectRef;
import utility.DBOperation;

/**
 * Does a web page's part: opens the database, logs a user in and adds and lists a subject's
 * reference materials through CMSubjectRef.
 */
public class SubjectRefExample {
	public static void main(String[] args) throws Exception {
		DBOperation dbOP = new DBOperation("jdbc:h2:mem:example;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:schema.sql'",
			"sa", "");
		dbOP.executeUpdateWithTrans("insert into user_table (user_index, id_number, fname, lname) values (1, 'FAC-001', 'Ana', 'Reyes')",
			null, null, false);
		dbOP.executeUpdateWithTrans("insert into subject (sub_index, sub_code, sub_name) values (10, 'MATH101', 'College Algebra')",
			null, null, false);

		CMSubjectRef subjectRef = new CMSubjectRef();
		// The third entry has an empty title. The loop below prints the reason for any entry that
		// isn't saved.
		String[][] astrBooks = {{"1", "College Algebra", "Blitzer"}, {"2", "Journal of Algebra", null}, {"1", "", null}};
		for(int i = 0; i < astrBooks.length; ++i) {
			MockHttpServletRequest req = new MockHttpServletRequest();
			req.getSession().setAttribute("userId", "FAC-001");
			req.setParameter("sub_index", "10");
			req.setParameter("mat_type_index", astrBooks[i][0]);
			req.setParameter("src_title", astrBooks[i][1]);
			// A null author leaves the field out of the request instead of sending an empty value.
			if(astrBooks[i][2] != null)
				req.setParameter("author", astrBooks[i][2]);
			// Null means the entry was refused, and getErrMsg gives the reason.
			if(subjectRef.operateOnSubjectRef(dbOP, req, 1) == null)
				System.out.println("Not saved:" + subjectRef.getErrMsg());
		}

		MockHttpServletRequest req = new MockHttpServletRequest();
		req.getSession().setAttribute("userId", "FAC-001");
		req.setParameter("sub_index", "10");
		Vector vList = subjectRef.operateOnSubjectRef(dbOP, req, 4);
		// 9 values a row: index, type index, type (both null when repeating), subject, title, author,
		// edition, remarks, available in library.
		for(int i = 0; i < vList.size(); i += 9)
			System.out.println(vList.elementAt(i + 2) + " : " + vList.elementAt(i + 4) + " by " + vList.elementAt(i + 5));
		// Closing the only connection drops the in-memory database.
		dbOP.closeConnection();
	}
}
