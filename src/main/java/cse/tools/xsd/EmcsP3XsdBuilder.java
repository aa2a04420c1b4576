package cse.tools.xsd;

import static cse.tools.xsd.NSConstants.DOC_NS;
import static cse.tools.xsd.NSConstants.DOC_PR;
import static cse.tools.xsd.NSConstants.XSD_NS;
import static cse.tools.xsd.NSConstants.XSD_PR;

import cse.framework.util.Config;
import cse.framework.util.DataDriver;
import cse.framework.util.FileUtil;
import cse.framework.util.JdomUtil;
import cse.types.CseDataStore;
import cse.types.DataItem;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Generates the EMCS schemas of the data dictionary: the technical code lists (tcl.xsd) and
 * the data item types (types.xsd), merged with the user defined types, beside the document
 * information schema (doc.xsd) that they import.
 */
public class EmcsP3XsdBuilder 
{
	private static final Logger s_log = Logger.getLogger(EmcsP3XsdBuilder.class.getName());

	/** User defined types, taking precedence over the generated data item types */
	public static final String USER_TYPES_XSD = "user-types.xsd";

	/**
	 * Reads the whole data store first, then writes tcl.xsd and types.xsd into the output
	 * directory and copies doc.xsd beside them. The output directory comes from the arguments and
	 * is created if missing.
	 */
	public static void main(String[] args) throws Exception 
	{
		s_log.fine("main(String[] args) - (ENTER)");
		
		File inputdir = Config.getInputdir();
		File outdir = Config.getOutdir(args);
		outdir.mkdirs();
		
		Connection conn = DataDriver.getConnection();
		CseDataStore store = new CseDataStore();
		// The store is fully loaded before the connection closes, and everything below works from
		// memory. The finally block closes the connection even when loading fails.
		try {
			store.loadData(conn);
		} finally {
			conn.close();
		}
		
		// ----- Technical code lists
		
		File tclfile = new File(outdir, NSConstants.TCL_SCHEMA_LOCATION);
		JdomUtil.writeTo(TclXsdBuilder.getInstance().buildXsd(store.getCodeLists()), tclfile);
		System.out.println("Generated: " + tclfile.getAbsolutePath());
		
		// ----- User defined types
		
		Map<String,Element> utypes = new TreeMap<String,Element>();
		Document udoc = JdomUtil.buildDocument(new File(inputdir, USER_TYPES_XSD));
		// The children are copied first because detach removes each element from the live child
		// list, and the loop would otherwise change the list it walks.
		List<?> list = new ArrayList<Object>(udoc.getRootElement().getChildren("simpleType", Namespace.getNamespace(XSD_PR, XSD_NS)));
		for (Object obj : list) {
			Element typedef = (Element)obj;
			// Detaching lets the element join the generated document. If a name repeats, the later
			// definition replaces the earlier one.
			utypes.put(typedef.getAttributeValue("name"), (Element)typedef.detach());
		}
		
		// ----- Types of the data items without an XSD type
		
		Map<String,Element> ctypes = new TreeMap<String,Element>();
		for (DataItem di : store.getDataItems().values()) {
			// Items that already name an XSD type get no generated type.
			if (di.getString("DI_XML_TYPE") != null) continue;
			
			String name = Naming.getDataItemTypeName(di.getString("DI_XML_TAG"));
			Element typedef = SimpleXsdTypesBuilder.getInstance().buildDataItemType(name, di.getFormat());
			
			Element annotation = new Element("annotation", XSD_PR, XSD_NS);
			Element documentation = new Element("documentation", XSD_PR, XSD_NS);
			Element description = new Element("description", DOC_PR, DOC_NS);
			description.setAttribute("value", di.getName());
			documentation.addContent(description);
			annotation.addContent(documentation);
			// Index 0 is used because XSD requires the annotation to be the first child of a
			// simpleType.
			typedef.addContent(0, annotation);
			
			// Two items with the same tag give one type, and the later item wins. The TreeMap
			// writes the types sorted by name.
			ctypes.put(name, typedef);
		}
		
		File typesfile = new File(outdir, NSConstants.EMCS_SCHEMA_LOCATION);
		JdomUtil.writeTo(TypeXsdBuilder.getInstance().buildXsd(utypes, ctypes), typesfile);
		System.out.println("Generated: " + typesfile.getAbsolutePath());
		
		// ----- Document information types imported by the types
		
		FileUtil.copyFile(new File(inputdir, NSConstants.DOC_SCHEMA_LOCATION), new File(outdir, NSConstants.DOC_SCHEMA_LOCATION));
		
		s_log.fine("main(String[] args) - (LEAVE)");
	}
}
