package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;
import cse.framework.util.FileUtil;
import cse.types.FeatureFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ToolsUtil {
	
	/* props */
	
	private static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
	
    /**
     * Gets the XSD source directory from which XSD sources are read.
     * @return <code>File</code>
     * @throws IOException if an I/O error occurs
     * @throws FileNotFoundException if the configured directory does not exist 
     */
    public static File getXsdDir() throws IOException {
        Properties props = BootstrapProperties.getInstance().getProperties();
        String xsdsrc = props.getProperty("xsd.source.dir", "input");
        System.out.println("xsd.source.dir: " + xsdsrc);
        File xsdsrcdir = new File(xsdsrc);
        if (! xsdsrcdir.exists()) 
			throw new FileNotFoundException("Missing directory " + xsdsrcdir.getCanonicalPath());
        return xsdsrcdir;
    }	

    /**
     * Copies the named XSD file to each output domain directory.
     * @throws IOException 
     * @throws IllegalArgumentException if a domain directory cannot be created
     */
    public static void copyXsd(File outdir, String xsdfn) throws IOException {
    	
        File xsdsrcdir = getXsdDir();
        File xsdfile = new File(xsdsrcdir, xsdfn);        
        
    	String[] domains = FeatureFilter.getDomainNames();
    	
    	/* copy the xsd to each domain sub directory */
    	
    	for (int i=0; i<domains.length; i++) {
    		String domain = domains[i].toLowerCase();
    		File domaindir = new File(outdir, domain);
    		if (! domaindir.exists()) {
    			if (! domaindir.mkdirs())
    				throw new IllegalArgumentException("Failed to create domain directory: " + domaindir.getAbsolutePath());
    		}

    		/* copy xsd file */
    		
    		FileUtil.copyFile(xsdfile, new File(domaindir, xsdfn), 0);
    	}
    }
    /**
     * Writes the document to the given file as pretty-printed XML. 
     * @param file the output file destination
     * @throws IOException if an I/O error occurs 
     */
    public static void writeTo(Document doc, File file) throws IOException {
    	OutputStream out = null;
    	try {
    		out = new FileOutputStream(file);
    		writeTo(doc, out);
    		System.out.println("Written document to: " + file.getAbsolutePath());
    	}
    	finally {
    		if (out != null)
    			out.close();
    	}
    }

    /**
     * Writes the document to the given output stream as pretty-printed XML. 
     * @param out the output stream
     * @throws IOException if an I/O error occurs 
     */
    public static void writeTo(Document doc, OutputStream out) throws IOException {
		Format format = Format.getPrettyFormat();
		XMLOutputter serializer = new XMLOutputter(format);
		serializer.output(doc, out);
		out.flush();
    }		
    
    /**
     * Outputs a prettified version of this node as an XML snippet.
     * @return the XML text
     */
    public static String toXML(Element elm) {
    	
    	/* write the document to a buffer (not really the most efficient way): */
    	
		Format format = Format.getPrettyFormat();
		XMLOutputter serializer = new XMLOutputter(format);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String ret = "";
		try {
			serializer.output(elm, out);
			out.flush();
			ret = new String(out.toByteArray(), "UTF-8");
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
		return ret;
    }
    


    /**
     * Gets the default output directory.
     * @return <code>File</code>
     * @throws IOException if an I/O error occurs
     * @throws FileNotFoundException if the directory does not exist and cannot be created 
     * @see #getOutputDir(String)
     */
    public static File getOutputDir() throws IOException {
    	return getOutputDir(PROP_APP_OUTPUT_DIR);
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
        	if (! xsdsrcdir.mkdirs())
    			throw new FileNotFoundException("Missing directory "+ xsdsrcdir.getAbsolutePath());
        }              
        return xsdsrcdir;
    }
}
