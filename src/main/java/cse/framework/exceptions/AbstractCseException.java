package cse.framework.exceptions;

import cse.framework.util.UniqueIDGenerator;

import java.io.PrintStream;

/**
 * This Class is the base class for all CSE Exceptions
 */
public abstract class AbstractCseException extends RuntimeException
{
	/** ensure compatibility with previous versions... */
	static final long serialVersionUID = 120L;

	/** unique id for this exception instance (set via setUniqueId) */
	private String m_uniqueID = null;

	/** contains a list of message Parameters (may be Message or String Objects) */
	private Object[] m_msgParams = null;

	/** initialize a newly created AbstractCseException object without a detail message. */
	public AbstractCseException()
	{
		super();
		setUniqueId(UniqueIDGenerator.getUniqueID());
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail message.
	 * @param msg detail message
	 */
	public AbstractCseException(String msg)
	{
		this(msg, null, null);
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail
	 * message and a cause (exception which caused this exception)
	 * @param msg detail message
	 * @param cause
	 *            Exception which has caused this exception
	 */
	public AbstractCseException(String msg, Throwable cause)
	{
		this(msg, null, cause);
	}

	/**
	 * initialize a newly created AbstractCseException object with a cause
	 * (exception which caused this exception)
	 * @param cause - Exception which has caused this exception
	 */
	public AbstractCseException(Throwable cause)
	{
		this(null, null, cause);
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail
	 * message and a optional Message Parameter
	 * @param msg - detail message
	 * @param msgParam - an optional Message Parameter
	 */
	public AbstractCseException(String msg, Object msgParam)
	{
		this(msg, msgParam, null);
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail
	 * message and a optional Message Parameters
	 * @param msg - detail message
	 * @param msgParams - optional Message Parameters
	 */
	public AbstractCseException(String msg, Object[] msgParams)
	{
		this(msg, msgParams, null);
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail
	 * message and a optional Message Parameter and a cause (exception which
	 * caused this exception)
	 * @param msg - detail message
	 * @param msgParam - optional Message Parameter
	 * @param cause - Exception which has caused this exception
	 */
	public AbstractCseException(String msg, Object msgParam, Throwable cause)
	{
		this(msg, new Object[] { msgParam }, cause);
	}

	/**
	 * initialize a newly created AbstractCseException object with a detail
	 * message and a optional Message Parameters and a cause (exception which
	 * caused this exception)
	 * @param msg - detail message
	 * @param msgParams - optional list of Message Parameters
	 * @param cause - Exception which has caused this exception
	 */
	public AbstractCseException(String msg, Object[] msgParams, Throwable cause)
	{
		super(msg, cause);
		m_msgParams = msgParams;
		if ((cause != null) && (cause instanceof AbstractCseException))
		{
			// set unique id to cause's id
			setUniqueId(((AbstractCseException) cause).getUniqueId());
		}
		else
		{
			// generate a new unique id
			setUniqueId(UniqueIDGenerator.getUniqueID());
		}

		// log this exception
		logThis();
	}

	/**
	 * initialize a newly created AbstractCseException object without a detail message.
	 *
	 * @param noLog
	 *            does not log itself due its construction as a severe error to the logging service
	 */
	protected AbstractCseException(boolean noLog)
	{
		//creates the exception without calling logThis() and without a unique id

		//unused param noLog;

	}

	/**
	 * initialize a newly created AbstractCseException object with a detail message.
	 *
	 * @param msg -
	 *            detail message
	 * @param noLog
	 *            does not log itself due its construction as a severe error to the logging service
	 */
	protected AbstractCseException(String msg, boolean noLog)
	{
		super(msg);

		//unused param noLog;

	}

	/**
	 * setMessageParams - sets the Message Parameters
	 * @param msgParams - list of Message Parameters
	 */
	public void setMessageParams(Object[] msgParams)
	{
		m_msgParams = msgParams;
	}

	/**
	 * getMessageParams - retrieve the Message Parameters
	 * @return Object[] Message Parameters
	 */
	public Object[] getMessageParams()
	{
		return m_msgParams;
	}

	/** setUniqueID - sets the Unique ID of this Exception instance */
	public void setUniqueId(String uniqueID)
	{
		m_uniqueID = uniqueID;
	}

	/**
	 * getUniqueID - retrieves the unique id of this exception 
	 * @return String unique id
	 */
	public String getUniqueId()
	{
		return m_uniqueID;
	}

	/**
	 * checks whether this Exception maintains a message Parameters.
	 * @return true when it has Message Parameters, otherwise false
	 */
	public boolean hasMessageParams()
	{
		//Check if message parameters exist
		if ((m_msgParams != null) && (m_msgParams.length > 0))
		{
			//Message parameters exist. Return true
			return true;
		}

		//No message parameters exist. Return false
		return false;
	}

	/*
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	public void printStackTrace(PrintStream s)
	{
		//synchronize on the stream so no threaded access can mess up the trace
		synchronized (s)
		{

			// print the stack trace into stream
			super.printStackTrace(s);

			//if this exception maintained message parameters
			if (hasMessageParams())
			{
				//for every entry ...
				for (int i = 0; i < m_msgParams.length; i++)
				{
					//print message parameter
					s.println("\tmsgParam{" + i + "}: " + m_msgParams[i]);
				}
			}
		}
	}

	/*
	 * @see java.lang.Throwable#toString()
	 */
	public String toString()
	{
		//construct return string
		StringBuffer sb = new StringBuffer();

		//append super class string
		sb.append(super.toString());

		//append the exception id of this exception.
		sb.append(" (ExceptionID='").append(m_uniqueID).append("')");

		//if this exception has message Parameters
		if (hasMessageParams())
		{
			//append marker
			sb.append(" MessageParams:{");

			//for all contained Message parameters
			for (int i = 0; i < m_msgParams.length; i++)
			{
				//append message text
				sb.append("{msgParam[").append(i).append("]: ").append(m_msgParams[i]).append("}");
			}

			//close marker
			sb.append("} ");
		}

		//return
		return sb.toString();
	}

	/**
	 * logs this exception; does nothing here, subclasses may override it
	 */
	protected void logThis()
	{
	}
}
