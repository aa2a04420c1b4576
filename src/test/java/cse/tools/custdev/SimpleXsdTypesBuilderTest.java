/*
 * Checks how a format code becomes a named simple type on a cdt base type: n for digits, a for
 * letters, an for any character, a number for a fixed length, .. for a maximum and a comma for
 * fraction digits. Surrounding spaces are trimmed, and a null, blank or unreadable format fails
 * validation with its own issue type.
 */
package cse.tools.custdev;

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
		// A length of one gives the pattern without a count, e.g. [0-9] for n1 but [0-9]{4} for
		// n4, and a maximum gives {1,max}, so n..8 gives [0-9]{1,8}.
		assertEquals("Numeric_1 cdt:NumType length=1 pattern=[0-9]", describe(builder.buildDataItemType("n1")));
		assertEquals("Numeric_4 cdt:NumType length=4 pattern=[0-9]{4}", describe(builder.buildDataItemType(" n4 ")));
		assertEquals("Numeric_Max8 cdt:NumType maxLength=8 pattern=[0-9]{1,8}", describe(builder.buildDataItemType("n..8")));
		assertEquals("Decimal_11_3 cdt:DecType totalDigits=11 fractionDigits=3", describe(builder.buildDataItemType("n..11,3")));
		assertEquals("Alpha_1 cdt:AlphaType length=1 pattern=[a-zA-Z]", describe(builder.buildDataItemType("a1")));
		assertEquals("Alpha_2 cdt:AlphaType length=2 pattern=[a-zA-Z]{2}", describe(builder.buildDataItemType("a2")));
		assertEquals("Alpha_Max3 cdt:AlphaType maxLength=3 pattern=[a-zA-Z]{1,3}", describe(builder.buildDataItemType("a..3")));
		assertEquals("Alphanumeric_8 cdt:AlphaNumType length=8 pattern=.{8}", describe(builder.buildDataItemType("an8")));
		assertEquals("Alphanumeric_Max35 cdt:AlphaNumType maxLength=35 pattern=.{1,35}", describe(builder.buildDataItemType("an..35")));
	}

	@Test
	void missingAndUnknownFormatsAreRejected() {
		assertEquals(Issue.NULL_NOT_ALLOWED, errorType(() -> builder.buildDataItemType(null)));
		assertEquals(Issue.EMPTY_NOT_ALLOWED, errorType(() -> builder.buildDataItemType("  ")));
		assertEquals(Issue.INVALID_FORMAT, errorType(() -> builder.buildDataItemType("Base64Binary")));
		assertEquals(Issue.INVALID_FORMAT, errorType(() -> builder.buildDataItemType("n..")));
	}

	@Test
	void integerFormatsAreTheNumericOnes() {
		// Only numeric formats without a fraction part count as integer.
		assertTrue(builder.isIntegerFormat("n2"));
		assertTrue(builder.isIntegerFormat("n..5"));
		assertFalse(builder.isIntegerFormat("n..5,2"));
		assertFalse(builder.isIntegerFormat("an2"));
	}
}
