/*
 * Loads a classpath settings resource once, on first demand, and shares the loaded Properties
 * through a single instance that the other utility classes read. getInstance uses double-checked
 * locking on the class. The first successful call reads the resource, prints its entries to
 * standard output and stores the instance. Every accessor reads that one mutable Properties
 * object, so changes made through setProperty are seen by every holder of getProperties(). The
 * category helpers treat keys as a category and a name joined by a dot.
 */
package cse.framework.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class BootstrapProperties
{
	/**
	 * Separator between category and property name, and also the default path in getOutputDir,
	 * where it means the current working directory.
	 */
	protected static final String DOT = ".";

	/**
	 * The leading slash makes getResourceAsStream resolve from the classpath root instead of this
	 * class's package.
	 */
	private static final String FILE_NAME = "/META-INF/bootstrap.properties";

	private static final String PROP_APPLICATION_ID = "applicationId";

	private static final String PROP_APPLICATION_KEY = "applicationKey";

	private static final String FAILED_TO_READ = "Failed to read bootstrap.properties file: "
	    + FILE_NAME;

	/**
	 * volatile so that a thread seeing a non-null value in the unlocked first check also sees the
	 * fully built instance.
	 */
	private static volatile BootstrapProperties s_instance = null;

	private Properties m_properties;

	private BootstrapProperties(Properties properties)
	{
		super();
		m_properties = properties;
	}

	/**
	 * A missing or unreadable resource throws and leaves s_instance null, so the next call tries
	 * again.
	 */
	public static BootstrapProperties getInstance() throws RuntimeException
	{
		if (s_instance == null)
			synchronized (BootstrapProperties.class)
			{
				if (s_instance == null)
				{
					try (InputStream is = BootstrapProperties.class
					    .getResourceAsStream(FILE_NAME))
					{
						Properties properties = new Properties();

						// getResourceAsStream returns null instead of throwing when the resource
						// is absent; try-with-resources skips closing a null resource.
						if (is == null)
							throw new RuntimeException(FAILED_TO_READ);
						properties.load(is);
						s_instance = new BootstrapProperties(properties);
						properties.list(System.out);
					}
					catch (IOException exc)
					{
						throw new RuntimeException(
						    FAILED_TO_READ, exc);
					}
				}
			}
		return s_instance;

	}

	/**
	 * @return Returns the applicationId.
	 */
	public String getApplicationId()
	{
		return m_properties.getProperty(PROP_APPLICATION_ID);
	}

	/**
	 * @return Returns the applicationKey.
	 */
	public String getApplicationKey()
	{
		return m_properties.getProperty(PROP_APPLICATION_KEY);
	}

	public Properties getProperties()
	{
		return m_properties;
	}

	/**
	 * Returns a new Properties with the prefix stripped, for example category "db" gives prefix
	 * "db.", so "db.user" becomes "user" while "dbx.user" is skipped; a null category gives an
	 * empty result.
	 */
	public Properties getProperties(String category)
	{
		Properties ret = new Properties();
		if (category == null)
			return ret;

		String prefix;
		// If the category value ends with a ., leave it alone.
		if (category.endsWith(DOT))
			prefix = category;
		else
			prefix = category.concat(DOT);

		int startAt = prefix.length();
		for (Enumeration<?> keys = m_properties.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			if (key.startsWith(prefix))
			{
				String tmpKey = key.substring(startAt);
				String tmpVal = m_properties.getProperty(key);
				ret.put(tmpKey, tmpVal);
			}
		}

		return ret;
	}

	public String getProperty(String categoryName, String propertyName)
	{
		// compose uses String.valueOf, so a null category looks up "null.name".
		return m_properties.getProperty(compose(categoryName, propertyName));
	}

	public String getProperty(String name)
	{
		return m_properties.getProperty(name);
	}

	public void setProperty(String name, String value)
	{
		// A null or empty name is ignored, and a null value removes the key instead of storing it.
		if ((name == null) || (name.length() <= 0))
			return;

		if (value != null)
			m_properties.put(name, value);
		else
			m_properties.remove(name);
	}

	/**
	 * for test only
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		BootstrapProperties test = BootstrapProperties.getInstance();
		System.out.println(test.toString());
		test.getProperties().list(System.out);
	}

	protected String compose(String categoryName, String propertyName)
	{
		return new StringBuilder(String.valueOf(categoryName)).append(DOT).append(
		    propertyName).toString();
	}
	
	/**
	 * Gets the dir pointed to by the symbolic name, or creates and returns a dir pointed to 
	 * by the symbolic name if one doesn't exist.
	 * @param name
	 * @throws IOException 
	 */
	public File getOutputDir(String name) throws IOException {
		// An unset property falls back to ".", which already exists; otherwise mkdirs also creates
		// missing parents, and failure becomes FileNotFoundException.
		String xsdsrc = m_properties.getProperty(name, DOT);
		System.out.println(name + ": " + xsdsrc);
		File outdir = new File(xsdsrc);
		if (!outdir.exists()) {
			if (!outdir.mkdirs())
				throw new FileNotFoundException("Missing directory " + outdir.getAbsolutePath());
		}
		return outdir;
	}
}
