package cse.framework.sql;

import cse.framework.exceptions.SystemException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The class is responsible for executing a query and building the 
 * lists of object of a given class with the data returned by the query.
 * 
 * There are two parameters, the query string and the class
 * of object to build with the query result. The columns of the query
 * result are written into the objects through the setters defined in
 * the class.
 *
 */
public class RecordReader
{
    private static final Logger LOGGER = 
		Logger.getLogger(RecordReader.class.getName());
 
    private static final RecordReader s_instance = new RecordReader();

    private RecordReader()
    {
    }

    public static RecordReader getInstance()
    {
        return s_instance;
    }
   
    /**
     * Reads and creates record objects of the specified bean class
     * by invoking the specified query and copying the result rows into
     * the record objects. A record is created for each row. It is
     * assumed that the query matches the bean class. Columns without
     * a matching setter are skipped.
     *
     * @param conn  A connection to the DBMS.
     * @param type  The definition of the bean class used to create records.
     * @param query The query to execute. The ResultSet returned by
     *              the query must match the bean schema.
     *
     * @throws  SystemException Every type of error is converted into
     *          some sort of a SystemException.
     */
    public <T> List<T> readRecords(
    					Connection conn,Class<T> type,String query) throws SystemException { 
        List<T> records = null;
        try
        {
            records = doReadRecords(conn,type,query);
        }
        catch (Exception exc)
        {
            // convert the exceptions into a SystemException
            if (exc instanceof InvocationTargetException &&
            		exc.getCause() != null) {
                throw new SystemException(
                	"Failed to init records: " + type, 
                	(Exception)exc.getCause());
            } else if (exc instanceof SQLException) {
                throw new SystemException("Failed to read records: " 
                						+ type,exc);
            } else if (exc instanceof SystemException) {
                throw (SystemException)exc;
            }
            throw new SystemException(
            		"Failed to read records: " + type,exc);
        }
        return records;
    }
    
    /**
     * Reads records as an abstract RecordSet open query.
     *
     * @param conn  A connection to the DBMS.
     * @param query The query to execute.
     *
     * @throws  SystemException Every type of error is converted into
     *          some sort of a SystemException.
     */
    public RecordSet readRecords(
    	Connection conn,String query) throws SystemException {
        RecordSet rset = null;
        try
        {
            rset = doReadRecords(conn,query);
        }
        catch (Exception exc)
        {
            // convert the exceptions into a SystemException
            if (exc instanceof InvocationTargetException &&
        		exc.getCause() != null) {
                throw new SystemException(
                		"Failed to init records.", 
                		(Exception)exc.getCause());
            } else if (exc instanceof SQLException) {
                throw new SystemException("Failed to read records.",exc);
            } else if (exc instanceof SystemException) {
                throw (SystemException)exc;
            }
            throw new SystemException("Failed to read records.",exc);
        }
        return rset;
    }
    
	private <T> List<T> doReadRecords(Connection conn,Class<T> type,String query)
                                                                throws Exception
    {
        Statement statement = null;
        ResultSet resultSet = null;
        List<T> list = new ArrayList<T>();
        
        try {
            statement = conn.createStatement();
            LOGGER.fine("Executing query: \n\t" + query);
            RecordInfo info = RecordInfo.getRecordInfo(type);
            resultSet = statement.executeQuery(query);
                
            ResultSetMetaData meta = resultSet.getMetaData();
            int nfields = meta.getColumnCount();
            FieldSetter[] fields = new FieldSetter[nfields];
            for (int column = 1; column <= nfields; column++) {
                String fieldName = meta.getColumnName(column);
                FieldSetter setter = info.getFieldSetter(fieldName);
                if (setter == null) {
                	LOGGER.info("Missing setter for: " + fieldName);
                }
                fields[column - 1] = setter;
            }
            while (resultSet.next()) {
                // create a record
                T record = null;
                try {
                    record = type.newInstance ();
                } catch (Exception exc) {
                    throw new SystemException(
                		"Failed to instantiate " + type,exc);
                }
                // set the fields
                for (int column = 1; column <= nfields; column++) {
                    FieldSetter setter = fields[column - 1];
                    if (setter != null) {
                        setter.setField(record, resultSet, column);
                    }
                }
                list.add (record);
            }
            LOGGER.fine("Created " + list.size()
            		+ " records of type " + type.getName ());
        } finally {
        	try {
        		if (resultSet != null) resultSet.close ();
        	} finally {
        		if (statement != null) statement.close ();
        	}
        }
        return list;
    }
    
    private RecordSet doReadRecords(Connection conn,String query)
                                                                throws Exception
    {
        Statement statement = null;
        ResultSet resultSet = null;
        String[] fields = null;
        List<Object[]> list = new ArrayList<Object[]>();
        
        try {
            statement = conn.createStatement();
            LOGGER.fine("Executing query: \n\t" + query);
            resultSet = statement.executeQuery(query);
                
            ResultSetMetaData meta = resultSet.getMetaData();
            int nfields = meta.getColumnCount();
            fields = new String[nfields];
            for (int column = 1; column <= nfields; column++) {
                String fieldName = meta.getColumnName(column);
                fields[column - 1] = fieldName;
            }
            while (resultSet.next()) {
                Object[] record = new Object[nfields];
                for (int column = 1; column <= nfields; column++) {
                	record[column - 1] = resultSet.getObject(column);
                }
                list.add(record);
            }
        } finally {
        	try {
        		if (resultSet != null) resultSet.close ();
        	} finally {
        		if (statement != null) statement.close ();
        	}
        }
        return new RecordSet(fields,list);
    }
}
