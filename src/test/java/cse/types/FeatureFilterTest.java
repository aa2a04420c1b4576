/*
 * Checks that FeatureFilter picks its domain name, data dictionary and included features from the
 * name it is given, and that main prints the NCTS feature list.
 */
package cse.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.Printed;

import org.junit.jupiter.api.Test;

class FeatureFilterTest {

	@Test
	void mainListsTheNctsFeatures() throws Exception {
		String printed = Printed.by(() -> FeatureFilter.main(new String[0]));

		assertTrue(printed.contains("0: 1"));
		assertTrue(printed.contains("1: 4"));
	}

	@Test
	void domainsSelectTheirFeatures() {
		// An unrecognised name falls back to NCTS, where feature 4 is included and feature 2 is
		// not.
		FeatureFilter unknown = new FeatureFilter("EMCS");
		assertEquals("NCTS", unknown.getDomainName());
		assertEquals("DDNTA v1.00", unknown.getDomainDd());
		assertTrue(unknown.isFeatureIncluded(4));
		assertFalse(unknown.isFeatureIncluded(2));

		// Lower-case "ics" still selects ICS, and a null feature is reported as not included
		// rather than throwing.
		FeatureFilter ics = new FeatureFilter("ics");
		assertEquals("ICS", ics.getDomainName());
		assertTrue(ics.isFeatureIncluded(Integer.valueOf(2)));
		assertFalse(ics.isFeatureIncluded((Integer) null));
	}
}
