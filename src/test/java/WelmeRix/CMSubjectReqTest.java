/*
 * Checks CMSubjectReq, which keeps main and optional sub requirements per subject, through add,
 * edit, view, list and delete, then through its refusals. Entries are unique by main and sub
 * requirement within a subject, and the list returns four values per row, newest first.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CMSubjectReqTest extends CMTestBase {
	CMSubjectReq subjectReq = new CMSubjectReq();

	@Test
	void addEditListDelete() {
		// The apostrophe in "Lab's" is stored and returned intact.
		assertNotNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Lab's", "sub_req", "Goggles"), 1));
		assertNotNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Lab's", "sub_req", "Coat"), 1));
		assertNotNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Exam"), 1));
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Lab's", "sub_req", "Coat"), 1));
		assertEquals("Lab's already exist. Please edit value from the list below", subjectReq.getErrMsg());

		assertNotNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "info_index", "2", "main_req", "Lab's", "sub_req", "Apron"), 2));
		assertEquals(Arrays.asList("2", "10", "Lab's", "Apron"), subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "info_index", "2"), 3));
		// Among rows sharing a main requirement only the first shows it, so entry 1 has null
		// there.
		assertEquals(Arrays.asList("3", "10", "Exam", null, "2", "10", "Lab's", "Apron", "1", "10", null, "Goggles"),
			subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10"), 4));
		// A successful delete returns an empty, non-null result.
		assertEquals(0, subjectReq.operateOnCMSubjReq(dbOP, request("info_index", "2"), 0).size());
		assertEquals(8, subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10"), 4).size());
	}

	@Test
	void refusals() {
		assertNotNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Exam"), 1));
		// With no sub requirement, the same main requirement twice is a duplicate.
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "10", "main_req", "Exam"), 1));
		assertEquals("Exam already exist. Please edit value from the list below", subjectReq.getErrMsg());
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("main_req", "Exam"), 1));
		assertEquals(" Main requirement and Subject required as entry.", subjectReq.getErrMsg());
		// A non-numeric sub_index is refused when listing.
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "x"), 4));
		assertEquals(" Invalid subject reference.", subjectReq.getErrMsg());
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("sub_index", "11"), 4));
		assertEquals(" No List of subject Requirements", subjectReq.getErrMsg());
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, request("info_index", "9"), 0));
		assertEquals("Error in deleting subject requirement", subjectReq.getErrMsg());
		assertNull(subjectReq.operateOnCMSubjReq(dbOP, new MockHttpServletRequest(), 4));
		assertEquals("User is already logged out. Please login again.", subjectReq.getErrMsg());
	}
}
