/*
 * Writes one result-set column into a bean through a single-argument setter, converting between
 * numeric wrapper types when the column's Java class differs from the setter's parameter type. The
 * constructor maps a primitive parameter type to its wrapper, so the later assignability test
 * against the boxed value from getObject can succeed. setField reads the column and skips nulls.
 * It invokes the setter directly when the types match, converts through Number when both sides are
 * numeric, and throws SQLException otherwise.
 */
package cse.framework.sql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class FieldSetter
{
	/**
     * A hash table to map the wrapper classes for the primitive data types.
     */
    private static final Hashtable<Class<?>, Class<?>> PRIMITIVE_TYPE_MAP = new Hashtable<Class<?>, Class<?>>(8);
    Method m_method;
    Class<?> m_rtype;
    
    /**
     * Pairs each primitive with its wrapper by index, so the two arrays must stay in the same
     * order and length.
     */
    static
    {
        Class[] primitives = {
            Boolean.TYPE, Byte.TYPE, Character.TYPE,
            Short.TYPE, Integer.TYPE, Long.TYPE,
            Float.TYPE, Double.TYPE};
    
        Class[] wrappers = {
            Boolean.class, Byte.class, Character.class,
            Short.class, Integer.class, Long.class,
            Float.class, Double.class};
        
        for (int i = 0; i < primitives.length; i++)
        {
            PRIMITIVE_TYPE_MAP.put(primitives[i],wrappers[i]);
        }
    }
 
    public FieldSetter(Method method,Class<?> type)
    {
        m_method = method;
        // For example, an int parameter is stored as Integer.class, because getObject returns
        // boxed values and int.class.isAssignableFrom(Integer.class) is false.
        m_rtype = PRIMITIVE_TYPE_MAP.containsKey(type) ? PRIMITIVE_TYPE_MAP.get(type) : type;
    }
    
    public void setField(Object target,ResultSet rset,int column)
		throws InvocationTargetException,IllegalAccessException,SQLException
    {
    	Object obj = rset.getObject(column);
    	// A null column leaves the setter uncalled, so the bean keeps whatever value its field
    	// already had.
    	if (obj != null) {
	        if (m_rtype.isAssignableFrom(obj.getClass()))
	        {
	            m_method.invoke(target,new Object[]{obj});
	        }
	        else if ((Number.class.isAssignableFrom(m_rtype)) && (Number.class.isAssignableFrom(obj.getClass())))
	        {
	            // check to see if obj can be converted to the field type
	            if (m_rtype == java.lang.Integer.class)
	            {
	                // Conversion goes through Number accessors and may truncate, e.g. a BigDecimal
	                // 12.9 becomes Integer 12.
	                obj = new Integer(((Number)obj).intValue());
	            }
	            else if (m_rtype == java.lang.Long.class)
	            {
	                obj = new Long(((Number)obj).longValue());
	            }
	            else if (m_rtype == java.lang.Float.class)
	            {
	                obj = new Float(((Number)obj).floatValue());
	            }
	            else if (m_rtype == java.lang.Double.class)
	            {
	                obj = new Double(((Number)obj).doubleValue());
	            }
	            else if (m_rtype == java.lang.Short.class)
	            {
	                obj = new Short(((Number)obj).shortValue());
	            }
	            else if (m_rtype == java.lang.Byte.class)
	            {
	                obj = new Byte(((Number)obj).byteValue());
	            }
	            else
	            {
	                // Reached when the setter takes a Number subclass not listed above, such as
	                // BigDecimal, and the column value is of another numeric class.
	                throw new SQLException("Unknown number type: " + m_method.getName());
	            }
	    
	            // invoke with converted type
	            m_method.invoke(target,new Object[]{obj});
	        }
	        else
	        {
	            // Reached for non-numeric mismatches, e.g. a String column paired with an Integer
	            // setter.
	            throw new SQLException("Illegal type for " + m_method.getName());
	        }
    	}
    }
    
    @Override
    public String toString()
    {
    	return m_method.toString();
    }
}
