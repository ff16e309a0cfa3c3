package WelmeRix;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.mock.web.MockHttpServletRequest;

import utility.DBOperation;

/**
 * A fresh database per test, a logged-in faculty (user 1, id FAC1) and the rows of the school
 * system's other modules that these classes read.
 */
abstract class CMTestBase {
	/**
	 * Each test gets a new in-memory database name, so no rows carry over between tests.
	 */
	private static int iDBCount = 0;
	DBOperation dbOP;
	MockHttpServletRequest req;

	@BeforeEach
	void openDB() throws Exception {
		// INIT runs the schema script on connect. The in-memory database is dropped when its last
		// connection closes.
		dbOP = new DBOperation("jdbc:h2:mem:cm" + (++iDBCount) + ";MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:schema.sql'",
			"sa", "");
		// Subject 11 is left empty for the "nothing created" cases.
		sql("insert into user_table (user_index, id_number, fname, mname, lname) values (1, 'FAC1', 'Ana', 'Santos', 'Reyes')",
			"insert into subject values (10, 'MATH1', 'Algebra'), (11, 'MATH0', 'Arithmetic')");
		req = request();
	}

	@AfterEach
	void closeDB() throws Exception {
		dbOP.closeConnection();
	}

	/** A page's request: the faculty's session and the given name, value pairs as form fields. */
	MockHttpServletRequest request(String... astrParams) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// Tests can remove one of these attributes to check the logged-out refusal.
		req.getSession().setAttribute("userId", "FAC1");
		req.getSession().setAttribute("userIndex", "1");
		req.getSession().setAttribute("login_log_index", "7");
		return set(req, astrParams);
	}

	MockHttpServletRequest set(MockHttpServletRequest req, String... astrParams) {
		// The arguments are taken as name, value pairs; an odd count throws. Setting a name again
		// replaces its earlier value.
		for(int i = 0; i < astrParams.length; i += 2)
			req.setParameter(astrParams[i], astrParams[i + 1]);
		return req;
	}

	/** Sets form fields of this test's request. */
	MockHttpServletRequest set(String... astrParams) {
		return set(req, astrParams);
	}

	void sql(String... astrSQL) {
		for(int i = 0; i < astrSQL.length; ++i)
			assertNotEquals(-1, dbOP.executeUpdateWithTrans(astrSQL[i], null, null, false), astrSQL[i]);
	}

	/** The rows of a query, all columns as strings. */
	Vector rows(String strSQL) throws Exception {
		Vector vRows = new Vector();
		try(ResultSet rs = dbOP.executeQuery(strSQL)) {
			// Columns of all rows go into one flat list, row by row.
			while(rs.next())
				for(int i = 1; i <= rs.getMetaData().getColumnCount(); ++i)
					vRows.addElement(rs.getString(i));
		}
		return vRows;
	}

	String one(String strSQL) throws Exception {
		Vector vRows = rows(strSQL);
		// Gives the first column of the first row, or null when the query returns nothing.
		return vRows.isEmpty() ? null : (String)vRows.elementAt(0);
	}

	/**
	 * Class A of MATH1 (section 100), SY 2026-2027 term 1, with students 2 (S2, Cruz) and 3 (S3,
	 * Diaz) enrolled; course BSM, major Pure for student 2.
	 */
	void enrolClass() {
		// Student 3 has no middle name and no major.
		sql("insert into user_table (user_index, id_number, fname, mname, lname) values (2, 'S2', 'Ben', 'Lim', 'Cruz'), (3, 'S3', 'Cara', null, 'Diaz')",
			"insert into e_sub_section (sub_sec_index, section, sub_index, offering_sy_from, offering_sy_to, offering_sem) values (100, 'A', 10, 2026, 2027, 1)",
			"insert into faculty_load (sub_sec_index) values (100)",
			"insert into course_offered values (5, 'BSM', 0)", "insert into major values (6, 'Pure')",
			"insert into curriculum (cur_index, sub_index, lec_unit, lab_unit, hour_lec, hour_lab) values (50, 10, 3, 1, 3, 2)",
			"insert into stud_curriculum_hist (cur_hist_index, user_index, sy_from, sy_to, semester, course_index, major_index, year_level, course_type, basic_sch_index) values "
				+ "(20, 2, 2026, 2027, 1, 5, 6, 1, 0, 1), (30, 3, 2026, 2027, 1, 5, null, 2, 0, 1)",
			"insert into enrl_final_cur_list (enroll_index, user_index, sub_sec_index, cur_index, sy_from, sy_to, current_semester) values "
				+ "(200, 2, 100, 50, 2026, 2027, 1), (300, 3, 100, 50, 2026, 2027, 1)");
	}
}
