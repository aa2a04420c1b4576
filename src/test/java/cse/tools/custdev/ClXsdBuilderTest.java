/*
 * Builds a code-list schema from five hand-made lists and checks which survive. The test expects
 * non-technical lists to be dropped, lists whose number is in the excluded set to be dropped, and
 * the ICS filter to pass phases 1 and 2 but not phase 3, for whole lists as well as for single
 * codes within a kept list.
 */
package cse.tools.custdev;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.util.JdomUtil;
import cse.types.CodeList;
import cse.types.CodeListItem;
import cse.types.FeatureFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ClXsdBuilderTest {

	/**
	 * Builds a code from a record map keyed by the column names; its description is derived from
	 * the value, e.g. "Code 10".
	 */
	private static CodeListItem item(String value, int phase) {
		Map<String, Object> rec = new TreeMap<String, Object>();
		rec.put("C_VALUE", value);
		rec.put("C_DESCRIPTION", "Code " + value);
		rec.put("PHASE", phase);
		return new CodeListItem(rec);
	}

	/**
	 * Builds a list record whose sid is its number plus 100, e.g. 101 for list 1, with the
	 * technical flag under CL_TC and the items under CL_ITEMS.
	 */
	private static CodeList codeList(int number, String title, String format, boolean technical, int phase, CodeListItem... items) {
		Map<String, Object> rec = new TreeMap<String, Object>();
		rec.put("CL_SID", number + 100);
		rec.put("CL_NUMBER", number);
		rec.put("CL_TITLE", title);
		rec.put("CL_FORMAT", format);
		rec.put("CL_TC", technical);
		rec.put("PHASE", phase);
		rec.put("CL_ITEMS", List.of(items));
		return new CodeList(rec);
	}

	@Test
	void onlyTheDomainsTechnicalCodeListsAndCodesAreWritten() {
		List<CodeList> lists = List.of(
				codeList(1, "Numeric codes", "n2", true, 1, item("10", 1), item("20", 3)),
				codeList(2, "Other phase", "a2", true, 3, item("AA", 1)),
				codeList(3, "Interdomain", "a2", true, 1, item("BB", 1)),
				codeList(4, "Business", "a2", false, 1, item("CC", 1)),
				codeList(5, "Text codes", "an..3", true, 2, item("X1", 2)));

		// The excluded set holds 3, the number of the Interdomain list, which the test expects to
		// be missing from the output.
		String xsd = JdomUtil.toXml(ClXsdBuilder.getInstance().buildXsd(lists, new FeatureFilter("ICS"), Set.of(3)));

		// Type names come from the titles; n2 maps to xs:nonNegativeInteger and an..3 to xs:token,
		// and code 20, of phase 3, is dropped from an otherwise kept list.
		assertTrue(xsd.contains("<xs:simpleType name=\"NumericCodes\">"));
		assertTrue(xsd.contains("<xs:restriction base=\"xs:nonNegativeInteger\">"));
		assertTrue(xsd.contains("<xs:enumeration value=\"10\">"));
		assertFalse(xsd.contains("<xs:enumeration value=\"20\">"));
		assertTrue(xsd.contains("<xs:simpleType name=\"TextCodes\">"));
		assertTrue(xsd.contains("<xs:restriction base=\"xs:token\">"));
		assertFalse(xsd.contains("OtherPhase"));
		assertFalse(xsd.contains("Interdomain"));
		assertFalse(xsd.contains("Business"));
	}
}
