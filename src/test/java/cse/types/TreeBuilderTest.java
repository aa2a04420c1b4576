/*
 * Builds struct records keyed by STRUCT_SID and checks that TreeBuilder links them into one tree
 * under the parentless record, rejecting a null map or a map without a root.
 */
package cse.types;

import static cse.Checks.errorType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cse.framework.exceptions.Issue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class TreeBuilderTest {

	/**
	 * Filled by struct() and passed whole to buildTree; each test starts with an empty map.
	 */
	private final Map<Integer, DataEntryInstance> structs = new TreeMap<Integer, DataEntryInstance>();

	/**
	 * Group records carry DG_SID and pass the template as the group argument, while items carry
	 * DI_SID and pass it as the item argument; DG_SEQ and DI_SEQ set the order among siblings.
	 */
	private DataEntryInstance struct(int sid, Integer parent, boolean group, int dgSeq, int diSeq) {
		Map<String, Object> rec = new TreeMap<String, Object>();
		rec.put("STRUCT_SID", sid);
		rec.put("PARENT_SID", parent);
		rec.put(group ? "DG_SID" : "DI_SID", sid);
		rec.put("DG_SEQ", dgSeq);
		rec.put("DI_SEQ", diSeq);
		DataEntry template = new DataEntry(rec);
		DataEntryInstance dei = new DataEntryInstance(rec, group ? template : null, group ? null : template);
		structs.put(sid, dei);
		return dei;
	}

	private static List<Integer> ids(DataEntry parent) {
		List<Integer> ret = new ArrayList<Integer>();
		for (DataEntry de : parent.getContent()) {
			ret.add(((DataEntryInstance) de).getId());
		}
		return ret;
	}

	@Test
	void aMissingMapOrRootIsRejected() {
		assertEquals(Issue.NULL_NOT_ALLOWED, errorType(() -> TreeBuilder.getInstance().buildTree(null)));
		struct(2, 1, false, 0, 1);
		// The only record names parent 1, which is absent, so no record can serve as root and
		// buildTree reports INVALID_VALUE.
		assertEquals(Issue.INVALID_VALUE, errorType(() -> TreeBuilder.getInstance().buildTree(structs)));
	}

	@Test
	void childrenAreAttachedUnderTheirParentInSequence() {
		// Records are added out of sequence order so the test shows that buildTree sorts the
		// children itself.
		DataEntryInstance root = struct(1, null, true, 0, 0);
		struct(2, 1, true, 2, 0);
		DataEntryInstance item2 = struct(3, 1, false, 0, 2);
		DataEntryInstance item1 = struct(4, 1, false, 0, 1);
		struct(7, 1, false, 0, 10);
		DataEntryInstance group1 = struct(5, 1, true, 1, 0);
		DataEntryInstance child = struct(6, 5, false, 0, 1);

		assertSame(root, TreeBuilder.getInstance().buildTree(structs));
		// The expected order follows (DG_SEQ, DI_SEQ): 4 (0,1), 3 (0,2), 7 (0,10), 5 (1,0), 2
		// (2,0); 7 after 3 shows the sequence is compared as a number, not as text.
		assertEquals(List.of(4, 3, 7, 5, 2), ids(root));
		// Sibling links are set as well: item1's next sibling is item2.
		assertSame(item2, item1.getNextSibling());
		// Record 6 names parent 5, so it lands under group1 rather than the root and gets group1
		// as its parent.
		assertEquals(List.of(6), ids(group1));
		assertSame(group1, child.getParent());
	}
}
