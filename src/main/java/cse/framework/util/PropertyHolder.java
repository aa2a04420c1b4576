package cse.framework.util;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
 * Provides access to a key-value mapping.
 */
public interface PropertyHolder {

    /**
     * Returns the keys of the mapped properties.
     * 
     * <P>There is one special property - category definition. It is a string made of properties
     * you wan to include in category and is mapped like this:
     * 
     * <br>cate=&lt;property_keys_with_specified_order&gt;
     * 
     * 
     * @return Mapped property keys. Never null
     */
    public String[] getPropertyNames();

    /**
     * Returns the value of the specified property as {@code boolean}.
     * 
     * @param key Property key
     * @return Property value or {@code false}.
     */
    public boolean getBoolean(String key);

    /**
     * Returns the value of the specified property as {@code boolean}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     */
    public boolean getBoolean(String key, boolean defValue);

    /**
     * Returns the value of the specified property as {@code float}.
     * 
     * @param key Property key
     * @return Property value or {@code 0}.
     */
    public float getFloat(String key);

    /**
     * Returns the value of the specified property as {@code float}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     */
    public float getFloat(String key, float defValue);

    /**
     * Returns the value of the specified property as {@code int}.
     * 
     * @param key Property key
     * @return Property value or {@code 0}.
     */
    public int getInteger(String key);

    /**
     * Returns the value of the specified property as {@code int}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     */
    public int getInteger(String key, int defValue);

    /**
     * Returns the value of the specified property as {@code long}.
     * 
     * @param key Property key
     * @return Property value or {@code 0}.
     */
    public long getLong(String key);

    /**
     * Returns the value of the specified property as {@code long}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     */
    public long getLong(String key, long defValue);

    /**
     * Returns the value of the specified property as {@code Date}.
     * 
     * <P>The expected format is: dd/MM/yyyy.
     * 
     * @param key Property key
     * @return Property value or {@code null}.
     * @throws ParseException  Invalid date format
     */
    public Date getDate(String key) throws ParseException;

    /**
     * Returns the value of the specified property as {@code Date}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     * @throws ParseException  Invalid date format
     */
    public Date getDate(String key, Date defValue) throws ParseException;

    /**
     * Returns the value of the specified property as {@code String}.
     * 
     * @param key Property key
     * @return Property value or {@code null}.
     */
    public String getProperty(String key);

    /**
     * Returns the value of the specified property as {@code String}.
     * 
     * @param key Property key
     * @param defValue Default value if property not found
     * @return Property value or {@code defValue}.
     */
    public String getProperty(String key, String defValue);

    /**
     * Returns the value of the specified property as {@code String}.
     * 
     * @param category The property category, exmpl. amplification
     * @param property The property to be selected for the category
     * @return  The first value found for conditions.
     */
    public String getCategoryProperty(String category, String property);

    /**
     * Returns the value of the specified property as {@code String}.
     * 
     * @param category The property category, exmpl. amplification
     * @param property The property to be selected for the category
     * @param defValue The default value to be returned if no such value found
     * @return  The first value found for conditions.
     */
    public String getCategoryProperty(String category, String property, String defValue);

    /**
     * Checks whether the property with the specified key has the specified value.
     * 
     * <P>If {@code value} is a comma separted list of strings for example &quot;v1,v2,v3&quot;,
     * the method returns {@code true} if one of the values match, not matter which one.
     * 
     * @param key The specified key
     * @param value The expected value or comma separated values
     * @return {@code true} if the value matches one of the comma separated ones.
     */
    public boolean hasValue(String key, String value);

    /**
     * Returns the properties as map. Never null.
     * 
     * @return The properties as map. Never null.
     */
    public Map<String, String> getProperties();

    /**
     * Returns the string representation of this object.
     * 
     * @return String representation of this object. Never null.
     */
    public String toString();
}
