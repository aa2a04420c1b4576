package cse;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.exceptions.ValidationException;

import org.jdom.Element;

/**
 * Shared checks of the tests.
 */
public final class Checks {

	/** Returns the name, the base and the facets of a simple type. */
	public static String describe(Element type) {
		// Takes the first child as the restriction, so it fits only types that start with their
		// restriction and have no annotation.
		Element restriction = (Element) type.getChildren().get(0);
		StringBuilder buf = new StringBuilder(type.getAttributeValue("name")).append(' ').append(restriction.getAttributeValue("base"));
		for (Object facet : restriction.getChildren()) {
			// A facet without a value attribute is written as "null".
			buf.append(' ').append(((Element) facet).getName()).append('=').append(((Element) facet).getAttributeValue("value"));
		}
		return buf.toString();
	}

	/** Asserts that the call fails validation and returns the type of its first issue. */
	public static String errorType(Runnable call) {
		ValidationException exc = assertThrows(ValidationException.class, call::run);
		// The result must hold an error, because warnings alone do not make it fail.
		assertTrue(exc.getValidationResult().isFailure());
		// Only the first issue in iteration order is compared.
		return exc.getValidationResult().iterator().next().getType();
	}
}
