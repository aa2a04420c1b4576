/*
 * Tests the record tree: a depth-first walk that reports each node on entry and again on exit and
 * can skip a subtree, and detach and replace, which must leave parent and sibling links
 * consistent.
 */
package cse.framework.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cse.framework.util.TreeIterator;

import java.util.List;

import org.junit.jupiter.api.Test;

class RecordNodeTest {

	private final RecordNode a = new RecordNode("A");
	private final RecordNode b = a.createNode("B");
	private final RecordNode c = a.createNode("C");

	/**
	 * Appends each node's data with + on entry and - on exit. Skipping on entry to the named node
	 * drops its children, yet the test expects its exit still to be reported, as in B+ B-.
	 */
	private static String walk(RecordNode root, Object skipped) {
		StringBuilder buf = new StringBuilder();
		TreeIterator<RecordNode> it = root.getTreeIterator();
		while (it.hasNext()) {
			RecordNode node = it.next();
			buf.append(node.getData()).append(it.isFirst() ? "+ " : "- ");
			if (it.isFirst() && node.getData().equals(skipped)) {
				it.skip();
			}
		}
		return buf.toString().trim();
	}

	@Test
	void theTreeIsWalkedDepthFirst() {
		b.createNode("D");
		b.createNode("E");

		assertEquals("A+ B+ D+ D- E+ E- B- C+ C- A-", walk(a, null));
		assertEquals("A+ B+ B- C+ C- A-", walk(a, "B"));
	}

	@Test
	void detachAndReplaceKeepTheSiblingLinks() {
		RecordNode x = a.createNode("X");
		c.detach();
		// Detaching C from A's children B, C, X must relink B straight to X and clear C's parent
		// and next links.
		assertEquals(List.of(b, x), a.getChildren());
		assertSame(x, b.next());
		assertNull(c.getParent());
		assertNull(c.next());

		RecordNode y = new RecordNode("Y");
		b.replaceWith(y);
		assertEquals(List.of(y, x), a.getChildren());
		assertSame(a, y.getParent());
		assertSame(x, y.next());
		assertNull(b.getParent());

		RecordNode z = new RecordNode("Z");
		x.replaceWith(z);
		assertSame(z, y.next());
		assertNull(z.next());
	}
}
