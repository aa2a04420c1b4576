package cse.framework.exceptions;

/**
 * This Class is the base class for all CSE System Exceptions, which are caused
 * by a failure of the system (database, files, ...) and not by the request.
 */
public class SystemException extends AbstractCseException
{
	/** ensure compatibility with previous versions... */
	static final long serialVersionUID = 120L;

	/**
	 * initialize a newly created SystemException object with a detail message
	 * and a cause (exception which caused this exception)
	 * @param msg detail message
	 * @param cause Exception which has caused this exception
	 */
	public SystemException(String msg, Exception cause)
	{
		super(msg, cause);
	}
}
