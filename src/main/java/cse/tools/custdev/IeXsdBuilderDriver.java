/*
 * Generates XML Schema files for each configured output domain from message definitions loaded
 * through a database connection. main works out the output and input directories from arguments
 * and bootstrap properties, loads a CseDataStore and reads the domain list. Before the per-domain
 * loop, it finds the simple types and technical code lists shared by every domain. Each domain
 * then gets a common data group schema, one schema per message, a merged simple types schema, a
 * code list schema and a copy of doc.xsd. When Preferences.USE_INTERDOMAIN_XSD is set, a second
 * pass writes the shared types and code lists into each domain directory.
 */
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

public class IeXsdBuilderDriver {
	private static final Logger LOGGER = Logger.getLogger(IeXsdBuilderDriver.class.getName());
	
	public static final String PROP_APP_INPUT_DIR = "app.input.dir";
	public static final String PROP_XSD_OUTPUT_DIR = "xsd.output.dir";
	public static final String PROP_APP_OUTPUT_DIR = "app.output.dir";
	
	public static final String DOC_XSD = "doc.xsd";
	public static final String TYPES_XSD = "common_types.xsd";
	/**
	 * Formatted with the lower-case domain, so domain "abc" reads and writes simple_types_abc.xsd,
	 * and removing "_%s" gives the shared simple_types.xsd.
	 */
	public static final String DOMAIN_TYPES_XSD = "simple_types_%s.xsd";
	
	public static void main(String[] args) throws Exception {
		LOGGER.fine("main(String[] args) - (ENTER)");
		
		System.out.println("Running XSD Builder Driver...");

		// The output directory is chosen in this order: the first command-line argument, then
		// xsd.output.dir, then app.output.dir, and otherwise the parent of the location this class
		// was loaded from.
		File outdir=new File("./");
		if (args.length>0){
			outdir=new File(args[0]);
		} else if (propertyExists(PROP_XSD_OUTPUT_DIR)){
			outdir=getOutputDir(PROP_XSD_OUTPUT_DIR);
		} else if (propertyExists(PROP_APP_OUTPUT_DIR)){
			outdir=getOutputDir(PROP_APP_OUTPUT_DIR);
		} else {
			File file=Locator.getClassSource(IeXsdBuilderDriver.class);
			outdir=file.getParentFile();
		}
		
		// A missing input directory is only reported here, so the run goes on until buildSchema
		// fails on the first simple_types file. getConfigDir, by contrast, throws when the
		// property names a missing directory.
		File inputdir=new File("./");
		if (propertyExists(PROP_APP_INPUT_DIR)){
			inputdir=getConfigDir(PROP_APP_INPUT_DIR);
		}
		System.out.println(PROP_APP_INPUT_DIR+": "+inputdir.getAbsolutePath());
		if (!inputdir.exists()){
			System.out.println("Missing directory "+inputdir.getAbsolutePath());
		}

		Connection conn=DataDriver.getConnection();
		CseDataStore dataStore=new CseDataStore();
		dataStore.loadData(conn);

		String[] domains=getOutputDomains();
		
		// Both shared sets are computed before any domain is written, because every domain's types
		// schema needs itypes and every code list schema needs the keys of icls.
		Map<String,Element> itypes=extractInterdomainTypes(dataStore, inputdir, domains);
		Map<Integer,Element> icls=findInterdomainCodeLists(dataStore, domains);
		
		for (int i=0; i<domains.length; i++){
			// Domain names arrive upper-cased from getOutputDomains and are lower-cased again
			// here, so " Foo" in the property becomes directory "foo".
			String domain=domains[i].toLowerCase();
			File domaindir=new File(outdir, domain);
			if (!domaindir.exists()){
				if (!domaindir.mkdirs()){
					throw new IllegalArgumentException("Failed to create domain directory: "+domaindir.getAbsolutePath());
				}
			}
			
			FeatureFilter filter=new FeatureFilter(domain);
			List<Message> ielist=dataStore.getMessageList(filter);

			// The collector must see every message before findCommonDataGroups runs, and the
			// groups must be found before the common schema is built or handed to IeXsdBuilder.
			IeSdgCollector helper=new IeSdgCollector(filter);
			for (Message ie: ielist){
				helper.processMessage(ie);
			}
			helper.findCommonDataGroups();

			Document doc=helper.buildCommonSdgXsd();
			File outfile=new File(domaindir, String.format(NSConstants.CDG_SCHEMA_LOCATION, domain.toLowerCase()));
			JdomUtil.writeTo(doc, outfile);

			IeXsdBuilder ieXsdBuilder=new IeXsdBuilder(helper.getCommonDataGroups());
			for (Iterator<Message> it=ielist.iterator(); it.hasNext();){
				Message ie=it.next();
				
				String msgType=ie.getMsgType();
				doc=ieXsdBuilder.buildXsd(ie);
				
				File xsdfile=new File(domaindir, Naming.getXsdFilenameFromMessageType(msgType));
				JdomUtil.writeTo(doc, xsdfile);
				
				System.out.println("Generated: "+xsdfile.getAbsolutePath());
			}

			// The input file is parsed again for each domain, and its simple types are detached
			// from that fresh document so they can be placed into the generated one.
			File common_xsd=new File(inputdir, String.format(DOMAIN_TYPES_XSD, domain.toLowerCase()));
			Document cbtdoc=buildSchema(common_xsd);
			Element schema=cbtdoc.getRootElement();
			Map<String,Element> userSimpleTypes=extractSimpleTypes(schema);

			IeDiCollector dihelper=new IeDiCollector(filter);
			for (Message ie: ielist){
				dihelper.processMessage(ie);
			}
			Map<String,Element> domainSimpleTypes=dihelper.getCollectedSimpleTypes();
			// Hand-written types from the input file replace collected types that have the same
			// name.
			domainSimpleTypes.putAll(userSimpleTypes);
			
			cbtdoc=dihelper.buildTypesXSD(domainSimpleTypes, itypes);
			File domain_common_xsd=new File(domaindir, String.format(DOMAIN_TYPES_XSD, domain));
			JdomUtil.writeTo(cbtdoc, domain_common_xsd);
			
			Set<Integer> codelists=dihelper.getCodelists();
			List<CodeList> codeLists=dataStore.getCodeListsWithIds(codelists);
			
			// Passing the shared code list keys lets the builder tell them apart from domain-only
			// lists.
			Document tcl_doc=ClXsdBuilder.getInstance().buildXsd(codeLists, filter, icls.keySet());
			File tcl_xsdfile=new File(domaindir, String.format(NSConstants.TCL_SCHEMA_LOCATION, domain));
			JdomUtil.writeTo(tcl_doc, tcl_xsdfile);
			System.out.println("Generated: "+tcl_xsdfile.getAbsolutePath());

			FileUtil.copyFile(new File(inputdir, DOC_XSD), new File(domaindir, DOC_XSD), 0);
		}

		if (Preferences.USE_INTERDOMAIN_XSD){
			for (int i=0; i<domains.length; i++){
				String domain=domains[i].toLowerCase();
				File domaindir=new File(outdir, domain);
				
				FeatureFilter filter=new FeatureFilter(domain);

				IeDiCollector dihelper=new IeDiCollector(filter);

				// Turns the "simple_types_%s.xsd" pattern into "simple_types.xsd", the same name
				// in every domain directory.
				File cdtxsd=new File(domaindir, DOMAIN_TYPES_XSD.replace("_%s", ""));
				Document cdtdoc=dihelper.buildInterdomainTypesXSD(itypes);
				JdomUtil.writeTo(cdtdoc, cdtxsd);
				
				// Drops the "_%s" placeholder from the code list schema pattern, if it has one, so
				// the file name has no domain part.
				File tclxsd=new File(domaindir, NSConstants.TCL_SCHEMA_LOCATION.replace("_%s", ""));
				Document tcldoc=ClXsdBuilder.getInstance().buildInterdomainCodelistsXSD(filter, icls, dataStore.getCodeLists());
				JdomUtil.writeTo(tcldoc, tclxsd);
			}
			
		}
		
		conn.close();
		
		System.out.println("Run XSD Builder Driver.");
		
		LOGGER.fine("main(String[] args) - (LEAVE)");
	}
	
    /**
     * Parses with SAX, with external general and parameter entities and external DTD loading
     * turned off. Any failure is logged, printed and rethrown as IllegalArgumentException, so
     * callers never receive null.
     */
    public static Document buildSchema(File file){
        Document doc=null;
        try{
            SAXBuilder builder=new SAXBuilder();
            // do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc=builder.build(file);
        } catch (Exception exc){
            String errmsg="Failed to read core types from "+file.getAbsolutePath();
            LOGGER.severe(errmsg+" "+exc);
            System.out.println(errmsg);
            exc.printStackTrace();
            throw new IllegalArgumentException(errmsg, exc);
        }
        return doc;
    }
    
	/**
	 * Returns true whenever the property is present, even when its value is empty.
	 */
	public static boolean propertyExists(String name) throws IOException{
		Properties props=BootstrapProperties.getInstance().getProperties();
		if (props.getProperty(name)!=null){
			return true;
		}
		return false;
	}

	/**
	 * Falls back to "." when the property is absent. It throws FileNotFoundException for a missing
	 * directory instead of creating it the way getOutputDir does.
	 */
	public static File getConfigDir(String name) throws IOException{
		Properties props=BootstrapProperties.getInstance().getProperties();
		
		String xsdsrc=props.getProperty(name, ".");
		System.out.println(name+": "+xsdsrc);
		
		File xsdsrcdir=new File(xsdsrc);
		if (!xsdsrcdir.exists()){
			throw new FileNotFoundException("Missing directory "+xsdsrcdir.getAbsolutePath());
		}
		
		return xsdsrcdir;
	}

	/**
	 * Splits on commas, trims and upper-cases each entry, so "abc, def" gives ["ABC", "DEF"].
	 * Because String.split drops trailing empty strings, "a,b," yields two domains, while "a,,b"
	 * keeps an empty middle entry.
	 */
	public static String[] getOutputDomains(){
		Properties props=BootstrapProperties.getInstance().getProperties();
		
		String strlist=props.getProperty("app.output.domains");
		if (strlist==null){
			throw new IllegalArgumentException("Missing property app.output.domains");
		}
		String[] array=strlist.split("[,]");
		String[] ret=new String[array.length];
		for (int i=0; i<array.length; i++){
			ret[i]=array[i].trim().toUpperCase();
		}
		return ret;
	}

	/**
	 * Falls back to "." when the property is absent. A missing directory is created, and
	 * FileNotFoundException is thrown only if mkdirs fails.
	 */
	public static File getOutputDir(String name) throws IOException{
		Properties props=BootstrapProperties.getInstance().getProperties();
		
		String xsdsrc=props.getProperty(name, ".");
		System.out.println(name+": "+xsdsrc);
		
		File xsdsrcdir=new File(xsdsrc);
		if (!xsdsrcdir.exists()){
			if (!xsdsrcdir.mkdirs()){
				throw new FileNotFoundException("Missing directory "+xsdsrcdir.getAbsolutePath());
			}
		}
		return xsdsrcdir;
	}

	/**
	 * Collects the top-level xs:simpleType children, keyed by their name attribute and sorted by
	 * the TreeMap. When two have the same name, the later element replaces the earlier one.
	 */
	private static Map<String,Element> extractSimpleTypes(Element schema){
		Map<String,Element> ret=new TreeMap<>();
		
		List<Element> list=schema.getChildren("simpleType", Namespace.getNamespace(NSConstants.XSD_PR, NSConstants.XSD_NS) );

		for (Element elem: list){
			ret.put(elem.getAttributeValue("name"), elem);
		}
		
		// Detaching happens in a separate loop because the JDOM child list is live, and removing
		// elements while iterating it would disturb the iteration. Once detached, the elements
		// have no parent and can be added to another document.
		for (Element elem: ret.values()){
			elem.detach();
		}
		
		return ret;
	}
	
	/**
	 * Groups each domain's simple types by name and keeps the names that occur once per domain,
	 * taking the first domain's element. Unlike code lists, the contents are not compared. With
	 * domains A and B, where A has T1 and T2 and B has T2, only T2 (from A) is kept.
	 */
	private static Map<String,Element> extractInterdomainTypes(CseDataStore dataStore, File inputdir, String[] domains){
		Map<String,List<Element>> ctypes=new TreeMap<>();
		
		for (int i=0; i<domains.length; i++){
			String domain=domains[i].toLowerCase();

			FeatureFilter filter=new FeatureFilter(domain);
			Map<String,Element> dtypes=extractSimpleTypes(dataStore, inputdir, filter);
			
			for (Iterator<Map.Entry<String, Element>> it=dtypes.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, Element> entry=it.next();
				List<Element> list=ctypes.get(entry.getKey());
				if (list==null){
					list=new ArrayList<Element>();
					ctypes.put(entry.getKey(), list);
				}
				list.add(entry.getValue());
			}
		}
		
		Map<String,Element> itypes=new TreeMap<>();
		for (Iterator<Map.Entry<String, List<Element>>> it=ctypes.entrySet().iterator(); it.hasNext();){
			Map.Entry<String, List<Element>> entry=it.next();
			List<Element> list=entry.getValue();
			if (list!=null && list.size()==domains.length){
				itypes.put(entry.getKey(), list.get(0));
			}
		}
		
		return itypes;
	}

	/**
	 * Repeats the merge done in main's loop for one domain. It parses the input file separately,
	 * so the elements it returns are distinct from those main writes.
	 */
	private static Map<String,Element> extractSimpleTypes(CseDataStore dataStore, File inputdir, FeatureFilter filter){
		String domain=filter.getDomainName();
		
	    File common_xsd=new File(inputdir, String.format(DOMAIN_TYPES_XSD, domain.toLowerCase()));
	    Document cbtdoc=buildSchema(common_xsd);
	    Element schema=cbtdoc.getRootElement();
	    Map<String,Element> userSimpleTypes=extractSimpleTypes(schema);
	
	    IeDiCollector dihelper=new IeDiCollector(filter);
	    List<Message> ielist=dataStore.getMessageList(filter);
	    for (Message ie: ielist){
	        dihelper.processMessage(ie);
	    }
	    Map<String,Element> domainSimpleTypes=dihelper.getCollectedSimpleTypes();
	    domainSimpleTypes.putAll(userSimpleTypes);

	    return domainSimpleTypes;
	}

	/**
	 * Works like extractInterdomainTypes but is keyed by code list number. It also requires every
	 * domain's definition to serialize to identical XML.
	 */
	private static Map<Integer,Element> findInterdomainCodeLists(CseDataStore dataStore, String[] domains){
		Map<Integer,List<Element>> ctypes=new TreeMap<>();
		
		for (int i=0; i<domains.length; i++){
			String domain=domains[i].toLowerCase();

			FeatureFilter filter=new FeatureFilter(domain);
			Map<Integer,Element> dcld=findDomainCodelists(dataStore, filter);
			
			for (Iterator<Map.Entry<Integer, Element>> it=dcld.entrySet().iterator(); it.hasNext();){
				Map.Entry<Integer, Element> entry=it.next();
				List<Element> list=ctypes.get(entry.getKey());
				if (list==null){
					list=new ArrayList<Element>();
					ctypes.put(entry.getKey(), list);
				}
				list.add(entry.getValue());
			}
		}
		
		Map<Integer,Element> itypes=new TreeMap<>();
		for (Iterator<Map.Entry<Integer, List<Element>>> it=ctypes.entrySet().iterator(); it.hasNext();){
			Map.Entry<Integer, List<Element>> entry=it.next();
			List<Element> list=entry.getValue();
			if (list!=null && list.size()==domains.length && equalCodeLists(list)){
				itypes.put(entry.getKey(), list.get(0));
			}
		}
		
		return itypes;
	}

	/**
	 * Returns true for null, empty or single-element lists; otherwise it compares each element's
	 * serialized XML with the first and stops at the first mismatch.
	 */
	private static boolean equalCodeLists(List<Element> list){
		boolean ret=true;
		if (list!=null && !list.isEmpty() && list.size()!=1){
			Iterator<Element> it=list.iterator();
			Element elem=it.next();
			String sig=JdomUtil.toXml(elem);
			while (it.hasNext()){
				Element celem=it.next();
				String csig=JdomUtil.toXml(celem);
				if (!sig.equals(csig)){
					ret=false;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gathers the code lists referenced by the domain's messages and builds a definition for each
	 * one that passes the filter, keyed by its number.
	 */
	private static Map<Integer,Element> findDomainCodelists(CseDataStore dataStore, FeatureFilter filter){
	    IeDiCollector dihelper=new IeDiCollector(filter);

	    List<Message> ielist=dataStore.getMessageList(filter);
	    for (Message ie: ielist){
	        dihelper.processMessage(ie);
	    }

	    ClXsdBuilder clbuilder=ClXsdBuilder.getInstance();

	    Set<Integer> codelists=dihelper.getCodelists();
	    Map<Integer,Element> cls=new TreeMap<>();
	    List<CodeList> list=dataStore.getCodeListsWithIds(codelists);
        for (CodeList cl: list){
        	// Only technical code lists whose phase the domain filter includes are kept; all
        	// others are left out of the shared comparison.
        	if (cl.isTechnical() && filter.isFeatureIncluded(cl.getPhase())){
	    	    Element elem=clbuilder.buildCodeListDef(cl, false, filter);
	    	    cls.put(cl.getNumber(), elem);
        	}
        }
        
	    return cls;
	}
	
}
