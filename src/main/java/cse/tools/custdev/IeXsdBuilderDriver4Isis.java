package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;
import cse.framework.util.DataDriver;
import cse.framework.util.FileUtil;
import cse.framework.util.JdomUtil;
import cse.framework.util.Locator;
import cse.types.CodeList;
import cse.types.CseDataStore;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * 
 * This class runs the {@link IeXsdBuilder} to generate the XSD for the IE.
 * 
 */
public class IeXsdBuilderDriver4Isis {

    /** Message logging container */
    private static final Logger LOGGER = Logger.getLogger(IeXsdBuilderDriver4Isis.class.getName());


    /** directory for input XSD files */
    public static final String PROP_APP_INPUT_DIR = "app.input.dir";
    
    /** directory for output XSD files */
    public static final String PROP_XSD_OUTPUT_DIR = "xsd.output.dir";
  
    /** fallback directory for output files */
    public static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
    
    /** name of document information XSD file */
    public static final String DOC_XSD = "doc.xsd";
    
    /** name of XSD file with common types */
    public static final String TYPES_XSD = "common_types.xsd";
    
    /** name of XSD file with domain specific common types */
    public static final String DOMAIN_TYPES_XSD = "simple_types_%s.xsd";
    
    
    /**
     * Generates, for each domain listed in app.output.domains, a subdirectory under the output
     * directory. Each one holds the common data group XSD, one XSD per IE, the domain simple types
     * XSD, the code list XSD and a copy of doc.xsd. The interdomain files follow when
     * Preferences.USE_INTERDOMAIN_XSD is set.
     */
    public static void main(String[] args) throws Exception 
    {
        LOGGER.fine("main(String[] args) - (ENTER)");
        
        System.out.println("Running XSD Builder Driver...");
        
        File outdir = new File("./");
        // Output directory precedence: command line argument, then xsd.output.dir, then
        // app.output.dir, then the parent of the location this class was loaded from.
        if(args.length > 0)
        {
            outdir = new File(args[0]);
        }
        else if(propertyExists(PROP_XSD_OUTPUT_DIR))
        {
            outdir = getOutputDir(PROP_XSD_OUTPUT_DIR);
        }
        else if(propertyExists(PROP_APP_OUTPUT_DIR))
        {
            outdir = getOutputDir(PROP_APP_OUTPUT_DIR);
        }
        else
        {
            File file = Locator.getClassSource(IeXsdBuilderDriver4Isis.class);
            outdir = file.getParentFile();
        }
        
        File inputdir = new File("./");
        // When app.input.dir is set it must name an existing directory, or getConfigDir throws;
        // when unset the working directory is used.
        if(propertyExists(PROP_APP_INPUT_DIR))
        {
            inputdir = getConfigDir(PROP_APP_INPUT_DIR);
        }
        System.out.println("app.input.dir: " + inputdir.getAbsolutePath());
     
        // A missing input directory is only reported here; the run then fails on the first simple
        // types file that buildSchema cannot read.
        if(!inputdir.exists())
        {
            System.out.println("Missing directory " + inputdir.getAbsolutePath());
        }
        

        // Database
        Connection conn = DataDriver.getConnection();

        CseDataStore dataStore = new CseDataStore();
        dataStore.loadData(conn);
        
        String[] domains = getOutputDomains();
        
        // Both interdomain maps are built before the domain loop because every domain's code list
        // XSD needs the shared ids. A missing input types file for any domain therefore aborts the
        // run before any output is written.
        Map<String, Element> itypes = extractInterdomainTypes(dataStore, inputdir, domains);
        Map<Integer, Element> icls = findInterdomainCodeLists(dataStore, domains);
        for(int i = 0; i < domains.length; i++)
        {
            // getOutputDomains upper-cases the names, so directory and file names are always built
            // from the lower-cased form.
            String domain = domains[i].toLowerCase();
            File domaindir = new File(outdir, domain);
            
            // Create directory if missing.
            if(!domaindir.exists())
            {
                if(!domaindir.mkdirs())
                    throw new IllegalArgumentException("Failed to create domain directory: " + domaindir.getAbsolutePath());
            }
            
            // Create filter for the specified domain.
            FeatureFilter filter = new FeatureFilter(domain);
            
            // Fetch IE for the domain.
            List<Message> ielist = dataStore.getMessageList(filter);
            
            // Build common complex data types.
            IeSdgCollector helper = new IeSdgCollector(filter);
            for(Message ie : ielist)
            {
                helper.processMessage(ie);
            }
            
            helper.findCommonDataGroups();
            Document doc = helper.buildCommonSdgXsd();
            File xsdfile = new File(domaindir, String.format(NSConstants.CDG_SCHEMA_LOCATION, domain.toLowerCase()));
            JdomUtil.writeTo(doc, xsdfile);
            
            // Build XSD file for each IE.
            IeXsdBuilder ieXsdBuilder = new IeXsdBuilder(helper.getCommonDataGroups());
            Iterator<Message> it = ielist.iterator();
            while(it.hasNext())
            {
                Message ie = it.next();
                String msgType = ie.getMsgType();
                doc = ieXsdBuilder.buildXsd(ie);
                xsdfile = new File(domaindir, Naming.getXsdFilenameFromMessageType(msgType));
                JdomUtil.writeTo(doc, xsdfile);
                System.out.println("Generated: " + xsdfile.getAbsolutePath());
            }
            
            
           //Build schema for simple data types
            File common_xsd = new File(inputdir, String.format(IeXsdBuilderDriver4Isis.DOMAIN_TYPES_XSD, domain.toLowerCase())); 
            Document cbtdoc = buildSchema(common_xsd);
            Element schema = cbtdoc.getRootElement();

            Map<String, Element> userSimpleTypes = extractSimpleTypes(schema);
            
            // Builds XSDs for simple data types
            // Fetch IE for the domain.
            IeDiCollector dihelper = new IeDiCollector(filter);
            for(Message ie : ielist)
            {
                dihelper.processMessage(ie);
            }
            
            Map<String, Element> domainSimpleTypes = dihelper.getCollectedSimpleTypes();
            
            // Types defined in the input file replace collected types of the same name.
            domainSimpleTypes.putAll(userSimpleTypes);
            cbtdoc = dihelper.buildTypesXSD(domainSimpleTypes, itypes);

            File domain_common_xsd = new File(domaindir, String.format(IeXsdBuilderDriver4Isis.DOMAIN_TYPES_XSD, domain)); 
            
            JdomUtil.writeTo(cbtdoc, domain_common_xsd);            

            // Generate common code list definitions.
            Set<Integer> codelists = dihelper.getCodelists();
            
            List<CodeList> codeLists = dataStore.getCodeListsWithIds(codelists);
            
            // Build common code list definition document
            Document tcl_doc = ClXsdBuilder.getInstance().buildXsd(
                    codeLists,
                    filter,
                    icls.keySet());
            
            // Save common code list definition
            File tcl_xsdfile = new File(
                    domaindir,
                    String.format(NSConstants.TCL_SCHEMA_LOCATION, domain));
            JdomUtil.writeTo(tcl_doc, tcl_xsdfile);
            System.out.println("Generated: " + tcl_xsdfile.getAbsolutePath());
            
            FileUtil.copyFile(new File(inputdir, DOC_XSD), new File(domaindir, DOC_XSD), 0);
        }
        
        
        // Generating interdomain XSD files.
        // ----------------------------------------------------------------------------------
        if (Preferences.USE_INTERDOMAIN_XSD){
            for(int i = 0; i < domains.length; i++)
            {
                String domain = domains[i].toLowerCase();
                File domaindir = new File(outdir, domain);
                FeatureFilter filter = new FeatureFilter(domain);
                IeDiCollector dihelper = new IeDiCollector(filter);
                
                /*
                 *  Create XSD for interdomain simple datatypes
                 */
                File icxsd = new File(domaindir, DOMAIN_TYPES_XSD.replace("_%s", ""));
                Document cdtdoc = dihelper.buildInterdomainTypesXSD(itypes);
                JdomUtil.writeTo(cdtdoc, icxsd);
                
                /*
                 *  Create XSD for interdomain common code lists
                 */
                File tclxsd = new File(domaindir, NSConstants.TCL_SCHEMA_LOCATION.replace("_%s", ""));
                Document tcldoc = ClXsdBuilder.getInstance().buildInterdomainCodelistsXSD(
                        filter,
                        icls,
                        dataStore.getCodeLists());
                JdomUtil.writeTo(tcldoc, tclxsd);
            }
        }
        
        
        // Clean up database related resources.
        conn.close();
        
        System.out.println("Run XSD Builder Driver.");
        
        LOGGER.fine("main(String[] args) - (LEAVE)");
    }
    
    
    /**
     * Any read or parse failure is logged and rethrown as IllegalArgumentException, which ends the
     * whole run.
     */
    public static Document buildSchema(File file){
        
        Document doc = null;
        
        
        try
        {
            SAXBuilder builder = new SAXBuilder();
            doc = builder.build(file);
        }
        catch(Exception exc)
        {
            String errmsg = "Failed to read core types from " + file.getAbsolutePath();
            LOGGER.severe(errmsg + " " + exc);
            System.out.println(errmsg);
            exc.printStackTrace();
            throw new IllegalArgumentException(errmsg, exc);
        }
        return doc;
    }

    
    /**
     * @param name String
     * @return boolean
     */
    public static boolean propertyExists(String name) throws IOException
    {
        Properties props = BootstrapProperties.getInstance().getProperties();
        
        if(props.getProperty(name) != null) 
            return true;
        
        return false;
    }

    
    /**
     * @param name String
     * @return File
     */
    public static File getConfigDir(String name) throws IOException
    {
        Properties props = BootstrapProperties.getInstance().getProperties();

        // "." is used when the property is absent.
        String xsdsrc = props.getProperty(name, ".");
        System.out.println(name + ": " + xsdsrc);
        
        File xsdsrcdir = new File(xsdsrc);
        if(!xsdsrcdir.exists() )
        {
            throw new FileNotFoundException("Missing directory " + xsdsrcdir.getAbsolutePath());
        }

        return xsdsrcdir;
    }
    
    
    /**
     * Splits on commas, trims and upper-cases each entry, e.g. "isis, abc" gives {"ISIS", "ABC"}.
     * String.split drops trailing empty entries, so a trailing comma adds no domain.
     */
    public static String[] getOutputDomains()
    {
        Properties props = BootstrapProperties.getInstance().getProperties();
        String strlist = props.getProperty("app.output.domains");
        if(strlist == null)
            throw new IllegalArgumentException("Missing property app.output.domains");
        String[] array = strlist.split("[,]");
        String[] ret = new String[array.length];
        for(int i = 0; i < array.length; i++)
        {
            String domain = array[i];
            ret[i] = domain.trim().toUpperCase();
        }
        return ret;
    }
    

    /**
     * @param name String
     * @return File
     */
    public static File getOutputDir(String name) throws IOException
    {
        Properties props = BootstrapProperties.getInstance().getProperties();

        String xsdsrc = props.getProperty(name, ".");
        System.out.println(name + ": " + xsdsrc);
        
        File xsdsrcdir = new File(xsdsrc);
        if(!xsdsrcdir.exists() )
        {
            if(!xsdsrcdir.mkdirs())
                throw new FileNotFoundException("Missing directory " + xsdsrcdir.getAbsolutePath());
        }

        return xsdsrcdir;
    }

    
    /**
     * Reads simple types from library 
     * 
     * @param schema
     * @return TreeMap<String, Element>
     */
    private static Map<String, Element> extractSimpleTypes(Element schema)
    {

        Map<String, Element> ret = new TreeMap<String, Element>();
        
        // A simpleType without a name attribute makes TreeMap.put throw NullPointerException.
        List<Element>list = schema.getChildren("simpleType", Namespace.getNamespace(NSConstants.XSD_PR, NSConstants.XSD_NS));
        
        
        for(Element elem: list){
            // For duplicate names the later definition wins.
            ret.put(elem.getAttributeValue("name"), elem );
            
        }
        
        // Detaching happens after the loop because getChildren returns a live list that detaching
        // during iteration would change. It lets the elements be added to another document, since
        // JDOM refuses an element that still has a parent. Earlier duplicates that lost in the map
        // stay attached to the schema.
        for(Element elem: ret.values()){
            elem.detach();
        }
        
        return ret;
    }

    
    /**
     * Extract interdomain common types from the simple types of all domains.
     * 
     * The returned map associates type name with type definitions (element).
     * it is used to build interdomein xsd for simple types.
     * 
     * 
     * @param dataStore
     * @param inputdir
     * @param domains
     * @return TreeMap<String, Element>
     */
    private static Map<String, Element> extractInterdomainTypes(CseDataStore dataStore, File inputdir, String[] domains){

        
        
        Map<String, List<Element>> ctypes = new TreeMap<String, List<Element>>();
        
        // Fetch types for each domain and assemble in list
        // for each domain
        for(int i = 0; i < domains.length; i++)
        {
            String domain = domains[i].toLowerCase();

            FeatureFilter filter = new FeatureFilter(domain);
            Map<String, Element> dtypes = extractSimpleTypes(dataStore, inputdir, filter);
            Iterator<Map.Entry<String, Element>> it = dtypes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Element> entry = it.next();
                List<Element> list = ctypes.get(entry.getKey());
                if(list==null){
                    list = new ArrayList<Element>();
                    ctypes.put(entry.getKey(), list);
                }
                list.add(entry.getValue());
            }
        }

        Map<String, Element> itypes = new TreeMap<String, Element>();
        Iterator<Map.Entry<String, List<Element>>> it = ctypes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<Element>> entry = it.next();
            
            List<Element> list = entry.getValue();
            // Save only if it is in use in all domains
            if(list!=null && (list.size() == domains.length))
                itypes.put(entry.getKey(), list.get(0));
        }
        
        
        return itypes;
    }
    
    
    /**
     * Extract simple types of one domain from its input types file
     * and from the IE of the domain
     * 
     * @param dataStore
     * @param inputdir
     * @param filter
     * @return TreeMap<String, Element>
     */
    private static Map<String, Element> extractSimpleTypes(CseDataStore dataStore, File inputdir, FeatureFilter filter){

        String domain = filter.getDomainName();
        
        File common_xsd = new File(inputdir, String.format(IeXsdBuilderDriver4Isis.DOMAIN_TYPES_XSD, domain.toLowerCase())); 
        
        Document cbtdoc = buildSchema(common_xsd);
        
        Element schema = cbtdoc.getRootElement();
        
        Map<String, Element> userSimpleTypes = extractSimpleTypes(schema);
        
        // Builds XSDs for simple data types
        // Fetch IE for the domain.
        IeDiCollector dihelper = new IeDiCollector(filter);
        List<Message> ielist = dataStore.getMessageList(filter);
        for(Message ie : ielist)
        {
            dihelper.processMessage(ie);
        }
        
        Map<String, Element> domainSimpleTypes = dihelper.getCollectedSimpleTypes();
        domainSimpleTypes.putAll(userSimpleTypes);
        
        return domainSimpleTypes;
    }

    
    
    /**
     * Extract interdomain common code lists of all domains.
     * 
     * The returned map associates code list number with the code list definition 
     * (element). it is used to build interdomein xsd for code lists.
     * 
     * @param dataStore
     * @param domains
     * @return TreeMap<Integer, Element>
     */
    private static Map<Integer, Element> findInterdomainCodeLists(CseDataStore dataStore, String[] domains){
        
        Map<Integer, List<Element>> ctypes = new TreeMap<Integer, List<Element>>();
        
        // Fetch code lists for each domain
        // and assemble in list for each domain
        for(int i = 0; i < domains.length; i++)
        {
            String domain = domains[i].toLowerCase();
            FeatureFilter filter = new FeatureFilter(domain);
            Map<Integer, Element> dcld = findDomainCodelists(dataStore, filter);
            Iterator<Map.Entry<Integer, Element>> it = dcld.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Element> entry = it.next();
                List<Element> list = ctypes.get(entry.getKey());
                if(list==null){
                    list = new ArrayList<Element>();
                    ctypes.put(entry.getKey(), list);
                }
                list.add(entry.getValue());
            }
        }

        Map<Integer, Element> itypes = new TreeMap<Integer, Element>();
        Iterator<Map.Entry<Integer, List<Element>>> it = ctypes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, List<Element>> entry = it.next();
            
            List<Element> list = entry.getValue();
            // Save element only if it is in use in all domains and if
            // they equal (by the text document signature) 
            if(list!=null && (list.size() == domains.length) && equalCodeLists(list))
                itypes.put(entry.getKey(), list.get(0));
        }
        
        
        return itypes;
    }
    
    
    /**
     * Compare code list definition elements found in different domains to see if they are equal 
     * (i.e. document text presentation (signature) equivalence)
     * 
     */
    private static boolean equalCodeLists(List<Element> list){
        
        boolean ret = true;
        
        // A missing, empty or single element list is considered equal
        if(list==null || list.isEmpty() || list.size()==1)
            return ret; //true
        
        // Get first element and calculate the signature
        Iterator<Element> it = list.iterator();
        Element elem = it.next();
        String sig = JdomUtil.toXml(elem);

        // Loop all elements and compare by signature
        while(it.hasNext()){
            Element celem = it.next();
            String csig = JdomUtil.toXml(celem);
            if(!sig.equals(csig)){
                ret = false;
                break;
            }
        }
        
        return ret;
        
    }
    
        
    
    /**
     * Extract common code lists found in the given domain and then
     * build definitions using the ClXsdBuilder component.
     * 
     * @param dataStore
     * @param filter
     * @return map of code list number to code list definition
     */
    private static Map<Integer, Element> findDomainCodelists(
        CseDataStore dataStore, FeatureFilter filter)
    {
        // Fetch IE for the domain.
        IeDiCollector dihelper = new IeDiCollector(filter);
        List<Message> ielist = dataStore.getMessageList(filter);
        for(Message ie : ielist)
        {
            dihelper.processMessage(ie);
        }
        
        // Generate list of common code list definitions
        ClXsdBuilder clbuilder = ClXsdBuilder.getInstance();
        Set<Integer> codelists = dihelper.getCodelists();
        
        Map<Integer, Element> cls = new TreeMap<Integer, Element>();
        List<CodeList> list = dataStore.getCodeListsWithIds(codelists);
        for(CodeList cl: list){
            
           
            // Validate if the element is technical (common)
            if(cl.isTechnical() && filter.isFeatureIncluded(cl.getPhase())){
                Element elem = clbuilder.buildCodeListDef(cl,false, filter);
                cls.put(cl.getNumber(), elem);
            }
        }
        
        
        return cls;
    }

}
