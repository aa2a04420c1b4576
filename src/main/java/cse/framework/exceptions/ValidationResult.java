package cse.framework.exceptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is a container for structuring collected issues (Errors and Warnings) during object validation.
 *
 * @see ValidationException
 * @see Issue
 * @see Warning
 * @see Error
 */
public class ValidationResult implements Serializable
{
	/** ensure compatibility with previous versions... */
	static final long serialVersionUID = 120L;

	/** list of issues which occured during validation */
	private ArrayList<Issue> m_issueList = new ArrayList<Issue>();

	/**
	 * initializes an empty ValidationResult object for storing possible validation issues which occurred
	 * while validating an Entity or it attributes.
	 */
	public ValidationResult()
	{
		super();
	}

	/**
	 * initializes a ValidationResult object for storing possible validation issues which occurred
	 * while validating an Entity or it attributes.
	 */
	public ValidationResult(Issue issue)
	{
		this();
		addIssue(issue);
	}

	/** checks whether the result is empty
	 *@return true when there is no issue, otherwise false
	 */
	public boolean isEmpty()
	{
		return m_issueList.isEmpty();
	}

	/** 
	 * checks whether validation result contains blocking issue(s)
	 * @return true when it contains at least one blocking issue, otherwise false
	 */
	public boolean isFailure()
	{

		//initialize return flag
		boolean ret = false;

		//for every issue collected during validation check
		for (int i = 0; i < m_issueList.size(); i++)
		{
			//if the current issue is a blocking one
			if (m_issueList.get(i).isBlocking())
			{
				//set return code to true
				ret = true;
				break;
			}
		}

		//return
		return ret;
	}

	/** 
	 * adds an "EMPTY_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addEmptyNotAllowedError(String location)
	{
		addIssue(new Error(Issue.EMPTY_NOT_ALLOWED, location));
	}

	/** 
	 * adds an "EMPTY_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addEmptyNotAllowedError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.EMPTY_NOT_ALLOWED, location, additionalInfo));
	}

	/** 
	 * adds a "FILE_NOT_FOUND" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addFileNotFoundError(String location)
	{
		addIssue(new Error(Issue.FILE_NOT_FOUND, location));
	}

	/** 
	 * adds a "FILE_NOT_FOUND" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addFileNotFoundError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.FILE_NOT_FOUND, location, additionalInfo));
	}

	/**
	 * adds a "INVALID_DATE" Error to the results
	 * @param location - specifying the place where the error occured
	 */
	public void addInvalidDateError(String location)
	{
		addIssue(new Error(Issue.INVALID_DATE, location));
	}

	/**
	 * adds a "INVALID_DATE" Error to the results<BR>
	 * @param location - specifying the place where the error occurred
	 * @param additionalInfo - specifying additional Information to be contained
	 */
	public void addInvalidDateError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_DATE, location, additionalInfo));
	}

	/** 
	 * Adds a error, which is caused when an Object is not of a specified Type (respectively does not inherit from this specified Type if it is a class)
	 * @param location - string specifying the place of of the error occurred
	 */
	public void addInvalidTypeError(String location)
	{
		addIssue(new Error(Issue.INVALID_TYPE, location));
	}

	/** 
	 * Adds a error, which is caused when an Object is not of a specified Type (respectively does not inherit from this specified Type if it is a class)
	 * @param location - string specifying the place of of the error occurred
	 * @param additionalInfo - message containing additional information
	 */
	public void addInvalidTypeError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_TYPE, location, additionalInfo));
	}

	/** 
	 * adds an "INVALID_FORMAT" Error to the results
	 * @param location specifying the place where the error occurred 
	 */
	public void addInvalidFormatError(String location)
	{
		addIssue(new Error(Issue.INVALID_FORMAT, location));
	}

	/** 
	 * adds an "INVALID_FORMAT" Error to the results
	 * @param location specifying the place where the error occurred 
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addInvalidFormatError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_FORMAT, location, additionalInfo));
	}

	/** 
	 * adds an "INVALID_NUMBER" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addInvalidNumberError(String location)
	{
		addIssue(new Error(Issue.INVALID_NUMBER, location));
	}

	/** 
	 * adds an "INVALID_NUMBER" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addInvalidNumberError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_NUMBER, location, additionalInfo));
	}

	/**
	 * adds an "INVALID_SIZE" Error to the results
	 * @param location - specifying the place where the error occured
	 */
	public void addInvalidSizeError(String location)
	{
		addIssue(new Error(Issue.INVALID_SIZE, location));
	}

	/**
	 * adds an "INVALID_SIZE" Error to the results
	 * @param location - specifying the place where the error occured
	 * @param additionalInfo additional information
	 */
	public void addInvalidSizeError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_SIZE, location, additionalInfo));
	}

	/** 
	 * adds an "INVALID_VALUE" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addInvalidValueError(String location)
	{
		addIssue(new Error(Issue.INVALID_VALUE, location));
	}

	/** 
	 * adds an "INVALID_VALUE" Error to the results
	 * @param location  specifying the place where the error occurred
	 * @param additionalInfo containing additional information
	 */
	public void addInvalidValueError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_VALUE, location, additionalInfo));
	}

	/** 
	 * adds an "INVALID_OPERATION" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addInvalidOperationError(String location)
	{
		addIssue(new Error(Issue.INVALID_OPERATION, location));
	}

	/** 
	 * adds an "INVALID_OPERATION" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addInvalidOperationError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_OPERATION, location, additionalInfo));
	}

	/** 
	 * adds an issue to the results
	 * @param issue the issue to be added to the result
	 */
	public void addIssue(Issue issue)
	{
		m_issueList.add(issue);
	}

	/** 
	 * adds an "NULL_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addNullNotAllowedError(String location)
	{
		addIssue(new Error(Issue.NULL_NOT_ALLOWED, location));
	}

	/** 
	 * adds an "NULL_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addNullNotAllowedError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.NULL_NOT_ALLOWED, location, additionalInfo));
	}

	/** 
	 * adds an "ATTR_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addAttrNotAllowedError(String location)
	{
		addIssue(new Error(Issue.ATTR_NOT_ALLOWED, location));
	}

	/** 
	 * adds an "ATTR_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addAttrNotAllowedError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.ATTR_NOT_ALLOWED, location, additionalInfo));
	}

	/** 
	 * Appends another Validation Result to the results
	 * @param results the validation results to be appended
	 */
	public void addResult(ValidationResult results)
	{
		m_issueList.addAll(results.m_issueList);
	}

	/** 
	 * adds an "INVALID_XML" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addXmlError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.INVALID_XML, location, additionalInfo));
	}

	/** 
	 * adds an "INVALID_XML" Warning to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addXmlWarning(String location, String additionalInfo)
	{
		addIssue(new Warning(Issue.INVALID_XML, location, additionalInfo));
	}

	/** 
	 * adds an "DUPLICATE_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 */
	public void addDuplicateNotAllowedError(String location)
	{
		addIssue(new Error(Issue.DUPLICATE_NOT_ALLOWED, location));
	}

	/** 
	 * adds an "DUPLICATE_NOT_ALLOWED" Error to the results
	 * @param location specifying the place where the error occurred
	 * @param additionalInfo specifying additional Information to be contained
	 */
	public void addDuplicateNotAllowedError(String location, String additionalInfo)
	{
		addIssue(new Error(Issue.DUPLICATE_NOT_ALLOWED, location, additionalInfo));
	}

	/**
	 * iterator retrieves an iterator over the issue list.
	 * @return an Iterator containing only member of type Issue
	 */
	public Iterator<Issue> iterator()
	{
		return m_issueList.iterator();
	}

	/** 
	 * retrieves the number of issues which are collected in this result 
	 * @return int the size of this validation result
	 */
	public int size()
	{
		return m_issueList.size();
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		//start with class name
		sb.append("ValidationResult: ");

		for (int i = 0; i < m_issueList.size(); i++)
		{
			sb.append("issue[").append(i).append("]:{").append(m_issueList.get(i));
			sb.append("}");
		}

		return sb.toString();
	}
}
