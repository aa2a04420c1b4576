/*
 * Runs Test001's main with no arguments and checks that the text Printed.by returns maps two
 * messages to their namespaces.
 */
package cse.tools.xsd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.Printed;

import org.junit.jupiter.api.Test;

class Test001Test {

	@Test
	void printsTheNamespaceOfEachMessage() throws Exception {
		String printed = Printed.by(() -> Test001.main(new String[0]));

		assertTrue(printed.contains("CD110A --> http:110:v1.00"));
		assertTrue(printed.contains("CD77A --> http:77:v1.00"));
	}
}
