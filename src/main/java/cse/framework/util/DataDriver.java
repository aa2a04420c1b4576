/*
 * Opens a JDBC connection to a database file whose path, user and password come from the shared
 * bootstrap properties. The static initializer loads the driver class named by
 * JDBC_DRIVER_CLASS_NAME. getConnection fills DS_URL_FMT with the file's absolute path.
 */
package cse.framework.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DataDriver {
	
	/**
	 * Shares the BootstrapProperties object, and a missing settings resource makes class
	 * initialization fail.
	 */
	private static Properties PROPS = 
		BootstrapProperties.getInstance().getProperties();

	static String JDBC_DRIVER_CLASS_NAME_JDK = "sun.jdbc.odbc.JdbcOdbcDriver";
	static String DS_URL_FMT_JDK = "jdbc:odbc:DRIVER=Microsoft Access Driver (*.mdb);DBQ=%s;";

	static String JDBC_DRIVER_CLASS_NAME_U_CAN_ACCESS = "net.ucanaccess.jdbc.UcanaccessDriver";
	static String DS_URL_FMT_U_CAN_ACCESS = "jdbc:ucanaccess://%s";
		
	
	/**
	 * This pair picks the driver and URL format actually used.
	 */
	private static String JDBC_DRIVER_CLASS_NAME = JDBC_DRIVER_CLASS_NAME_U_CAN_ACCESS;
	private static String DS_URL_FMT = DS_URL_FMT_U_CAN_ACCESS;
	
	static {
		try {
			// Loading the class registers it with DriverManager; failures are only printed, so
			// they surface later as a SQLException from getConnection.
			Class.forName(JDBC_DRIVER_CLASS_NAME).newInstance();
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	public static Connection getConnection() throws SQLException, IOException
	{
		String user = PROPS.getProperty("cse.datasource.user");
		String password = PROPS.getProperty("cse.datasource.password");
		File dbfile = new File(PROPS.getProperty("cse.datasource.url"));
		if (dbfile.exists() && dbfile.isFile()) {
			String dsurl = String.format(DS_URL_FMT, dbfile.getAbsolutePath().replace('\\', '/'));

			System.out.println("Connecting to: " + dsurl);
			Connection conn = DriverManager
					.getConnection(dsurl, 
							user, password);
			System.out.println("Connected");
			return conn;
		}
		// Reached when the path is absent or is a directory.
		throw new FileNotFoundException(String.valueOf(dbfile));
	}	
}
