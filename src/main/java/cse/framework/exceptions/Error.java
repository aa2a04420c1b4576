package cse.framework.exceptions;

/**
 * This class represents a validation error occurred during validating an object attribute<BR>
 * <B>Errors</B> are <B>Blocking Issues</B><BR>
 *
 * @see ValidationResult
 */
public class Error extends Issue
{
	static final long serialVersionUID = 120L;

	/**
	 * initializes a Validation Error
	 */
	public Error()
	{
		super();

		setBlocking(true);
	}

	/**
	 * initializes a Validation Error
	 * @param type type of the validation error
	 */
	public Error(String type)
	{
		super(type, true);
	}

	/**
	 * initializes a Validation Error
	 * @param type type of the validation error
	 * @param location location specifying the place where the issue occurred
	 */
	public Error(String type, String location)
	{
		super(type, location, true);
	}

	/**
	 * initializes a Validation Error
	 * @param type type of the validation error
	 * @param location location specifying the place where the issue occurred
	 * @param additionalInfo additional information of the validation error
	 */
	public Error(String type, String location, String additionalInfo)
	{
		super(type, location, additionalInfo, true);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		//start with class name
		sb.append("Error: ");

		sb.append("{type: ").append(getType());

		if (getLocation() != null)
		{
			sb.append(", ").append("location: ").append(getLocation());
		}

		if (getAdditionalInformation() != null)
		{
			sb.append(", ").append("additionalInformation: ").append(getAdditionalInformation());
		}

		sb.append("}");

		return sb.toString();

	}
}
