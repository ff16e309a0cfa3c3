/*
 * Drives CMAttendance through daily attendance of a class and one student's day, the student
 * search with its conditions, sorting and pages, total class days per term, absences per exam
 * period with their summary, and a student's own absences. Class lists are checked element by
 * element: a count, then a fixed number of values for each student. Students S2 (user 2) and S3
 * (user 3) appear throughout the tests that call enrolClass.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CMAttendanceTest extends CMTestBase {
	/**
	 * Built on the base class's req; search replaces it with one made from the search fields.
	 */
	CMAttendance attendance = new CMAttendance(req);

	/**
	 * Ten fixed strings naming subject 10, 2026-2027, offering_sem 1 and section A, then astrMore.
	 * A repeated key such as section_name appears after the fixed one.
	 */
	String[] classFields(String... astrMore) {
		String[] astrAll = Arrays.copyOf(new String[] {"subject", "10", "sy_from", "2026", "sy_to", "2027", "offering_sem", "1",
			"section_name", "A"}, 10 + astrMore.length);
		System.arraycopy(astrMore, 0, astrAll, 10, astrMore.length);
		return astrAll;
	}

	@Test
	void dailyAttendanceAndAStudentsDay() {
		enrolClass();
		String[] astrDay = classFields("date_attendance", "12/14/2026");
		// Action 4 returns the recorded list, then the unrecorded one. Each starts with a count,
		// and unrecorded students take seven values ending with their user index.
		Vector vLists = attendance.operateOnAttendance(dbOP, request(astrDay), 4);
		assertEquals(Arrays.asList(Arrays.asList("0"), Arrays.asList("2", "S2", "Ben", "Lim", "Cruz", "BSM(Pure)", "1", "2",
			"S3", "Cara", null, "Diaz", "BSM", "2", "3")), vLists);
		// iResult 2 sends two rows: user 2 with status 1 and the remark late, and user 3 with
		// status 0.
		assertNotNull(attendance.operateOnAttendance(dbOP, set(req = request(astrDay), "iResult", "2", "uindex0", "2", "status0", "1",
			"remarks0", "late", "uindex1", "3", "status1", "0"), 1));
		vLists = attendance.operateOnAttendance(dbOP, request(astrDay), 4);
		// Recorded rows add status, remark and record index to the seven student values, making
		// ten each after the count 2.
		assertEquals(Arrays.asList("2", "S2", "Ben", "Lim", "Cruz", "BSM(Pure)", "1", "2", "1", "late", "1",
			"S3", "Cara", null, "Diaz", "BSM", "2", "3", "0", null, "2"), vLists.elementAt(0));
		assertEquals(Arrays.asList("0"), vLists.elementAt(1));

		// Looking up one student's day by ID and date gives the date, subject code, status and
		// remark.
		assertEquals(Arrays.asList("12/14/2026", "MATH1", "1", "late"),
			attendance.getStudAttendance(dbOP, request("stud_id", "S2", "date_attendance", "12/14/2026")));
		// checkbox1 carries record index 1, S2's entry, so only S3 stays recorded.
		assertNotNull(attendance.operateOnAttendance(dbOP, request("iResult2", "2", "checkbox1", "1"), 0));
		assertEquals(Arrays.asList("1", "S3"), ((Vector)attendance.operateOnAttendance(dbOP, request(astrDay), 4).elementAt(0)).subList(0, 2));
		assertNull(attendance.getStudAttendance(dbOP, request("stud_id", "S2", "date_attendance", "12/14/2026")));
		assertEquals("No result found.", attendance.getErrMsg());

		assertNull(attendance.getStudAttendance(dbOP, request("stud_id", "S9", "date_attendance", "12/14/2026")));
		assertEquals(" Invalid Student ID", attendance.getErrMsg());
		assertNull(attendance.operateOnAttendance(dbOP, request(classFields()), 4));
		assertEquals(" Date of attendance required ", attendance.getErrMsg());
		assertNull(attendance.operateOnAttendance(dbOP, request(classFields("section_name", "Z", "date_attendance", "12/14/2026")), 4));
		assertEquals(" Invalid subject/section reference. Please contact admin.", attendance.getErrMsg());
		// iResult2 1 expects a checkbox0 value, and none is sent.
		assertNull(attendance.operateOnAttendance(dbOP, request("iResult2", "1"), 0));
		assertEquals(" No reference index found. Please refresh page and try again.", attendance.getErrMsg());
	}

	Vector search(String... astrFields) {
		return search(15, astrFields);
	}

	/**
	 * Each search gets a fresh CMAttendance built from its own fields, so no earlier condition or
	 * message carries over. defSearchSize sets the page size.
	 */
	Vector search(int iPageSize, String... astrFields) {
		attendance = new CMAttendance(request(astrFields));
		attendance.defSearchSize = iPageSize;
		return attendance.searchAttendance(dbOP, null);
	}

	@Test
	void studentSearch() {
		enrolClass();
		// Levels and genders are added so each search row carries nine values: user index, ID,
		// last, first and middle name, gender, level group, level name, and a last value that is 1
		// for S2 and 2 for S3.
		sql("insert into bed_level_info values (1, 'Elementary', 'Grade 1'), (2, 'Elementary', 'Grade 2')",
			"insert into info_personal values (2, 'M'), (3, 'F')");
		assertEquals(Arrays.asList("2", "S2", "Cruz", "Ben", "Lim", "M", "Elementary", "Grade 1", "1"), search("lname", "cr", "lname_con", "starts"));
		assertEquals(Arrays.asList("3", "S3", "Diaz", "Cara", null, "F", "Elementary", "Grade 2", "2"), search("g_level", "2"));
		assertEquals("3", search("gender", "F", "sy_from", "2026").elementAt(0));
		// ruz is inside Cruz but not at its start, so starts finds nothing.
		assertNull(search("lname", "ruz", "lname_con", "starts"));
		assertEquals("No result found.", attendance.getErrMsg());
		assertNull(search("sy_from", "2026", "semester", "2"));
		// Sorting by last name descending puts Diaz (3) before Cruz (2).
		assertEquals(Arrays.asList("3", "2"), everyFirst(search("sy_from", "2026", "sort_by1", "lname", "sort_by1_con", "desc")));
		// With one row a page, page 2 (jumpto) holds the second student, 3.
		assertEquals(Arrays.asList("3"), everyFirst(search(1, "sy_from", "2026", "sort_by1", "lname", "jumpto", "2")));
		// print_pg returns every match despite the one-row page. The uppercase Z is expected to
		// match the lowercase z in both Cruz and Diaz.
		assertEquals(Arrays.asList("2", "3"), everyFirst(search(1, "lname", "Z", "lname_con", "contains", "sort_by1", "user_table.user_index", "print_pg", "1")));
		assertEquals(Arrays.asList("2", "3"), everyFirst(search("sy_from", "2026", "sy_to", "2027", "show_only_enrolled", "1", "sort_by1", "id_number")));
		sql("update enrl_final_cur_list set is_confirmed = 0 where user_index = 3");
		// Once user 3's enrolment is unconfirmed, show_only_enrolled keeps only user 2.
		assertEquals(Arrays.asList("2"), everyFirst(search("sy_from", "2026", "sy_to", "2027", "show_only_enrolled", "1")));

		assertNull(search("show_only_enrolled", "1", "lname", "Cruz"));
		assertTrue(attendance.getErrMsg().startsWith("Please enter SY and semester info."));
		assertNull(search("lname", "Cruz", "lname_con", "sounds like"));
		// This is the message constructCondition sets for an operator it does not know.
		assertEquals("Invalid search condition for lname.", attendance.getErrMsg());
		// SQL text in the year field is rejected with a message instead of being run.
		assertNull(search("sy_from", "2026 or 1=1"));
		assertEquals("Invalid search information. Please check SY and level information.", attendance.getErrMsg());
		assertNull(search());
		assertEquals("All fields are blank. Please provide at least one infomation for search.", attendance.getErrMsg());
	}

	@Test
	void totalClassDays() throws Exception {
		// Terms 2026/1 (90 days) and 2026/2 (85 days) get indexes 1 and 2, so a second 2026/2
		// entry counts as a duplicate.
		assertNotNull(attendance.operateOnTotalDays(dbOP, request("sy_from", "2026", "semester", "1", "total_days", "90"), 1));
		assertNotNull(attendance.operateOnTotalDays(dbOP, request("sy_from", "2026", "semester", "2", "total_days", "85"), 1));
		assertNull(attendance.operateOnTotalDays(dbOP, request("sy_from", "2026", "semester", "2", "total_days", "80"), 1));
		assertEquals("Can't create duplicate entry.", attendance.getErrMsg());
		// Action 2 moves entry 1 to semester 3 with 40 days.
		assertNotNull(attendance.operateOnTotalDays(dbOP, request("info_index", "1", "sy_from", "2026", "semester", "3", "total_days", "40"), 2));
		assertEquals(Arrays.asList("1", "2026", "3", "40"), attendance.operateOnTotalDays(dbOP, request("info_index", "1"), 3));
		// Action 4 lists four values per entry, entry 1 first.
		assertEquals(Arrays.asList("1", "2026", "3", "40", "2", "2026", "2", "85"), attendance.operateOnTotalDays(dbOP, request(), 4));
		assertNotNull(attendance.operateOnTotalDays(dbOP, request("info_index", "1"), 0));
		// After entry 1 is deleted, only entry 2's four values remain.
		assertEquals(4, attendance.operateOnTotalDays(dbOP, request(), 4).size());
		// Semester 1 is free after the move and delete, so the refusals below concern the day
		// count alone.
		assertNull(attendance.operateOnTotalDays(dbOP, request("sy_from", "2026", "semester", "1", "total_days", "0"), 1));
		assertEquals("Total days must be > 0", attendance.getErrMsg());
		assertNull(attendance.operateOnTotalDays(dbOP, request("sy_from", "2026", "semester", "1", "total_days", "many"), 1));
		assertEquals("Please enter correct total number of days.", attendance.getErrMsg());
	}

	@Test
	void absencesPerExamPeriod() throws Exception {
		enrolClass();
		// Sets up exam periods Prelim (1) and Midterm (2) and 90 class days for 2026 term 1;
		// section and pmt_sch_index pick the class and period.
		sql("insert into fa_pmt_schedule values (1, 'Prelim', 1), (2, 'Midterm', 2)",
			"insert into cm_attend_totdayclass (sy_from, semester, total_days) values (2026, 1, 90)");
		String[] astrPrelim = classFields("section", "100", "pmt_sch_index", "1");
		assertEquals(Arrays.asList("0"), attendance.operateOnAttendancePeriod(dbOP, request(astrPrelim), 4).elementAt(0));
		// Row 1 sends user 3 without absent1, and the listing below shows it stored as 0 absences
		// with no remark.
		assertNotNull(attendance.operateOnAttendancePeriod(dbOP, set(req = request(astrPrelim), "iResult", "2", "uindex0", "2", "absent0", "2",
			"remarks0", "sick", "uindex1", "3"), 1));
		// The second save, with absent0 set to 5, still leaves S2 at 2 absences below. It adds no
		// row, since the Midterm record saved next is deleted as index 3 and leaves two rows.
		assertNotNull(attendance.operateOnAttendancePeriod(dbOP, set("absent0", "5"), 1));
		Vector vLists = attendance.operateOnAttendancePeriod(dbOP, request(astrPrelim), 4);
		assertEquals(Arrays.asList("2", "S2", "Ben", "Lim", "Cruz", "BSM(Pure)", "1", "2", "2", "sick", "1",
			"S3", "Cara", null, "Diaz", "BSM", "2", "3", "0", null, "2"), vLists.elementAt(0));
		assertEquals(Arrays.asList("0"), vLists.elementAt(1));
		assertNotNull(attendance.operateOnAttendancePeriod(dbOP, set(request(classFields("section", "100", "pmt_sch_index", "2")),
			"iResult", "1", "uindex0", "2", "absent0", "1"), 1));

		// Action 5 gives the total days 90, the period list, then for each student seven values,
		// the total absences and one value per period. S2's 3 is 2 Prelim plus 1 Midterm, and S3
		// has 0, 0 and null for the Midterm it has no record of.
		assertEquals(Arrays.asList("90", Arrays.asList("1", "Prelim", "2", "Midterm"), "S2", "Ben", "Lim", "Cruz", "BSM(Pure)", "1", "2", "3", "2", "1",
			"S3", "Cara", null, "Diaz", "BSM", "2", "3", "0", "0", null), attendance.operateOnAttendancePeriod(dbOP, request(classFields("section", "100")), 5));
		// Checks that no table with the TMP prefix, as createUniqueTable names its tables, is left
		// after the summary.
		assertEquals("0", one("select count(*) from information_schema.tables where table_name like 'TMP%'"));

		assertNotNull(attendance.operateOnAttendancePeriod(dbOP, request("iResult2", "1", "checkbox0", "3"), 0));
		assertEquals("2", one("select count(*) from cm_attendance_perperiod"));
		// Section 101 does not belong to subject 10 here, so the references do not match.
		assertNull(attendance.operateOnAttendancePeriod(dbOP, request(classFields("section", "101", "pmt_sch_index", "1")), 4));
		assertEquals("Subject section is not matching. Please click refresh button.", attendance.getErrMsg());
		assertNull(attendance.operateOnAttendancePeriod(dbOP, request(classFields("section", "100")), 4));
		assertEquals(" Exam Period schedule is required. ", attendance.getErrMsg());
		assertNull(attendance.operateOnAttendancePeriod(dbOP, request("subject", "11", "section", "100"), 5));
		assertEquals("Attendance record not found.", attendance.getErrMsg());
	}

	@Test
	void studentsOwnAbsences() {
		// Adds subject 11 in section 101 for user 2, with absences of 2 and 1 in subject 10 for
		// user 2 and 4 for user 3.
		enrolClass();
		sql("insert into fa_pmt_schedule values (1, 'Prelim', 1), (2, 'Midterm', 2)",
			"insert into e_sub_section (sub_sec_index, section, sub_index, offering_sy_from, offering_sy_to, offering_sem) values (101, 'B', 11, 2026, 2027, 1)",
			"insert into curriculum (cur_index, sub_index) values (51, 11)", "insert into cculum_masters values (50, 10), (51, 11)",
			"insert into cculum_medicine values (50, null, 10), (51, null, 11)",
			"insert into enrl_final_cur_list (enroll_index, user_index, sub_sec_index, cur_index, sy_from, sy_to, current_semester) values (201, 2, 101, 51, 2026, 2027, 1)",
			"insert into cm_attendance_perperiod (user_index, sub_index, sub_sec_index, pmt_sch_index, absent) values (2, 10, 100, 1, 2), (2, 10, 100, 2, 1), (3, 10, 100, 1, 4)");
		// The session gives the student and the current year and semester.
		req.getSession().setAttribute("userIndex", "2");
		req.getSession().setAttribute("cur_sch_yr_from", "2026");
		req.getSession().setAttribute("cur_sem", "1");
		String[] astrDegreeTypes = {"0", "1", "2"};
		// Each degree_type 0, 1 and 2 is expected to give the same list.
		for(int i = 0; i < astrDegreeTypes.length; ++i) {
			sql("update course_offered set degree_type = " + astrDegreeTypes[i]);
			// The first value is the term's total days, null until recorded. MATH1's 3 is user 2's
			// 2 plus 1 absences, and user 3's 4 is not counted.
			assertEquals(Arrays.asList(null, "MATH1", "Algebra", "3", "MATH0", "Arithmetic", null, "MATH1", "Algebra", null),
				new CMAttendance(req).getClassAttendancePerStudent(dbOP));
		}
		sql("insert into cm_attend_totdayclass (sy_from, semester, total_days) values (2026, 1, 90)");
		// Once 90 days are recorded for 2026 term 1, they lead the list; here the year and
		// semester come from the request.
		assertEquals("90", new CMAttendance(set("sy_from", "2026", "semester", "1")).getClassAttendancePerStudent(dbOP).elementAt(0));
		attendance = new CMAttendance(set("sy_from", "2025"));
		assertNull(attendance.getClassAttendancePerStudent(dbOP));
		assertEquals("Enrollment information not found.", attendance.getErrMsg());
	}

	/**
	 * Keeps the first of every nine values, the user index of each search row, so the step must
	 * equal the search row's width.
	 */
	Vector everyFirst(Vector vRows) {
		Vector vFirst = new Vector();
		for(int i = 0; i < vRows.size(); i += 9)
			vFirst.addElement(vRows.elementAt(i));
		return vFirst;
	}
}
