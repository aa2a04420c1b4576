/*
 * Tests three utility rules: day-first date parsing in a long or short form, property lookup that
 * falls back to a lower-case key and to defaults, and reading the comment right above each key of
 * a properties file as its description.
 */
package cse.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.ParseException;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilRulesTest {

	@TempDir
	File dir;

	@Test
	void datesAreReadInTheLongOrTheShortForm() throws Exception {
		// GregorianCalendar months count from zero, so 11 is December; the long form also carries
		// a time.
		assertEquals(new GregorianCalendar(2020, 11, 31, 23, 59, 58).getTime(), StringConverter.getDate("31/12/2020 23:59:58"));
		assertEquals(new GregorianCalendar(2020, 11, 31).getTime(), StringConverter.getDate("31/12/2020"));
		assertNull(StringConverter.getDate(null));
		// Parsing is strict: a day past the month's end and a year-first form both fail.
		assertThrows(ParseException.class, () -> StringConverter.getDate("31/02/2020"));
		assertThrows(ParseException.class, () -> StringConverter.getDate("2020-12-31"));
	}

	@Test
	void propertiesFallBackToLowerCaseAndDefaults() {
		Properties props = new Properties();
		props.setProperty("usenamespaces", "TRUE");
		props.setProperty("count", "7");
		MapPropertyHolder holder = new MapPropertyHolder(props);

		// Only lower-case keys are set, so the mixed-case lookups succeed through the lower-case
		// fallback; a missing key yields the given default, or false when none is given.
		assertTrue(holder.getBoolean("useNamespaces", false));
		assertEquals("TRUE", holder.getProperty("UseNamespaces"));
		assertTrue(holder.getBoolean("useImport", true));
		assertFalse(holder.getBoolean("useImport"));
		assertEquals("none", holder.getProperty("useImport", "none"));
		assertEquals(7, holder.getInteger("count", 3));
		assertEquals(3, holder.getInteger("missing", 3));
	}

	@Test
	void descriptionsAreTheCommentsRightAboveAKey() throws Exception {
		File file = new File(dir, "app.properties");
		FileUtil.write("# The data file\ncse.datasource.url=a\n\nplain=1\n# first\n## second\r\nkey.two = b\n", file);

		// Only the comment line directly above a key counts, with leading hashes and a trailing
		// carriage return removed, so key.two gets "second"; plain, with no comment above it, gets
		// none.
		Properties descriptions = FileUtil.loadDescriptions(file);

		assertEquals("The data file", descriptions.getProperty("cse.datasource.url"));
		assertEquals("second", descriptions.getProperty("key.two"));
		assertNull(descriptions.getProperty("plain"));
	}
}
