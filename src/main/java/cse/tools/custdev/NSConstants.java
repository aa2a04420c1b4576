package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;

import java.util.Properties;

public class NSConstants {
    private static Properties PROPS =
        BootstrapProperties.getInstance().getProperties();
    
    /** XML schema namespace */
    public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
    
    /** Namespace prefix for XSD_NS */
    public static final String XSD_PR = "xs";
    
    /** Namespace for all core data type definitions */
    public static final String CDT_NS = PROPS.getProperty("xmlns.cdt");

    /** Namespace prefix for CDT_NS or null if no prefix is used for CDT_NS */
    public static final String CDT_PR = PROPS.getProperty("xmlpr.cdt");
    
    public static final String CDT_PR_SEP = (CDT_PR==null ? "" : CDT_PR + ":");
    
    /** Namespace for all XSD definitions of code lists */
    public static final String TCL_NS = PROPS.getProperty("xmlns.tcl");
    
    /** Namespace prefix for TCL_NS or null if no prefix is used for TCL_NS */
    public static final String TCL_PR = PROPS.getProperty("xmlpr.tcl");
    
    public static final String TCL_PR_SEP = (TCL_PR==null ? "" : TCL_PR + ":");
    
    /** Namespace for document meta data */
    public static final String DOC_NS = PROPS.getProperty("xmlns.doc");
    
    /** Namespace prefix for DOC_NS or null if no prefix is used for DOC_NS */
    public static final String DOC_PR = PROPS.getProperty("xmlpr.doc");
    
    public static final String DOC_PR_SEP = (DOC_PR==null ? "" : DOC_PR + ":");
    
    /** Namespace for information elements (IE) */
    public static final String IE_NS = PROPS.getProperty("xmlns.ie");
    
    /** Namespace prefix for IE_NS or null if no prefix is used for IE_NS */
    public static final String IE_PR = PROPS.getProperty("xmlpr.ie");
    
    public static final String IE_PR_SEP = (IE_PR==null ? "" : IE_PR + ":");

    /** Common data type definition file name pattern  */
    public static final String CDT_SCHEMA_LOCATION = "simple_types_%s.xsd";

    /** Common data group definition file name pattern  */
    public static final String CDG_SCHEMA_LOCATION = "complex_types_%s.xsd";

    /** Common code list definition file name pattern  */
    public static final String TCL_SCHEMA_LOCATION = "tcl_%s.xsd";
    
    /** Document info data type definitions. */
    public static final String DOC_SCHEMA_LOCATION = "doc.xsd"; 
}
