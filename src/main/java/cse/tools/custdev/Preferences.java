package cse.tools.custdev;

import cse.framework.util.BootstrapProperties;
import cse.framework.util.MapPropertyHolder;

/**
 * Different preferences and switches to manage certain behaviour
 *
 */

public class Preferences {

    private static MapPropertyHolder PROPS =
        new MapPropertyHolder(BootstrapProperties.getInstance().getProperties());

    /**
     * True if interdomain XSD is to be generated.
     */
    public static final boolean USE_INTERDOMAIN_XSD =
            PROPS.getBoolean("useInterdomainXsd", true);
    
    
    /**
     * True if XSD Element Definition is to be prefixed with namespace prefix.
     */
    public static final boolean USE_NAMESPACES =
        PROPS.getBoolean("useNamespaces", false);

    /**
     * True if import statements are to be generated
     */
    public static final boolean USE_IMPORT =
        PROPS.getBoolean("useImport", false);
    
    /**
     * True if features are to be shown
     */
    public static final boolean SHOW_FEATURES =
        PROPS.getBoolean("showFeatures", false);
    
    /**
     * True if filenames are to be generated in lower case
     */
    public static final boolean USE_LOWER_CASE_FOR_FILENAMES =
        PROPS.getBoolean("useLowerCaseForFilenames", false);

    /**
     * True if the word Type is to be removed from end of the name of complex type
     */
    public static final boolean REMOVE_TYPE_FROM_COMPLEX_TYPE_NAME =
        PROPS.getBoolean("removeTypeFromComplexTypeName", false);
    
}
