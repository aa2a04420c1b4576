/*
 * Reads rows of the sample data dictionary into beans and into a record set. The tests expect
 * columns to reach setters by name, both the camel-case setDiSid and the verbatim
 * setDI_NAME_DDNTA. A column with no setter, such as DI_XML_TAG on Item, is ignored, and the sid
 * converts to a short setter. Every failure, from a missing table to a setter of the wrong type,
 * must surface as SystemException.
 */
package cse.framework.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cse.framework.exceptions.SystemException;
import cse.framework.util.DataDriver;

import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecordReaderTest {

	public static class Item {
		Long sid;
		String name;
		String tag;

		public void setDiSid(Long sid) {
			this.sid = sid;
		}

		public void setDI_NAME_DDNTA(String name) {
			this.name = name;
		}
	}

	public static class SmallItem {
		short sid;

		public void setDiSid(short sid) {
			this.sid = sid;
		}
	}

	public static class BadItem {
		public void setDiSid(String sid) {
		}
	}

	/**
	 * The DI_SID < 3 filter and the ordering give two rows in a fixed order, so index 1 is the row
	 * with sid 2.
	 */
	private static final String QUERY = "select DI_SID, DI_NAME_DDNTA, DI_XML_TAG from tbl_tms_di where DI_SID < 3 order by DI_SID";

	@Test
	void rowsBecomeBeansThroughTheirSetters() throws Exception {
		try (Connection conn = DataDriver.getConnection()) {
			List<Item> items = RecordReader.getInstance().readRecords(conn, Item.class, QUERY);

			assertEquals(2, items.size());
			assertEquals(Long.valueOf(2), items.get(1).sid);
			assertEquals("Date of preparation", items.get(1).name);
			assertNull(items.get(1).tag);
			assertEquals(2, RecordReader.getInstance().readRecords(conn, SmallItem.class, QUERY).get(1).sid);

			RecordSet set = RecordReader.getInstance().readRecords(conn, QUERY);
			Object[] row = set.iterator().next();
			// Field lookup in a record set ignores case, while a column absent from the select
			// throws.
			assertEquals("MessageIdentification", set.getField(row, "di_xml_tag"));
			assertThrows(IllegalArgumentException.class, () -> set.getField(row, "DI_FORMAT_DDNTA"));
		}
	}

	@Test
	void failuresBecomeSystemExceptions() throws Exception {
		try (Connection conn = DataDriver.getConnection()) {
			assertThrows(SystemException.class, () -> RecordReader.getInstance().readRecords(conn, Item.class, "select * from tbl_missing"));
			assertThrows(SystemException.class, () -> RecordReader.getInstance().readRecords(conn, "select * from tbl_missing"));
			assertThrows(SystemException.class, () -> RecordReader.getInstance().readRecords(conn, BadItem.class, QUERY));
		}
	}
}
