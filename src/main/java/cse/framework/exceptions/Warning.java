package cse.framework.exceptions;

/**
 * This class represents a validation warning occurred during validating an object attribute<BR>
 * <B>Warnings</B> are <B>non blocking Issues</B><BR>
 *
 * @see ValidationResult
 */

public class Warning extends Issue
{
	static final long serialVersionUID = 120L;

	/**
	 * initializes its superclass
	 */
	public Warning()
	{
		super();

		setBlocking(false);
	}

	/**
	 * initializes its superclass
	 * @param type type of the validation warning
	 */
	public Warning(String type)
	{
		super(type, false);
	}

	/**
	 * initializes its superclass
	 * @param type type of the validation warning
	 * @param location location specifying the place where the issue occurred
	 */
	public Warning(String type, String location)
	{
		super(type, location, false);
	}

	/**
	 * initializes its superclass
	 * @param type type of the validation warning
	 * @param location location specifying the place where the issue occurred
	 * @param additionalInfo additional information of the validation warning
	 */
	public Warning(String type, String location, String additionalInfo)
	{
		super(type, location, additionalInfo, false);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		//start with class name
		sb.append("Warning: ");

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
