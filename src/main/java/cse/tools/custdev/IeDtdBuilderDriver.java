package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;
import cse.framework.util.DataDriver;
import cse.framework.util.FileUtil;
import cse.framework.util.Locator;
import cse.types.CseDataStore;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This driver invokes the DTD generator for all domains.
 */
public class IeDtdBuilderDriver {
	
	private static final Logger LOGGER = Logger.getLogger(IeDtdBuilderDriver.class.getName());
  
  /** distinguishs the property that carries the XSD input area */
  public static final String PROP_APP_INPUT_DIR = "app.input.dir";
  /**
   * Output directory properties. The DTD-specific one takes precedence over the general one.
   */
  public static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
  public static final String PROP_DTD_OUTPUT_DIR = "dtd.output.dir";
  

  /**
   * Runs the program
   * @param args optional output directory
   * @throws Exception if it goes wrong
   */
  public static void main(String[] args) throws Exception {
    LOGGER.fine("main(String[] args) - (ENTER)");
    System.out.println("Running DTD Builder Driver...");

    // determine the output directory 
    File outdir = new File("./");
    if( args.length > 0 ) {
      outdir = new File(args[0]);
    } else if( propertyExists(PROP_DTD_OUTPUT_DIR) ) {
      outdir = getOutputDir(PROP_DTD_OUTPUT_DIR);
    } else if( propertyExists(PROP_APP_OUTPUT_DIR) ) {
      outdir = getOutputDir(PROP_APP_OUTPUT_DIR);
    } else {
      File file =  Locator.getClassSource(IeDtdBuilderDriver.class);
      outdir = file.getParentFile();
    }
    
    // check the input directory 
    File inputdir = new File("./");
    if( propertyExists(PROP_APP_INPUT_DIR) ) {
      inputdir = getConfigDir(PROP_APP_INPUT_DIR);
    }
    System.out.println(PROP_APP_INPUT_DIR + ": "+inputdir.getAbsolutePath());
    // getConfigDir already throws for a missing directory, so this check only ever sees the "./"
    // default. A missing default is reported, and the run continues.
    if( !inputdir.exists() ) {
      System.out.println("Missing directory "+ inputdir.getAbsolutePath());
    }

    
    // load the data store
    Connection conn = DataDriver.getConnection();
    CseDataStore cse = new CseDataStore();
    cse.loadData(conn);

    // loop over domains
    String[] domains = getOutputDomains();
    for (int i = 0; i < domains.length; i++) {
      
      // setup domain variables
      String domain = domains[i].toLowerCase();
      File domaindir = new File(outdir,domain);
      if( !domaindir.exists() ) {
        // A directory that cannot be created stops the whole run, including all later domains.
        if( !domaindir.mkdirs() ) {
          throw new IllegalArgumentException("Failed to create domain directory: " + domaindir.getAbsolutePath());
        }
      }
      
      // create DTDs by domain
      FeatureFilter filter = new FeatureFilter(domain);
      List<Message> ielist = cse.getMessageList(filter);
      Iterator<Message> it = ielist.iterator();
      while(it.hasNext()) {
        Message ie = it.next();
        String msgType = ie.getMsgType();
        
        // A fresh builder for each message, because a builder keeps the groups and items it has
        // already seen.
        StringWriter writer = new StringWriter();
        IeDtdBuilder builder = new IeDtdBuilder(writer);
        builder.buildDtd(ie);
        // Named after the lower-cased message type. Types differing only in case would overwrite
        // each other's file.
        File dtdfile = new File(domaindir, msgType.toLowerCase() + ".dtd");
        FileUtil.write(writer.toString(), dtdfile);
        System.out.println("Generated: "+ dtdfile.getAbsolutePath());
        
      }
      
    }
    conn.close();
    
    System.out.println("Run DTD Builder Driver.");
    LOGGER.fine("main(String[] args) - (LEAVE)");
  }

  /**
   * Determines if a property exists
   * @param name the property name
   * @return true if set
   * @throws IOException if there is a problem
   */
  public static boolean propertyExists(String name) throws IOException {
    Properties props = BootstrapProperties.getInstance().getProperties();
    // Only an unset property counts as missing. An empty value counts as present.
    if( props.getProperty(name) != null ) {
      return true;
    }
    return false;
  }

  /**
   * Gets an input location and verifies it
   * @param name a property name must be set
   * @return the verified source directory
   * @throws IOException if there is a problem
   */
  public static File getConfigDir(String name) throws IOException {
    Properties props = BootstrapProperties.getInstance().getProperties();
    // get source directory
    String xsdsrc = props.getProperty(name, ".");
    System.out.println(name + ": "+xsdsrc);
    File xsdsrcdir = new File(xsdsrc);
    if( !xsdsrcdir.exists()) {
      throw new FileNotFoundException("Missing directory "+ xsdsrcdir.getAbsolutePath());
    }
    return xsdsrcdir;
  }

  /**
   * Gets the list(s) of domains for output
   * @return one or more domain names
   */
  public static String[] getOutputDomains() {
    Properties props = BootstrapProperties.getInstance().getProperties();
    String strlist = props.getProperty("app.output.domains");
    if (strlist == null) {
      throw new IllegalArgumentException("Missing property app.output.domains");
    }
    // Example: "ics, abc ," gives {"ICS", "ABC"}, because split drops trailing empty pieces. An
    // empty value still gives one empty name.
    String[] array = strlist.split("[,]");
    String[] ret = new String[array.length];
    for (int i = 0; i < array.length; i++) {
      ret[i]=array[i].trim().toUpperCase();
    }
    return ret;
  }

  /**
   * Gets an output location and makes it if needed
   * @param name a property name must be set
   * @return the verified output location
   * @throws IOException if there is a problem
   */
  public static File getOutputDir(String name) throws IOException {
    Properties props = BootstrapProperties.getInstance().getProperties();
    // get output directory
    String xsdsrc = props.getProperty(name, ".");
    System.out.println(name + ": "+xsdsrc);
    File xsdsrcdir = new File(xsdsrc);
    if( !xsdsrcdir.exists() ) {
      // A failure to create the directory is reported as FileNotFoundException.
      if( !xsdsrcdir.mkdirs() ) {
        throw new FileNotFoundException("Missing directory "+ xsdsrcdir.getAbsolutePath());
      }
    }
    return xsdsrcdir;
  }

  

}
