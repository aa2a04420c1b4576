package cse.tools.custdev;

import cse.framework.util.DataDriver;
import cse.framework.util.JdomUtil;
import cse.types.CseDataStore;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.io.File;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Document;

/**
 * Builds the common simple types schema for the hard-coded ICS domain only.
 */
public class IeDiCollectorDriver {

	private static final Logger LOGGER = Logger.getLogger(IeDiCollectorDriver.class.getName());

  /**
   * Runs the collector on the ICS domain
   * @param args none
   * @throws Exception if there is a problem somewhere
   */
  public static void main(String[] args) throws Exception {
    LOGGER.fine("main(String[] args) - (ENTER)");

    Connection conn = DataDriver.getConnection();
    CseDataStore cse = new CseDataStore();
    cse.loadData(conn);
    
    // build feature filter to get all data
    String domain = "ICS";
    String ddndaVersion = "DDNIA v1.00";
    FeatureFilter filter = new FeatureFilter(domain);
    filter.setDomainDd(ddndaVersion);
    File outdir = ToolsUtil.getOutputDir();
    File domaindir = new File(outdir,domain.toLowerCase());
    domaindir.mkdirs();
    
    // get messages by filter
    List<Message> mlist = cse.getMessageList(filter);
    
    // collect the XSD types and codelists
    IeDiCollector helper = new IeDiCollector(filter);
    // All messages feed one collector, so its sets merge across the whole domain.
    for( Message ie: mlist ) {
      helper.processMessage(ie);
    }
    
    // find the lists with types for conversion 
    File inputdir = IeXsdBuilderDriver.getConfigDir("app.input.dir");
    File common_xsd = new File(inputdir, "common_types.xsd");
    
    // build out the common simple types document
    Document doc = IeXsdBuilderDriver.buildSchema(common_xsd);
    // Fills %s of the CDT location pattern with "ics". The interdomain include removes "_%s" from
    // the same pattern instead.
    File outfile = new File(domaindir, String.format(NSConstants.CDT_SCHEMA_LOCATION, domain.toLowerCase()));
    JdomUtil.writeTo(doc, outfile);

    conn.close();
    
    LOGGER.fine("main(String[] args) - (LEAVE)");
  }

}
