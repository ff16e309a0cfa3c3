/*
 * Tests CMSyllabus against the in-memory database that CMTestBase builds for each test, with
 * subject 10 as the syllabus subject. Each operateOn method takes the database, a request and an
 * operation number. The tests show 0 removing, 1 adding, 2 editing, 3 fetching one record and 4
 * listing. A refused call returns null and leaves its reason in getErrMsg. Form fields set with
 * set() pile up on the shared request, so later calls still carry earlier fields.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CMSyllabusTest extends CMTestBase {
	/**
	 * JUnit makes a new test instance per test method, so every test starts with a fresh
	 * CMSyllabus whose error message is empty.
	 */
	CMSyllabus syllabus = new CMSyllabus();

	@Test
	void mainTextAndWholeSyllabus() throws Exception {
		set("sub_index", "10", "course_desc", "Basics", "course_obj", "Solve", "inst_technique", "Lecture");
		assertNotNull(syllabus.operateOnMain(dbOP, req, 1));
		set("course_desc", "Basics of algebra");
		assertNotNull(syllabus.operateOnMain(dbOP, req, 1));
		set("eval_technique", "Exams", "course_obj", "Solve equations");
		assertNotNull(syllabus.operateOnMain(dbOP, req, 24));
		// The grouped count of 1 shows the repeated add left a single main row. That row holds the
		// latest description, "Basics of algebra", but the objective is still "Solve" even though
		// "Solve equations" was sent with operation 24.
		assertEquals(Arrays.asList("1", "Basics of algebra", "Solve", "Exams"),
			rows("select count(*), course_desc, course_obj, eval_technique from cm_syl_main group by course_desc, course_obj, eval_technique"));
		assertNotNull(syllabus.operateOnMain(dbOP, req, 22));
		set("course_desc", "Algebra", "inst_technique", "Drill");
		assertNotNull(syllabus.operateOnMain(dbOP, req, 21));
		assertNotNull(syllabus.operateOnMain(dbOP, req, 23));

		addChapter("1", "Numbers", "3");
		addChapter("2", "Equations", "4.5");
		addSub("1", "1", "Integers");
		addSub("1", "2", "Fractions");
		addRef("2", "Algebra Journal");
		addRef("1", "College Algebra");
		addRef("1", "Schaum");

		// Operation 4 returns three elements: the main text, the chapter data and the reference
		// list.
		Vector vAll = syllabus.operateOnMain(dbOP, request("sub_index", "10"), 4);
		// The fifth main value is compared with today's date in MMDDYYYY form, so the test assumes
		// the saved date and the check fall on the same day.
		String strToday = utility.ConversionTable.convertMMDDYYYY(new java.util.Date());
		assertEquals(Arrays.asList("Algebra", "Solve equations", "Drill", "Exams", strToday), vAll.elementAt(0));
		Vector vChapters = (Vector)vAll.elementAt(1);
		// Each chapter has six values: index, name, description, hours with two decimals, exam and
		// order number. Here "4.5" comes back as "4.50".
		assertEquals(Arrays.asList("1", "Numbers", null, "3.00", null, "1", "2", "Equations", null, "4.50", null, "2"),
			vChapters.elementAt(0));
		// After the chapter list come the sub-chapters of every chapter, flattened at six values
		// each.
		assertEquals(Arrays.asList("1", "1", "Integers", null, "1.00", "1", "1", "2", "Fractions", null, "1.00", "2"),
			vChapters.subList(1, vChapters.size()));
		// References are grouped by media type, five values a row. The media index and name appear
		// only on a group's first row and are null on the rows that repeat it.
		assertEquals(Arrays.asList("1", "Book", "2", "College Algebra", null, null, null, "3", "Schaum", null,
			"2", "Journal", "1", "Algebra Journal", null), vAll.elementAt(2));

		assertNotNull(syllabus.operateOnMain(dbOP, request("sub_index", "10"), 0));
		// Removing the syllabus keeps its row and sets is_valid to 0.
		assertEquals("0", one("select is_valid from cm_syl_main"));
	}

	@Test
	void mainRefusals() {
		assertNull(syllabus.operateOnMain(dbOP, request(), 4));
		assertEquals("Please select a subject.", syllabus.getErrMsg());
		assertNull(syllabus.operateOnMain(dbOP, request("sub_index", "10"), 4));
		assertEquals("No Syllabus created.", syllabus.getErrMsg());
		// An operation number the method does not handle gives the SQL error message.
		assertNull(syllabus.operateOnMain(dbOP, request("sub_index", "10"), 9));
		assertEquals("Error in SQL Query.", syllabus.getErrMsg());
		req.getSession().removeAttribute("userIndex");
		// With userIndex gone from the session, even a valid add is refused as logged out.
		assertNull(syllabus.operateOnMain(dbOP, set("sub_index", "10"), 1));
		assertEquals("You are already logged out. Please login again.", syllabus.getErrMsg());
	}

	void addChapter(String strOrder, String strName, String strHours) {
		assertNotNull(syllabus.operateOnChapter(dbOP, request("sub_index", "10", "chapter_name", strName, "order_no", strOrder, "hours", strHours), 1));
	}

	@Test
	void chapters() throws Exception {
		addChapter("1", "Numbers", "3");
		addChapter("2", "Equations", "2");
		// Order number 2 is already taken in subject 10, so the add is refused.
		assertNull(syllabus.operateOnChapter(dbOP, request("sub_index", "10", "chapter_name", "Graphs", "order_no", "2", "hours", "1"), 1));
		assertEquals("Chapter Number exists.", syllabus.getErrMsg());
		set("sub_index", "10", "info_index", "2", "chapter_name", "Linear equations", "order_no", "2", "hours", "2.5", "exam_name", "Midterm");
		assertNotNull(syllabus.operateOnChapter(dbOP, req, 2));
		assertEquals(Arrays.asList("2", "Linear equations", null, "2.50", "Midterm", "2"), syllabus.operateOnChapter(dbOP, req, 3));
		assertEquals(12, syllabus.operateOnChapter(dbOP, req, 4).size());
		addSub("2", "1", "One variable");
		// One sub-chapter gives seven values: one leading value plus six for the row.
		assertEquals(7, syllabus.operateOnChapter(dbOP, req, 5).size());

		assertNotNull(syllabus.operateOnChapter(dbOP, request("sub_index", "10", "info_index", "2"), 0));
		// Removing a chapter deletes its sub-chapter rows as well.
		assertEquals("0", one("select count(*) from cm_syl_chapter_sub"));
		assertEquals(Arrays.asList("1", "Numbers", null, "3.00", null, "1"), syllabus.operateOnChapter(dbOP, req, 4));
		assertEquals(1, syllabus.operateOnChapter(dbOP, req, 5).size());

		// "two" fails as hours, so the check on hours reports the error before anything is saved.
		assertNull(syllabus.operateOnChapter(dbOP, request("sub_index", "10", "chapter_name", "X", "order_no", "3", "hours", "two"), 1));
		assertEquals("Please enter number of hours / duration of this chapter.", syllabus.getErrMsg());
		assertNull(syllabus.operateOnChapter(dbOP, request("sub_index", "10", "chapter_name", "X", "hours", "2"), 1));
		assertEquals("Please enter a valid chapter number.", syllabus.getErrMsg());
		assertNull(syllabus.operateOnChapter(dbOP, request("sub_index", "11"), 4));
		assertEquals("No chapter created.", syllabus.getErrMsg());
	}

	@Test
	void subChapters() {
		addChapter("1", "Numbers", "3");
		addSub("1", "1", "Integers");
		addSub("1", "2", "Fractions");
		set("chapter_index", "1", "sub_chap_name", "Decimals", "order_no", "2", "hours", "1");
		assertNull(syllabus.operateOnSubChapter(dbOP, req, 1));
		assertEquals("Sub-chapter Number exists.", syllabus.getErrMsg());
		set("info_index", "2", "description", "Parts of a whole");
		assertNotNull(syllabus.operateOnSubChapter(dbOP, req, 2));
		assertEquals(Arrays.asList("2", "Decimals", "Parts of a whole", "1.00", "2"), syllabus.operateOnSubChapter(dbOP, req, 3));
		assertNotNull(syllabus.operateOnSubChapter(dbOP, request("chapter_index", "1", "info_index", "1"), 0));
		// Once sub-chapter 1 is removed, listing chapter 1 leaves only the edited row, five
		// values.
		assertEquals(Arrays.asList("2", "Decimals", "Parts of a whole", "1.00", "2"), syllabus.operateOnSubChapter(dbOP, req, 4));
		assertNull(syllabus.operateOnSubChapter(dbOP, request("chapter_index", "1", "order_no", "3", "hours", "1"), 1));
		assertEquals("Please enter chapter Name.", syllabus.getErrMsg());
	}

	@Test
	void references() {
		addRef("3", "Khan Academy");
		addRef("1", "College Algebra");
		// Rows are ordered by media type: Book (1) first, even though the Online reference was
		// added first.
		assertEquals(Arrays.asList("1", "Book", "2", "College Algebra", null, "3", "Online", "1", "Khan Academy", null),
			syllabus.operateOnReference(dbOP, request("sub_index", "10"), 4));
		assertNotNull(syllabus.operateOnReference(dbOP, request("sub_index", "10", "info_index", "2"), 0));
		assertEquals(5, syllabus.operateOnReference(dbOP, request("sub_index", "10"), 4).size());
		assertNull(syllabus.operateOnReference(dbOP, request("sub_index", "10", "media_type", "1"), 1));
		assertEquals("Please enter reference title.", syllabus.getErrMsg());
		assertNull(syllabus.operateOnReference(dbOP, request("sub_index", "10", "ref_title", "X"), 1));
		assertEquals("Please select media type.", syllabus.getErrMsg());
	}

	void addSub(String strChapter, String strOrder, String strName) {
		assertNotNull(syllabus.operateOnSubChapter(dbOP, request("chapter_index", strChapter, "sub_chap_name", strName,
			"order_no", strOrder, "hours", "1"), 1));
	}

	void addRef(String strMedia, String strTitle) {
		assertNotNull(syllabus.operateOnReference(dbOP, request("sub_index", "10", "media_type", strMedia, "ref_title", strTitle), 1));
	}
}
