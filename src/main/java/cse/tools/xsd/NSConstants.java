package cse.tools.xsd;

import cse.framework.util.BootstrapProperties;

import java.util.Properties;

/**
 * Holds constants values used by XSD generation. Some of them are read from property files and thus can be customized.
 */
public class NSConstants 
{
	// D A T A  M E M B E R S -----------------------------------------------------------------------------------------
	
	/** Properties read from property file to obtain customized values */
	private static Properties PROPS = BootstrapProperties.getInstance().getProperties();
	
	/** XSD namespace */
	public static final String	XSD_NS			= "http://www.w3.org/2001/XMLSchema";
	
	/** XSD preferred prefix */
	public static final String	XSD_PR			= "xs";
	
	/** Default schema version in case specific value is not known */
	public static final String 	DEFAULT_SCHEMA_VER	= "1.00";
	
	/** Version of basic schema */
	public static final String 	SCHEMA_VER		= PROPS.getProperty("schema.version", "1.06");
	
	/** EMCS Types namespace */
	public static String EMCS_NS				= PROPS.getProperty("xmlns.emcs", "http://emcs.dgtaxud.ec/v10/types");
	
	/** EMCS preferred prefix */
	public static final String	EMCS_PR			= "emcs";
	
	/** TMS namespace */
	public static String TMS_NS					= PROPS.getProperty("xmlns.tms", "http://emcs.dgtaxud.ec/v10/tms");
	
	/** TMS preferred prefix */
	public static final String	TMS_PR			= "tms";
	
	/** TCL namespace */
	public static String TCL_NS					= PROPS.getProperty("xmlns.tcl", "http://emcs.dgtaxud.ec/v10/tcl");
	
	/** TCL preferred prefix */
	public static final String	TCL_PR			= "tcl";
	
	/** CDDOC namespace */
	public static String DOC_NS					= PROPS.getProperty("xmlns.doc", "http://emcs.dgtaxud.ec/v10/doc");
	
	/** CDDOC preferred prefix */
	public static final String	DOC_PR			= "doc";
	
	/** IE namespace */
	public static String IE_NS					= PROPS.getProperty("xmlns.ie", "http://emcs.dgtaxud.ec/v10");
	
	/** IE preferred prefix */
	public static final String	IE_PR			= "ie";
	
	/** EMCS Schema location */
	public static final String 	EMCS_SCHEMA_LOCATION = "types.xsd";
	
	/** TMS Schema location */
	public static final String	TMS_SCHEMA_LOCATION = "tms.xsd";
	
	/** TCL Schema location */
	public static final String 	TCL_SCHEMA_LOCATION = "tcl.xsd";
	
	/** CDDOC Schema location */
	public static final String 	DOC_SCHEMA_LOCATION = "doc.xsd";
	
	/** Version of used message schemas */
	public static final String 	MSG_SCHEMA_VER	= PROPS.getProperty("msg.schema.version", "v1.00");
}
