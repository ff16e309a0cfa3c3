/*
 * Drives the assignment classes through their scenarios: shared assignments kept as copies across
 * sections, their questions, copying questions into another section, recording scores, and a
 * student's own view of assignments. Most scenarios start from addSharedAssignment, which leaves
 * assignment 1 in section 100 and its copy 2 in section 101. The question, copy and score
 * scenarios each run twice, once through CMAssignment and once through CMStudPerformance, and
 * expect the same results and messages from both. Expected lists are compared element by element,
 * so their order and width are part of what is checked.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CMAssignmentTest extends CMTestBase {
	/**
	 * Both objects are reused across calls within a test, and getErrMsg is read right after the
	 * failing call it describes.
	 */
	CMAssignment assignment = new CMAssignment();
	CMStudPerformance performance = new CMStudPerformance();

	/**
	 * Gives the 14 fixed strings of a valid new assignment (subject 10, offering_sem 1, assigned
	 * 12/01/2026, due 12/10/2026, maximum 10), then astrMore. For example, assignmentFields("HW1",
	 * "remarks", "p. 12") gives 16 strings ending in "remarks", "p. 12". A key in astrMore such as
	 * max_score appears after the fixed one.
	 */
	String[] assignmentFields(String strName, String... astrMore) {
		String[] astrAll = Arrays.copyOf(new String[] {"sy_from", "2026", "offering_sem", "1", "subject", "10", "assign_name", strName,
			"date_assign", "12/01/2026", "date_submit", "12/10/2026", "max_score", "10"}, 14 + astrMore.length);
		// copyOf left nulls in the last astrMore.length slots, and this fills them from index 14.
		System.arraycopy(astrMore, 0, astrAll, 14, astrMore.length);
		return astrAll;
	}

	/** HW1 (1) in section A (100), and its copy (2) in section B (101). */
	void addSharedAssignment() {
		enrolClass();
		// Section 101 offers the same subject 10 in the same term, so it can hold a copy of
		// subject 10's assignment.
		sql("insert into e_sub_section (sub_sec_index, section, sub_index, offering_sy_from, offering_sy_to, offering_sem) values (101, 'B', 10, 2026, 2027, 1)");
		assertNotNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("HW1", "remarks", "p. 12")), 1, "100"));
		// copied_fr_index 1 makes this HW1 a copy of assignment 1.
		assertNotNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("HW1", "show_drop", "1", "copied_fr_index", "1")), 1, "101"));
	}

	@Test
	void assignmentsSharedAsCopies() throws Exception {
		addSharedAssignment();
		// Two columns per row: the original is its own source (1, 1) and the copy points to it (2,
		// 1).
		assertEquals(Arrays.asList("1", "1", "2", "1"), rows("select assignment_index, copied_fr_index from cm_assignment order by 1"));
		// Section 101 already holds a copy of assignment 1, so a second copy there is refused even
		// under another name, and the message names the existing copy, HW1.
		assertNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("HW2", "show_drop", "1", "copied_fr_index", "1")), 1, "101"));
		assertEquals("HW1 is already a copy of one of the listed assignments below.", assignment.getErrMsg());
		// The same name in the same section without copied_fr_index counts as a duplicate.
		assertNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("HW1")), 1, "100"));
		assertEquals("HW1 already exist. Please edit value from the list below", assignment.getErrMsg());

		set(assignmentFields("Homework 1", "info_index", "1", "max_score", "20", "stud_note", "Show work"));
		// Action 2 edits assignment 1 (info_index 1), giving it a new name, a maximum of 20 and a
		// student note.
		assertNotNull(assignment.operateOnAssignment(dbOP, req, 2, "100"));
		// Two questions go on assignment 1, then the one with index 2 is deleted by action 0,
		// leaving one.
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "2+2?", "order", "1"), 1, "1"));
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "3+3?", "order", "2"), 1, "1"));
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("info_index2", "2"), 0, "1"));
		// Action 3 reads one assignment, and the flag true or false gives the same 12 values here.
		Vector vOne = assignment.operateOnAssignment(dbOP, req, 3, "100", true);
		// The maximum of 20 comes back with two decimals as "20.00", and section 100 is the tenth
		// value.
		assertEquals(Arrays.asList("1", "10", "Homework 1", "12/01/2026", "12/10/2026", null, null, "Show work", "1", "100", "20.00", "1"), vOne);
		assertEquals(vOne, assignment.operateOnAssignment(dbOP, set("info_index", "1"), 3, "100", false));
		// Action 4 for section 101 yields its one assignment, the copy 2, still named HW1 with a
		// maximum of 10.00, so editing the original did not rename its copy.
		assertEquals(Arrays.asList("2", "10", "HW1", "12/01/2026", "12/10/2026", null, null, null, "1", "101", "10.00", "1"),
			assignment.operateOnAssignment(dbOP, request(assignmentFields("")), 4, "101"));
		// Each call lists the other member of group 1 for the given assignment: section B's HW1
		// for assignment 1, and section A's renamed Homework 1 for assignment 2.
		assertEquals(Arrays.asList("B", "MATH1", "HW1", "0"), assignment.getListOfSharedAssignment(dbOP, "1", "1"));
		assertEquals(Arrays.asList("A", "MATH1", "Homework 1", "1"), assignment.getListOfSharedAssignment(dbOP, "1", "2"));

		// Deleting the original while a copy of it exists is expected to succeed.
		assertNotNull(assignment.operateOnAssignment(dbOP, request("info_index", "1"), 0, "100"));
		// The surviving copy becomes its own source (2, 2).
		assertEquals(Arrays.asList("2", "2"), rows("select assignment_index, copied_fr_index from cm_assignment where is_del = 0"));
		// The remaining question moves to group 2, so it is not lost with the original.
		assertEquals("2", one("select copied_fr_index from cm_assign_detail"));
		sql("insert into cm_assign_scores (assignment_index, user_index, score) values (2, 2, 9)");
		// Once a score exists for assignment 2, deleting it is refused.
		assertNull(assignment.operateOnAssignment(dbOP, request("info_index", "2"), 0, "101"));
		assertEquals(" Score already encoded for the assignment selected", assignment.getErrMsg());
		// A non-numeric max_score, appended after the fixed "10", is rejected with the
		// subject-or-score message.
		assertNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("HW3", "max_score", "ten")), 1, "100"));
		assertEquals(" Invalid subject or maximum score. Please check entry.", assignment.getErrMsg());
	}

	@Test
	void originalWithCopiesAndNoQuestionsCanBeDeleted() throws Exception {
		addSharedAssignment();
		assertNotNull(assignment.operateOnAssignment(dbOP, request("info_index", "1"), 0, "100"));
		// The same deletion with no questions, checked by is_valid = 1 this time, gives the same
		// (2, 2).
		assertEquals(Arrays.asList("2", "2"), rows("select assignment_index, copied_fr_index from cm_assignment where is_valid = 1"));
	}

	/**
	 * Runs one question script on assignment reference 1 through either class. The lambda picks
	 * the target once, so every step below is shared.
	 */
	void questions(boolean bolStudPerformance) {
		CMAssignmentDetail detail = (iAction, astrFields) -> bolStudPerformance
			? performance.operateOnAssignmentDetail(dbOP, request(astrFields), iAction, "1")
			: assignment.operateOnAssignmentDetail(dbOP, request(astrFields), iAction, "1");
		// Questions are added out of order: index 1 gets order 2 and index 2 gets order 1.
		assertNotNull(detail.run(1, "detail_name", "Solve x+1=2", "order", "2"));
		assertNotNull(detail.run(1, "detail_name", "Solve 2x=4", "order", "1"));
		// Repeating a question text is refused even with a new order number.
		assertNull(detail.run(1, "detail_name", "Solve 2x=4", "order", "3"));
		assertEquals("Question already exist. Please edit value from the list below", bolStudPerformance ? performance.getErrMsg() : assignment.getErrMsg());
		// Action 2 changes question 1's text and keeps order 2.
		assertNotNull(detail.run(2, "info_index2", "1", "detail_name", "Solve x+3=4", "order", "2"));
		// Action 3 gives three values: index, order and text.
		assertEquals(Arrays.asList("1", "2", "Solve x+3=4"), detail.run(3, "info_index2", "1"));
		// Action 4 lists three values per question sorted by order, not by index, so question 2
		// (order 1) comes first.
		assertEquals(Arrays.asList("2", "1", "Solve 2x=4", "1", "2", "Solve x+3=4"), detail.run(4));
		assertNotNull(detail.run(0, "info_index2", "2"));
		// Deleting question 2 leaves one question, which is three values.
		assertEquals(3, detail.run(4).size());
		// An add without an order number is refused.
		assertNull(detail.run(1, "detail_name", "Solve"));
		assertEquals(" All fields are are required.", bolStudPerformance ? performance.getErrMsg() : assignment.getErrMsg());
	}

	/**
	 * Lets one lambda call operateOnAssignmentDetail of either class with the same arguments.
	 */
	interface CMAssignmentDetail {
		Vector run(int iAction, String... astrFields);
	}

	@Test
	void questions() {
		questions(false);
	}

	@Test
	void questionsThroughStudPerformance() {
		questions(true);
	}

	/**
	 * Copies assignment 1's questions into a new assignment, Drill, for section 110 (section C,
	 * subject 11).
	 */
	void copyQuestions(boolean bolStudPerformance) throws Exception {
		addSharedAssignment();
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "Q1", "order", "1"), 1, "1"));
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "Q2", "order", "2"), 1, "1"));
		sql("insert into e_sub_section (sub_sec_index, section, sub_index, offering_sy_from, offering_sy_to, offering_sem) values (110, 'C', 11, 2026, 2027, 1)");
		set(assignmentFields("Drill", "section_name", "C", "subject", "11", "src_subject", "10", "src_section_name", "A",
			"src_copied_fr_index", "1", "src_sub_sec_index", "100"));
		// The src_ fields name the source (subject 10, section A, group 1, section index 100), and
		// the other fields name the target.
		assertTrue(bolStudPerformance ? performance.duplicateQuestions(dbOP, req, "110") : assignment.duplicateQuestions(dbOP, req, "110"));
		// The new assignment 3 starts its own group (3, 3) in section 110 under subject 11.
		assertEquals(Arrays.asList("3", "3", "110", "11"), rows("select assignment_index, copied_fr_index, sub_sec_index, sub_index from cm_assignment where assign_name = 'Drill'"));
		// Both questions are copied into group 3 with their order numbers.
		assertEquals(Arrays.asList("1", "Q1", "2", "Q2"), rows("select order_no, assign_detail_name from cm_assign_detail where copied_fr_index = 3 order by 1"));

		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "Q3", "order", "3"), 1, "1"));
		// After Q3 is added to the source, copying into the existing assignment 3
		// (assign_name_index) is expected to succeed.
		assertTrue(bolStudPerformance ? performance.duplicateQuestions(dbOP, set("assign_name_index", "3"), "110")
			: assignment.duplicateQuestions(dbOP, set("assign_name_index", "3"), "110"));
		// The count is 3, not 5, so Q1 and Q2 are not held twice after the second copy.
		assertEquals("3", one("select count(*) from cm_assign_detail where copied_fr_index = 3"));

		req.removeParameter("assign_name_index");
		// Without assign_name_index, the call tries to create Drill again in section 110 and is
		// refused by name.
		assertFalse(bolStudPerformance ? performance.duplicateQuestions(dbOP, req, "110") : assignment.duplicateQuestions(dbOP, req, "110"));
		assertEquals("'Drill' already exist. Please select from list or create new", bolStudPerformance ? performance.getErrMsg() : assignment.getErrMsg());
		// A blank source group counts as a missing required field.
		assertFalse(bolStudPerformance ? performance.duplicateQuestions(dbOP, set("src_copied_fr_index", ""), "110") : assignment.duplicateQuestions(dbOP, set("src_copied_fr_index", ""), "110"));
		assertEquals(" Required fields are missing. Please check entry.", bolStudPerformance ? performance.getErrMsg() : assignment.getErrMsg());
	}

	@Test
	void copyQuestions() throws Exception {
		copyQuestions(false);
	}

	@Test
	void copyQuestionsThroughStudPerformance() throws Exception {
		copyQuestions(true);
	}

	void scores(boolean bolStudPerformance) throws Exception {
		addSharedAssignment();
		String[] astrClass = {"copied_fr_index", "1", "subject", "10", "sy_from", "2026", "sy_to", "2027", "offering_sem", "1", "section_name", "A"};
		// Action 4 returns two lists for assignment 1 in section A: scored students first, then
		// students without a score.
		Vector vLists = bolStudPerformance ? performance.operateOnAssignScore(dbOP, request(astrClass), 4) : assignment.operateOnAssignScore(dbOP, request(astrClass), 4);
		assertEquals(Arrays.asList("0"), vLists.elementAt(0));
		// The count 2 is followed by seven values for each student, the last being the user index
		// (2 for S2, 3 for S3).
		assertEquals(Arrays.asList("2", "S2", "Ben", "Lim", "Cruz", "BSM(Pure)", "1", "2", "S3", "Cara", null, "Diaz", "BSM", "2", "3"), vLists.elementAt(1));

		// iResult 1 sends one row, which gives user 3 (uindex0) a score of 8.5.
		req = set(request(astrClass), "iResult", "1", "uindex0", "3", "score0", "8.5");
		assertNotNull(bolStudPerformance ? performance.operateOnAssignScore(dbOP, req, 1) : assignment.operateOnAssignScore(dbOP, req, 1));
		vLists = bolStudPerformance ? performance.operateOnAssignScore(dbOP, req, 4) : assignment.operateOnAssignScore(dbOP, req, 4);
		// S3 moves to the scored list: the count 1, its seven values, the score as "8.50" and the
		// score record's index 1.
		assertEquals(Arrays.asList("1", "S3", "Cara", null, "Diaz", "BSM", "2", "3", "8.50", "1"), vLists.elementAt(0));
		// 8 is the count plus S2's seven values.
		assertEquals(8, ((Vector)vLists.elementAt(1)).size());

		set("iResult2", "2", "checkbox1", "1");
		// Action 0 with checkbox1 carrying record index 1 deletes that score, which empties the
		// scored list again.
		assertNotNull(bolStudPerformance ? performance.operateOnAssignScore(dbOP, req, 0) : assignment.operateOnAssignScore(dbOP, req, 0));
		vLists = bolStudPerformance ? performance.operateOnAssignScore(dbOP, req, 4) : assignment.operateOnAssignScore(dbOP, req, 4);
		assertEquals(Arrays.asList("0"), vLists.elementAt(0));
		assertNull(bolStudPerformance ? performance.operateOnAssignScore(dbOP, set("section_name", "Z"), 4) : assignment.operateOnAssignScore(dbOP, set("section_name", "Z"), 4));
		assertEquals(" Invalid subject/section reference. Please contact admin.", bolStudPerformance ? performance.getErrMsg() : assignment.getErrMsg());
		// A section name with a quote, stored as O'Hara, is still expected to be found.
		sql("update e_sub_section set section = 'O''Hara' where sub_sec_index = 100");
		assertNotNull(bolStudPerformance ? performance.operateOnAssignScore(dbOP, set("section_name", "O'Hara"), 4) : assignment.operateOnAssignScore(dbOP, set("section_name", "O'Hara"), 4));
	}

	@Test
	void scores() throws Exception {
		scores(false);
	}

	@Test
	void scoresThroughStudPerformance() throws Exception {
		scores(true);
	}

	@Test
	void studentsOwnAssignments() throws Exception {
		// User 2 gets HW1 scored 9 plus two unscored assignments in section 100: Past (index 3,
		// due in 2020) and Next (index 4, due in 2099).
		addSharedAssignment();
		assertNotNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("Past", "date_submit", "01/10/2020")), 1, "100"));
		assertNotNull(assignment.operateOnAssignment(dbOP, request(assignmentFields("Next", "date_submit", "12/31/2099")), 1, "100"));
		assertNotNull(assignment.operateOnAssignmentDetail(dbOP, request("detail_name", "Q1", "order", "1"), 1, "1"));
		sql("insert into cm_assign_scores (assignment_index, user_index, score) values (1, 2, 9)",
			"insert into cculum_masters values (50, 10)", "insert into cculum_medicine values (50, 10, null)");
		req.getSession().setAttribute("userIndex", "2");
		String[] astrCourseTypes = {"0", "1", "2"};
		// Each course type 0, 1 and 2 is expected to give identical lists.
		for(int i = 0; i < astrCourseTypes.length; ++i) {
			sql("update stud_curriculum_hist set course_type = " + astrCourseTypes[i]);
			Vector vAll = assignment.getStudentAssignment(dbOP, req, 4, null, null, false);
			// The first three values are year 2026, semester 1, and the subject as index, code,
			// title and a null.
			assertEquals(Arrays.asList("2026", "1", Arrays.asList("10", "MATH1", "Algebra", null)), vAll.subList(0, 3));
			// The scored HW1 has its dates with the month in words, the faculty ID, the name as
			// "Last, First M.", the remark p. 12 and the score 9.00.
			assertEquals(Arrays.asList("1", "10", "MATH1", "Algebra", "HW1", "December 01, 2026", "December 10, 2026", "FAC1", "Reyes, Ana S.",
				"p. 12", null, null, "9.00"), vAll.elementAt(3));
			Vector vNew = (Vector)vAll.elementAt(4);
			// vNew holds unscored assignments at 13 values each. Positions 0, 4 and 12 are Next's
			// index, name and last value, and 13, 17 and 25 are the same for Past. The last value
			// is 0 for the one due in 2099 and 1 for the one due in 2020.
			assertEquals(Arrays.asList("4", "Next", "0", "3", "Past", "1"), Arrays.asList(vNew.elementAt(0), vNew.elementAt(4), vNew.elementAt(12),
				vNew.elementAt(13), vNew.elementAt(17), vNew.elementAt(25)));
			// With a given year and semester and the flag true, only the unscored list comes back.
			assertEquals(vNew, assignment.getStudentAssignment(dbOP, req, 4, "2026", "1", true));
		}
		// Action 3 for assignment_ref 1 shows the details: maximum 10.00, score 9.00, section A
		// and question Q1.
		assertEquals(Arrays.asList("MATH1", "Algebra", "HW1", "12/01/2026", "12/10/2026", "p. 12", null, null, "FAC1", "Reyes, Ana S.", "10.00",
			"9.00", "A", "Q1"), assignment.getStudentAssignment(dbOP, set("assignment_ref", "1", "stat", "1"), 3, null, null, false));
		// Assignment 2 of section 101 is not found for user 2.
		assertNull(assignment.getStudentAssignment(dbOP, set("assignment_ref", "2"), 3, null, null, false));
		assertEquals("Assignment information not found.", assignment.getErrMsg());
		assertNull(assignment.getStudentAssignment(dbOP, req, 4, "2025", "1", false));
		assertEquals("Enrollment Information not found.", assignment.getErrMsg());

		req.getSession().setAttribute("userIndex", "3");
		// 39 is three 13-value rows, as many as section 100's assignments, for user 3, who has no
		// score.
		assertEquals(39, assignment.getStudentAssignment(dbOP, req, 4, null, null, true).size());
		sql("update enrl_final_cur_list set sub_sec_index = 101 where user_index = 3");
		// After user 3 moves to section 101, which holds the copy of HW1, the view still ends with
		// the shared question Q1.
		assertEquals("Q1", assignment.getStudentAssignment(dbOP, req, 3, null, null, false).lastElement());
	}
}
