package cse.framework.exceptions;

/**
 * This Class is the base class for all CSE Exceptions caused by a wrong request
 * to the CSE System.
 */
public class BadRequestException extends BusinessException
{
	/** ensure compatibility with previous versions... */
	static final long serialVersionUID = 120L;

	/**
	 * Default Constructor of Exception
	 */
	public BadRequestException()
	{
		super();
	}
}
