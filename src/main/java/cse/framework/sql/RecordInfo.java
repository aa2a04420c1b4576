package cse.framework.sql;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class RecordInfo
{
	/**
     * The handler cache is a hash table that contains the record
     * information of every class which has been looked up so far.
     */
    private static Hashtable<Class<?>, RecordInfo> 
    			handlers = new Hashtable<Class<?>, RecordInfo>();
    
    /**
     * A hashtable where the hash key is the name of a field and the value
     * is a setter method used to write a value into the field.
     */
    private Hashtable<String, FieldSetter> fieldSetters;
    
    /**
     * Constructor.
     *
     * The constructor of this class performs introspection to inquire about
     * the setters of the specified class. For each setter a column name
     * is determined and an instance of the FieldSetter class is created.
     *
     * @param type The class of objects.
     */
    private RecordInfo(Class<?> type)
    {
    	this.fieldSetters = new Hashtable<String, FieldSetter>();
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            String name = method.getName();
            Class<?> returnType = method.getReturnType();
            
            Class[] args = method.getParameterTypes();
            if ((name.startsWith("set")) && 
                (void.class.equals(returnType)) &&
                (args.length == 1) && (!args[0].isArray()))
            {
                String fieldName = getFieldName(name,"set");
                FieldSetter setter = new FieldSetter(method,args[0]);
                this.fieldSetters.put(fieldName,setter);
            }
        }
    }
    
    /**
     * Returns the record information for the specified record class.
     * If it does not exist, then it will be created, stored into the
     * handler cache and then returned. If it exists, then the cached
     * instance is returned.
     *
     * @param recordClass The class of the row object for which
     *                    a handler must be found.
     */
    public static RecordInfo getRecordInfo(Class<?> recordClass)
    {
    	synchronized (handlers)
        {
            RecordInfo handler = handlers.get(recordClass);
            
            // a record handler does not exist
            if (handler == null)
            {
                handler = new RecordInfo(recordClass);
                handlers.put(recordClass,handler);
            }
        	return handler;
        }
    }
    
    /**
     * Returns the canonical field name from the method name
     * by removing the specified prefix in front of the name.
     */
    private String getFieldName(String methodName,String prefixName)
    {
        int start = prefixName.length();
        return methodName.substring(start).toLowerCase();
    }
    
    public FieldSetter getFieldSetter(String fieldName)
    {
    	FieldSetter setter = null;
    	if (fieldName != null && fieldName.length() > 0) {
    		String fieldname = fieldName.toLowerCase();
            setter = fieldSetters.get(fieldname);
            // try again without underscores
            if (setter == null) {
            	fieldname = fieldname.replaceAll("_", "");
                setter = fieldSetters.get(fieldname);
            }
    	}
        return setter;
    }
}
