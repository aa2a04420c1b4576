/*
 * Builds a Message from hand-made content and rule maps under an ICS filter, then checks which
 * rule ids come back as rules or conditions, the maximum occurrence and optionality.
 */
package cse.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class MessageTest {

	/**
	 * Reads the arguments as alternating attribute name and value, so it expects an even count.
	 */
	private static DataEntry entry(Object... keysAndValues) {
		DataEntry de = new DataEntry();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			de.setAttribute((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return de;
	}

	@Test
	void rulesConditionsAndOccurrenceFollowTheMapping() {
		Map<Integer, DataEntry> content = new TreeMap<Integer, DataEntry>();
		content.put(5, entry("D_REP_DDNTA", 7, "D_USE_DDNTA", "O"));
		content.put(6, entry("D_USE_DDNTA", " R "));
		Map<Integer, List<DataEntry>> rules = new TreeMap<Integer, List<DataEntry>>();
		rules.put(5, Arrays.asList(entry("RC_ID", "R1", "PHASE", 1), entry("RC_ID", "TR2"), entry("RC_ID", "C3", "PHASE", 2),
				entry("RC_ID", "C4", "PHASE", 3), entry("RC_ID", "R5", "PHASE", 3), entry("RC_ID", "X6", "PHASE", 1)));
		Message ie = new Message(new CseDataStore(), entry("IE_CONTENT", content, "IE_RULES", rules), new FeatureFilter("ICS"));

		// Of the six rule entries for element 5, only R1 and TR2 come back as rules and only C3 as
		// a condition; C4, R5 and X6 appear in neither list.
		assertEquals(List.of("R1", "TR2"), ie.getRules(5));
		assertEquals(List.of("C3"), ie.getConditions(5));
		// Element 6 has no entry in the rules map, which gives an empty list rather than null.
		assertEquals(List.of(), ie.getRules(6));
		// D_REP_DDNTA of 7 sets the maximum for element 5; element 6 has no D_REP_DDNTA and
		// defaults to 1.
		assertEquals(7, ie.getMaxOccurs(5));
		assertEquals(1, ie.getMaxOccurs(6));
		// D_USE_DDNTA "O" marks element 5 optional, while " R ", even padded with spaces, is not
		// optional.
		assertTrue(ie.isOptional(5));
		assertFalse(ie.isOptional(6));
	}
}
