package cse.types;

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
}
