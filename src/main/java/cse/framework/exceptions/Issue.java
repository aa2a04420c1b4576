package cse.framework.exceptions;

import java.io.Serializable;

/**
 * This class represents an issue (error or warning) occurred during validation.
 *
 * @see ValidationResult
 */
public class Issue implements Serializable
{
	/**
	 * Fixed version id keeps serialized issues readable across builds; changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	static final long serialVersionUID = 120L;
	
	/** defines different generic Validation Issue Types */
	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String INVALID_FORMAT = "INVALID_FORMAT";
	public static final String INVALID_NUMBER = "INVALID_NUMBER";
	public static final String INVALID_SIZE = "INVALID_SIZE";
	public static final String INVALID_VALUE = "INVALID_VALUE";
	public static final String INVALID_TYPE = "INVALID_TYPE";
	public static final String INVALID_XML = "INVALID_XML";
	public static final String INVALID_OPERATION = "INVALID_OPERATION";
	public static final String NULL_NOT_ALLOWED = "NULL_NOT_ALLOWED";
	public static final String ATTR_NOT_ALLOWED = "ATTR_NOT_ALLOWED";
	public static final String EMPTY_NOT_ALLOWED = "EMPTY_NOT_ALLOWED";
	public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
	public static final String DUPLICATE_NOT_ALLOWED = "DUPLICATE_NOT_ALLOWED";

	//additional information of the issue
	private String m_additionalInfo;

	//location specifying the place where the issue occurred
	private String m_location;

	//type of the issue
	private String m_type;

	//boolean flag identifying an issue as a blocking one.
	private boolean m_isBlocking;

	/**
	 * initialize the issue container
	 */
	public Issue()
	{
		// Yields a non-blocking issue with all fields null; the constructors that take values are
		// protected, so other callers fill it in through the setters.
		this(null, null, null, false);
	}

	/**
	 * initialize the issue container
	 * @param type - type of the validation issue
	 * @param isBlocking - flag indicating whether the issue is to be handled as a blocking one
	 */
	protected Issue(String type, boolean isBlocking)
	{
		// Location and additional information stay null until set.
		this(type, null, null, isBlocking);
	}

	/**
	 * initialize the issue container
	 * @param type type of the validation issue
	 * @param location location specifying the place where the issue occurred
	 * @param isBlocking flag indicating whether the issue is to be handled as a blocking one
	 */
	protected Issue(String type, String location, boolean isBlocking)
	{
		this(type, location, null, isBlocking);
	}

	/**
	 * initialize the issue container
	 * @param type type of the validation issue
	 * @param location location specifying the place where the issue occurred
	 * @param additionalInfo additional information of the issue
	 * @param isBlocking flag indicating whether the issue is to be handled as a blocking one
	 */
	protected Issue(String type, String location, String additionalInfo, boolean isBlocking)
	{
		// The type is stored as given; nothing limits it to the constants above, and null is
		// accepted.
		m_type = type;
		m_location = location;
		m_additionalInfo = additionalInfo;
		m_isBlocking = isBlocking;
	}

	/** 
	 * sets the additional information of the issue
	 * @param additionalInfo additional information 
	 */
	public void setAdditionalInformation(String additionalInfo)
	{
		m_additionalInfo = additionalInfo;
	}

	/** 
	 * retrieves the additional information of the issue
	 * @return String additional information 
	 */
	public String getAdditionalInformation()
	{
		return m_additionalInfo;
	}

	/** 
	 * sets the boolean flag indicating whether the issue is to be handled as a blocking one
	 * @param isBlocking flag indicating whether the issue is to be handled as a blocking one
	 */
	public void setBlocking(boolean isBlocking)
	{
		m_isBlocking = isBlocking;
	}

	/** 
	 * checks whether this issue is handled as a blocking one
	 * @return true when this issue is handled as a blocking one, otherwise false 
	 */
	public boolean isBlocking()
	{
		return m_isBlocking;
	}

	/** 
	 * sets the location specifying the place where the issue occurred
	 * @param location specifying the place where the issue occurred
	 */
	public void setLocation(String location)
	{
		m_location = location;
	}

	/** 
	 * retrieves the location specifying the place where the issue occurred
	 * @return String location 
	 */
	public String getLocation()
	{
		return m_location;
	}

	/** 
	 * sets the type of the validation issue
	 * @param type type of the validation issue
	 */
	public void setType(String type)
	{
		m_type = type;
	}

	/** 
	 * retrieves the type of the validation issue
	 * @return String type 
	 */
	public String getType()
	{
		return m_type;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		//start with class name
		sb.append("Issue: {");

		// Only the type is written without a leading separator; location and additional
		// information each prepend ", ". For example, type INVALID_DATE with location "a" gives
		// "Issue: {type: INVALID_DATE, location: a}". Null fields are left out entirely.
		if (m_type != null)
		{
			//append type
			sb.append("type: ").append(m_type);
		}

		//append location
		if (m_location != null)
		{
			sb.append(", ").append("location: ").append(m_location);
		}

		//append additional information
		if (m_additionalInfo != null)
		{
			sb.append(", ").append("additionalInformation: ").append(m_additionalInfo);
		}
		// Always closed, so an issue with every field null prints "Issue: {}".
		sb.append("}");

		return sb.toString();
	}

}
