/*
 * Checks that a validation result fails only once an error is added: a fresh result, and one
 * holding just a warning, still pass.
 */
package cse.framework.exceptions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidationResultTest {

	@Test
	void errorsBlockAndWarningsDoNot() {
		ValidationResult result = new ValidationResult();
		assertFalse(result.isFailure());
		result.addIssue(new Warning(Issue.INVALID_VALUE, "warned"));
		assertFalse(result.isFailure());
		result.addInvalidFormatError("failed");
		assertTrue(result.isFailure());
	}
}
