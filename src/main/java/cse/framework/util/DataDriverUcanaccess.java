/*
 * Connects to a database file over the driver class named in its static block. The file path, user
 * and password come from the shared bootstrap properties.
 */
package cse.framework.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DataDriverUcanaccess {
	
	private static Properties PROPS = 
		BootstrapProperties.getInstance().getProperties();

	static {
		try {
			// A failure here is printed, not thrown, and DriverManager later reports no suitable
			// driver.
			Class.forName("net.ucanaccess.jdbc.UcanaccessDriver").newInstance();
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	public static Connection getConnection() throws SQLException, IOException
	{
		String user = PROPS.getProperty("cse.datasource.user");
		String password = PROPS.getProperty("cse.datasource.password");
		// The property holds a plain filesystem path, not a JDBC URL.
		File dbfile = new File(PROPS.getProperty("cse.datasource.url"));
		if (dbfile.exists() && dbfile.isFile()) {
			// Forward slashes keep the URL form the same on every platform.
			String dsurl = String.format("jdbc:ucanaccess://%s", dbfile.getAbsolutePath().replace('\\', '/'));

			System.out.println("Connecting to: " + dsurl);
			Connection conn = DriverManager
					.getConnection(dsurl, user, password);
			System.out.println("Connected");
			return conn;
		}
		// Also thrown when the path names a directory.
		throw new FileNotFoundException(String.valueOf(dbfile));
	}	
}
