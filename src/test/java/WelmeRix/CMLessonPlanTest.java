/*
 * Drives CMLessonPlan through its operateOn methods against the database prepared by CMTestBase,
 * covering header and sub-header labels, per-faculty lesson plan text and contents per class and
 * date. Each call passes an action code: the assertions tie 1 to add, 2 to edit by info_index, 3
 * to viewing one entry, 4 to listing and 0 to deleting, while 5 and 6 return formatted contents.
 * Every null result here is followed by a check of getErrMsg. Rows written straight into
 * cm_lp_content or cm_lp_dated mark labels or plans as used, so that refused deletes can be
 * tested.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CMLessonPlanTest extends CMTestBase {
	CMLessonPlan lessonPlan = new CMLessonPlan();

	/** Headers 1 Objectives and 2 Activities; sub-headers 1 Warm up and 2 Review under header 1. */
	void addHeaders() {
		// Headers get indexes 1 and 2 in insertion order, which the sub-header calls and later
		// assertions rely on.
		assertNotNull(lessonPlan.operateOnLPMain(dbOP, request("order_no", "1", "header", "Objectives"), 1));
		assertNotNull(lessonPlan.operateOnLPMain(dbOP, request("order_no", "2", "header", "Activities"), 1));
		assertNotNull(lessonPlan.operateOnLPSub(dbOP, request("header", "1", "order_no", "1", "sub_header", "Warm up"), 1));
		assertNotNull(lessonPlan.operateOnLPSub(dbOP, request("header", "1", "order_no", "2", "sub_header", "Review"), 1));
	}

	@Test
	void headers() {
		addHeaders();
		// Order 2 already belongs to Activities, so even a new name counts as a duplicate.
		assertNull(lessonPlan.operateOnLPMain(dbOP, request("order_no", "2", "header", "Closing"), 1));
		assertEquals("Can't create duplicate entry.", lessonPlan.getErrMsg());
		// Editing header 2 while keeping order 2 passes, so the duplicate check does not match an
		// entry against itself.
		assertNotNull(lessonPlan.operateOnLPMain(dbOP, request("info_index", "2", "order_no", "2", "header", "Activity"), 2));
		// A header comes back as four values: index, name, order and a last value that is "1"
		// here.
		assertEquals(Arrays.asList("2", "Activity", "2", "1"), lessonPlan.operateOnLPMain(dbOP, request("info_index", "2"), 3));
		assertEquals(8, lessonPlan.operateOnLPMain(dbOP, request(), 4).size());

		// Content pointing at header 1 marks it as used in a lesson plan.
		sql("insert into cm_lp_content (lp_main_index, lesson_plan) values (1, 'x')");
		assertNull(lessonPlan.operateOnLPMain(dbOP, request("info_index", "1"), 0));
		assertEquals("Illigal delete operation. It is already used in Lesson Plan.", lessonPlan.getErrMsg());
		assertNotNull(lessonPlan.operateOnLPMain(dbOP, request("info_index", "2"), 0));
		assertEquals(Arrays.asList("1", "Objectives", "1", "1"), lessonPlan.operateOnLPMain(dbOP, request(), 4));
		// A non-numeric order number is refused.
		assertNull(lessonPlan.operateOnLPMain(dbOP, request("order_no", "one", "header", "X"), 1));
		assertEquals("Invalid reference information. Please try again.", lessonPlan.getErrMsg());
	}

	@Test
	void subHeaders() {
		addHeaders();
		// Unlike headers, sub-headers clash by name: Review under header 1 is refused even at a
		// new order 3.
		assertNull(lessonPlan.operateOnLPSub(dbOP, request("header", "1", "order_no", "3", "sub_header", "Review"), 1));
		assertEquals("Review already exist. Please edit from the list below", lessonPlan.getErrMsg());
		assertNotNull(lessonPlan.operateOnLPSub(dbOP, request("header", "1", "info_index", "2", "order_no", "2", "sub_header", "Recap"), 2));
		// Six values: header index, header name, header order, then sub-header index, name and
		// order.
		assertEquals(Arrays.asList("1", "Objectives", "1", "2", "Recap", "2"), lessonPlan.operateOnLPSub(dbOP, request("header", "1", "info_index", "2"), 3));
		// Within one header only the first row carries the header index; later rows hold null
		// there.
		assertEquals(Arrays.asList("1", "Objectives", "1", "1", "Warm up", "1", null, "Objectives", "1", "2", "Recap", "2"),
			lessonPlan.operateOnLPSub(dbOP, request("header", "1"), 4));
		// With false the list spans every header; Activities has no sub-headers, so its row ends
		// in three nulls.
		assertEquals(Arrays.asList("1", "Objectives", "1", "1", "Warm up", "1", null, "Objectives", "1", "2", "Recap", "2",
			"2", "Activities", "2", null, null, null), lessonPlan.operateOnLPSub(dbOP, request(), 4, false));

		sql("insert into cm_lp_content (lp_sub_index, content_name) values (1, 'x')");
		assertNull(lessonPlan.operateOnLPSub(dbOP, request("info_index", "1"), 0));
		assertEquals(" Delete not allowed, sub description already used in lesson plan", lessonPlan.getErrMsg());
		assertNotNull(lessonPlan.operateOnLPSub(dbOP, request("info_index", "2"), 0));
		assertEquals(6, lessonPlan.operateOnLPSub(dbOP, request("header", "1"), 4).size());
		// Without a header and without the false argument the list is refused instead of spanning
		// all headers.
		assertNull(lessonPlan.operateOnLPSub(dbOP, request(), 4));
		assertEquals(" Invalid main information index.", lessonPlan.getErrMsg());
	}

	@Test
	void lessonPlanText() throws Exception {
		addHeaders();
		set("emp_id", "FAC1", "sub_index", "10", "order_no", "1", "max_disp", "2", "lp_main_i0", "1", "lp_content0", "Add numbers",
			"lp_main_i1", "2", "lp_content1", "");
		// max_disp 2 goes with the two indexed sets lp_main_i0/lp_content0 and
		// lp_main_i1/lp_content1; the second is sent with empty text.
		assertNotNull(lessonPlan.operateOnCreateLP(dbOP, req, 1));
		set("lp_content0", "Add integers", "lp_content1", "Quiz");
		// A second add for the same faculty, subject and order succeeds, and the view below shows
		// its texts, so it replaces the first.
		assertNotNull(lessonPlan.operateOnCreateLP(dbOP, req, 1));
		set("order_no", "2");
		assertNotNull(lessonPlan.operateOnAssignLP(dbOP, req, 1));
		// Each label comes back as six values ending in its text, header name and header order.
		assertEquals(Arrays.asList("1", "1", "1", "Add integers", "Objectives", "1", "2", "1", "2", "Quiz", "Activities", "2"),
			lessonPlan.operateOnCreateLP(dbOP, set("order_no", "1"), 3));
		assertEquals(24, lessonPlan.operateOnAssignLP(dbOP, req, 4).size());

		// A cm_lp_dated row for plan 1 blocks a plain delete.
		sql("insert into cm_lp_dated values (1)");
		assertNull(lessonPlan.operateOnCreateLP(dbOP, set("info_index", "1"), 0));
		assertTrue(lessonPlan.getErrMsg().startsWith("There are lesson plans assigned for specific date already."));
		// force_del 1 lets the delete through and also clears the cm_lp_dated row, as the count of
		// 0 shows.
		assertNotNull(lessonPlan.operateOnCreateLP(dbOP, set("force_del", "1"), 0));
		assertEquals("0", one("select count(*) from cm_lp_dated"));
		assertNotNull(lessonPlan.operateOnAssignLP(dbOP, set("info_index", "3"), 0));
		assertEquals(12, lessonPlan.operateOnCreateLP(dbOP, req, 4).size());

		assertNull(lessonPlan.operateOnAssignLP(dbOP, request("emp_id", "NOBODY", "sub_index", "10"), 4));
		// The ID is joined to the message with no space, giving "NOBODYis".
		assertEquals("Faculty ID : NOBODYis missing.", lessonPlan.getErrMsg());
		assertNull(lessonPlan.operateOnCreateLP(dbOP, request("emp_id", "FAC1", "sub_index", "10"), 1));
		assertEquals("Please create lesson plan labels.", lessonPlan.getErrMsg());
	}

	/**
	 * Returns six fixed name/value pairs of a class day (faculty FAC1, subject 10, section A, year
	 * 2026 to 2027, date 12/14/2026) followed by the given pairs; 12 is the length of the fixed
	 * part. A repeated name such as date_for lands after its default, and the undated case below
	 * depends on the later value taking effect.
	 */
	String[] classDay(String... astrFields) {
		String[] astrAll = Arrays.copyOf(new String[] {"emp_id", "FAC1", "subject", "10", "section_name", "A", "sy_from", "2026",
			"sy_to", "2027", "date_for", "12/14/2026"}, 12 + astrFields.length);
		System.arraycopy(astrFields, 0, astrAll, 12, astrFields.length);
		return astrAll;
	}

	/**
	 * Shared by contents and contentsNew so operateOnContents and operateOnContentsNew are held to
	 * identical results; bolNew picks which one each call uses.
	 */
	void contentsPerClassAndDate(boolean bolNew) throws Exception {
		enrolClass();
		addHeaders();
		set(classDay("iResult", "3", "sub_index_0", "1", "textarea_0", "Count to ten", "sub_index_1", "2", "textarea_1", "A b\nc|||d<i>"));
		assertNotNull(bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 1) : lessonPlan.operateOnContents(dbOP, req, 1));
		set("textarea_0", "Count to twenty", "info_index", "1");
		// The edit with info_index 1 changes the first text in place, so the grouped count stays
		// at 2.
		assertNotNull(bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 2) : lessonPlan.operateOnContents(dbOP, req, 2));
		// The date sent as 12/14/2026 is stored as 2026-12-14, and both rows sit under section
		// 100.
		assertEquals(Arrays.asList("2", "100", "2026-12-14"), rows("select count(*), sub_sec_index, date_for from cm_lp_content group by sub_sec_index, date_for"));

		req = request(classDay());
		// Action 5 returns sub-header index and text pairs: "|||" becomes "<br>" plus a newline
		// and angle brackets are escaped, while plain newlines stay.
		assertEquals(Arrays.asList("1", "Count to twenty", "2", "A b\nc<br>\nd&lt;i&gt;"),
			bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 5) : lessonPlan.operateOnContents(dbOP, req, 5));
		// Action 6 also turns spaces into &nbsp; and newlines into <br> but keeps "|||", so "A
		// b\nc|||d<i>" becomes "A&nbsp;b<br>c|||d&lt;i&gt;".
		assertEquals(Arrays.asList("1", "Count&nbsp;to&nbsp;twenty", "2", "A&nbsp;b<br>c|||d&lt;i&gt;"),
			bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 6) : lessonPlan.operateOnContents(dbOP, req, 6));
		Vector vHeaders = bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 4) : lessonPlan.operateOnContents(dbOP, req, 4);
		// 18 is three rows of six, the same shape as the all-header sub-header list.
		assertEquals(18, vHeaders.size());
		set("info_index", "2");
		assertEquals(Arrays.asList("1", "Objectives", "1", "2", "Review", "2"),
			bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 3) : lessonPlan.operateOnContents(dbOP, req, 3));
		// Deleting with info_index 2 removes that sub-header's text, not the label: the header
		// list stays at 18 and one text pair remains.
		assertNotNull(bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 0) : lessonPlan.operateOnContents(dbOP, req, 0));
		req.removeParameter("info_index");
		assertEquals(18, (bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 4) : lessonPlan.operateOnContents(dbOP, req, 4)).size());
		assertEquals(2, (bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 5) : lessonPlan.operateOnContents(dbOP, req, 5)).size());

		// An empty date_for stores undated content; adding it twice still leaves a single pair.
		req = request(classDay("date_for", "", "iResult", "1", "sub_index_0", "1", "textarea_0", "Undated"));
		for(int i = 0; i < 2; ++i)
			assertNotNull(bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 1) : lessonPlan.operateOnContents(dbOP, req, 1));
		assertEquals(Arrays.asList("1", "Undated"), bolNew ? lessonPlan.operateOnContentsNew(dbOP, req, 5) : lessonPlan.operateOnContents(dbOP, req, 5));

		assertNull(bolNew ? lessonPlan.operateOnContentsNew(dbOP, request(), 4) : lessonPlan.operateOnContents(dbOP, request(), 4));
		assertEquals(" Invalid employee ID", lessonPlan.getErrMsg());
	}

	@Test
	void contents() throws Exception {
		contentsPerClassAndDate(false);
	}

	@Test
	void contentsNew() throws Exception {
		contentsPerClassAndDate(true);
	}
}
