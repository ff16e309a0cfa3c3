/*
 * Checks CMSyllabusNew, which builds a faculty member's syllabus for a subject and term: subject
 * header, course description, faculty contact, a generic table writer and per-term lists such as
 * calendar, requirements, grading, methods, materials, textbooks and lessons. The per-term lists
 * share one signature, so addEditViewDelete takes each as an Operation method reference and runs
 * the same add, edit, view, list and delete cycle. Each test then checks its own refusal message
 * and extra rules.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import utility.DBOperation;

class CMSyllabusNewTest extends CMTestBase {
	CMSyllabusNew syllabus = new CMSyllabusNew();

	/**
	 * Matches the operateOn methods that take a connection, request and action code, so they can
	 * be passed as method references.
	 */
	interface Operation {
		Vector run(DBOperation dbOP, HttpServletRequest req, int iAction);
	}

	/**
	 * Returns the subject 10, year 2026, semester 1 pairs followed by the given ones; 6 is the
	 * length of that fixed part.
	 */
	String[] term(String... astrFields) {
		String[] astrAll = Arrays.copyOf(new String[] {"sub_index", "10", "sy_from", "2026", "semester", "1"}, 6 + astrFields.length);
		System.arraycopy(astrFields, 0, astrAll, 6, astrFields.length);
		return astrAll;
	}

	/**
	 * Adds two entries of the faculty's subject and term, edits the first, views it and all,
	 * deletes the second; then adds one with no fields, which must be refused.
	 */
	void addEditViewDelete(Operation operation, String[] astrAdd1, String[] astrAdd2, String[] astrEdit, List lEdited) {
		assertNotNull(operation.run(dbOP, request(term(astrAdd1)), 1));
		assertNotNull(operation.run(dbOP, request(term(astrAdd2)), 1));
		set(term(astrEdit));
		// The shared request now holds the edit fields plus info_index 1.
		assertNotNull(operation.run(dbOP, set("info_index", "1"), 2));
		assertEquals(lEdited, operation.run(dbOP, req, 3));
		// Both entries give rows of the same length, so the list is twice the edited row's size.
		assertEquals(2 * lEdited.size(), operation.run(dbOP, request(term()), 4).size());
		assertNotNull(operation.run(dbOP, request("sub_index", "10", "info_index", "2"), 0));
		assertEquals(lEdited, operation.run(dbOP, request(term()), 4));
		// Term fields alone are refused; the caller checks the message.
		assertNull(operation.run(dbOP, request(term()), 1));
	}

	@Test
	void subjectHeader() {
		// Units 3+1 give "4" and hours 3+3 give "6"; the prerequisite with is_del 1 is left out
		// and the one with year level 0 comes back with a null level.
		sql("insert into curriculum (cur_index, sub_index, lec_unit, lab_unit, hour_lec, hour_lab) values (50, 10, 3, 1, 3, 3)",
			"insert into subject values (12, 'ENG1', 'English')",
			"insert into subject_prequisite (sub_index, sub_pr_index, year_level) values (10, 12, 2), (10, 11, 0)",
			"insert into subject_prequisite (sub_index, sub_pr_index, year_level, is_del) values (10, 10, 1, 1)");
		assertEquals(Arrays.asList("MATH1", "Algebra", "4", "6", "ENG1", "2", "MATH0", null), syllabus.getSubInfo(dbOP, "10", "2026", "1"));
		// Subject 11 has no curriculum row, so units and hours are null and no prerequisites
		// follow.
		assertEquals(Arrays.asList("MATH0", "Arithmetic", null, null), syllabus.getSubInfo(dbOP, "11", null, null));
		assertNull(syllabus.getSubInfo(dbOP, "99", null, null));
		assertEquals("Subject information not found.", syllabus.getErrMsg());
		assertNull(syllabus.getSubInfo(dbOP, "", null, null));
		assertEquals("Please enter a subject.", syllabus.getErrMsg());
	}

	@Test
	void descriptionObjectivesTime() throws Exception {
		// Before any save the view returns an empty result rather than null.
		assertEquals(0, syllabus.operateOnGC(dbOP, request("sub_index", "10"), 3).size());
		set("sub_index", "10", "course_desc", "Basics", "course_obj", "Solve", "time_allot", "54");
		assertEquals(Arrays.asList("Basics", "Solve", "54"), syllabus.operateOnGC(dbOP, req, 1));
		set("course_desc", "Algebra basics", "time_allot", "");
		// The second save updates the single cm_syl_main row; the blank time allotment is echoed
		// as "" but read back as null.
		assertEquals(Arrays.asList("Algebra basics", "Solve", ""), syllabus.operateOnGC(dbOP, req, 1));
		assertEquals(Arrays.asList("Algebra basics", "Solve", null), syllabus.operateOnGC(dbOP, request("sub_index", "10"), 3));
		assertEquals("1", one("select count(*) from cm_syl_main"));
		// A blank objective is refused, yet the result is non-null, holding the stored values and
		// a fourth null.
		assertEquals(Arrays.asList("Algebra basics", "Solve", null, null), syllabus.operateOnGC(dbOP, set("course_obj", ""), 1));
		assertEquals("Must enter Course Objective and Course Description.", syllabus.getErrMsg());
	}

	@Test
	void facultyContact() throws Exception {
		// Seeds employment type 1, college 2 and faculty record 1 for operateOnID to report.
		sql("insert into hr_employment_type values (1, 'Full time')", "insert into college values (2, 'Science')",
			"insert into info_faculty_basic values (1, 1, 2, null)");
		set(term());
		// Action 3 for "1" returns ID, full name, college, a null, employment type and four
		// contact fields, all null before any save.
		assertEquals(Arrays.asList("FAC1", "Ana Santos Reyes", "Science", null, "Full time", null, null, null, null),
			syllabus.operateOnID(dbOP, req, 3, "1"));
		set("email_id", "ana@school.edu", "office_room", "R1");
		// Action 21 saves the contact fields sent and returns them, with "" for those not sent.
		assertEquals(Arrays.asList("FAC1", "Ana Santos Reyes", "Science", null, "Full time", "", "R1", "", "ana@school.edu"),
			syllabus.operateOnID(dbOP, req, 21, "1"));
		set("office_room", "R2", "counseling_hr", "MWF 1-3");
		// Saving again updates the same row; counseling hours sit at position 7.
		assertEquals("MWF 1-3", syllabus.operateOnID(dbOP, req, 21, "1").elementAt(7));
		assertEquals(Arrays.asList("1", "R2", "MWF 1-3"), rows("select count(*), office_room, counseling_hr from cm_syl_faculty group by office_room, counseling_hr"));
		// An unknown faculty yields a one-element result holding null, with the message set.
		assertEquals(Arrays.asList((Object)null), syllabus.operateOnID(dbOP, req, 3, "2"));
		assertEquals("Faculty information not found.", syllabus.getErrMsg());
	}

	@Test
	void genericEntry() {
		// Element 1 names the table, 2 its index column, 3 the columns and 4 the values as SQL
		// literals with quotes included; element 5 holds "1" only for SYL_DATE.
		Vector vFields = new Vector(Arrays.asList("3", "CM_SYL_CALENDAR", "CALENDAR_INDEX", new Vector(Arrays.asList("SUB_INDEX", "SYL_DATE", "TOPIC_DESC")),
			new Vector(Arrays.asList("10", "'2026-12-14'", "'Intro'")), new Vector(Arrays.asList("0", "1", "0"))));
		set("sub_index", "10");
		assertNotNull(syllabus.operateOnGenericEntry(dbOP, req, vFields, 1));
		((Vector)vFields.elementAt(4)).setElementAt("'2026-12-21'", 1);
		// Changing the date makes the second add a new row.
		assertNotNull(syllabus.operateOnGenericEntry(dbOP, req, vFields, 1));
		((Vector)vFields.elementAt(4)).setElementAt("'Sets'", 2);
		// The edit changes row 1's topic, but the date value is still 12/21, so both rows end up
		// on that date.
		assertNotNull(syllabus.operateOnGenericEntry(dbOP, set("info_index", "1"), vFields, 2));
		// The extra_con attribute supplies the WHERE and ORDER BY of the list query.
		req.setAttribute("extra_con", " where sub_index = 10 order by syl_date");
		// Each row returns its column values, the date as MM/dd/yyyy, followed by its index.
		assertEquals(Arrays.asList("10", "12/21/2026", "Sets", "1", "10", "12/21/2026", "Intro", "2"),
			syllabus.operateOnGenericEntry(dbOP, req, vFields, 4));
		// info_index 1 is still on the request, so row 1 is deleted.
		assertNotNull(syllabus.operateOnGenericEntry(dbOP, req, vFields, 0));
		assertEquals(4, syllabus.operateOnGenericEntry(dbOP, req, vFields, 4).size());
		assertNull(syllabus.operateOnGenericEntry(dbOP, request("sub_index", "10"), vFields, 0));
		assertEquals("Reference index is missing.", syllabus.getErrMsg());
	}

	@Test
	void courseCalendar() throws Exception {
		// The edit omits week_no, so the edited row's week comes back null.
		addEditViewDelete(syllabus::operateOnCourseCalendar, new String[] {"week_no", "2", "syl_date", "12/14/2026", "topic_desc", "Sets"},
			new String[] {"week_no", "1"}, new String[] {"syl_date", "12/21/2026", "topic_desc", "Sets", "reading_due", "Ch. 1"},
			Arrays.asList("1", null, "12/21/2026", "Sets", "Ch. 1", null));
		assertEquals("Please enter week number or Date information.", syllabus.getErrMsg());
		// A second entry on the same date for the same subject and term is a duplicate.
		assertNull(syllabus.operateOnCourseCalendar(dbOP, request(term("syl_date", "12/21/2026")), 1));
		assertEquals("Can't create duplcate book entry.", syllabus.getErrMsg());
		// The same date under another subject is accepted.
		assertNotNull(syllabus.operateOnCourseCalendar(dbOP, request("sub_index", "11", "sy_from", "2026", "semester", "1", "syl_date", "12/21/2026"), 1));
		HttpServletRequest reqOtherFaculty = request("sub_index", "10", "info_index", "1");
		reqOtherFaculty.getSession().setAttribute("userIndex", "2");
		// With another user index in the session, the delete leaves entry 1 in place.
		syllabus.operateOnCourseCalendar(dbOP, reqOtherFaculty, 0);
		assertEquals("1", one("select count(*) from cm_syl_calendar where calendar_index = 1"));
		// Dates must be MM/dd/yyyy; the ISO form is refused.
		assertNull(syllabus.operateOnCourseCalendar(dbOP, request(term("syl_date", "2026-12-21")), 1));
		assertEquals("Please enter a correct date format.", syllabus.getErrMsg());
	}

	@Test
	void courseRequirements() {
		addEditViewDelete(syllabus::operateOnCourseRequirement, new String[] {"requirement", "Quiz", "percentage", "30"},
			new String[] {"requirement", "Exam", "percentage", "70"}, new String[] {"requirement", "Quizzes", "percentage", "40"},
			Arrays.asList("1", "Quizzes", "40"));
		assertEquals("All fields are blank", syllabus.getErrMsg());
	}

	@Test
	void gradingSystem() {
		addEditViewDelete(syllabus::operateOnGradingSystem, new String[] {"l_grade", "A", "num_equiv", "1.0", "percent_equiv", "95-100"},
			new String[] {"l_grade", "B"}, new String[] {"l_grade", "A", "num_equiv", "1.0", "percent_equiv", "96-100"},
			Arrays.asList("1", "A", "1.0", "96-100"));
		assertEquals("All fields are blank.", syllabus.getErrMsg());
	}

	@Test
	void teachingMethods() {
		addEditViewDelete(syllabus::operateOnMethods, new String[] {"methods", "Lecture"}, new String[] {"strategies", "Drill"},
			new String[] {"methods", "Lecture", "strategies", "Board work"}, Arrays.asList("1", "Lecture", "Board work"));
		assertEquals("All fields are blank.", syllabus.getErrMsg());
	}

	@Test
	void courseMaterials() {
		addEditViewDelete(syllabus::operateOnMaterial, new String[] {"material", "Calculator"}, new String[] {"remark", "Graph paper"},
			new String[] {"material", "Scientific calculator"}, Arrays.asList("1", "Scientific calculator", null));
		assertEquals("Please enter Book name.", syllabus.getErrMsg());
	}

	@Test
	void textBooks() {
		// The edit does not send is_textbook, and the view shows it as "0".
		addEditViewDelete(syllabus::operateOnTextBook, new String[] {"book_name", "Algebra", "is_textbook", "1"},
			new String[] {"book_name", "Schaum", "author", "Spiegel"}, new String[] {"book_name", "Algebra", "edition", "3rd"},
			Arrays.asList("1", "Algebra", null, "3rd", "0"));
		assertEquals("Please enter Book name.", syllabus.getErrMsg());
		// Book names are unique within the subject and term.
		assertNull(syllabus.operateOnTextBook(dbOP, request(term("book_name", "Algebra")), 1));
		assertEquals("Can't create duplcate book entry.", syllabus.getErrMsg());
		// is_textbook must be numeric.
		assertNull(syllabus.operateOnTextBook(dbOP, request(term("book_name", "Geometry", "is_textbook", "yes")), 1));
		assertEquals("Invalid textbook information.", syllabus.getErrMsg());
	}

	@Test
	void individualLessons() {
		addEditViewDelete(syllabus::operateOnIndividualLesson, new String[] {"part_no", "1", "lesson_title", "Numbers", "unit_no", "1", "timeframe", "2"},
			new String[] {"part_no", "1", "lesson_title", "Numbers", "unit_no", "2", "timeframe", "3"},
			new String[] {"part_no", "1", "lesson_title", "Numbers", "unit_no", "1", "unit_title", "Integers", "timeframe", "4"},
			Arrays.asList("1", "1", "Numbers", "1", "Integers", null, null, null, null, "4", null));
		assertEquals("Please enter part number and lesson Title.", syllabus.getErrMsg());
		String[] astrLesson = term("part_no", "1", "lesson_title", "Numbers", "unit_no", "1", "unit_title", "Integers", "timeframe", "1");
		// The same part, lesson and unit as the edited entry is still accepted.
		assertNotNull(syllabus.operateOnIndividualLesson(dbOP, request(astrLesson), 1));
		// After the six term entries, index 7 holds part_no's value and index 9 lesson_title's.
		astrLesson[7] = "2";
		astrLesson[9] = "Sets";
		assertNotNull(syllabus.operateOnIndividualLesson(dbOP, request(astrLesson), 1));
		// The totals line up with the timeframes: 6 is all three rows (4+1+1), 5 is part 1 Numbers
		// unit 1 (4+1) and 1 is part 2 Sets.
		assertEquals(Arrays.asList("6", "1", "Numbers", "1", "Integers", "5", "2", "Sets", "1", "Integers", "1"),
			syllabus.operateOnIndividualLesson(dbOP, request(term()), 5));
	}
}
