package cse.tools.xsd;

import static cse.tools.xsd.NSConstants.SCHEMA_VER;
import static cse.tools.xsd.NSConstants.TCL_NS;
import static cse.tools.xsd.NSConstants.TCL_PR;
import static cse.tools.xsd.NSConstants.XSD_NS;
import static cse.tools.xsd.NSConstants.XSD_PR;

import cse.framework.util.Transformations;
import cse.types.CodeList;
import cse.types.CodeListItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Builder utility to generate an XML document containing all the Code Lists 
 * as simple XSD types for use in the emcs data types.
 * <p>This is implemented as a stateless Singleton.
 */
public class TclXsdBuilder 
{
	private static final Logger s_log = Logger.getLogger(TclXsdBuilder.class.getName());

	/** The one and only instance of the TclXsdBuilder. */
	private static final TclXsdBuilder s_instance = new TclXsdBuilder();

	/** Indicates if the compact comment header should be used instead of the full meta-information header */
	private static final boolean USE_SHORT_COMMENT_HEADER = true;
	
	// C O N S T R U C T O R ---------------------------------------------------------------------------------------
	
	protected TclXsdBuilder() 
	{
		s_log.fine("TclXsdBuilder() - (ENTER)");
		
		
		s_log.fine("TclXsdBuilder() - (LEAVE)");
	}
	
	/**
	 * Gets the TclXsdBuilder instance.
	 * 
	 * @return					TclXsdBuilder instance
	 */
	public static TclXsdBuilder getInstance()
	{
		return s_instance;
	}
	
	// P U B L I C ---------------------------------------------------------------------------------------------
	
	/**
	 * Builds a new DOM tree representing and XSD containing the DOM representation for all technical code lists.
	 * 
	 * This method creates a code list type for each technical code list
	 * 
	 * @param tcl				List of code lists to process
	 * 
	 * @return					DOM Document representing an XSD containing the specified simple types
	 */
	public Document buildXsd(List<CodeList> tcl) 
	{
		Document doc = new Document();
		Element schema = createSchemaRoot();
		doc.setRootElement(schema);
		
		final SimpleXsdTypesBuilder helper = SimpleXsdTypesBuilder.getInstance();
		
		for (Iterator<CodeList> it = tcl.iterator(); it.hasNext(); ) {
			CodeList cl = it.next();
			// Functional code lists produce neither a header comment nor a type.
			if (!cl.isTechnical()) continue;	// Skip functional code lists
			
			// This header is built from the description, unlike the map variant, which uses the
			// name.
			schema.addContent(new Comment("========================================="));
			schema.addContent(new Comment(new StringBuilder("===== ").append(cl.getDescription()).append(" =====").toString()));
			schema.addContent(new Comment("========================================="));
			
			// Only fixed and variable "n" formats give an integer base; decimal and alphanumeric
			// formats give token. A null format throws NullPointerException.
			boolean isInteger = helper.isIntegerFormat(cl.getFormat());
			Element cldef = buildCodeListDef(cl, isInteger);
			schema.addContent(cldef);
		}
		
		return doc;
	}
	
	/**
	 * Builds a new DOM tree representing and XSD containing the DOM representation for all technical code lists.
	 * 
	 * <p>Unlike buildXsd(List), this method precedes each code list type with the configured comment header.
	 * 
	 * @param map				Map of code lists to process
	 * 
	 * @return					DOM Document representing an XSD containing the specified simple types
	 */
	public Document buildXsd(Map<Integer,CodeList> map) 
	{
		Document doc = new Document();
		Element schema = createSchemaRoot();
		doc.setRootElement(schema);
		
		final SimpleXsdTypesBuilder helper = SimpleXsdTypesBuilder.getInstance();
		
		// ----- Add code list elements for all technical code lists
		
		for (Iterator<Map.Entry<Integer,CodeList>> it = map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer,CodeList> clentry = it.next();
			
			CodeList cl = clentry.getValue();
			if (!cl.isTechnical()) continue;	// Skip functional code lists
			
			boolean isInteger = helper.isIntegerFormat(cl.getFormat());	// Determines if the code list should be of type integer
			Element cldef = buildCodeListDef(cl, isInteger);
			
			// The header must be added before cldef so the comments precede the type they
			// describe. cldef is only attached below.
			if (USE_SHORT_COMMENT_HEADER) {
				addCodeListShortMetainfo(schema, cl);
			} else {
				addCodeListMetainfo(schema, cl);
			}
			schema.addContent(cldef);
		}
		
		return doc;
	}

	/**
	 * Adds the full meta-information comments above the code list simple type schema element.
	 * 
	 * @param schema			Schema element to add the comments to
	 * @param cl				Code list being described
	 */
	public void addCodeListMetainfo(Element schema, final CodeList cl) 
	{
		schema.addContent(new Comment("========================================="));
		schema.addContent(new Comment(new StringBuilder("===== ").append(cl.getXmlTag()).append(" =====").toString()));
		// The description line is written only for a non-blank description.
		if (cl.getDescription() != null && cl.getDescription().trim().length() > 0) {
			schema.addContent(new Comment(new StringBuilder("===== ").append(Transformations.toToken(cl.getDescription())).append(" =====").toString()));
		}
		schema.addContent(new Comment(new StringBuilder("===== Format: ").append(cl.getFormat()).append(" =====").toString()));
		schema.addContent(new Comment(new StringBuilder("===== Codelist: ").append(cl.getNumber()).append(" =====").toString()));
		// The remark is skipped when blank or identical to the description, so the same text never
		// appears twice in the header.
		if (cl.getRemark() != null && cl.getRemark().trim().length() > 0 && !cl.getRemark().equals(cl.getDescription())) {
			schema.addContent(new Comment(new StringBuilder("===== ").append(Transformations.toToken(cl.getRemark())).append(" =====").toString()));
		}
		schema.addContent(new Comment("========================================="));
	}
	
	/**
	 * Adds a shorter version of the comments above the code list simple type schema element.
	 * 
	 * @param schema			Schema element to add the comments to
	 * @param cl				Code list to add to the schema
	 */
	public void addCodeListShortMetainfo(Element schema, final CodeList cl) 
	{
		schema.addContent(new Comment("========================================="));
		schema.addContent(new Comment(new StringBuilder("===== ").append(cl.getName()).append(" =====").toString()));
		schema.addContent(new Comment("========================================="));
	}


	/**
	 * Builds the DOM element for the code list being passed. Builds the XSD simpleType and adds all entries of the code list.
	 * 
	 * @param cl				Code list to process
	 * @param isInteger			Indicates if the code list's values are of type nonNegativeInteger instead of simple tokens
	 * 
	 * @return					DOM representation of the type being constructed from the given code list
	 */
	public Element buildCodeListDef(CodeList cl, boolean isInteger) 
	{
		// The XML tag becomes the type name. XSD requires type names to be unique within a schema,
		// so two code lists with the same tag yield an invalid schema.
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", cl.getXmlTag());
		
		Element annotation = new Element("annotation", XSD_PR, XSD_NS);
		simpleType.addContent(annotation);
		
		// Assign documentation label
		Element documentation = new Element("documentation", XSD_PR, XSD_NS);
		String info = cl.getDescription();
		// Falls back to the code list name when the description is null or blank.
		if (info == null || info.trim().length() == 0) info = cl.getName();															// Alternative info
		documentation.setText(Transformations.toToken(info));
		annotation.addContent(documentation);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		// With nonNegativeInteger, every enumeration value must be a valid non-negative integer
		// literal, or the generated schema is invalid.
		if (isInteger) {
			restriction.setAttribute("base", XSD_PR + ":nonNegativeInteger");
		} else {
			restriction.setAttribute("base", XSD_PR + ":token");
		}
		
		simpleType.addContent(restriction);
		
		List<CodeListItem> items = cl.getEntries();
		// An empty entry list leaves the restriction without enumerations, and it then accepts any
		// value of the base type.
		for (Iterator<CodeListItem> it = items.iterator(); it.hasNext(); ) {
			CodeListItem li = it.next();
			addListItem(restriction, li);
		}
		
		return simpleType;
	}

	// P R I V A T E ---------------------------------------------------------------------------------------

	/**
	 * Adds an enumeration entry with its documentation for the given code list item.
	 * 
	 * @param element			Restriction element to add the enumeration to
	 * @param li				Code list item to add
	 */
	private void addListItem(Element element, CodeListItem li) 
	{
		Element enumeration = new Element("enumeration", XSD_PR, XSD_NS);
		enumeration.setAttribute("value", li.getValue());
		element.addContent(enumeration);
		
		Element annotation = new Element("annotation", XSD_PR, XSD_NS);
		enumeration.addContent(annotation);
		
		Element documentation = new Element("documentation", XSD_PR, XSD_NS);
		documentation.setText(Transformations.toToken(li.getDescription()));
		annotation.addContent(documentation);
	}

	/**
	 * Creates the initial NS, schema version, etc. schema element
	 * 
	 * @return					DOM element for the schema root
	 */
	private Element createSchemaRoot() 
	{
		Element root = new Element("schema", XSD_PR, XSD_NS);
		
		// Binds the tcl prefix to the target namespace so types defined here can be referenced
		// with that prefix.
		Namespace emcsNS = Namespace.getNamespace(TCL_PR, TCL_NS);
		root.addNamespaceDeclaration(emcsNS);
		
		// Setup namespace
		root.setAttribute("targetNamespace", TCL_NS);
		root.setAttribute("elementFormDefault", "qualified");
		root.setAttribute("attributeFormDefault", "unqualified");
		// Taken from the schema.version property, defaulting to 1.06.
		root.setAttribute("version", SCHEMA_VER);
		
		return root;
	}
}
