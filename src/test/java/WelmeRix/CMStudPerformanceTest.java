/*
 * Drives CMStudPerformance against the CMTestBase database for academic and non-academic
 * achievements, partner companies, their supervisors and student field work. Calls pass an action
 * code (1 add, 2 edit by info_index, 3 view, 4 list, 0 delete, and 5 view by student for field
 * work); refused calls return null with the reason in getErrMsg. enrolClass seeds the students and
 * section that achievements and field work refer to, and addCompanies seeds the companies and
 * supervisors. Deleting Acme, which has supervisors, or supervisor 1, which field work points at,
 * leaves the row with is_valid 0 instead of removing it, and that flag then governs listing and
 * re-adding.
 */
package WelmeRix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CMStudPerformanceTest extends CMTestBase {
	CMStudPerformance performance = new CMStudPerformance();

	@Test
	void academicAchievements() {
		enrolClass();
		// Index 9 holds the award date, which a later edit swaps.
		String[] astrAward = {"stud_id", "S2", "acad_index", "2", "sy_from", "2026", "semester", "1", "date_award", "12/14/2026"};
		assertNotNull(performance.operateOnAcadAchievement(dbOP, request(astrAward), 1));
		// The same student, award, year, semester and date is a duplicate.
		assertNull(performance.operateOnAcadAchievement(dbOP, request(astrAward), 1));
		assertEquals("Cannot create duplicate entries. Please edit from list below", performance.getErrMsg());
		// A second award for S2 needs only a school year; semester and date may be left out.
		assertNotNull(performance.operateOnAcadAchievement(dbOP, request("stud_id", "S2", "acad_index", "1", "sy_from", "2026"), 1));
		assertNotNull(performance.operateOnAcadAchievement(dbOP, request("stud_id", "S3", "acad_index", "1"), 1));
		astrAward[9] = "12/15/2026";
		assertNotNull(performance.operateOnAcadAchievement(dbOP, set(request(astrAward), "info_index", "1"), 2));
		// sy_to comes back as 2027 though only sy_from 2026 was sent, and the view keeps the date
		// as 12/15/2026.
		assertEquals(Arrays.asList("1", "2", "2", "Honor Roll", "2026", "2027", "1", "12/15/2026"),
			performance.operateOnAcadAchievement(dbOP, request("info_index", "1"), 3));
		// Rows come newest first, eight values each; missing semester and date are null, and the
		// list writes dates as "Dec 15, 2026".
		assertEquals(Arrays.asList("2", "2", "1", "Dean's Lister", "2026", "2027", null, null, "1", "2", "2", "Honor Roll", "2026", "2027", "1", "Dec 15, 2026"),
			performance.operateOnAcadAchievement(dbOP, request("stud_id", "S2"), 4));
		// Three awards of eight values give 24.
		assertEquals(24, performance.operateOnAcadAchievement(dbOP, request(), 4).size());
		assertNotNull(performance.operateOnAcadAchievement(dbOP, request("info_index", "3"), 0));
		// Filtered to 2026 after the delete, S2 still has two awards, 16 values.
		assertEquals(16, performance.operateOnAcadAchievement(dbOP, request("sy_from", "2026", "stud_id", "S2"), 4).size());
		assertNull(performance.operateOnAcadAchievement(dbOP, request("stud_id", "S9"), 4));
		assertEquals(" Student ID has no basic information record.", performance.getErrMsg());
		// S3 exists but lost its only award, so the message differs from the unknown-student one.
		assertNull(performance.operateOnAcadAchievement(dbOP, request("stud_id", "S3"), 4));
		assertEquals(" No List of Student's achievement.", performance.getErrMsg());
		assertNull(performance.operateOnAcadAchievement(dbOP, request("acad_index", "1"), 1));
		assertEquals(" Please enter student id.", performance.getErrMsg());
	}

	@Test
	void nonAcademicAchievements() {
		enrolClass();
		String[] astrAward = {"stud_id", "S2", "PRE_NON_ACAD_INDEX", "1", "pre_org_index", "2", "date_award", "12/14/2026"};
		assertNotNull(performance.operateOnNonAcadAchievement(dbOP, request(astrAward), 1));
		assertNull(performance.operateOnNonAcadAchievement(dbOP, request(astrAward), 1));
		assertEquals("Can't create duplicate entry.", performance.getErrMsg());
		// Index 7 holds the award date; a new date makes the same award a distinct entry.
		astrAward[7] = "12/15/2026";
		assertNotNull(performance.operateOnNonAcadAchievement(dbOP, request(astrAward), 1));
		// The request attribute LoggedInStudIndex names the student here; the add and list below
		// pass no stud_id.
		req.setAttribute("LoggedInStudIndex", "3");
		assertNotNull(performance.operateOnNonAcadAchievement(dbOP, set("PRE_NON_ACAD_INDEX", "2", "pre_org_index", "1", "date_award", "01/05/2027"), 1));
		// Seven values per award; the list writes the date as "Jan 5, 2027".
		assertEquals(Arrays.asList("3", "3", "2", "Best Speaker", "1", "Student Council", "Jan 5, 2027"), performance.operateOnNonAcadAchievement(dbOP, req, 4));
		assertNotNull(performance.operateOnNonAcadAchievement(dbOP, set(request(astrAward), "info_index", "2", "pre_org_index", "1"), 2));
		// The view returns the date as 12/15/2026, unlike the list format.
		assertEquals(Arrays.asList("2", "2", "1", "Champion", "1", "Student Council", "12/15/2026"),
			performance.operateOnNonAcadAchievement(dbOP, request("stud_id", "S2", "info_index", "2"), 3));
		assertNotNull(performance.operateOnNonAcadAchievement(dbOP, request("info_index", "1"), 0));
		// Deleting entry 1 leaves S2 one award of seven values.
		assertEquals(7, performance.operateOnNonAcadAchievement(dbOP, request("stud_id", "S2"), 4).size());
		assertNull(performance.operateOnNonAcadAchievement(dbOP, request("stud_id", "S2", "PRE_NON_ACAD_INDEX", "1", "pre_org_index", "1"), 1));
		assertEquals(" Date of awarding required", performance.getErrMsg());
		assertNull(performance.operateOnNonAcadAchievement(dbOP, request(), 4));
		assertEquals(" Please enter student id.", performance.getErrMsg());
	}

	/** Company 1 Acme (supervisors 1 Ruiz and 2 Tan) and company 2 Beta. */
	void addCompanies() {
		assertNotNull(performance.operateOnCompanyList(dbOP, request("company_name", "Acme", "address", "Main St", "con_person", "Ramos"), 1));
		assertNotNull(performance.operateOnCompanyList(dbOP, request("company_name", "Beta", "address", "2nd St", "con_person", "Uy"), 1));
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "name", "Ruiz", "position", "Manager"), 1));
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "name", "Tan", "department", "IT"), 1));
	}

	/**
	 * Returns ten fixed name/value pairs of a field-work entry (section 100, student index 2,
	 * subject 10, company 1, supervisor 2, dates and profile) followed by the given pairs; 20 is
	 * the length of the fixed part. Tests append a repeated name, such as work_profile, to
	 * override its default.
	 */
	String[] fieldWork(String... astrMore) {
		String[] astrAll = Arrays.copyOf(new String[] {"section", "100", "stud_index", "2", "subject", "10", "sy_from", "2026", "offering_sem", "1",
			"company_index", "1", "supervisor", "2", "start_date", "06/01/2026", "end_date", "07/31/2026", "work_profile", "Encoder"}, 20 + astrMore.length);
		System.arraycopy(astrMore, 0, astrAll, 20, astrMore.length);
		return astrAll;
	}

	@Test
	void fieldWorkOfAClassAndOfTheStudent() {
		enrolClass();
		addCompanies();
		assertNotNull(performance.operateOnFieldWork(dbOP, request(fieldWork()), 1));
		// An identical second entry is refused, with a leading space in the message.
		assertNull(performance.operateOnFieldWork(dbOP, request(fieldWork()), 1));
		assertEquals(" Can't create duplicate entry.", performance.getErrMsg());
		// The edit moves the entry to supervisor 1, Ruiz, and adds a performance note.
		assertNotNull(performance.operateOnFieldWork(dbOP, request(fieldWork("info_index", "1", "supervisor", "1", "performance", "Very good")), 2));
		// Thirteen values: entry index, student ID and name, company name and index, supervisor
		// index, name and position, both dates, profile, performance and a last "2".
		Vector vRow = new Vector(Arrays.asList("1", "S2", "Cruz, Ben L.", "Acme", "1", "1", "Ruiz", "Manager", "06/01/2026", "07/31/2026",
			"Encoder", "Very good", "2"));
		assertEquals(vRow, performance.operateOnFieldWork(dbOP, request("section", "100", "info_index", "1"), 3));
		// Action 5 by stud_index yields the same row as the view by info_index.
		assertEquals(vRow, performance.operateOnFieldWork(dbOP, request("section", "100", "stud_index", "2"), 5));
		// The list starts with one element that is itself a list, holding S3, who has no field
		// work; the field-work values follow.
		vRow.insertElementAt(Arrays.asList("3", "S3", "Diaz, Cara"), 0);
		assertEquals(vRow, performance.operateOnFieldWork(dbOP, request("section", "100"), 4));

		// userIndex 2 in the session makes getFieldWorkPerStudent report student 2's own field
		// work: subject code and name, year, semester, supervisor, company, dates, profile and
		// performance.
		req.getSession().setAttribute("userIndex", "2");
		assertEquals(Arrays.asList("MATH1", "Algebra", "2026", "1", "Ruiz", "Acme", "06/01/2026", "07/31/2026", "Encoder", "Very good"),
			performance.getFieldWorkPerStudent(dbOP, req));
		assertNotNull(performance.operateOnFieldWork(dbOP, request("info_index", "1"), 0));
		assertNull(performance.getFieldWorkPerStudent(dbOP, req));
		assertEquals("No OJT / field work information found.", performance.getErrMsg());
		// Only the leading list of students without field work remains.
		assertEquals(1, performance.operateOnFieldWork(dbOP, request("section", "100"), 4).size());
		assertNull(performance.operateOnFieldWork(dbOP, request(fieldWork("work_profile", "")), 1));
		assertEquals("Must enter work profile information.", performance.getErrMsg());
		// A blank student index is reported as not found.
		assertNull(performance.operateOnFieldWork(dbOP, request(fieldWork("stud_index", "")), 1));
		assertEquals("Student information not found.", performance.getErrMsg());
	}

	@Test
	void companies() throws Exception {
		addCompanies();
		// The name check ignores case, so "acme" matches Acme.
		assertNull(performance.operateOnCompanyList(dbOP, request("company_name", "acme", "address", "X", "con_person", "Y"), 1));
		assertEquals("Company exists. Please edit information.", performance.getErrMsg());
		assertNotNull(performance.operateOnCompanyList(dbOP, request("info_index", "2", "company_name", "Beta Inc", "address", "3rd St", "con_person", "Uy"), 2));
		assertEquals(Arrays.asList("2", "Beta Inc", "3rd St", "Uy"), performance.operateOnCompanyList(dbOP, request("info_index", "2"), 3));
		assertEquals(8, performance.operateOnCompanyList(dbOP, request(), 4).size());
		assertNotNull(performance.operateOnCompanyList(dbOP, request("info_index", "2"), 0));
		assertNotNull(performance.operateOnCompanyList(dbOP, request("info_index", "1"), 0));
		// Beta is gone, while Acme stays with is_valid 0.
		assertEquals(Arrays.asList("1", "0"), rows("select company_index, is_valid from cm_stud_company_list"));
		// No valid company remains, so the list returns null.
		assertNull(performance.operateOnCompanyList(dbOP, request(), 4));
		// An inactive company's name is refused on add rather than revived.
		assertNull(performance.operateOnCompanyList(dbOP, request("company_name", "Acme", "address", "X", "con_person", "Y"), 1));
		assertEquals("Company information is in-active. Please edit information.", performance.getErrMsg());
		// Address and contact person are required along with the name.
		assertNull(performance.operateOnCompanyList(dbOP, request("company_name", "Acme"), 1));
		assertEquals("Must enter all information.", performance.getErrMsg());
	}

	@Test
	void supervisors() throws Exception {
		addCompanies();
		// The same name under the same company is a duplicate even without position or department.
		assertNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "name", "Tan"), 1));
		assertEquals("Can't create duplicate entry.", performance.getErrMsg());
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "info_index", "2", "name", "Tan", "position", "Lead", "department", "IT"), 2));
		assertEquals(Arrays.asList("2", "Tan", "Lead", "IT"), performance.operateOnSupervisor(dbOP, request("company_index", "1", "info_index", "2"), 3));
		assertEquals(8, performance.operateOnSupervisor(dbOP, request("company_index", "1"), 4).size());

		// Field work pointing at supervisor 1 keeps that row from being removed on delete.
		sql("insert into cm_stud_fieldwork (stud_index, company_index, supervisor_index) values (2, 1, 1)");
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "info_index", "1"), 0));
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "info_index", "2"), 0));
		assertEquals(Arrays.asList("1", "0"), rows("select supervisor_index, is_valid from cm_stud_company_svisor"));
		assertNull(performance.operateOnSupervisor(dbOP, request("company_index", "1"), 4));
		// Unlike companies, re-adding an inactive supervisor's name succeeds and brings back index
		// 1 with the new position rather than a new row.
		assertNotNull(performance.operateOnSupervisor(dbOP, request("company_index", "1", "name", "Ruiz", "position", "Director"), 1));
		assertEquals(Arrays.asList("1", "Ruiz", "Director", null), performance.operateOnSupervisor(dbOP, request("company_index", "1"), 4));
		assertNull(performance.operateOnSupervisor(dbOP, request("name", "Lee"), 1));
		assertEquals("Please select a company before updating supervisor list.", performance.getErrMsg());
	}
}
