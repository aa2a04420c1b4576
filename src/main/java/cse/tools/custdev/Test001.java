package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;
import cse.framework.util.DataDriver;
import cse.framework.util.Locator;
import cse.types.CseDataStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class Test001 {

	/** The class logger */
	private static final Logger LOGGER = Logger.getLogger(Test001.class
			.getName());

	/**
	 * Configuration parameter values are expected to be found in the
	 * bootstrap properties.
	 */
	public static final String PROP_APP_INPUT_DIR = "app.input.dir";
	
	/**
	 * Configuration parameter values are expected to be found in the
	 * bootstrap properties.
	 */
	public static final String PROP_XSD_OUTPUT_DIR = "xsd.output.dir";
	
	
	/**
	 * Configuration parameter values are expected to be found in the
	 * bootstrap properties.
	 */
	public static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
	
	/* document xsd with generated simple and aggregate types */
	public static final String DOC_XSD = "doc.xsd";

	/* document xsd with generated simple types and core aggregate types */
	public static final String TMS_XSD = "tms.xsd";

	/* user defined types Xsd to be merged version of above two */
	public static final String TYPES_XSD = "user-types.xsd";

	public static void main(String[] args) throws Exception {
		LOGGER.fine("main(String[] args) - (ENTER)");

		System.out.println("Running XSD Builder Driver...");

		/* determine output directory */

		File outdir = new File("./");
		// The output directory is chosen in this order: the command-line argument, then
		// xsd.output.dir, then app.output.dir, then the directory holding this class's code
		// source. getOutputDir creates a configured directory that is missing.
		if (args.length > 0)
			outdir = new File(args[0]);
		else if (propertyExists(PROP_XSD_OUTPUT_DIR))
			outdir = getOutputDir(PROP_XSD_OUTPUT_DIR);
		else if (propertyExists(PROP_APP_OUTPUT_DIR))
			outdir = getOutputDir(PROP_APP_OUTPUT_DIR);
		else {
			File file = Locator.getClassSource(Test001.class);
			outdir = file.getParentFile();
		}

		/* determine input directory */

		File inputdir = new File("./");
		// getConfigDir throws FileNotFoundException when the configured directory is absent.
		if (propertyExists(PROP_APP_INPUT_DIR))
			inputdir = getConfigDir(PROP_APP_INPUT_DIR);

		System.out.println(PROP_APP_INPUT_DIR + ": " + inputdir.getAbsolutePath());
		if (! inputdir.exists()) {
			System.out.println("Missing directory "	+ inputdir.getAbsolutePath());			
		}
				
		/* create shared connection */
		
        Connection conn = DataDriver.getConnection();
		
		CseDataStore dataStore = new CseDataStore();
		// The connection is closed even if loading fails; an exception from loadData still
		// propagates out of main.
		try {
			dataStore.loadData(conn);
		}
		finally {
			conn.close();
		}

		System.out.println("Run XSD Builder Driver.");

		LOGGER.fine("main(String[] args) - (LEAVE)");
	}

	public static Document buildSchema(File file) {
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			/* do not resolve external entities */
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(file);
		}
		catch (Exception exc) {
			// Any read or parse failure is logged and printed, and null is returned, so callers
			// must check the result.
			String errmsg = "Failed to read core types from " + file.getAbsolutePath();
			LOGGER.severe(errmsg + " " + exc);
			System.out.println(errmsg);
			exc.printStackTrace();
		}
		return doc;
	}
	
    /**
     * Determines whether or not the named property exists.
     * @param name - the property name
     * @return <code>true</code> if the named property exists or <code>false</code> if not
     * @throws IOException 
     */
    public static boolean propertyExists(String name) throws IOException {
        Properties props = BootstrapProperties.getInstance().getProperties();
        // A property set to an empty string still counts as existing.
        if (props.getProperty(name) != null)
        	return true;
        return false;
    } 
	
    /**
     * Determines whether the configuration properties named directory path property exists and,
     * if true, returns that directory path.
     * <p>
     * If the named configuration property is not defined then returns the current working directory.
     * @param name - the property name
     * @return the identified directory
     * @throws FileNotFoundException if the configured directory path does not exist on the file system 
     */
    public static File getConfigDir(String name) throws IOException {
        Properties props = BootstrapProperties.getInstance().getProperties();
        // An unset property falls back to '.', the working directory; relative values also resolve
        // against it.
        String xsdsrc = props.getProperty(name, ".");
        System.out.println(name + ": " + xsdsrc);
        File xsdsrcdir = new File(xsdsrc);
        if (!xsdsrcdir.exists()) {
			throw new FileNotFoundException("Missing directory "+ xsdsrcdir.getAbsolutePath());
        }              
        return xsdsrcdir;
    } 
     
    /**
     * Determines whether the configuration properties named directory path property exists and,
     * if true, returns that directory path, creating it if needed.
     * <p>
     * If the named configuration property is not defined then returns the current working directory.
     * @param name - the property name
     * @return the identified directory
     * @throws FileNotFoundException if the configured directory path does not exist on the file system 
     * and cannot be created
     */
    public static File getOutputDir(String name) throws IOException {
        Properties props = BootstrapProperties.getInstance().getProperties();
        String xsdsrc = props.getProperty(name, ".");
        System.out.println(name + ": " + xsdsrc);
        File xsdsrcdir = new File(xsdsrc);
        if (!xsdsrcdir.exists()) {
        	// mkdirs also creates missing parent directories. If it returns false, the directory
        	// is reported as missing.
        	if (! xsdsrcdir.mkdirs())
    			throw new FileNotFoundException("Missing directory "+ xsdsrcdir.getAbsolutePath());
        }              
        return xsdsrcdir;
    }  
}
