package cse.framework.exceptions;

/**
 * This Class is the base class for all CSE Business Exceptions.
 */
public class BusinessException extends AbstractCseException
{
	/** ensure compatibility with previous versions... */
	static final long serialVersionUID = 120L;

	/**
	 * Default Constructor of Exception
	 */
	public BusinessException()
	{
		super();
	}

	/**
	 * initialize a newly created BusinessException object with a detail message.
	 * @param msg detail message
	 */
	public BusinessException(String msg)
	{
		super(msg);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message
	 * and a cause (exception which caused this exception)
	 * @param msg detail message
	 * @param cause Exception which has caused this exception
	 */
	public BusinessException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * initialize a newly created BusinessException object with a cause (exception which caused this exception)
	 * @param cause Exception which has caused this exception
	 */
	public BusinessException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message and a optional Message Parameter
	 * @param msg - detail message
	 * @param msgParam - an optional Message Parameter
	 */
	public BusinessException(String msg, Object msgParam)
	{
		super(msg, msgParam);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message and a optional Message Parameters
	 * @param msg - detail message
	 * @param msgParams - optional Message Parameters
	 */
	public BusinessException(String msg, Object[] msgParams)
	{
		super(msg, msgParams);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message and a optional Message Parameter and a cause (exception which caused this exception)
	 * @param msg - detail message
	 * @param msgParam - an optional Message Parameter
	 * @param cause - Exception which has caused this exception
	 */
	public BusinessException(String msg, Object msgParam, Throwable cause)
	{
		super(msg, msgParam, cause);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message and a optional Message Parameters and a cause (exception which caused this exception)
	 * @param msg - detail message
	 * @param msgParams - optional list of Message Parameters
	 * @param cause - Exception which has caused this exception
	 */
	public BusinessException(String msg, Object[] msgParams, Throwable cause)
	{
		super(msg, msgParams, cause);
	}

	/**
	 * initialize a newly created BusinessException object with a detail message.
	 * 
	 * @param msg -
	 *            detail message
	 * @param noLog
	 *            does not log itself due its construction as a severe error to the logging service
	 */
	protected BusinessException(String msg, boolean noLog)
	{
		super(msg, noLog);
	}

}
