package cse.tools.custdev;

import cse.types.DataEntryInstance;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class visits all IEs, data groups and data items to collect the StdDI
 * specs (by using the XsdType property) as well as the codelists referred to.
 * To generate the schema, these data item specs have to be matched to XSD type
 * definitions from an XSD types file.
 * 
 * This implementation depends on the availability of the XsdType, technical
 * codelist and format properties of respective DEIs.
 * 
 */
public class IeDiCollector {

  private static final Logger LOGGER = Logger.getLogger(IeDiCollector.class.getName());
  /**
   * One collector gathers across every processMessage call. Nothing here ever removes entries. The
   * TreeSets drop duplicates and iterate in sorted order.
   */
  private Set<String> xsdspecs = new TreeSet<String>();
  /**
   * Codelist ids sort numerically, not as text.
   */
  private Set<Integer> codelists = new TreeSet<Integer>();
  private Set<String> diformats = new TreeSet<String>();
  /**
   * Supplies the domain name, dd, dk and features that buildTypesXSD and buildInterdomainTypesXSD
   * write into their header comments.
   */
  private FeatureFilter filter;

  //############################################################
  //### Construction                                         ###
  //############################################################

  /**
   * Constructs a type collector for the given domain
   * based on the feature filter
   * @param filter a feature filter
   */
  public IeDiCollector(FeatureFilter filter) {
    this.filter = filter;
  }

  //############################################################
  //### Getters                                              ###
  //############################################################

  /**
   * Gets the set of codelist IDs encountered so far, in sort order
   * to ensure that it is possible to access all used code lists.
   * @return a set of codelist Ids
   */
  public Set<Integer> getCodelists() {
    // Returns the live set, not a copy. Later processMessage calls show up in it, and changes made
    // by callers affect this collector.
    return codelists;
  }
  
  /**
   * Gets the set of StdDI formats encountered so far that do not 
   * reference one of the many data item types in the XSD file for
   * 'common' types.
   * @return the set of non self-describing StdDI formats
   */
  public Set<String> getDiformats() {
    // Also live. getCollectedSimpleTypes builds one type from each entry.
    return diformats;
  }

  
  //############################################################
  //### General API                                          ###
  //############################################################

  /**
   * Processes all DIs and DGs of a domain for an IE
   * @param ie an information element to process
   */
  public void processMessage(Message ie) {
    LOGGER.fine("processMessage(Message ie) - (ENTER)");
    // process all DI FCs
    List<DataEntryInstance> dilist = ie.getDataItems();
    Iterator<DataEntryInstance> it = dilist.iterator();
    while(it.hasNext()) {
      DataEntryInstance di = it.next();
      storeDataItemType(ie, di);
    }
    // process all DG FCs and their DIs
    List<DataEntryInstance> dglist = ie.getDataGroups();
    Iterator<DataEntryInstance> it1 = dglist.iterator();
    while(it1.hasNext()) {
      DataEntryInstance dg = it1.next();
      processDataGroup(ie, dg);
    }
    LOGGER.fine("processMessage(Message ie) - (LEAVE)");
  }

  /**
   * Processes one data group FC with all its DI FCs
   * and its child DGs recursively
   * @param ie an information element
   * @param dg a data group FC
   */
  private void processDataGroup(Message ie, DataEntryInstance dg) {
        
    // process all DIs
    List<DataEntryInstance> dilist = dg.getDataItems(ie);
    Iterator<DataEntryInstance> it = dilist.iterator();
    while(it.hasNext()) {
      DataEntryInstance di = it.next();
      storeDataItemType(ie, di);
    }

    // process all DGs and their DIs recursively
    List<DataEntryInstance> dglist = dg.getDataGroups(ie);
    Iterator<DataEntryInstance> it1 = dglist.iterator();
    while(it1.hasNext()) {
      DataEntryInstance cdg = it1.next();
      processDataGroup(ie, cdg);
    }
    
  }

  /**
   * Stores the XSD type of a data item if present,
   * otherwise its codelist id, otherwise its format
   * @param ie the information element or package
   * @param di a data entry instance
   */
  private void storeDataItemType(Message ie, DataEntryInstance di) {

    // check regular CBT definition or for embedded codelist
    String diXsdType = di.getXsdType();
    Integer clid = di.getTechnicalCodelist(ie);
    String format = di.getFormat();
    // Trimmed so padded values still match below and the stored format carries no surrounding
    // whitespace.
    if( format != null) {
      format = format.trim();
    }

    // handle legacy B64 format property
    if( "Base64Binary".equalsIgnoreCase(format) ) {
      diXsdType = "xs:base64Binary";
    } 
    // handle missing XsdType property for BLOB item
    else if( "object".equalsIgnoreCase(format) ) {
      diXsdType = "xs:base64Binary";
    }

    // process based on XSD type's existence
    // as primary criterion of strategy
    if( diXsdType != null ) {
      xsdspecs.add(diXsdType);
    
    // process based on codelist
    // as secondary criterion of strategy
    } else if( clid != null ) {
      codelists.add(clid);
    
    // process based on format
    // as tertiary criterion of strategy
    } else if( format != null ) {
      diformats.add(format);
    }
    
  }

  
  /**
   * Gets the collected simple data item types for the infrastructure
   * @return a map of type names to the collected data item type definitions
   */
  public Map<String,Element> getCollectedSimpleTypes() {
    
    // Keyed by each built type's name attribute, so the result is sorted by type name. Two formats
    // that build the same name collapse, and the later format in sort order wins.
    Map<String,Element> ret = new TreeMap<String, Element>();
    
    // build a type for each collected format
    SimpleXsdTypesBuilder builder = SimpleXsdTypesBuilder.getInstance();
    for( String format : diformats ) {
      Element type = builder.buildDataItemType(format);
      // The TreeMap rejects a null key, so every built type needs a name attribute.
      ret.put(type.getAttributeValue("name"), type);
    }
    
    return ret;
    
  }


  /**
   * Builds the xsd file for a specified domain based on the information
   * collected by visiting the specs for IEs and DIs by domain and features.
   * @param types a map with XSD types to be embedded
   * @param exctypes an exclude-list with XSD types not to be embedded
   * @return an XSD document for common simple data item types
   */
  public Document buildTypesXSD(Map<String,Element> types, Map<String, Element> exctypes) {
    
    Document doc = new Document();

    // domain and dd are upper-cased below without a null check, so the filter must set both. dk is
    // optional.
    String domain = filter.getDomainName();
    String dd = filter.getDomainDd();
    String dk = filter.getDomainDk();
    String targetNS = NSConstants.CDT_NS;
    
    // create root and declare namespaces if configured
    Element schema = new Element("schema", NSConstants.XSD_PR, NSConstants.XSD_NS);
    doc.setRootElement(schema);
    // Namespace declarations, targetNamespace and attributeFormDefault appear only under
    // USE_NAMESPACES. elementFormDefault and version are always set.
    if( Preferences.USE_NAMESPACES ) {
      Namespace cbtNS = Namespace.getNamespace(NSConstants.CDT_PR,targetNS);
      schema.addNamespaceDeclaration(cbtNS);
      Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR, NSConstants.DOC_NS);
      schema.addNamespaceDeclaration(docNS);
      if( targetNS != null ) {
        schema.setAttribute("targetNamespace", targetNS);
      }
      schema.setAttribute("attributeFormDefault", "unqualified");
    }
    schema.setAttribute("elementFormDefault", "qualified");
    schema.setAttribute("version", "1.00");
    schema.addContent(new Comment("========================================="));
    schema.addContent(new Comment("===== " + domain.toUpperCase() + " Simple Types "));
    schema.addContent(new Comment("===== " + dd.toUpperCase() + "  "));
    if( dk != null && dk.length() > 0 ) {
      schema.addContent(new Comment("===== " + dk.toUpperCase() + "  "));
    }
    if( Preferences.SHOW_FEATURES ) {
      schema.addContent(new Comment("===== Included Features: " + filter.getFeatures() +"  "));
    }
    schema.addContent(new Comment("========================================="));

    // declare the imports/includes
    if( Preferences.USE_IMPORT ) {
      schema.addContent(new Comment("===== Imports ====="));
    } else {
      schema.addContent(new Comment("===== Includes ====="));
    }
    
    // define all imported/included XSD files
    Element imp = null;
    // The interdomain file name is the CDT location pattern with "_%s" removed. The domain file
    // uses the same pattern with the domain name filled in.
    if( Preferences.USE_INTERDOMAIN_XSD ) {
      imp = new Element("include", NSConstants.XSD_PR, NSConstants.XSD_NS);
      imp.setAttribute("schemaLocation", NSConstants.CDT_SCHEMA_LOCATION.replace("_%s", ""));
      schema.addContent(imp);
    }

    // declare a dependency to the "doc" namespace
    if( Preferences.USE_IMPORT ) {
      // The doc schema dependency is always emitted. Import mode adds the namespace attribute,
      // include mode does not.
      imp = new Element("import", NSConstants.XSD_PR, NSConstants.XSD_NS);
      imp.setAttribute("namespace", NSConstants.DOC_NS);
    } else {
      imp = new Element("include", NSConstants.XSD_PR, NSConstants.XSD_NS);
    }
    imp.setAttribute("schemaLocation", NSConstants.DOC_SCHEMA_LOCATION);
    schema.addContent(imp);
    
    // define all types
    schema.addContent(new Comment("===== Data Item Types ====="));
    Iterator<Map.Entry<String, Element>> it = types.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry<String, Element> entry = it.next();
      Element type = entry.getValue();
      // filter out types already defined in interdomain types XSD
      if( exctypes != null && exctypes.containsKey(entry.getKey()) ) continue;
      // Added without detaching, so each value must have no parent yet; JDOM refuses to add an
      // element that already has one.
      schema.addContent(type);
    }
    
    return doc;

  }

  /**
   * Builds the interdomain xsd file based on the information
   * collected by visiting the specs for IEs and DIs by domain and features.
   * @param itypes a map with interdomain XSD types to be embedded
   * @return an XSD document for common simple data item types
   */
  public Document buildInterdomainTypesXSD(Map<String,Element> itypes) {
    
    Document doc = new Document();

    String targetNS = NSConstants.CDT_NS;
    
    // create root and declare namespaces if configured
    Element schema = new Element("schema", NSConstants.XSD_PR, NSConstants.XSD_NS);
    doc.setRootElement(schema);
    if( Preferences.USE_NAMESPACES ) {
      Namespace cbtNS = Namespace.getNamespace(NSConstants.CDT_PR,targetNS);
      schema.addNamespaceDeclaration(cbtNS);
      Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR, NSConstants.DOC_NS);
      schema.addNamespaceDeclaration(docNS);
      if( targetNS != null ) {
        schema.setAttribute("targetNamespace", targetNS);
      }
      schema.setAttribute("attributeFormDefault", "unqualified");
    }
    schema.setAttribute("elementFormDefault", "qualified");
    schema.setAttribute("version", "1.00");
    schema.addContent(new Comment("========================================="));
    schema.addContent(new Comment("===== " + "Interdomain Simple Types "));
    schema.addContent(new Comment("===== " + filter.getDomainDd() +"  "));
    // Unlike the domain header, these values are written as given and not upper-cased.
    if( filter.getDomainDk() != null && filter.getDomainDk().trim().length() > 0 ) {
      schema.addContent(new Comment("===== " + filter.getDomainDk() +"  "));
    }
    if( Preferences.SHOW_FEATURES ) {
      schema.addContent(new Comment("===== Included Features: " + filter.getFeatures() +"  "));
    }
    schema.addContent(new Comment("========================================="));

    // declare the imports/includes
    if( Preferences.USE_IMPORT ) {
      schema.addContent(new Comment("===== Imports ====="));
    } else {
      schema.addContent(new Comment("===== Includes ====="));
    }
    
    // declare a dependency to the "doc" namespace
    Element imp = null;
    if( Preferences.USE_IMPORT ) {
      imp = new Element("import", NSConstants.XSD_PR, NSConstants.XSD_NS);
      imp.setAttribute("namespace", NSConstants.DOC_NS);
    } else {
      imp = new Element("include", NSConstants.XSD_PR, NSConstants.XSD_NS);
    }
    imp.setAttribute("schemaLocation", NSConstants.DOC_SCHEMA_LOCATION);
    schema.addContent(imp);
    
    // define all types
    schema.addContent(new Comment("===== Data Item Types ====="));
    // A null map yields a schema with only the header and the doc dependency.
    if( itypes != null ) {
      Iterator<Map.Entry<String, Element>> it = itypes.entrySet().iterator();
      while(it.hasNext()) {
        Map.Entry<String, Element> entry = it.next();
        // detach takes the element out of its current document so it can be added here. The source
        // document loses it.
        Element elem = (Element) entry.getValue().detach();
        schema.addContent(elem);
      }
    }
    
    return doc;

  }

  /**
   * Setup presettings for a type schema
   * @param targetNS the target namespace or null if none
   * @return the prepared schema root element
   */
  public Element createTypesSchemaRoot(String targetNS) {
    
    // create root and declare namespaces as given, ignoring configuration
    Element root = new Element("schema", NSConstants.XSD_PR, NSConstants.XSD_NS);
    Namespace cbtNS = Namespace.getNamespace(NSConstants.CDT_PR,targetNS);
    root.addNamespaceDeclaration(cbtNS);
    Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR, NSConstants.DOC_NS);
    root.addNamespaceDeclaration(docNS);
    if( targetNS != null ) {
      root.setAttribute("targetNamespace", targetNS);
    }
    root.setAttribute("elementFormDefault", "qualified");
    root.setAttribute("attributeFormDefault", "unqualified");
    root.setAttribute("version", "1.00");
    
    return root;

  }



}
