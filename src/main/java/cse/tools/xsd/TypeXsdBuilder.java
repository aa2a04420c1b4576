/*
 * Assembles a JDOM XML Schema document from prepared type-definition elements. buildXsd creates
 * the schema root through createSchemaRoot, adds heading comments and one import, then appends
 * each definition behind a three-line comment banner whose middle line center pads to the ruler's
 * width. Definitions from the first map are bannered with their map key. Those from the second map
 * whose key is not in the first are bannered with the description that getDescription reads. One
 * shared instance is created when the class loads and is returned by getInstance.
 */
package cse.tools.xsd;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class TypeXsdBuilder {
    private static final Logger s_log = Logger.getLogger(TypeXsdBuilder.class.getName()); 
    /**
     * Created once at class load; the constructor only logs.
     */
    private static final TypeXsdBuilder s_instance = new TypeXsdBuilder();
    private static final String s_ruler = "==========================================================";
    private static final String s_spaces = "                                                         ";
    private static final String s_lmargin = "=== ";
    private static final String s_rmargin = " ===";
    
    protected TypeXsdBuilder() {
        s_log.fine("TypeXsdBuilder() - (ENTER)");
        
        
        s_log.fine("TypeXsdBuilder() - (LEAVE)");
    }
    
    public static TypeXsdBuilder getInstance() {
        return s_instance;
    }
    
    /**
     * Adds the given elements themselves, so none of them may already have a parent, which JDOM
     * rejects; output follows each map's iteration order.
     */
    public Document buildXsd(Map<String, Element> utypes, Map<String, Element> ctypes) {
        Document doc = new Document();
        Element schema = createSchemaRoot();
        doc.setRootElement(schema);
        
        schema.addContent(new Comment("========================================="));
        schema.addContent(new Comment("===   EMCS Simple Types Definitions   ==="));
        schema.addContent(new Comment("========================================="));
        
        
        schema.addContent(new Comment("===== Imports ====="));
        { 
            Element imp = new Element("import", NSConstants.XSD_PR, NSConstants.XSD_NS);
            imp.setAttribute("namespace", NSConstants.DOC_NS);
            imp.setAttribute("schemaLocation", NSConstants.DOC_SCHEMA_LOCATION);
            schema.addContent(imp);
        } 
        
        Iterator<Map.Entry<String, Element>> uit = utypes.entrySet().iterator();
        while (uit.hasNext()) {
            Entry<String, Element> entry = uit.next();
            String name = entry.getKey();
            Element typedef = entry.getValue();

            schema.addContent(new Comment(s_ruler));
            schema.addContent(new Comment(center(name)));
            schema.addContent(new Comment(s_ruler));
            
            schema.addContent(typedef);
        }

        // types not already emitted above, headed by their description
        Iterator<Map.Entry<String, Element>> cit = ctypes.entrySet().iterator();
        while (cit.hasNext()) {
            Entry<String, Element> entry = cit.next();
            String name = entry.getKey();
            
            // A key found in both maps is emitted once, from the first map.
            if (!utypes.containsKey(name)) {
                Element typedef = entry.getValue();

                schema.addContent(new Comment(s_ruler));
                // Each such element needs annotation, documentation and description children, or
                // getDescription's chained lookups throw a NullPointerException.
                schema.addContent(new Comment(center(getDescription(typedef))));
                schema.addContent(new Comment(s_ruler));
                
                schema.addContent(typedef);
            }
        }
        
        return doc;
    }
   
    /**
     * The left pad is half the free width, rounded down, and the right pad fills the rest, e.g. 7
     * free characters give 3 spaces before str and 4 after; a str too long to fit gets no padding
     * and widens the line.
     */
    private String center(String str) {
        StringBuffer buf = new StringBuffer();
        int extramargin = s_ruler.length() - s_lmargin.length() - s_rmargin.length() - str.length();
                        
        extramargin = extramargin / 2;
        
        buf.append(s_lmargin);
        if (extramargin > 0) {
            buf.append(s_spaces.substring(0,extramargin));
        }
        buf.append(str);
        
        // Recomputed from the built length so that the remainder lost by dividing by two lands on
        // the right.
        extramargin = s_ruler.length() - s_rmargin.length() - buf.length();
        
        if (extramargin > 0) {
            buf.append(s_spaces.substring(0,extramargin));
        }
        buf.append(s_rmargin);
        
        return buf.toString();
    }
    
    private String getDescription(Element simpleType) {
        Namespace ns = simpleType.getNamespace();
        Namespace docns = Namespace.getNamespace(NSConstants.DOC_PR, NSConstants.DOC_NS);
        
        Element annotation = simpleType.getChild("annotation", ns);
        Element documentation = annotation.getChild("documentation", ns);
        Element description = documentation.getChild("description", docns);

        return description.getAttributeValue("value");
    }
    
    /**
     * Qualified element form makes locally declared elements carry the target namespace in
     * instance documents, while attributes stay unqualified.
     */
    private Element createSchemaRoot() {
        Element root = new Element("schema", NSConstants.XSD_PR, NSConstants.XSD_NS);
        Namespace emcsNS = Namespace.getNamespace(NSConstants.EMCS_PR, NSConstants.EMCS_NS);
        root.addNamespaceDeclaration(emcsNS);
        root.setAttribute("targetNamespace", NSConstants.EMCS_NS);
        
        Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR, NSConstants.DOC_NS);
        root.addNamespaceDeclaration(docNS);
        
        root.setAttribute("elementFormDefault", "qualified");
        root.setAttribute("attributeFormDefault", "unqualified");
        root.setAttribute("version", NSConstants.SCHEMA_VER);
        
        return root;
    }
}
