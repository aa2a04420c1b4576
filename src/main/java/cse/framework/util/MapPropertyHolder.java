/*
 * Holds string settings in a map and serves them as typed values. Every typed getter goes through
 * getProperty, which uses getObject to try the exact key and then its lower-cased form, and then
 * passes the string to StringConverter. Category lookups join their parts with "." into one key.
 * The Map constructor shares the caller's map, and getProperties hands that same map back.
 */
package cse.framework.util;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class MapPropertyHolder implements PropertyHolder, Serializable
{
  static final long serialVersionUID = 120L; 

  private static final String PROPERTY_SEPARATOR = ".";

  /**
   * Either the caller's own map or a sorted TreeMap copy built from Properties.
   */
  protected Map<String, String>  m_properties;

  public MapPropertyHolder(Map<String, String> properties)
  {
    super();
    m_properties = properties;
  }

  /**
   * Copies only entries whose key and value are both Strings, sorted by key, and silently drops
   * any other entry.
   */
  public MapPropertyHolder(Properties properties)
  {
    super();
    m_properties = new TreeMap<String, String> ();
    Enumeration<?> e = properties.keys();
    while (e.hasMoreElements())
    {
      Object k = e.nextElement();
      Object v = properties.get(k);
      if (k instanceof String && v instanceof String)
      {
        m_properties.put((String)k, (String)v);
      }
    }
  }

  /**
   * Like the other typed getters, this passes the value found by getProperty, including any
   * lower-case fallback, to StringConverter.
   */
  @Override
  public boolean getBoolean(String key)
  {
    return StringConverter.getBoolean(getProperty(key));
  }

  @Override
  public boolean getBoolean(String key, boolean defValue)
  {
    return StringConverter.getBoolean(getProperty(key), defValue);
  }

  /**
   * For example, ("db", "host") looks up "db.host".
   */
  @Override
  public String getCategoryProperty(String category, String name)
  {
    StringBuffer buf = new StringBuffer(category);
    buf.append(PROPERTY_SEPARATOR);
    buf.append(name);
    return getProperty(buf.toString());
  }

  /**
   * For example, ("db", "pool", "size") looks up "db.pool.size".
   */
  @Override
  public String getCategoryProperty(String category, String subcat, String name)
  {
    StringBuffer buf = new StringBuffer(category);
    buf.append(PROPERTY_SEPARATOR);
    buf.append(subcat);
    buf.append(PROPERTY_SEPARATOR);
    buf.append(name);
    return getProperty(buf.toString());
  }

  @Override
  public Date getDate(String key) throws ParseException
  {
    return StringConverter.getDate(getProperty(key));
  }

  @Override
  public Date getDate(String key, Date defValue) throws ParseException
  {
    return StringConverter.getDate(getProperty(key), defValue);
  }

  @Override
  public float getFloat(String key)
  {
    return StringConverter.getFloat(getProperty(key));
  }

  @Override
  public float getFloat(String key, float defValue)
  {
    return StringConverter.getFloat(getProperty(key), defValue);
  }

  public double getDouble(String key)
  {
    return StringConverter.getDouble(getProperty(key));
  }

  public double getDouble(String key, double defValue)
  {
    return StringConverter.getDouble(getProperty(key), defValue);
  }

  @Override
  public int getInteger(String key)
  {
    return StringConverter.getInteger(getProperty(key));
  }

  @Override
  public int getInteger(String key, int defValue)
  {
    return StringConverter.getInteger(getProperty(key), defValue);
  }

  @Override
  public long getLong(String key)
  {
    return StringConverter.getLong(getProperty(key));
  }

  @Override
  public long getLong(String key, long defValue)
  {
    return StringConverter.getLong(getProperty(key), defValue);
  }

  /**
   * Returns the live map, so changes made through it are seen by every getter.
   */
  @Override
  public Map<String, String> getProperties()
  {
    return m_properties;
  }

  /**
   * A String value is returned as it is, and an array gives its first element. A missing key or an
   * empty array gives null.
   */
  @Override
  public String getProperty(String name)
  {
    String ret = null;
    Object obj = getObject(name);
    if (obj instanceof String)
    {
      ret = (String)obj;
    }
    else if (obj instanceof String[])
    {
      String[] values = (String[])obj;
      if (values.length > 0)
      {
        ret = values[0];
      }
    }
    return ret;
  }

  @Override
  public String getProperty(String name, String defValue)
  {
    String tmp = getProperty(name);
    return tmp == null ? defValue : tmp;
  }

  /**
   * Names come in the map's key order, which is sorted when the Properties constructor built the
   * map.
   */
  @Override
  public String[] getPropertyNames()
  {
    String ret[] = new String[m_properties.size()];
    int index = 0;
    Iterator<String> iter = m_properties.keySet().iterator();
    while (iter.hasNext())
    {
      ret[index] = iter.next();
      index++;
    }
    return ret;
  }

  /**
   * Uses only the exact key, without the lower-case fallback, and compares values ignoring case. A
   * null argument or a missing key gives false.
   */
  @Override
  public boolean hasValue(String name, String value)
  {
    boolean ret = false;
    if (name != null && value != null)
    {
      String svalue = m_properties.get(name);
      ret = value.equalsIgnoreCase(svalue);
    }
    return ret;
  }

  /**
   * Looks up the value by name, falling back to the lower-cased name.
   */
  private Object getObject(String name)
  {
    Object obj = null;
    if (name != null)
    {
      obj = m_properties.get(name);
      // For example, "Db.Host" is tried first and then "db.host". A null name gives null without
      // any lookup.
      if (obj == null)
      {
        obj = m_properties.get(name.toLowerCase());
      }
    }
    return obj;
  }
}
