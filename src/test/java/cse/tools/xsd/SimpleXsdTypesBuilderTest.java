/*
 * Checks the builder giving each data item format its own named simple type on xs:token, or on
 * xs:decimal when the format has fraction digits. It uses the same format codes and patterns as
 * the custdev builder but takes the type name from the caller, and the decimal form also gets
 * minInclusive 0. Name and format are both required, so null or blank in either fails validation.
 */
package cse.tools.xsd;

import static cse.Checks.describe;
import static cse.Checks.errorType;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.exceptions.Issue;

import org.junit.jupiter.api.Test;

class SimpleXsdTypesBuilderTest {

	private final SimpleXsdTypesBuilder builder = SimpleXsdTypesBuilder.getInstance();

	@Test
	void eachFormatFamilyGivesItsType() {
		assertEquals("T xs:token length=1 pattern=[0-9]", describe(builder.buildDataItemType("T", "n1")));
		assertEquals("T xs:token length=4 pattern=[0-9]{4}", describe(builder.buildDataItemType("T", "n4")));
		assertEquals("T xs:token maxLength=8 pattern=[0-9]{1,8}", describe(builder.buildDataItemType("T", "n..8")));
		// n..11,3 means at most 11 digits in total with 3 after the point, giving totalDigits 11
		// and fractionDigits 3.
		assertEquals("T xs:decimal totalDigits=11 fractionDigits=3 minInclusive=0", describe(builder.buildDataItemType("T", "n..11,3")));
		assertEquals("T xs:token length=1 pattern=[a-zA-Z]", describe(builder.buildDataItemType("T", "a1")));
		assertEquals("T xs:token length=2 pattern=[a-zA-Z]{2}", describe(builder.buildDataItemType("T", "a2")));
		assertEquals("T xs:token maxLength=3 pattern=[a-zA-Z]{1,3}", describe(builder.buildDataItemType("T", "a..3")));
		assertEquals("T xs:token length=8 pattern=.{8}", describe(builder.buildDataItemType("T", "an8")));
		assertEquals("T xs:token maxLength=35 pattern=.{1,35}", describe(builder.buildDataItemType("T", "an..35")));
	}

	@Test
	void missingNamesAndFormatsAndUnknownFormatsAreRejected() {
		assertEquals(Issue.NULL_NOT_ALLOWED, errorType(() -> builder.buildDataItemType(null, "n1")));
		// A name of only a space counts as empty, giving EMPTY_NOT_ALLOWED like an empty format
		// does.
		assertEquals(Issue.EMPTY_NOT_ALLOWED, errorType(() -> builder.buildDataItemType(" ", "n1")));
		assertEquals(Issue.NULL_NOT_ALLOWED, errorType(() -> builder.buildDataItemType("T", null)));
		assertEquals(Issue.EMPTY_NOT_ALLOWED, errorType(() -> builder.buildDataItemType("T", "")));
		assertEquals(Issue.INVALID_FORMAT, errorType(() -> builder.buildDataItemType("T", "Base64Binary")));
	}

	@Test
	void integerFormatsAreTheNumericOnes() {
		// Only n formats without a fraction part count as integer; a letter format such as a..5
		// does not.
		assertTrue(builder.isIntegerFormat("n2"));
		assertTrue(builder.isIntegerFormat("n..5"));
		assertFalse(builder.isIntegerFormat("n..5,2"));
		assertFalse(builder.isIntegerFormat("a..5"));
	}
}
