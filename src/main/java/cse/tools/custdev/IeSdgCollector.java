package cse.tools.custdev;

import cse.framework.util.JdomUtil;
import cse.framework.util.Transformations;
import cse.types.DataEntryInstance;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.util.ArrayList;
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
 * Gathers one complexType definition for every leaf data group (a group without subgroups) in each
 * message, keyed by the type name derived from its tag. A type counts as common when every
 * definition gathered for it serializes to the same token.
 */
public class IeSdgCollector {

	/**
	 * With a bound of 1, a type seen only once is already common. Raise it to require the
	 * identical definition in at least that many places.
	 */
	private static final int IN_DOMAIN_COMMONS_COMPLEX_LOWER_BOUND = 1;
	private static final boolean INCLUDE_ANNOTATION = true;
	private static final Logger LOGGER =
		Logger.getLogger(IeSdgCollector.class.getName());

	/**
	 * Keys are case-insensitive, so tags that differ only in case share one list. Iteration is
	 * alphabetical, which fixes the order of types in the generated schema.
	 */
	private Map<String, List<Element>> simpleDataGroups =
		new TreeMap<String, List<Element>>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, Element> commonDataGroups =
		new TreeMap<String, Element>(String.CASE_INSENSITIVE_ORDER);
	private FeatureFilter filter;

	public IeSdgCollector(FeatureFilter filter) {
		this.filter = filter;
	}

	public Map<String, List<Element>> getSimpleDataGroups() {
		return simpleDataGroups;
	}

	public Map<String, Element> getCommonDataGroups() {
		return commonDataGroups;
	}

	public void processMessage(Message ie) {
		LOGGER.fine("processMessage(Message ie) - (ENTER)");
		List<DataEntryInstance> dglist = ie.getDataGroups();
		for (Iterator<DataEntryInstance> it = dglist.iterator(); it.hasNext();) {
			DataEntryInstance dg = it.next();
			String dgtag = dg.getXmlTag();
			// Only top-level HEAHEA groups are skipped; one nested deeper is still walked by
			// processDataGroup.
			if( "HEAHEA".equalsIgnoreCase(dgtag) ) {
				continue;
			}
			if( dg.hasGroups() ) {
				processDataGroup(ie, dg);
			}
			else {
				addSignature(ie, dg);
			}
		}
		LOGGER.fine("processMessage(Message ie) - (LEAVE)");
	}

	/**
	 * Any identical definition would do, so the first is kept. Entries from earlier calls are
	 * overwritten, never removed.
	 */
	public void findCommonDataGroups() {
		for (Iterator<Map.Entry<String, List<Element>>> it =
			this.simpleDataGroups.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<Element>> entry = it.next();
			List<Element> list = entry.getValue();
			if( isCommonComplexType(list) )
				this.commonDataGroups.put(entry.getKey(), list.get(0));
		}
	}

	/**
	 * Returns true when nothing has been collected.
	 */
	public boolean areAllCommonComplexTypes() {
		boolean ret = true;
		for (Iterator<Map.Entry<String, List<Element>>> it =
			simpleDataGroups.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<Element>> entry = it.next();
			List<Element> list = entry.getValue();
			if( !isCommonComplexType(list) ) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	private void processDataGroup(Message ie, DataEntryInstance dg) {
		List<DataEntryInstance> dglist = dg.getDataGroups(ie);
		for (Iterator<DataEntryInstance> it = dglist.iterator(); it.hasNext();) {
			DataEntryInstance cdg = it.next();
			if( cdg.hasGroups() ) {
				processDataGroup(ie, cdg);
			}
			else {
				addSignature(ie, cdg);
			}
		}
	}

	private void addSignature(Message ie, DataEntryInstance dg) {

		// Locate the list for this data type.
		//
		String dgtag = dg.getXmlTag();
		String typename = Naming.getDataTypeNameFromTag(dgtag);
		List<Element> list = this.simpleDataGroups.get(typename);
		if( list == null ) {
			list = new ArrayList<Element>();
			this.simpleDataGroups.put(typename, list);
		}
		// The annotation is part of the signature, so definitions that differ only in name, rules,
		// conditions or codelist reference make the type non-common.
		Element elem = createDataGroupDef(ie, dg, INCLUDE_ANNOTATION);
		list.add(elem);
	}

	/**
	 * An empty list yields an empty set and returns false. Definitions are compared by the toToken
	 * form of their XML, not by the raw text.
	 */
	public boolean isCommonComplexType(List<Element> list) {
		boolean ret = false;
		Set<String> set = new TreeSet<String>();
		for (Element elem : list) {
			set.add(Transformations.toToken(JdomUtil.toXml(elem)));
		}
		if( (set.size() == 1) &&
				(list.size() >= IN_DOMAIN_COMMONS_COMPLEX_LOWER_BOUND) ) {
			ret = true;
		}
		return ret;
	}

	private Element createDataGroupDef(Message ie, DataEntryInstance cdg,
		boolean withAnnotation) {

		// Grab the name for this new data type.
		//
		String cdgtag = cdg.getXmlTag();
		String cdgtype = Naming.getDataTypeNameFromTag(cdgtag);

		Element complexType = new Element("complexType", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		complexType.setAttribute("name", cdgtype);
		if( withAnnotation ) {
			Element ann = buildDataGroupTypeAnnotation(cdg);
			// XSD requires the annotation to be the first child of complexType, ahead of the
			// sequence added below.
			complexType.addContent(0, ann);
		}

		// Create the sequence for the complex type.
		//
		Element seq = new Element("sequence", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		complexType.addContent(seq);

		// Create an element for each data item.
		//
		List<DataEntryInstance> dilist = cdg.getDataItems(ie);
		for (Iterator<DataEntryInstance> it = dilist.iterator();
				it.hasNext();) {
			DataEntryInstance di = it.next();

			// Data items without an XML tag get no element in the sequence.
			if( di.getXmlTag() != null ) {
				Element dataItemElement = buildDataItem(ie, di,
					withAnnotation);
				seq.addContent(dataItemElement);
			}
		}
		return complexType;
	}

	/**
	 * Build an XML element for this data item.
	 * @param ie The message containing this data item.
	 * @param di A handle to the data item being processed.
	 * @return An XML element that represents the specified data item.
	 */
	private Element buildDataItem(Message ie, DataEntryInstance di,
		boolean withAnnotation) {

		// Grab the name for this new data type.
		//
		String ditag = di.getXmlTag();

		Element element = new Element("element", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		element.setAttribute("name", ditag);

		// Grab the code list for this element (if any).
		//
		String diXsdType = di.getXsdType();
		String clXsdType = di.getTechnicalCodelistType(ie);
		String fmt = di.getFormat();
		// Type precedence: a Base64Binary or object format always gives xs:base64Binary, then the
		// item's own XSD type, then its technical codelist, and last a common type built from the
		// format.
		if( "Base64Binary".equalsIgnoreCase(fmt) ) {
			diXsdType = "xs:base64Binary";
		}
		else if( "object".equalsIgnoreCase(fmt) ) {
			diXsdType = "xs:base64Binary";
		}
		if( diXsdType != null ) {
			element.setAttribute("type", diXsdType);
		}
		else {

			// If this data item is assigned to a codelist then merge the
			// element name and the codelist id to create a new data type
			// name which is assigned to the new element.
			//
			if( clXsdType != null ) {
				element.setAttribute("type",
					NSConstants.TCL_PR_SEP + clXsdType);
			}

			// Otherwise, check to see if this data item has a format that
			// represents a common datatype.  If so, assign this
			// common datatype to the element.
			//
			else { 
				Element typeElem =
					SimpleXsdTypesBuilder.getInstance().buildDataItemType(fmt);
				String ditype = typeElem.getAttributeValue("name");
				element.setAttribute("type",
					NSConstants.CDT_PR_SEP + ditype);
			}
		}

		// minOccurs is 1 only for use "R", trimmed and in any case. For example, " r " gives 1 and
		// "O" gives 0. The attribute is written only for 0, because 1 is the XSD default.
		int minOccurs = 0;
		String useStr = ie.getUse(di.getId());
		if( useStr != null ) {
			minOccurs = "R".equalsIgnoreCase(useStr.trim()) ? 1 : 0;
		}
		if( minOccurs != 1 ) {
			element.setAttribute("minOccurs", String.valueOf(minOccurs));
		}

		int maxOccurs = ie.getMaxOccurs(di.getId());
		// Omitted when 1, the XSD default. Any other value is written as its number, e.g. 5
		// becomes maxOccurs="5".
		if( maxOccurs != 1 ) {
			element.setAttribute("maxOccurs", String.valueOf(maxOccurs));
		}

		if( withAnnotation ) {
			element.addContent(buildAnnotation(ie, di));
		}
		return element;
	}

	public Document buildCommonSdgXsd() {

		Document doc = new Document();
		// The lowercased domain is substituted into the schema locations below.
		String domain = this.filter.getDomainName().toLowerCase();
		String dd = this.filter.getDomainDd();
		String dk = this.filter.getDomainDk();

		// Build the schema root for the common domain components.
		//
		Element schema = createSchemaRoot(NSConstants.IE_NS);
		doc.setRootElement(schema);
		schema.addContent(new Comment(
			"========================================="));
		schema.addContent(new Comment("===== "
			+ domain.toUpperCase() + " Common Simple Data Groups  "));
		schema.addContent(new Comment("===== " + dd + "  "));
		// The dk banner line is written only when dk is non-blank.
		if( dk != null && dk.trim().length() > 0 ) {
			schema.addContent(new Comment("===== " + dk + "  "));
		}
		if( Preferences.SHOW_FEATURES ) {
			schema.addContent(new Comment("===== Included Features: "
				+ this.filter.getFeatures() + "  "));
		}
		schema.addContent(new Comment(
			"========================================="));

		// Get the imports include statements.
		//
		if( Preferences.USE_IMPORT )
			schema.addContent(new Comment("===== Imports ====="));
		else
			schema.addContent(new Comment("===== Includes ====="));

		// With USE_IMPORT each schema is imported under its own namespace. Otherwise it is
		// included, with no namespace attribute.
		Element imp = null;

		// Include the domain specific code list and simple data types
		// if requested.
		//
		if( Preferences.USE_IMPORT ) {
			imp = new Element("import", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.CDT_NS);
		}
		else
			imp = new Element("include", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		imp.setAttribute("schemaLocation",
			String.format(NSConstants.CDT_SCHEMA_LOCATION, domain));
		schema.addContent(imp);

		if( Preferences.USE_IMPORT ) {
			imp = new Element("import", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.TCL_NS);
		}
		else
			imp = new Element("include", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		imp.setAttribute("schemaLocation",
			String.format(NSConstants.TCL_SCHEMA_LOCATION, domain));
		schema.addContent(imp);

		if( Preferences.USE_IMPORT ) {
			imp = new Element("import", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.DOC_NS);
		}
		else
			imp = new Element("include", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		imp.setAttribute("schemaLocation", NSConstants.DOC_SCHEMA_LOCATION);
		schema.addContent(imp);

		schema.addContent(new Comment("===== Common Simple Data Groups ====="));
		// The stored elements are attached directly, and JDOM refuses to add an element that
		// already has a parent. Build this document at most once per collector.
		for (Iterator<Map.Entry<String, Element>> it =
			commonDataGroups.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Element> entry = it.next();
			Element type = entry.getValue();
			schema.addContent(type);
		}
		return doc;
	}

	public Element createSchemaRoot(String targetNS) {
		Element root = new Element("schema", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
 		// Namespace declarations, targetNamespace and attributeFormDefault are written only with
 		// USE_NAMESPACES; elementFormDefault and version are always written.
 		if( Preferences.USE_NAMESPACES ) {
 			Namespace ieNS = Namespace.getNamespace(NSConstants.IE_PR, targetNS);
 			root.addNamespaceDeclaration(ieNS);
 			Namespace cbtNS = Namespace.getNamespace(
 				NSConstants.CDT_PR, NSConstants.CDT_NS);
 			root.addNamespaceDeclaration(cbtNS);
 			Namespace tclNS = Namespace.getNamespace(
 				NSConstants.TCL_PR, NSConstants.TCL_NS);
 			root.addNamespaceDeclaration(tclNS);
 			Namespace docNS = Namespace.getNamespace(
 				NSConstants.DOC_PR, NSConstants.DOC_NS);
 			root.addNamespaceDeclaration(docNS);
 			// A null target namespace leaves the schema without targetNamespace.
 			if( targetNS != null ) {
 				root.setAttribute("targetNamespace", targetNS);
 			}
 			root.setAttribute("attributeFormDefault", "unqualified");
 		}
		root.setAttribute("elementFormDefault", "qualified");
		root.setAttribute("version", "1.00");
		return root;
	}

	/**
	 * Build a set of annotations for the specified data item.
	 * @param ie The ie whose data item is being processed.
	 * @param di A handle to the data item being processed.
	 * @return An annotation element for the specified data item.
	 */
	private Element buildAnnotation(Message ie, DataEntryInstance di) {

		Element annotation = new Element("annotation", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		Element documentation = new Element("documentation", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		annotation.addContent(documentation);

		// A description is added only when the item has a name.
		if( di.getName() != null ) {
			Element description = new Element("description", NSConstants.DOC_PR,
				NSConstants.DOC_NS);
			description.setAttribute("value", String.valueOf(di.getName()));
			documentation.addContent(description);
		}

		// Add rules to the element.
		//
		List<String> rules = ie.getRules(di.getId());
		for (Iterator<String> it = rules.iterator(); it.hasNext();) {
			String rule = it.next();
			Element docel = new Element("rule", NSConstants.DOC_PR,
				NSConstants.DOC_NS);
			docel.setAttribute("name", rule);
			documentation.addContent(docel);
		}

		// Add conditions to the element.
		//
		List<String> conditions = ie.getConditions(di.getId());
		for (Iterator<String> it = conditions.iterator(); it.hasNext();) {
			String condition = it.next();
			Element docel = new Element("condition", NSConstants.DOC_PR,
				NSConstants.DOC_NS);
			docel.setAttribute("name", condition);
			documentation.addContent(docel);
		}

		// Add the internal codelist reference.
		//
		String codeList = di.getCodelistType(ie);
		if( codeList != null ) {
			Element docel = new Element("codeList", NSConstants.DOC_PR,
				NSConstants.DOC_NS);
			docel.setAttribute("name", codeList);
			documentation.addContent(docel);
		}
		return annotation;
	}

	/**
	 * Build an annotation for the data group type.
	 * @param dg A handle to the data group being processed.
	 * @return An annotation element for the specified data group.
	 */
	private Element buildDataGroupTypeAnnotation(DataEntryInstance dg) {

		Element annotation = new Element("annotation", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		Element documentation = new Element("documentation", NSConstants.XSD_PR,
			NSConstants.XSD_NS);
		annotation.addContent(documentation);
		if( dg.getName() != null ) {
			Element description = new Element("description", NSConstants.DOC_PR,
				NSConstants.DOC_NS);
			description.setAttribute("value", String.valueOf(dg.getName()));
			documentation.addContent(description);
		}
		return annotation;
	}

}
