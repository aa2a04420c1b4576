/*
 * Builds small DataEntry trees linked through addContent and checks the depth-first order in which
 * a DataEntryIterator visits them, with and without skipping a subtree.
 */
package cse.types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataEntryIteratorTest {

	private static DataEntry node(DataEntry parent, String name) {
		DataEntry de = new DataEntry();
		de.setAttribute("NAME", name);
		if (parent != null) {
			parent.addContent(de);
		}
		return de;
	}

	private static String walk(DataEntry root, String skipped) {
		StringBuilder buf = new StringBuilder();
		DataEntryIterator it = root.iterator();
		while (it.hasNext()) {
			DataEntry de = it.next();
			// Each entry is logged with + when isFirst is true and - otherwise, so every visited
			// node appears twice, entering before its children and leaving after them.
			buf.append(de.getString("NAME")).append(it.isFirst() ? "+ " : "- ");
			if (it.isFirst() && de.getString("NAME").equals(skipped)) {
				it.skip();
			}
		}
		return buf.toString().trim();
	}

	@Test
	void theEntriesAreWalkedDepthFirst() {
		DataEntry a = node(null, "A");
		DataEntry b = node(a, "B");
		node(b, "D");
		node(b, "E");
		node(a, "C");

		assertEquals("A+ B+ D+ D- E+ E- B- C+ C- A-", walk(a, null));
		// Skipping B on entry drops D and E, but B's own - mark is still produced.
		assertEquals("A+ B+ B- C+ C- A-", walk(a, "B"));
		// Starting at B stays inside B's subtree and never reaches C or A.
		assertEquals("B+ D+ D- E+ E- B-", walk(b, null));
	}
}
