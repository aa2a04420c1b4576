package cse.tools.custdev;

import cse.framework.util.JdomUtil;
import cse.types.DataEntryInstance;
import cse.types.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class builds the XSD schema for Information Exchanges (IEs).
 *
 */
public class IeXsdBuilder {

	private static final Logger LOGGER = Logger.getLogger(IeXsdBuilder.class
			.getName());

	// Upper bound for maxOccurs ("unbounded" for everything above this number).
	private static final int MAX_OCCURS_BOUND = 100;

	// Common Datagroup Definitions
	private Map<String, Element> commonDataGroups;

	/**
	 * For each type name, the distinct item-only signatures in first-seen order. A signature's
	 * index is its _Alt suffix, and index 0 keeps the plain name.
	 */
	private Map<String, List<String>> tag2siglist = new TreeMap<String, List<String>>();

	// Data group elements, to refer them to the alternate name of their type
	private Map<DataEntryInstance, Element> dg2element = new HashMap<DataEntryInstance, Element>();

	/**
	 * Setup a new builder with a reference to the common data group definitions.
	 * 
	 * @param commonDataGroups
	 *            a map of common data group element instances to be reused when
	 *            building the IE schema.
	 */
	public IeXsdBuilder(final Map<String, Element> commonDataGroups) {
		LOGGER.fine("IeXsdBuilder() - (ENTER)");
		// A null map means no common data groups, so every group type gets defined locally.
		if (commonDataGroups == null) {
			this.commonDataGroups = new TreeMap<String, Element>();
		} else {
			this.commonDataGroups = commonDataGroups;
		}

		LOGGER.fine("IeXsdBuilder() - (LEAVE)");
	}

	/**
	 * Builds a XSD Schema for a single IE. Data group type definition nodes
	 * that are generated along the way are attached to the schema root.
	 * 
	 * @param ie
	 *            data for the current IE
	 * @return a complete doc in XSD Schema format
	 */
	public Document buildXsd(final Message ie) {

		String rootElementName = ie.getMsgType();
		String targetNS = NSConstants.IE_NS;
		String domain = String.valueOf(ie.getFilter()).toLowerCase();
		// Both maps are per document, so _Alt numbering restarts for every IE.
		tag2siglist.clear();
		dg2element.clear();

		Document doc = new Document();
		Element schema = createSchemaRoot(targetNS);
		doc.setRootElement(schema);

		schema.addContent(new Comment("========================================="));
		schema.addContent(new Comment("===== " + ie.getIeNr() + ":"
				+ ie.getIeRef() + "  "));
		schema.addContent(new Comment("===== " + ie.getIeName() + "  "));
		schema.addContent(new Comment("===== " + domain.toUpperCase()
				+ " Domain Definition  "));
		schema.addContent(new Comment("===== "
				+ ie.getFilter().getDomainDd() + "  "));
		if (ie.getFilter().getDomainDk() != null
				&& ie.getFilter().getDomainDk().trim().length() > 0) {
			schema.addContent(new Comment("===== "
					+ ie.getFilter().getDomainDk() + "  "));
		}
		if (Preferences.SHOW_FEATURES) {
			schema.addContent(new Comment("===== Included Features: "
					+ ie.getFilter().getFeatures() + "  "));
		}
		schema.addContent(new Comment("========================================="));

		if (Preferences.USE_IMPORT) {
			schema.addContent(new Comment("===== Imports ====="));
		} else {
			schema.addContent(new Comment("===== Includes ====="));
		}

		Element imp = null;

		if (Preferences.USE_IMPORT) {
			imp = new Element("import", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.CDT_NS);

		} else {
			imp = new Element("include", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
		}

		// The lower-cased domain fills the format placeholder of the schema location.
		imp.setAttribute("schemaLocation", String.format(
				NSConstants.CDT_SCHEMA_LOCATION, domain));
		schema.addContent(imp);

		if (Preferences.USE_IMPORT) {
			imp = new Element("import", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.TCL_NS);
		} else {
			imp = new Element("include", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
		}
		imp.setAttribute("schemaLocation", String.format(NSConstants.TCL_SCHEMA_LOCATION, domain));
		schema.addContent(imp);

		if (Preferences.USE_IMPORT) {
			imp = new Element("import", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
			imp.setAttribute("namespace", NSConstants.DOC_NS);
		} else {
			imp = new Element("include", NSConstants.XSD_PR,
					NSConstants.XSD_NS);
		}
		imp.setAttribute("schemaLocation", NSConstants.DOC_SCHEMA_LOCATION);
		schema.addContent(imp);

		// The common data group schema is always included, even when the other schemas are
		// imported.
		imp = new Element("include", NSConstants.XSD_PR, NSConstants.XSD_NS);
		imp.setAttribute("schemaLocation",
				String.format(NSConstants.CDG_SCHEMA_LOCATION, domain));
		schema.addContent(imp);

		schema.addContent(new Comment("===== Root Element ====="));
		Element mesroot = new Element("element", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		mesroot.setAttribute("name", rootElementName);
		// This must give the same name as the complexType defined below.
		mesroot.setAttribute("type", NSConstants.IE_PR_SEP
				+ Naming.getDataTypeNameFromTag(rootElementName));
		schema.addContent(mesroot);

		schema.addContent(new Comment("===== Root Element Content ====="));
		Element complexType = new Element("complexType", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		complexType.setAttribute("name",
				Naming.getDataTypeNameFromTag(rootElementName));
		schema.addContent(complexType);

		Element seq = new Element("sequence", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		complexType.addContent(seq);

		Element messageGroupRef = new Element("group", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		// The MESSAGE group comes first in the root sequence, ahead of the data group elements.
		messageGroupRef.setAttribute("ref", NSConstants.IE_PR_SEP + "MESSAGE");
		seq.addContent(messageGroupRef);

		List<DataEntryInstance> dglist = ie.getDataGroups();
		Iterator<DataEntryInstance> dgIt = dglist.iterator();
		while (dgIt.hasNext()) {
			DataEntryInstance dg = dgIt.next();

			// Create data group element
			Element element = createDataGroupElement(ie, dg);
			seq.addContent(element);
		}

		// Create IE content
		schema.addContent(new Comment("===== MESSAGE Content ====="));
		Element group = new Element("group", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		group.setAttribute("name", "MESSAGE");
		schema.addContent(group);

		Element messageSeq = new Element("sequence", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		group.addContent(messageSeq);

		List<DataEntryInstance> dilist = ie.getDataItems();
		Iterator<DataEntryInstance> diIt = dilist.iterator();
		while (diIt.hasNext()) {
			DataEntryInstance di = diIt.next();
			Element itemElement = buildDataItem(ie, di);
			// Items without an XML tag return null and are left out of the sequence.
			if (itemElement != null) {
				messageSeq.addContent(itemElement);
			}
		}

		// Types are defined after all top-level group elements exist, so dg2element holds every
		// element that alternate naming may retarget.
		List<DataEntryInstance> dgTypeList = ie.getDataGroups();
		Iterator<DataEntryInstance> dgTypeIt = dgTypeList.iterator();
		while (dgTypeIt.hasNext()) {
			DataEntryInstance dg = dgTypeIt.next();
			defineDataGroupType(ie, schema, dg);
		}

		return doc;

	}

	/**
	 * Recursively defines a data group and all it's subgroups.
	 * 
	 * @param ie
	 *            The Information Exchange
	 * @param schema
	 *            The schema XML Element
	 * @param cdg
	 *            The data group being defined
	 */
	private void defineDataGroupType(final Message ie,
			final Element schema, final DataEntryInstance cdg) {
		String cdgtag = cdg.getXmlTag();
		String cdgtype = Naming.getDataTypeNameFromTag(cdgtag);

		// A common group is neither defined here nor descended into; its subgroups are skipped as
		// well.
		if (this.commonDataGroups.containsKey(cdgtype)) {
			System.out.println("Using common: " + cdgtype);
			return;
		}

		if (cdg.getName() != null) {
			schema.addContent(new Comment("===== " + cdg.getName() + " ====="));
		}
		Element complexType = new Element("complexType", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		complexType.setAttribute("name", cdgtype);

		Element ann = buildDataGroupTypeAnnotation(cdg); // annotations for data group type
		// Index 0 keeps the annotation as the first child of the complexType, ahead of the
		// sequence.
		complexType.addContent(0, ann);

		// A data group is of different types:
		// - it contains only data items
		// - it contains only groups
		// - it contains both items and groups
		Element seq = new Element("sequence", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		complexType.addContent(seq);

		// Every group reaching this point is recorded, including one whose type is later dropped
		// as a duplicate.
		ie.addComplexType(cdg.getId());

		List<DataEntryInstance> dilist = cdg.getDataItems(ie);
		Iterator<DataEntryInstance> it = dilist.iterator();
		while (it.hasNext()) {
			DataEntryInstance di = it.next();
			// Untagged items are filtered here, so buildDataItem never returns null in this loop.
			if (di.getXmlTag() != null) {
				Element itemElement = buildDataItem(ie, di);
				seq.addContent(itemElement);
			}
		}

		// Only item-only types are compared by content. The serialized type is its signature; it
		// still carries the base name and the annotation, so a different description also counts
		// as different content. Types that contain groups are kept by name only.
		if (!cdg.hasGroups()) {
			// types with the same tag but different content get an alternate name
			String sig = JdomUtil.toXml(complexType);
			List<String> siglist = this.tag2siglist.get(cdgtype);
			if (siglist == null) {
				siglist = new ArrayList<String>();
				this.tag2siglist.put(cdgtype, siglist);
			}
			int idx = 0;
			// idx ends at the index of a matching signature, or at siglist.size() if there is
			// none. For type X: first content gets idx 0 and keeps "X"; a second, different
			// content gets idx 1 and becomes "X_Alt1"; a later repeat of that second content gets
			// idx 1 again.
			while (idx < siglist.size() && !sig.equals(siglist.get(idx))) {
				idx++;
			}
			if (idx > 0) {
				// define alternate name
				String alttype = String.format("%s_Alt%d", cdgtype, idx);
				complexType.setAttribute("name", alttype);
				// This needs the element already created for this cdg by createDataGroupElement,
				// so elements must be built before their types are defined.
				this.dg2element.get(cdg).setAttribute("type",
						NSConstants.IE_PR_SEP + alttype);
			}
			// Only a signature not seen before adds a definition; a repeat only renames and
			// retargets the element.
			if (idx == siglist.size()) {
				siglist.add(sig);
				// add current definition to schema
				schema.addContent(complexType);
			}

		} else if (ie.addComplexTypeTag(cdgtype)) {
			// add current definition to schema, once per IE
			schema.addContent(complexType);
		}

		// process child data groups
		List<DataEntryInstance> dglist = cdg.getDataGroups(ie);
		Iterator<DataEntryInstance> it1 = dglist.iterator();
		while (it1.hasNext()) {
			DataEntryInstance dg = it1.next();
			Element groupElement = createDataGroupElement(ie, dg);
			seq.addContent(groupElement);
		}

		// create subgroup data type definitions.
		it1 = dglist.iterator();
		while (it1.hasNext()) {
			DataEntryInstance dg = it1.next();
			defineDataGroupType(ie, schema, dg);
		}
	}

	/**
	 * Creates an element of a data group.
	 * 
	 * @param ie
	 *            The Information Exchange data
	 * @param dg
	 *            configuration of the current data group
	 * @return the data group element "definition" (used to refer to the data
	 *         group type)
	 */
	private Element createDataGroupElement(final Message ie,
			final DataEntryInstance dg) {
		String dgtag = dg.getXmlTag();
		String dgtype = Naming.getDataTypeNameFromTag(dgtag);
		Element element = new Element("element", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		element.setAttribute("name", dgtag);
		element.setAttribute("type", NSConstants.IE_PR_SEP + dgtype);

		// Only a use of "R" (trimmed, any case) gives 1; null or any other value gives 0.
		int minOccurs = 0;
		String useStr = ie.getUse(dg.getId());
		if (useStr != null) {
			minOccurs = ("R".equalsIgnoreCase(useStr.trim()) ? 1 : 0);
		}
		// 1 is left out because it is the XSD default.
		if (minOccurs != 1) {
			element.setAttribute("minOccurs", String.valueOf(minOccurs));
		}

		int maxOccurs = ie.getMaxOccurs(dg.getId());
		// 1 is left out as the XSD default. Any other value up to 100 is written literally, and
		// 101 or more becomes "unbounded".
		if (maxOccurs != 1) {
			if (maxOccurs <= MAX_OCCURS_BOUND) {
				element.setAttribute("maxOccurs", String.valueOf(maxOccurs));
			} else {
				element.setAttribute("maxOccurs", "unbounded");
			}
		}

		element.addContent(buildAnnotation(ie, dg));
		// The element is recorded so its type can later be pointed at an _Alt name. A second call
		// for the same dg replaces the earlier entry.
		this.dg2element.put(dg, element);
		return element;

	}

	/**
	 * Creates a data item element.
	 * 
	 * @param ie
	 *            The Information Exchange data
	 * @param di
	 *            The data item configuration
	 * @return an element representing the data item i.e. name, type and
	 *         occurrence info and annotations, or null if it has no XML tag
	 */
	private Element buildDataItem(final Message ie,
			final DataEntryInstance di) {
		String ditag = di.getXmlTag();
		if (ditag == null) {
			System.out.println("ERROR: missing XML tag for " + di.getId());
			return null;
		}
		Element element = new Element("element", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		element.setAttribute("name", ditag);

		// the type comes from the explicit XSD type, the technical code list
		// or the format, in that order
		String diXsdType = di.getXsdType();
		String clXsdType = di.getTechnicalCodelistType(ie);
		String fmt = di.getFormat();
		if (fmt != null) {
			fmt = fmt.trim();
		}

		// These formats override an explicit XSD type, ahead of the precedence stated above.
		if ("Base64Binary".equalsIgnoreCase(fmt)) {
			diXsdType = "xs:base64Binary";
		} else if ("object".equalsIgnoreCase(fmt)) {
			diXsdType = "xs:base64Binary";
		}

		if (diXsdType != null) {
			// The CDT prefix is added only when it is non-empty and the name has no prefix, so
			// "xs:base64Binary" stays as it is.
			if (NSConstants.CDT_PR_SEP.length() > 0) {
				if (diXsdType.indexOf(':') == -1) {
					diXsdType = NSConstants.CDT_PR_SEP + diXsdType;
				}
			}
			element.setAttribute("type", diXsdType);
		} else {
			if (clXsdType != null) {
				element.setAttribute("type", NSConstants.TCL_PR_SEP
						+ clXsdType);
				// The code list id is registered with the IE only when it supplies the type.
				ie.addCodeList(di.getId());
			} else {
				Element typeElem = SimpleXsdTypesBuilder.getInstance()
						.buildDataItemType(fmt);
				// The element refers to the generated simple type by that type's own name.
				String ditype = typeElem.getAttributeValue("name");
				element.setAttribute("type", NSConstants.CDT_PR_SEP
						+ ditype);
				ie.addSimpleType(di.getId());
			}
		}

		int minOccurs = 0;
		String useStr = ie.getUse(di.getId());
		if (useStr != null) {
			minOccurs = ("R".equalsIgnoreCase(useStr.trim()) ? 1 : 0);
		}
		if (minOccurs != 1) {
			element.setAttribute("minOccurs", String.valueOf(minOccurs));
		}

		int maxOccurs = ie.getMaxOccurs(di.getId());
		if (maxOccurs != 1) {
			if (maxOccurs <= MAX_OCCURS_BOUND) {
				element.setAttribute("maxOccurs", String.valueOf(maxOccurs));
			} else {
				element.setAttribute("maxOccurs", "unbounded");
			}
		}

		element.addContent(buildAnnotation(ie, di));
		return element;
	}

	/**
	 * Builds up the annotation node for data items.
	 * 
	 * @param ie
	 *            The Information Exchange
	 * @param di
	 *            The data item to build it for
	 * 
	 * @return the completed annotation node containing:
	 *         <ul>
	 *         <li>Data item name</li>
	 *         <li>Rules</li>
	 *         <li>Conditions</li>
	 *         <li>Technical and business codelists</li>
	 *         </ul>
	 */
	private Element buildAnnotation(final Message ie,
			final DataEntryInstance di) {
		Element annotation = new Element("annotation", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		Element documentation = new Element("documentation", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		annotation.addContent(documentation);
		if (di.getName() != null) {
			Element description = new Element("description", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			description.setAttribute("value", String.valueOf(di.getName()));
			documentation.addContent(description);
		}

		List<String> rules = ie.getRules(di.getId());
		for (String rule : rules) {
			Element docel = new Element("rule", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			docel.setAttribute("name", rule);
			documentation.addContent(docel);
		}
		List<String> conditions = ie.getConditions(di.getId());
		for (String condition : conditions) {
			Element docel = new Element("condition", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			docel.setAttribute("name", condition);
			documentation.addContent(docel);
		}
		String codeList = di.getTechnicalCodelistType(ie);
		if (codeList != null) {
			Element docel = new Element("codeList", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			docel.setAttribute("name", codeList);
			documentation.addContent(docel);
		}
		codeList = di.getBusinessCodelistType(ie);
		if (codeList != null) {
			Element docel = new Element("codeList", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			docel.setAttribute("name", codeList);
			docel.setAttribute("type", "business");

			documentation.addContent(docel);
		}

		return annotation;

	}

	private Element buildDataGroupTypeAnnotation(final DataEntryInstance dg) {
		Element annotation = new Element("annotation", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		Element documentation = new Element("documentation", NSConstants.XSD_PR,
				NSConstants.XSD_NS);
		annotation.addContent(documentation);
		if (dg.getName() != null) {
			Element description = new Element("description", NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			description.setAttribute("value", String.valueOf(dg.getName()));
			documentation.addContent(description);
		}

		return annotation;
	}

	/**
	 * Creates the root element of the schema file.
	 * 
	 * @param targetNS
	 *            the target namespace
	 * @return The schema root element.
	 */
	private Element createSchemaRoot(final String targetNS) {
		// The schema root
		Element root = new Element("schema", NSConstants.XSD_PR,
				NSConstants.XSD_NS);

		// Without namespaces there is no targetNamespace or prefix declarations;
		// elementFormDefault and version are set either way.
		if (Preferences.USE_NAMESPACES) {
			// The basic namespaces
			Namespace ieNS = Namespace.getNamespace(NSConstants.IE_PR, targetNS);
			root.addNamespaceDeclaration(ieNS);
			Namespace cbtNS = Namespace.getNamespace(NSConstants.CDT_PR,
					NSConstants.CDT_NS);
			root.addNamespaceDeclaration(cbtNS);
			Namespace tclNS = Namespace.getNamespace(NSConstants.TCL_PR,
					NSConstants.TCL_NS);
			root.addNamespaceDeclaration(tclNS);
			Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR,
					NSConstants.DOC_NS);
			root.addNamespaceDeclaration(docNS);

			// With a null target namespace the prefixes are still declared, but targetNamespace is
			// omitted.
			if (targetNS != null) {
				root.setAttribute("targetNamespace", targetNS);
			}

			root.setAttribute("attributeFormDefault", "unqualified");
		}

		root.setAttribute("elementFormDefault", "qualified");
		root.setAttribute("version", "1.00"); // The schema version

		return root;
	}
}
