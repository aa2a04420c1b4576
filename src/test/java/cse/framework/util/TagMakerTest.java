/*
 * Expects title-cased tags with spaces, underscores, brackets, slashes, dots and digits dropped; a
 * hyphen splits words in "post-code" yet joins them in "E-mail", "Re-usable" and "E-AAD".
 */
package cse.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TagMakerTest {

	@Test
	void phrasesBecomeTitleCaseTags() {
		assertEquals("CountryCodes", TagMaker.makeTag(" country CODES "));
		assertEquals("EmailAddress", TagMaker.makeTag("E-mail address"));
		assertEquals("ReusableUnit", TagMaker.makeTag("Re-usable unit"));
		assertEquals("EaadReference", TagMaker.makeTag("E-AAD reference"));
		assertEquals("PostCodeArea", TagMaker.makeTag("post-code_AREA"));
		assertEquals("PostCode", TagMaker.makeTag("-post--code_"));
		assertEquals("TransportModeKind", TagMaker.makeTag("Transport (mode/kind)"));
		assertEquals("ItemNo", TagMaker.makeTag("Item no. 5"));
	}
}
