package cse.tools.custdev;

import cse.framework.util.Transformations;
import cse.types.CodeList;
import cse.types.CodeListItem;
import cse.types.FeatureFilter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Creates a TCL XML Schema document for specified code list items
 */
public class ClXsdBuilder {

    /** The document generator */
    private static final ClXsdBuilder s_instance = new ClXsdBuilder() ;

    // this is a singleton
    protected ClXsdBuilder() {
        // empty
    }

    /**
     * Returns the generator instance.
     * @return The generator instance. Never null.
     */
    public static ClXsdBuilder getInstance() {
        // Every call returns the same instance; the constructor is protected, so subclasses can
        // still be created.
        return s_instance ;
    }

    /**
     * Builds the code list schema for the domain specified by the filter.
     *
     * @param tcl A list of all available code list.
     * @param filter Filter the code list.
     * @param excnums Exclusion numbers.

     * @return The built document. Never null.
     */
    public Document buildXsd(List<CodeList> tcl, FeatureFilter filter, Set<Integer> excnums) {
        // Code lists are written in the iteration order of tcl, each as a metainfo comment block
        // followed by its simpleType.
        Document doc = new Document() ;
        Element schema = createSchemaRoot() ;
        doc.setRootElement(schema) ;

        schema.addContent(new Comment("=========================================")) ;
        schema.addContent(new Comment("===== Technical Code Lists ")) ;
        // getDomainName must not return null.
        schema.addContent(new Comment("===== "+filter.getDomainName().toUpperCase()+" Domain Definition  ")) ;
        schema.addContent(new Comment("===== "+filter.getDomainDd()+"  ")) ;
        // The Dk line is written only when it is not blank.
        if (filter.getDomainDk() != null && filter.getDomainDk().trim().length() > 0) {
            schema.addContent(new Comment("===== "+filter.getDomainDk()+"  ")) ;
        }
        if (Preferences.SHOW_FEATURES) {
            schema.addContent(new Comment("===== Included Features: "+filter.getFeatures()+"  ")) ;
        }
        schema.addContent(new Comment("=========================================")) ;

        // processing includes
        if (Preferences.USE_INTERDOMAIN_XSD) {
            schema.addContent(new Comment("===== Includes =====")) ;
            Element imp = null ;
            imp = new Element("include",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
            // Removes the literal "_%s" from the location, so the include names the schema without
            // that part.
            imp.setAttribute("schemaLocation", NSConstants.TCL_SCHEMA_LOCATION.replace("_%s","")) ;
            schema.addContent(imp) ;
        }

        // adding components
        SimpleXsdTypesBuilder helper = SimpleXsdTypesBuilder.getInstance() ;
        Iterator<CodeList> it = tcl.iterator() ;
        while (it.hasNext()) {
            CodeList cl = it.next() ;

            // filter code list
            if (!cl.isTechnical() || !filter.isFeatureIncluded(cl.getPhase()) || excnums.contains(cl.getNumber())) {
                // Skipped are non-technical lists, lists whose phase the filter excludes, and
                // lists whose number is in excnums; excnums must not be null.
                continue ;
            }

            // general information
            addCodeListMetainfo(schema,cl) ;

            // code list schema defintion
            boolean isInteger = helper.isIntegerFormat(cl.getFormat()) ;
            Element cldef = buildCodeListDef(cl,isInteger,filter) ;
            schema.addContent(cldef) ;
        }

        return doc ;
    }

    /**
     * Builds the interdomain code list schema.
     *
     * @param filter Filter the code list.
     * @param icls   The interdomain code lists.
     * @param codeLists Code lists, found by their number
     *
     * @return The built document. Never null.
     */
    public Document buildInterdomainCodelistsXSD(FeatureFilter filter,Map<Integer,Element> icls, Map<Integer,CodeList> codeLists) {
        // A null icls yields a schema with only the header comments; codeLists must not be null
        // when icls has entries.
        Document doc = new Document() ;

        String targetNS = NSConstants.TCL_NS ;

        // create the schema root element
        Element schema = new Element("schema",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        doc.setRootElement(schema) ;

        // Here namespace declarations and targetNamespace depend on USE_IMPORT, while
        // createSchemaRoot uses USE_NAMESPACES; elementFormDefault and version are always set.
        if (Preferences.USE_IMPORT) {
            // adding default and namespace prefixes declaration
            Namespace cbtNS = Namespace.getNamespace(NSConstants.TCL_PR,targetNS) ;
            schema.addNamespaceDeclaration(cbtNS) ;
            Namespace docNS = Namespace.getNamespace(NSConstants.DOC_PR,NSConstants.DOC_NS) ;
            schema.addNamespaceDeclaration(docNS) ;
            if (targetNS != null) {
                schema.setAttribute("targetNamespace",targetNS) ;
            }
            schema.setAttribute("attributeFormDefault","unqualified") ;
        }
        schema.setAttribute("elementFormDefault","qualified") ;
        schema.setAttribute("version","1.00") ;

        schema.addContent(new Comment("=========================================")) ;
        schema.addContent(new Comment("===== Interdomain Codelists ")) ;
        schema.addContent(new Comment("===== "+filter.getDomainDd()+"  ")) ;
        // Unlike buildXsd, the length is checked without trimming, so a whitespace-only Dk still
        // gets a line.
        if (filter.getDomainDk() != null && filter.getDomainDk().length() > 0) {
            schema.addContent(new Comment("===== "+filter.getDomainDk()+"  ")) ;
        }
        if (Preferences.SHOW_FEATURES) {
            schema.addContent(new Comment("===== Included Features: "+filter.getFeatures()+"  ")) ;
        }
        schema.addContent(new Comment("=========================================")) ;
        // adding components
        schema.addContent(new Comment("===== Codelists =====")) ;
        if (icls != null) {
            Iterator<Map.Entry<Integer,Element>> it = icls.entrySet().iterator() ;
            while (it.hasNext()) {
                Map.Entry<Integer,Element> entry = it.next() ;
                // Detaching moves the element out of its current parent, which JDOM requires
                // before it can be added under this schema; the source no longer holds it.
                Element elem = (Element)entry.getValue().detach() ;

                // the interdomain code lists are keyed by number, not by id
                CodeList cl = null ;
                for (CodeList ccl : codeLists.values()) {
                    // The last code list with a matching number wins; a key matching none leaves
                    // cl null, and addCodeListMetainfo then throws NullPointerException.
                    if (ccl.getNumber() == entry.getKey()) cl = ccl ;
                }
                // general information
                addCodeListMetainfo(schema,cl) ;

                schema.addContent(elem) ;
            }
        }

        return doc ;
    }

    /**
     * Generates meta-information about domain, code list, etc.
     *
     * @param schema    The root of the target XML document.
     * @param cl        The codelist to build metainfo for.
     */
    public void addCodeListMetainfo(Element schema, CodeList cl) {
        // cl must not be null; its description and remark lines appear only when non-blank.
        schema.addContent(new Comment("=========================================")) ;
        schema.addContent(new Comment("===== "+cl.getXmlTag()+" =====")) ;
        if (cl.getDescription() != null && cl.getDescription().trim().length() > 0) {
            schema.addContent(new Comment("===== "+Transformations.toToken(cl.getDescription())+" =====")) ;
        }
        schema.addContent(new Comment("===== Format: "+cl.getFormat()+" =====")) ;
        schema.addContent(new Comment("===== Codelist: "+cl.getNumber()+" =====")) ;
        // The remark line is skipped when it equals the description exactly, so the same text is
        // not written twice.
        if (cl.getRemark() != null
                && cl.getRemark().trim().length() > 0
                && !cl.getRemark().equals(cl.getDescription())) {

            schema.addContent(new Comment("===== "+Transformations.toToken(cl.getRemark())+" =====")) ;
        }
        schema.addContent(new Comment("=========================================")) ;
    }

    /**
     * Builds the XSDs for the targeted code list.
     *
     * @param cl  The targeted code list.
     * @param isInteger {@code true} if the base value of the code list is nonNegativeInteger.
     * @param filter  The attached filter
     *
     * @return The built element.
     */
    public Element buildCodeListDef(CodeList cl, boolean isInteger, FeatureFilter filter) {

        // creating simpleType element
        Element simpleType = new Element("simpleType",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        simpleType.setAttribute("name",cl.getXmlTag()) ;

        // creating the field metainfo annotations
        Element annotation = new Element("annotation",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        simpleType.addContent(annotation) ;
        Element documentation = new Element("documentation",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        documentation.setText(Transformations.toToken(cl.getDescription())+" [Format: "+cl.getFormat()+"]") ;
        annotation.addContent(documentation) ;

        // create the list of this element
        Element restriction = new Element("restriction",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        // With an integer base, enumerations compare by value, so "01" matches an enumeration of
        // "1"; with xs:token, whitespace is collapsed before comparing.
        if (isInteger) {
            restriction.setAttribute("base","xs:nonNegativeInteger") ;
        } else {
            restriction.setAttribute("base","xs:token") ;
        }
        simpleType.addContent(restriction) ;

        // adding list values
        List<CodeListItem> items = cl.getEntries() ;
        Iterator<CodeListItem> it = items.iterator() ;
        while(it.hasNext()) {
            CodeListItem li = it.next() ;
            // Only items whose phase the filter includes become enumerations; if none do, the
            // restriction has no facets and accepts any value of its base type.
            if (filter.isFeatureIncluded(li.getPhase())) {
                addListItem(restriction,li) ;
            }
        }

        return simpleType ;
    }

    // internals:

    /**
     * Adds a new XML code list entry into the list element of the schema.
     */
    private void addListItem(Element element,CodeListItem li) {
        // The value must be valid for the base type, e.g. digits only when the base is
        // nonNegativeInteger, or the schema will not validate.
        Element enumeration = new Element("enumeration",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        enumeration.setAttribute("value",li.getValue()) ;
        element.addContent(enumeration) ;

        Element annotation = new Element("annotation",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        enumeration.addContent(annotation) ;
        Element documentation = new Element("documentation",NSConstants.XSD_PR,NSConstants.XSD_NS) ;
        documentation.setText(Transformations.toToken(li.getDescription())) ;
        annotation.addContent(documentation) ;
    }

    /** Creates the root xsd schema element */
    private Element createSchemaRoot() {
        Element root = new Element("schema",NSConstants.XSD_PR,NSConstants.XSD_NS) ;

        // Without USE_NAMESPACES the schema has no targetNamespace and its types are in no
        // namespace.
        if (Preferences.USE_NAMESPACES) {
            // create namespace
            Namespace emcsNS = Namespace.getNamespace(NSConstants.TCL_PR,NSConstants.TCL_NS) ;
            root.addNamespaceDeclaration(emcsNS) ;
            if (NSConstants.TCL_NS != null) {
                root.setAttribute("targetNamespace",NSConstants.TCL_NS) ;
            }

            // attribute
            root.setAttribute("attributeFormDefault","unqualified") ;
        }

        root.setAttribute("elementFormDefault","qualified") ;
        root.setAttribute("version","1.00") ;

        return root ;
    }

}
