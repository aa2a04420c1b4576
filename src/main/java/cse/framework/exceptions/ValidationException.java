package cse.framework.exceptions;

/**
 * This Class is the base class for all CSE Validation Exceptions<p>
 * From <B>external views</B> a <B>Validation Exception</B> represents an
 * <B>Exception</B>, which is caused by a wrong request to the CSE System.
 * From <B>internal views</B> a <B>Validation Exception</B> represents an
 * <B>Error</B>, which occurred during processing a request by the CSE System<BR>
 * <BR>
 * Examples: request with invalid parameters,....
 */

public class ValidationException extends BadRequestException
{
	/**
	 * ensure compatibility with previous versions...
	 */
	static final long serialVersionUID = 120L;

	//object for storing detailed validation issue information 
	private ValidationResult m_validationResult;

	/**
	 * Contructor of ValidationException 
	 */
	public ValidationException()
	{
		super();
	}

	/** 
	 * set the validation result of the exception
	 * @param result a structured list of validation issues to be stored in this ValidationException object
	 */
	public ValidationException(ValidationResult result)
	{
		super();
		m_validationResult = result;

		//log this exception
		logThis();

	}

	/**
	 * Contructor of ValidationException which includes an issue into the validation results
	 * @param issue - the issue (error/warning) to be added to this validation exception
	 */
	public ValidationException(Issue issue)
	{
		this(new ValidationResult(issue));
	}

	/**
	 * Contructor which includes an error into the validation results
	 * @param type type of the issue occured
	 */
	public ValidationException(String type)
	{
		this(new ValidationResult(new Error(type)));
	}

	/**
	 * Contructor which includes an error into the validation results
	 * @param type type of the issue occured
	 * @param location location specifying the place where the issue occurred
	 */
	public ValidationException(String type, String location)
	{
		this(new ValidationResult(new Error(type, location)));
	}

	/**
	 * Contructor which includes an error into the validation results
	 * @param type type of the issue occured
	 * @param location location specifying the place where the issue occurred
	 * @param additionalInfo additional information of the issue that occurred
	 */
	public ValidationException(String type, String location, String additionalInfo)
	{
		this(new ValidationResult(new Error(type, location, additionalInfo)));
	}

	/** 
	 * set the validation result of the exception
	 * @param result a structured list of validation issues
	 */
	public void setValidationResult(ValidationResult result)
	{
		m_validationResult = result;
	}

	/** 
	 * retrieves the stored Validation Results of this Exception
	 * @return ValidationResult collected validation Results
	 */
	public ValidationResult getValidationResult()
	{
		return m_validationResult;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("validationResults: ");
		sb.append(String.valueOf(getValidationResult()));

		return sb.toString();
	}

}
