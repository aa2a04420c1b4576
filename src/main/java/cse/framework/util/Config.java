package cse.framework.util;

import cse.tools.xsd.EmcsP3XsdBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class Config {

	public static final String PROP_APP_INPUT_DIR = "app.input.dir";
	public static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
	
	public static File getInputdir() throws IOException {
		File inputdir = new File("./");
		if (propertyExists(PROP_APP_INPUT_DIR)) {
			inputdir = getConfigDir(PROP_APP_INPUT_DIR);
		}
		return inputdir;
	}	
	
	public static File getOutdir(String[] args) throws IOException {
		File outdir = new File("./");
		if (args.length > 0) {
			outdir = new File(args[0]);
		} else if (propertyExists(PROP_APP_OUTPUT_DIR)) {
			outdir = getOutputDir(PROP_APP_OUTPUT_DIR);
		} else {
			File file = Locator.getClassSource(EmcsP3XsdBuilder.class);
			outdir = file.getParentFile();
		}
		return outdir;
	}	

	/**
	 * Returns true if the given property name exists.
	 * @param name
	 * @throws IOException 
	 */
	public static boolean propertyExists(String name) throws IOException {
		Properties props = BootstrapProperties.getInstance().getProperties();
		if (props.getProperty(name) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the dir pointed to by the symbolic name.
	 * @param name
	 * @throws IOException 
	 */
	public static File getConfigDir(String name) throws IOException {
		Properties props = BootstrapProperties.getInstance().getProperties();
		String xsdsrc = props.getProperty(name, ".");
		System.out.println(name + ": " + xsdsrc);
		File xsdsrcdir = new File(xsdsrc);
		if (!xsdsrcdir.exists()) {
			throw new FileNotFoundException("Missing directory " + xsdsrcdir.getAbsolutePath());
		}
		return xsdsrcdir;
	}

	/**
	 * Gets the dir pointed to by the symbolic name, or creates and returns a dir pointed to 
	 * by the symbolic name if one doesn't exist.
	 * @param name
	 * @throws IOException 
	 */
	public static File getOutputDir(String name) throws IOException {
		Properties props = BootstrapProperties.getInstance().getProperties();
		String xsdsrc = props.getProperty(name, ".");
		System.out.println(name + ": " + xsdsrc);
		File xsdsrcdir = new File(xsdsrc);
		if (!xsdsrcdir.exists()) {
			if (!xsdsrcdir.mkdirs())
				throw new FileNotFoundException("Missing directory " + xsdsrcdir.getAbsolutePath());
		}
		return xsdsrcdir;
	}
}
