/*
 * Checks CMSubjectRef, which keeps reference materials per subject, through add, duplicate, edit,
 * list, view and delete, then through its refusals of bad input. A second add with the same title
 * is refused even when author and edition are blank, edits store last_mod_by, and a delete is
 * logged in trans_log as an update setting is_del = 1.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CMSubjectRefTest extends CMTestBase {
	CMSubjectRef subjectRef = new CMSubjectRef();

	@Test
	void addEditListDelete() throws Exception {
		set("sub_index", "10", "mat_type_index", "1", "src_title", "Algebra", "author", "Blitzer", "edition", "2nd");
		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));
		set("src_title", "Algebra", "author", "Blitzer", "mat_type_index", "1");
		// The shared request still carries sub_index and edition from the first add, so the clash
		// is within the same subject.
		assertNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));
		assertEquals("Algebra already exist. Please edit value from the list below", subjectRef.getErrMsg());
		set("src_title", "Trigonometry", "avail_in_lib", "1");
		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));
		set("src_title", "Journal", "mat_type_index", "2", "author", "Ng");
		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));

		set("info_index", "2", "src_title", "Geometry", "mat_type_index", "1", "remarks", "old");
		// Editing entry 2 turns Trigonometry into Geometry; author Ng and avail_in_lib 1 remain on
		// the request from earlier sets.
		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, req, 2));
		assertEquals(Arrays.asList("1", "Geometry", "Ng", "old", "1"),
			rows("select last_mod_by, title, author, remarks, avail_in_lib from cm_subject_ref where sub_ref_index = 2"));

		Vector vList = subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10"), 4);
		// Nine values per row, three rows.
		assertEquals(Arrays.asList("1", "1", "Book", "10", "Algebra", "Blitzer", "2nd", null, null,
			"2", null, null, "10", "Geometry", "Ng", "2nd", "old", "1",
			"3", "2", "Journal", "10", "Journal", "Ng", "2nd", null, "1"), vList);

		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, request("info_index", "2"), 0));
		// The deleted row drops out, leaving two rows of nine.
		assertEquals(18, subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10"), 4).size());
		// The delete is logged under login_log_index 7 as an update that sets is_del = 1, so the
		// row is marked rather than removed.
		assertEquals("CM_SUBJECT_REF", one("select table_name from trans_log where login_log_index = '7' and sql_statement like ' update%is_del = 1%'"));
		assertEquals(9, subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10", "info_index", "3"), 3).size());
	}

	@Test
	void blankAuthorAndEditionStillCountAsDuplicate() {
		set("sub_index", "10", "mat_type_index", "1", "src_title", "Algebra");
		assertNotNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));
		assertNull(subjectRef.operateOnSubjectRef(dbOP, req, 1));
		assertEquals("Algebra already exist. Please edit value from the list below", subjectRef.getErrMsg());
	}

	@Test
	void refusesBadInput() {
		// An unknown userId in the session counts as logged out, as does a request with no session
		// values.
		req.getSession().setAttribute("userId", "NOBODY");
		assertNull(subjectRef.operateOnSubjectRef(dbOP, req, 4));
		assertEquals("User is already logged out. Please login again.", subjectRef.getErrMsg());
		assertNull(subjectRef.operateOnSubjectRef(dbOP, new MockHttpServletRequest(), 4));
		assertEquals("User is already logged out. Please login again.", subjectRef.getErrMsg());
		assertNull(subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10"), 2));
		assertEquals("Information reference is missing. Please try again.", subjectRef.getErrMsg());
		// A non-numeric info_index is refused.
		assertNull(subjectRef.operateOnSubjectRef(dbOP, request("info_index", "1 or 1=1"), 0));
		assertEquals("Invalid information reference. Please try again.", subjectRef.getErrMsg());
		assertNull(subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10", "mat_type_index", "x", "src_title", "A"), 1));
		assertEquals(" Invalid type of material.", subjectRef.getErrMsg());
		assertNull(subjectRef.operateOnSubjectRef(dbOP, request("sub_index", "10"), 4));
		assertEquals(" No List of subject references", subjectRef.getErrMsg());
		// Deleting an index with no row fails.
		assertNull(subjectRef.operateOnSubjectRef(dbOP, request("info_index", "99"), 0));
		assertEquals("Error in deleting remittance type.", subjectRef.getErrMsg());
	}
}
