/*
 * Runs the bootstrap settings main through Printed and expects a properties listing that holds the
 * sample data source and the output domains.
 */
package cse.framework.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.Printed;

import org.junit.jupiter.api.Test;

class BootstrapPropertiesTest {

	@Test
	void mainListsTheSettings() throws Exception {
		String printed = Printed.by(() -> BootstrapProperties.main(new String[0]));

		assertTrue(printed.contains("-- listing properties --"));
		assertTrue(printed.contains("cse.datasource.url=sample/tms.accdb"));
		assertTrue(printed.contains("app.output.domains=ICS,ECS"));
	}
}
